/*
 * Backs up two files from the app's files directory, and on restore unpacks the "saved_data"
 * archive into a fresh folder that then replaces the live backup folder. Backup and restore both
 * hold HD3DActivity.sDataLock, so they run one at a time with any other code that takes that lock.
 * The restore first lets the stock helper write the archive file, then internalOnRestore reads it
 * record by record into a "_new" sibling folder. It then swaps that folder in through an "_old"
 * name. tests() drives internalOnRestore through its version, missing, empty and one-file cases.
 */
package fr.selretro.HomeDesign3D;

import android.app.Activity;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class MyBackupAgent extends BackupAgentHelper
{
    // A key to uniquely identify the set of backup data
    static final String FILE_HELPER_KEY = "the_file";
    
    @Override
    public void onCreate()
    {        
        System.out.println(MyBackupAgent.class.getName() + " - onCreate");

        // FileBackupHelper resolves these names against getFilesDir(), which is where
        // internalOnRestore later looks for "saved_data".
        FileBackupHelper helper = new FileBackupHelper(this, "saved_data", "protected_data");
        addHelper(FILE_HELPER_KEY, helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException
    {
        System.out.println(MyBackupAgent.class.getName() + " - onBackup");

        synchronized(HD3DActivity.sDataLock)
        {
            // The whole helper backup runs under the lock, so the files cannot be changed by other
            // holders of the lock while they are read.
            super.onBackup(oldState, data, newState);
        }
    }
    
    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException
    {
        System.out.println(MyBackupAgent.class.getName() + " - onRestore");

        PlatformSpecifications platformSpecifications = new PlatformSpecifications();

        synchronized (HD3DActivity.sDataLock)
        {
            // This must come first: it writes the restored "saved_data" into the files directory,
            // and only then can internalOnRestore unpack it.
            super.onRestore(data, appVersionCode, newState);

            try
            {
                // The three caught cases leave the live folder untouched and end the restore
                // quietly. Any other IOException, such as a truncated archive or a failed swap,
                // leaves onRestore.
                internalOnRestore(appVersionCode, new File(getFilesDir(), "saved_data"), platformSpecifications.backupPath());
            }
            catch(UnsupportedVersionException exception)
            {
                // Do nothing.
            }
            catch(BackupFileMissingException exception)
            {
                // Do nothing.
            }
            catch(BackupFileEmptyException exception)
            {
                // Do nothing.
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. For example, with directory
     * "/d/b_new" and entry "/d/b_new/../x", the entry resolves to "/d/x", which is neither the
     * base nor under "/d/b_new/", so it throws. Appending the separator keeps a sibling such as
     * "/d/b_new2" from passing the prefix test.
     */
    private static void checkEntryInsideDirectory(File directory, String entryPath) throws IOException
    {
        String basePath = directory.getCanonicalPath();
        String resolvedPath = new File(entryPath).getCanonicalPath();

        if(!resolvedPath.equals(basePath) && !resolvedPath.startsWith(basePath + File.separator))
        {
            throw new IOException("Archive entry outside of restore directory: " + entryPath);
        }
    }

    /**
     * The archive is a sequence of records: a boolean isFile, a modified-UTF relative path and,
     * for files, a long length followed by that many bytes. It has no count; only EOFException
     * ends the loop. Between records it triggers the folder swap; inside a record the archive is
     * truncated, and the live folder stays.
     */
    private void internalOnRestore(int appVersionCode,
                                   File backupArchivePath,
                                   String backupPath) throws IOException,
                                                             UnsupportedVersionException,
                                                             BackupFileMissingException,
                                                             BackupFileEmptyException
    {
        System.out.println(MyBackupAgent.class.getName() + " - Starting backup restore.");

        // Codes below 26 are rejected before any file is touched: 25 throws, while 26 and above go
        // on.
        if(appVersionCode < 26)
        {
            throw new UnsupportedVersionException();
        }

        PlatformSpecifications platformSpecifications = new PlatformSpecifications();
        
        // A failed wait is only printed, and the restore still tries to proceed.
        try { platformSpecifications.waitForExternalStorageAvailable(); }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        
        // With backupPath "/s/backup", the work folder is "/s/backup_new" and the swap-out name is
        // "/s/backup_old".
        File newBackupDirectory = new File(backupPath + "_new");
        File oldBackupDirectory = new File(backupPath + "_old");
        File backupDirectory = new File(backupPath);

        RandomAccessFile backupArchiveFile = null;
        boolean recordComplete = true;
        
        try
        {
            try { backupArchiveFile = new RandomAccessFile(backupArchivePath, "r"); }
            catch(FileNotFoundException exception)
            {
                throw new BackupFileMissingException();
            }

            if(backupArchiveFile.length() == 0)
            {
                backupArchiveFile.close();
                
                throw new BackupFileEmptyException();
            }
            
            // Delete previous temporary backup folders, if present.
            FilesManagement.deleteSafely(oldBackupDirectory);
            // Leftovers from an earlier restore that was cut short are cleared, so the new folder
            // starts empty.
            FilesManagement.deleteSafely(newBackupDirectory);
            
            newBackupDirectory.mkdirs();
            
            while(true)
            {
                boolean isFile = backupArchiveFile.readBoolean();
                // The flag drops only after the boolean is read. An EOF on that first byte
                // therefore counts as a clean end, while an EOF in the path, length or data counts
                // as truncation.
                recordComplete = false;
                String entryRelativePath = backupArchiveFile.readUTF();

                String entryPath = newBackupDirectory.getAbsolutePath() + File.separator + entryRelativePath;

                // Each entry is checked before anything is created or written for it. An entry
                // escaping the folder throws IOException, which is not an EOFException, so it ends
                // the restore without any swap.
                checkEntryInsideDirectory(newBackupDirectory, entryPath);

                if(isFile)
                {
                    System.out.println(MyBackupAgent.class.getName() + " - Restoring file : " + entryPath);
                    
                    RandomAccessFile fileStream = null;
                    
                    try
                    {
                        byte[] dataBuffer = new byte[1024];
                        int readBytes;
                        
                        // RandomAccessFile does not create missing parent folders. A file's
                        // directory record must therefore come earlier in the archive, or this
                        // throws FileNotFoundException and the restore fails.
                        fileStream = new RandomAccessFile(entryPath, "rw");
                        
                        long bytesToWrite = backupArchiveFile.readLong();
                        
                        while(bytesToWrite > 0)
                        {
                            // Copies in chunks of at most 1024 bytes. A length of 2500 reads 1024,
                            // 1024, then 452. A length of zero writes nothing and leaves an empty
                            // file.
                            readBytes = (bytesToWrite > dataBuffer.length) ? dataBuffer.length: (int) bytesToWrite;
                            
                            // readFully throws EOFException if the archive ends before the
                            // declared length, and because recordComplete is still false, that is
                            // reported as truncation.
                            backupArchiveFile.readFully(dataBuffer, 0, readBytes);
                            fileStream.write(dataBuffer, 0, readBytes);
                            
                            bytesToWrite -= readBytes;
                        }
                    }
                    finally
                    {
                        if(fileStream != null)
                        {
                            fileStream.close();
                        }
                    }

                    System.out.println(MyBackupAgent.class.getName() + " - File restored.");
                }
                else
                {
                    System.out.println(MyBackupAgent.class.getName() + " - Creating directory : " + entryPath);
                    File directory = new File(entryPath);
                    // Directory records only create folders; they carry no length or data.
                    directory.mkdirs();
                }
                recordComplete = true;
            }
        }
        catch(EOFException exception)
        {
            if(backupArchiveFile != null)
            {
                // The archive is closed before the folder moves, and closed again in finally,
                // which RandomAccessFile allows.
                backupArchiveFile.close();
            }
            
            // NOTE - End of archive reached: exit loop, and resynchronization.
            if(!recordComplete)
            {
                // Thrown before the live folder is touched. The partial "_new" folder stays until
                // the next restore clears it.
                throw new IOException("Truncated backup archive: " + backupArchivePath);
            }
            
            // NOTE - We want to execute the following delete and rename operations no matter what
            // happens. However, we must be sure to complete them and to avoid to have a corrupted
            // application state: a failed move into place puts the old folder back and is reported.
            try
            {
                // Rename the current backup folder to an old temporary location, for deleting it
                // after successful restore.
                backupDirectory.renameTo(oldBackupDirectory);
            }
            catch(Exception ignored)
            {
            }

            // On failure the old folder is moved back, so the live path keeps its previous
            // contents.
            if(!newBackupDirectory.renameTo(backupDirectory))
            {
                oldBackupDirectory.renameTo(backupDirectory);
                throw new IOException("Failed to move the restored folder into place: " + backupDirectory);
            }

            try
            {
                // Remove the older backup files.
                FilesManagement.deleteRecursively(oldBackupDirectory);
            }
            catch(Exception ignored)
            {
            }
        }
        finally
        {
            if(backupArchiveFile != null)
            {
                backupArchiveFile.close();
            }
        }
    }
    
    /**
     * Each case expects one specific exception. Any other exception prints its trace and hits
     * assert(false).
     */
    public static void tests()
    {
        MyBackupAgent backupAgent = new MyBackupAgent();

        PlatformSpecifications platformSpecifications = new PlatformSpecifications();
        Activity androidActivity = SingletonQtApplication.getInstance().getCurrentActivity();

        String testBackupNamePrefix = "unittest_";
        
        File backupArchivePath = new File(androidActivity.getFilesDir(), testBackupNamePrefix + "saved_data");
        
        File unitTestsBackupFolder = new File(platformSpecifications.backupPath() + File.separator + "unittests");
        
        
        System.out.println("\tbackupPath: " + unitTestsBackupFolder.getPath());
        System.out.println("\tbackupArchivePath: " + backupArchivePath.getPath());

        // Test unsupported application version code.
        System.out.println("\tTesting unsupported application version code.");
        try
        {
            // The version check comes first, so empty paths are enough to reach
            // UnsupportedVersionException.
            backupAgent.internalOnRestore(25, new File(""), "");
        }
        catch (UnsupportedVersionException exception)
        {
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            assert(false);
        }
        
        // Test with missing backup archive.
        System.out.println("\tTesting missing backup archive.");
        try
        {
            // Version 27 passes the check. Opening an empty path for reading fails with
            // FileNotFoundException, which becomes BackupFileMissingException.
            backupAgent.internalOnRestore(27, new File(""), "");
        }
        catch (BackupFileMissingException exception)
        {
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            assert(false);
        }
        
        // Test with empty backup archive.
        System.out.println("\tTesting empty backup archive.");
        try
        {
            // Opening in "rw" mode creates a zero-length archive to trigger the empty case.
            RandomAccessFile backupArchiveFile = new RandomAccessFile(backupArchivePath, "rw");
            backupArchiveFile.close();
            
            backupAgent.internalOnRestore(28, backupArchivePath, unitTestsBackupFolder.getPath());
        }
        catch (BackupFileEmptyException exception)
        {
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            assert(false);
        }
        finally
        {
            try { FilesManagement.deleteRecursively(backupArchivePath); } catch(IOException exception) {}
            
            FilesManagement.deleteSafely(unitTestsBackupFolder);
        }
        
        // Test with backup archive with only one file.
        System.out.println("\tTesting backup archive with one file.");
        
        PrintWriter writer = null;
        
        try
        {
            unitTestsBackupFolder.mkdirs();

            writer = new PrintWriter(unitTestsBackupFolder + File.separator + "test.txt", "UTF-8");
            writer.println("Hello World!!!");
            writer.close();
            
            // Builds the archive from the folder with the activity's backup code, then deletes the
            // folder so the restore has to recreate it.
            SingletonQtApplication.getInstance().getCurrentActivity().backupApplicationData(unitTestsBackupFolder, backupArchivePath);
            FilesManagement.deleteSafely(unitTestsBackupFolder);
            
            // Success here means only that no exception was thrown. The restored file's contents
            // are not compared.
            backupAgent.internalOnRestore(28, backupArchivePath, unitTestsBackupFolder.getPath());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            assert(false);
        }
        finally
        {
            if(writer != null)
            {
                writer.close();
            }
            
            try { FilesManagement.deleteRecursively(backupArchivePath); } catch(IOException exception) {}

            FilesManagement.deleteSafely(unitTestsBackupFolder);
        }
    }
};
