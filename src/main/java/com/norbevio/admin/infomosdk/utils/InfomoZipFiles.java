/*
 * Packs every regular file beneath a directory into one ZIP archive. compress builds a fresh
 * instance and calls zipDirectory on it. zipDirectory first walks the tree with populateFilesList
 * to gather absolute file paths into the list field. It then opens the output archive and copies
 * each file in as an entry named by its path relative to the source directory.
 */
package com.norbevio.admin.infomosdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InfomoZipFiles {

    /**
     * Absolute file paths gathered by populateFilesList and read back by zipDirectory.
     */
    List<String> filesListInDir;

    public InfomoZipFiles() {
        filesListInDir = new ArrayList<>();
    }


    public void compress(String sourcePath, String outputPath) {
        File inputFile = new File(sourcePath);
        InfomoZipFiles appZip = new InfomoZipFiles();
        appZip.zipDirectory(inputFile, outputPath);
    }

    private void zipDirectory(File dir, String zipDirName) {
        try {
            //collect all files, then zip them one by one
            populateFilesList(dir);
            try (FileOutputStream fos = new FileOutputStream(zipDirName);
                 ZipOutputStream zos = new ZipOutputStream(fos)) {
                for (String filePath : filesListInDir) {
                    //for ZipEntry we need to keep only relative file path, so we used substring on absolute path
                    ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length() + 1, filePath.length()));
                    zos.putNextEntry(ze);
                    //read the file and write to ZipOutputStream
                    try (FileInputStream fis = new FileInputStream(filePath)) {
                        byte[] buffer = new byte[1024];
                        int len;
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
        } catch (IOException e) {
            LogE.printMe(e);
        }

    }

    private void populateFilesList(File dir) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir cannot be listed as a directory; the exception reaches
        // zipDirectory's catch before the output file is opened.
        if (files == null) throw new IOException("Cannot list files in " + dir.getAbsolutePath());
        for (File file : files) {
            if (file.isFile()) filesListInDir.add(file.getAbsolutePath());
            else populateFilesList(file);
        }
    }
}
