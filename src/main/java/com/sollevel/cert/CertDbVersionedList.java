package com.sollevel.cert;

import java.util.ArrayList;

/**
 * Rows of a certificate database.
 */
public class CertDbVersionedList extends ArrayList<CertDbBaseVersion> {

    private static final long serialVersionUID = 1L;

}
