package com.sollevel.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SearchUtilTest {

    @Test
    public void findsTheUnderscoreNameInASubfolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/open_mobile.zip");
        file.getParentFile().mkdirs();
        file.createNewFile();

        assertEquals(file.getAbsolutePath(), SearchUtil.findFileOnSdCard("open mobile", ".zip"));
    }
}
