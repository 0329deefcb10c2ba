package com.sollevel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * File of the core: a java.io.File that copies files and folders and deletes folders whole
 */
public class iPassFile extends File {

    public iPassFile(String path) {
        super(path);
    }

    /*
     * deletes the file, or the folder with all it holds
     */
    @Override
    public boolean delete() {
        File[] children = listFiles();
        if (children != null)
            for (File child : children)
                new iPassFile(child.getPath()).delete();
        return super.delete();
    }

    /*
     * copies src into this file
     */
    public boolean copyFile(File src) throws IOException {
        File parent = getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(this)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
        return true;
    }

    /*
     * copies the folder src with all it holds into this folder
     */
    public boolean copyDir(File src) throws IOException {
        mkdirs();
        File[] children = src.listFiles();
        if (children != null)
            for (File child : children) {
                iPassFile target = new iPassFile(getPath() + File.separator + child.getName());
                if (child.isDirectory()) target.copyDir(child);
                else target.copyFile(child);
            }
        return true;
    }
}
