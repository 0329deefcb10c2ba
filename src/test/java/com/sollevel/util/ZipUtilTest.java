package com.sollevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Test
    public void unzippingAStreamExtractsEveryEntryWithItsFolders() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("data/"));
            zip.putNextEntry(new ZipEntry("data/Profile.XML"));
            zip.write("<Profile/>".getBytes());
            zip.putNextEntry(new ZipEntry("Engine.XML"));
            zip.write("<Engine/>".getBytes());
        }
        File dest = RuntimeEnvironment.getApplication().getDir("unzipped", 0);

        assertTrue(ZipUtil.unzip(new ByteArrayInputStream(bytes.toByteArray()), dest.getPath()));
        assertEquals("<Profile/>", new String(Files.readAllBytes(new File(dest, "data/Profile.XML").toPath())));
        assertEquals("<Engine/>", new String(Files.readAllBytes(new File(dest, "Engine.XML").toPath())));
    }
}
