/*
 * Deletes files and directory trees. The target is first renamed to a unique name in the same
 * parent, so the original path is freed at once, and the renamed tree is then removed depth first.
 * tests builds a scratch directory under the PlatformSpecifications backup path. It deletes a
 * subdirectory holding a written file, then a lone file, then the scratch directory, all through
 * deleteSafely.
 */
package fr.selretro.HomeDesign3D;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class FilesManagement {


	/**
	 * Safely delete a file or a directory.
	 */
	public static void deleteSafely(File fileOrDirectory) {
		// A missing path returns early, and nothing is renamed or thrown.
		if (!fileOrDirectory.exists())
			return;

		// The random UUID suffix keeps repeated deletes in the same parent from colliding. If
		// renameTo fails, the new path does not exist, deleteRecursively throws, the exception is
		// swallowed, and the original stays in place.
		File fileOrDirectoryTmp = new File(fileOrDirectory.getParent() + File.separator + "Home_Design_3D_To_Delete_"+UUID.randomUUID());
		fileOrDirectory.renameTo(fileOrDirectoryTmp);
		
		try {
			deleteRecursively(fileOrDirectoryTmp);
		}
		catch (Exception e) // if error, it's not a big deal despite this file will be still here
		{}
	}

	/**
	 * Deletes the specified file or directory, deleting directories recursively.
	 */
	public static void deleteRecursively(File fileOrDirectory) throws IOException {
		// Children are deleted before their directory, because File.delete only removes empty
		// directories.
		if (fileOrDirectory.isDirectory())
			for (File file : fileOrDirectory.listFiles())
				deleteRecursively(file);

		// The first entry that cannot be deleted stops the walk with an exception, so later
		// siblings and all parents are left in place.
		if (!fileOrDirectory.delete())
			throw new FileNotFoundException("Failed to delete file or directory : " + fileOrDirectory);
	}
	
	public static void tests() {

		PlatformSpecifications platformSpecifications = new PlatformSpecifications();

		try {
			File unittestsFilesPath = new File(platformSpecifications.backupPath() + File.separator + "unittests");
			unittestsFilesPath.mkdirs();
			
			{
				System.out.println("	Testing deleteSafely on a directory containing a file.");
				File directoryPath = new File(unittestsFilesPath.getPath() + File.separator + "directory_to_remove");
				File filePathInDirectory = new File(directoryPath.getPath() + File.separator + "file_to_remove.txt");
				directoryPath.mkdirs();
		
				// Create a text file
				RandomAccessFile outputFile = null;
				try{
					outputFile = new RandomAccessFile(filePathInDirectory, "rw");
					outputFile.writeBytes("Hello world!");
		
				}
				catch (Exception e){
					e.printStackTrace();
					assert(false);
				}
				finally {
					if (outputFile != null)
						outputFile.close();
				}

				// Covers the recursive path: a directory that still holds a file.
				deleteSafely(directoryPath);
			}
			{
				System.out.println("	Testing deleteSafely a file.");
				File filePath = new File(platformSpecifications.backupPath() + File.separator + "unittests" + File.separator + "file_to_remove.txt");
		
				// Create a text file
				RandomAccessFile outputFile = null;
				try{
					outputFile = new RandomAccessFile(filePath, "rw");
					outputFile.writeBytes("Hello world!");
		
				}
				catch (Exception e){
					e.printStackTrace();
					assert(false);
				}
				finally {
					if (outputFile != null)
						outputFile.close();
				}

				deleteSafely(filePath);
			}
			// Finally removes the scratch directory itself.
			deleteSafely(unittestsFilesPath);
		}
		catch (Exception e) {
			e.printStackTrace();
			assert(false);
		}
	}
}
