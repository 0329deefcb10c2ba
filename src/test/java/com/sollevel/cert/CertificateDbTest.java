package com.sollevel.cert;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificateDbTest {

    @Test
    public void anInsertAfterTheTableIsDroppedReportsFailure() {
        CertificateDb db = new CertificateDb(RuntimeEnvironment.getApplication(), CertDbFactory.CM_DB_VERSION.VERSION_1);
        db.destroy();
        assertFalse(db.insert(CertDbFactory.getDb(CertDbFactory.CM_DB_VERSION.VERSION_1, -1L, "Root CA", "hotspot", "user",
                new byte[] {1, 2, 3})));
    }
}
