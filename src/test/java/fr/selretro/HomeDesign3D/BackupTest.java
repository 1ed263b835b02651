/*
 * Robolectric tests of saving the backup folder into the single archive file and restoring it
 * through MyBackupAgent, plus the self tests and the OBB state listener. Each test starts a fresh
 * activity, takes the backup folder from PlatformSpecifications and seeds it with plan.hd3d
 * holding walls, so a rejected restore must leave that file as it was.
 */
package fr.selretro.HomeDesign3D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.OnObbStateChangeListener;

import engine.ShadowCppBindings;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	HD3DActivity activity;
	File folder, archive;

	@Before
	public void start() throws IOException {
		ShadowCppBindings.reset();
		activity = Robolectric.buildActivity(HD3DActivity.class).setup().get();
		folder = new File(new PlatformSpecifications().backupPath());
		archive = new File(activity.getFilesDir(), "saved_data");
		write(new File(folder, "plan.hd3d"), "walls");
	}

	/**
	 * Creates any missing parent folders first, so nested paths such as textures/wood/oak.png can
	 * be written directly.
	 */
	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	/** Restores through the agent, created as Android creates it. */
	private void restore(int appVersionCode) throws IOException {
		// The backup data stream is empty, and the state file in the cache folder is created if
		// missing; appVersionCode is the version the agent checks.
		MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
		File state = new File(activity.getCacheDir(), "state");
		agent.onRestore(BackupDataInputBuilder.newBuilder().build(), appVersionCode,
				ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE));
	}

	@Test
	public void archiveThenRestoreRoundTrip() throws IOException {
		// Before the storage is set as mounted, a backup leaves the archive empty and does not
		// tell the backup manager that data changed.
		activity.backupApplicationData(folder, null);
		assertEquals(0, archive.length());
		assertFalse(shadowOf(activity.getBackupManager()).isDataChanged());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		write(new File(folder, "textures/wood/oak.png"), "oak");
		new File(folder, "empty").mkdirs();
		// With the storage mounted, a nested file and an empty folder are archived, and the backup
		// manager is told that data changed.
		activity.backupApplicationData(folder, null);
		assertTrue(shadowOf(activity.getBackupManager()).isDataChanged());

		// The folder is wiped and a stale file is added, so the restore must replace the whole
		// contents: the stale file goes and the empty folder comes back.
		FilesManagement.deleteRecursively(folder);
		write(new File(folder, "stale.txt"), "stale");
		restore(26);
		assertArrayEquals(new String[] {"empty", "plan.hd3d", "textures"}, folder.list());
		assertEquals("walls", read(new File(folder, "plan.hd3d")));
		assertEquals("oak", read(new File(folder, "textures/wood/oak.png")));
	}

	@Test
	public void rejectedRestoresLeaveTheFolder() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An empty archive is restored without an error and changes nothing.
		write(archive, "");
		restore(26);
		File other = new File(activity.getCacheDir(), "other");
		write(new File(other, "other.txt"), "other");
		// The archive now holds another folder's content, so any accepted restore would change the
		// folder; version 25 is refused and changes nothing.
		activity.backupApplicationData(other, null);
		restore(25);
		// Cutting the last two bytes leaves the archive incomplete, and the restore must throw
		// IOException.
		RandomAccessFile truncated = new RandomAccessFile(archive, "rw");
		truncated.setLength(truncated.length() - 2);
		truncated.close();
		try {
			restore(26);
			fail("a truncated archive was restored");
		} catch (IOException expected) {
		}
		// A missing archive restores nothing and throws nothing, so after all these attempts the
		// folder still holds only plan.hd3d.
		archive.delete();
		restore(26);
		assertArrayEquals(new String[] {"plan.hd3d"}, folder.list());

		// A hand-written archive with one entry named ../x, written as a boolean, a UTF name, a
		// long length of 1 and one byte. The restore must throw, create nothing beside the folder
		// and leave plan.hd3d unchanged.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(archive));
		out.writeBoolean(true);
		out.writeUTF("../x");
		out.writeLong(1);
		out.write('x');
		out.close();
		try {
			restore(26);
			fail("an entry outside of the folder was restored");
		} catch (IOException expected) {
		}
		assertFalse(new File(folder.getParentFile(), "x").exists());
		assertEquals("walls", read(new File(folder, "plan.hd3d")));
	}

	@Test
	public void onDeviceSelfTests() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs the built-in self tests, which must remove their unittests folder from the backup
		// folder when they finish.
		FilesManagement.tests();
		MyBackupAgent.tests();
		assertFalse(new File(folder, "unittests").exists());
	}

	@Test
	public void obbStates() {
		// The listener keeps the last state reported for each OBB path; a path never reported
		// reads -1.
		ObbStateChangeListener listener = new ObbStateChangeListener();
		listener.onObbStateChange("/obb/main.obb", OnObbStateChangeListener.MOUNTED);
		listener.onObbStateChange("/obb/main.obb", OnObbStateChangeListener.UNMOUNTED);
		assertEquals(OnObbStateChangeListener.UNMOUNTED, listener.getState("/obb/main.obb"));
		assertEquals(-1, listener.getState("/obb/patch.obb"));
	}
}
