/*
 * Packs every regular file under a directory tree into a single zip archive. compress builds a
 * fresh instance, and that instance first collects absolute file paths recursively. It then writes
 * each file as an entry named by its path relative to the root. I/O errors are printed and are not
 * passed to the caller.
 */
package in.bsnl.portal.abhi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFiles {
	/**
	 * Accumulates paths across recursive calls, so each instance is meant to serve one archive.
	 */
	List<String> filesListInDir = new ArrayList<String>();

	public void compress(String dirPath, String destDir) {
		File dir = new File(dirPath);
		// A new instance starts with an empty path list, so paths collected on this object are not
		// reused.
		ZipFiles appZip = new ZipFiles();
		appZip.zipDirectory(dir, destDir);
	}

	private void zipDirectory(File dir, String zipDirName) {
		try {
			populateFilesList(dir);
			/*
			 * now zip files one by one create ZipOutputStream to write to the
			 * zip file
			 */
			try (FileOutputStream fos = new FileOutputStream(zipDirName);
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				for (String filePath : filesListInDir) {
					ZipEntry ze = new ZipEntry(filePath.substring(
							dir.getAbsolutePath().length() + 1, filePath.length()));
					zos.putNextEntry(ze);
					try (FileInputStream fis = new FileInputStream(filePath)) {
						byte[] buffer = new byte[1024];
						int len;
						// Copies in 1024-byte chunks until read returns -1 at end of file.
						while ((len = fis.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
						zos.closeEntry();
						fis.close();
					}
				}
				zos.close();
				fos.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Only files are recorded, so directories with no files leave no entry in the archive.
	 */
	private void populateFilesList(File dir) throws IOException {
		File[] files = dir.listFiles();
		// listFiles returns null for a path that is not a readable directory, which stops the
		// whole zip through the IOException.
		if (files == null)
			throw new IOException("Cannot list directory: " + dir);
		for (File file : files) {
			if (file.isFile())
				filesListInDir.add(file.getAbsolutePath());
			else
				populateFilesList(file);
		}
	}
}
