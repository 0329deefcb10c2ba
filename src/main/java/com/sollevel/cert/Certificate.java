/*
 * Loads an X.509 certificate either from a file that passes check or from raw bytes, keeping the
 * parsed certificate and its encoded bytes, and derives a short display prefix from the issuer
 * name as soon as parsing succeeds. Two notions of identity exist: equals compares serial number
 * plus issuer DN, while match and getCertKey work on a CertKey built from the issuer and subject
 * DNs. isValid, willBeValid and isExpired each call checkValidity, which turns the validity
 * exceptions into a three-state enum. A uname can be attached once after construction, and later
 * calls leave it unchanged.
 */
package com.sollevel.cert;

import com.sollevel.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Scanner;

/**
 * Wraps an X.509 certificate read from a file or from raw bytes.
 */
public class Certificate {

    private static final String TAG = "OM.Certificate";

    /**
     * Set by either constructor before setPrefix runs, because setPrefix reads the issuer DN from
     * it; the accessors assume it is non-null, which holds once a constructor returns normally.
     */
    private X509Certificate mX509Cert = null;

    /* Uname associated with the certificate */
    private String mUname = null;

    /**
     * Attribute names are compared exactly by attributeMatch, and PREFIX_MAX caps the length of
     * mPrefix.
     */
    private final String CN = "CN";
    private final String O = "O";
    private final String OU = "OU";
    private final int PREFIX_MAX = 64;

    private String mPrefix = null;

    /**
     * For a file this is a buffer sized to the file length and filled by a second stream; for
     * bytes it is the caller's array reference itself.
     */
    private byte[] mCertBytes = null;

    private File mFile = null;
    public static final String CER = ".cer";
    public static final String CRT = ".crt";


    /**
     * The message already ends in "name(): ", so a log line reads, for example, "check(): Entry".
     */
    private static void Entry(String message) {
        Log.i(TAG, message + "Entry");
    }

    private static void Entry(String message, String output) {
        Log.i(TAG, message + "Entry: " + output);
    }

    private static void Exit(String message) {
        Log.i(TAG, message + "Exit");
    }

    private static void Exit(String message, String output) {
        Log.i(TAG, message + "Exit: " + output);
    }

    private static void Error(String message, String output) {
        Log.e(TAG, message + output);
    }

    private static void Debug(String message, String output) {
        Log.d(TAG, message + output);
    }


    /**
     * Check that the file is a readable .cer/.crt file
     * 
     * @param file
     * @return true (valid), false (invalid)
     */
    public static boolean check(File file) {
        // The checks run in order and the first one that fails decides the logged reason; endsWith
        // is case-sensitive, so "root.CER" is rejected.
        boolean rVal = false;

        Entry("check(): ");
        if (file == null) {
            Exit("check(): ", "File is null");
        } else if (!file.exists()) {
            Exit("check(): ", "File doesn't exist");
        } else if (!file.isFile()) {
            Exit("check(): ", "Not a file");
        } else if (!file.canRead()) {
            Exit("check(): ", "File is not readable");
        } else if (!(file.getName().endsWith(CER)) && !(file.getName().endsWith(CRT))) {
            Exit("check(): ", "File doesn't contain " + CER + "/" + CRT + " extensions");
        } else {
            rVal = true;
            Exit("check(): ", "File is OK");
        }

        return (rVal);
    }

    /**
     * Close failures are logged and swallowed, so a failing close in the constructors' finally
     * blocks does not replace an exception already being thrown.
     */
    private void close(InputStream in) {
        if (in == null) {
            Exit("close(): ", "Input stream is null");
        } else {
            try {
                in.close();
            } catch (IOException e) {
                Error("close(): ", "Unable to close InputStream");
                Error("close(): ", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Load the certificate from a .cer/.crt file
    Certificate(File file) {
        Entry("Certificate(): ");

        // Two streams are opened on the same file: the certificate factory consumes one, and the
        // other reads the raw bytes from the start, so neither stream has to rewind.
        FileInputStream fis = null, fisBytes = null;

        if (!check(file)) {
            Error("Certificate(): ", "File is invalid");
            throw new RuntimeException("TAG: " + "File is invalid");
        }
        mFile = file;
        try {
            fis = new FileInputStream(file);
            fisBytes = new FileInputStream (file);
            // The file length is narrowed to int only to size the raw-byte buffer.
            int fileSize = (int) file.length();

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Content that is not a certificate throws CertificateException, which is rethrown as
            // a RuntimeException, so a constructed object always holds a parsed certificate.
            mX509Cert = (X509Certificate)cf.generateCertificate(fis);
            mCertBytes = new byte[fileSize];
            // A single read call fills the buffer, and its returned count is only logged.
            Debug ("Certificate(): " , "Read: " + fisBytes.read(mCertBytes) + " bytes");
            // Must come after mX509Cert is assigned, since the prefix is taken from the issuer DN.
            setPrefix();
        } catch (final FileNotFoundException fnfe) {
            Error("Certificate(): ", "File not found: " + file.getName());
            Error("Certificate(): ", fnfe.getMessage());
            fnfe.printStackTrace();
            throw new RuntimeException("TAG: " + "File not found: " + file.getName());
        } catch (final CertificateException e) {
            Error("Certificate(): ", "getInstance()/generateCertificate() failed: " + file.getName());
            Error("Certificate(): ", e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("TAG: " +
                    "getInstance()/generateCertificate() failed: " + file.getName());
        } catch (final IOException e) {
            Error("Certificate(): ", "File read failed: " + file.getName());
            Error("Certificate(): ", e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("TAG: " + "File read failed: " + file.getName());
        } finally {
            close(fis);
            close(fisBytes);
            Exit("Certificate(): ");
        }
    }

    /**
     * No file is involved here, so getFile returns null for objects built this way.
     */
    Certificate(byte [] certAsBytes) {
        Entry("Certificate(byte []): ");
        ByteArrayInputStream bos = null;

        try {
            bos = new ByteArrayInputStream(certAsBytes);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            mX509Cert = (X509Certificate)cf.generateCertificate(bos);

            // Assigned only after parsing succeeds.
            mCertBytes = certAsBytes;
            setPrefix();

        } catch (final CertificateException e) {
            Error("Certificate(byte []): ", "getInstance()/generateCertificate() failed");
            Error("Certificate(byte []): ", e.getMessage());
            e.printStackTrace();
            throw new RuntimeException("TAG: " + "getInstance()/generateCertificate() failed");
        } finally {
            close(bos);
            Exit("Certificate(byte []): ");
        }
    }

    public File getFile() {
        return (mFile);
    }

    public byte[] getBytes() {
        // Returns the internal array itself.
        Debug ("getBytes(): ", "Getting " + mCertBytes.length + " bytes");
        return (mCertBytes);
    }

    /**
     * Pretty-print the object
     */
    @Override
    public String toString() {
        // The uname line is appended only after setUname has stored one.
        return (mX509Cert.toString() + ((mUname != null) ? ("\nUname: " + mUname + "\n") : ""));
    }

    private String getIssuerDn() {
        return (mX509Cert.getIssuerDN().getName());
    }

    private String getSubjectDn() {
        return (mX509Cert.getSubjectDN().getName());
    }

    private BigInteger getSerialNumber() {
        return (mX509Cert.getSerialNumber());
    }

    /**
     * Two certificates count as equal when their serial numbers are numerically equal and their
     * issuer DN strings match exactly; the subject is not compared. The log shows both serials in
     * hex, so 26 prints as 1a.
     */
    public boolean equals(Certificate rhs) {
        if (rhs == null) {
            return false;
        }

        boolean serialNumberEquals = false;
        if ((getSerialNumber()).compareTo(rhs.getSerialNumber()) == 0) {
            serialNumberEquals = true;
        }
        boolean issuerEquals = (this.getIssuerDn()).equals(rhs.getIssuerDn());
        Log.i(TAG, "Comparing certificate serial nums, certificate#1 serial num: "
                + getSerialNumber().toString(16) + ", certificate#2 serial num: "
                + rhs.getSerialNumber().toString(16) +
                " res = " + serialNumberEquals);

        return (serialNumberEquals && issuerEquals);
    }

    private enum CertValidity { CERT_EXPIRED, CERT_VALID, CERT_NOT_YET_VALID };

    /**
     * Compares issuer and subject DNs field by field through a CertKey, unlike equals, which uses
     * serial and issuer; a null key gives false.
     */
    public boolean match(CertKey certKeyIn) {

        boolean rVal = false;

        if (certKeyIn == null) {
            return (rVal);
        }

        CertKey certKey = new CertKey(getIssuerDn(), getSubjectDn());

        rVal = certKey.equals(certKeyIn);

        return rVal;
    }

    /**
     * Private validation function
     *
     * @return the validity code
     */
    private CertValidity checkValidity() {
        // Checks against the current time; the two caught exceptions are the only checked ones the
        // certificate's checkValidity declares.
        Entry("checkValidity(): ");

        try {
            mX509Cert.checkValidity();
        } catch (CertificateExpiredException e) {
            Exit("checkValidity(): ", "Cert expired");
            return (CertValidity.CERT_EXPIRED);
        } catch (CertificateNotYetValidException e) {
            Exit("checkValidity(): ", "Cert not valid yet");
            return (CertValidity.CERT_NOT_YET_VALID);
        }
        Exit("checkValidity(): ", "Cert valid");
        return (CertValidity.CERT_VALID);
    }

    /**
     * Is it valid now?
     *
     * @return true or false
     */
    public boolean isValid() {
        // Each query evaluates the time again, so two calls made just before and after notBefore
        // or notAfter can disagree.
        return (CertValidity.CERT_VALID == checkValidity());
    }

    /**
     * Is it valid in the future?
     *
     * @return whether it will be valid or not
     */
    public boolean willBeValid() {
        return (CertValidity.CERT_NOT_YET_VALID == checkValidity());
    }

    /**
     * Is it dead for good?
     *
     * @return whether it is dead or alive
     */
    public boolean isExpired() {
        return (CertValidity.CERT_EXPIRED == checkValidity());
    }

    /**
     * Start of validity in milliseconds since the epoch.
     */
    public long getValidFromLong() {
        return (mX509Cert.getNotBefore().getTime());
    }

    public CertKey getCertKey() {
        return (new CertKey(getIssuerDn(), getSubjectDn()));
    }

    public String getUname() {
        return (mUname);
    }

    public X509Certificate getX509Certificate() {
        return (mX509Cert);
    }

    /**
     * The first call stores the name with dots turned into spaces, so "user.name" becomes "user
     * name", and returns true; every later call returns false and keeps the first value.
     */
    public boolean setUname(String deviceUname) {

        boolean rVal = false;

        if (mUname != null) {
            // Should never change once set
        } else {
            mUname = deviceUname.replace(".", " ");

            Debug("setUname(): ", "Setting Uname: " + mUname);
            /* one time only op */
            rVal = true;
        }

        return (rVal);
    }

    public String getPrefix() {
        return (mPrefix);
    }

    /**
     * Exact comparison of an attribute name against the expected one
     */
    private boolean attributeMatch(String match, String test) {
        boolean res = false;

        // The length check plus a full-length regionMatches gives an exact, case-sensitive
        // comparison, so "CN" matches neither "cn" nor "CNX".
        if (match.length() == test.length()) {
            res = match.regionMatches(0, test, 0, match.length());
        }

        return res;
    }

    /**
     * The prefix is the issuer's CN, else its OU, else its O, else the whole
     * issuer DN.
     *
     * Input: CN=Example-CA, OU=Example-Unit, O=Example-Org, C=US
     * Output: Example-CA
     */
    private void setPrefix() {
        String dn = null, cn = null, ou = null, o = null;

        Entry("setPrefix(): ");

        // Re-derivation is skipped only when the prefix is already an empty string; on the first
        // call from a constructor it is null, so parsing goes ahead.
        if ((mPrefix != null) && (mPrefix.length() == 0)) {
            Exit("setPrefix(): ", "Prefix: " + mPrefix);
            return;
        }

        final StringBuilder sb = new StringBuilder();

        dn = new String(getIssuerDn());

        // send in a string and the delimiter you want to use
        final Scanner delimScanner = new Scanner(dn).useDelimiter(",");

        while (delimScanner.hasNext()) {
            final String input = delimScanner.next();
            Debug("setPrefix(): ", "Element: " + input);

            // The first token is the attribute name, with spaces removed so that " OU" matches OU;
            // the next token is its value, taken as the scanner returns it.
            final Scanner delimScanner2 = new Scanner(input).useDelimiter("=");

            while (delimScanner2.hasNext()) {
                final String field = delimScanner2.next().replaceAll(" ", "");

                Debug("setPrefix(): ", "Attribute: " + field);

                // An element with nothing after the attribute name gives no value and is ignored.
                if (!delimScanner2.hasNext()) {
                    break;
                }

                // A CN match ends only this element's loop; the outer loop goes on, so if an
                // attribute repeats, its last value wins. In the example, C=US matches nothing and
                // is skipped.
                if (attributeMatch(CN, field)) {
                    cn = delimScanner2.next();
                    Debug("setPrefix(): ", "Found CN= " + cn);
                    break;
                } else if (attributeMatch(OU, field)) {
                    ou = delimScanner2.next();
                    Debug("setPrefix(): ", "Found OU= " + ou);
                } else if (attributeMatch(O, field)) {
                    o = delimScanner2.next();
                    Debug("setPrefix(): ", "Found O= " + o);
                } else {
                    Debug("setPrefix(): ", "Skipping " + delimScanner2.next());
                }

            } // while (delimScanner2)
            delimScanner2.close();
        } // while (delimScanner)
        delimScanner.close();

        // With no CN, OU is preferred over O; with neither, the whole issuer DN becomes the
        // prefix.
        if (cn == null) {
            // use the priority order OU > O when CN is not present.
            if (ou != null) {
                cn = ou;
            } else if (o != null) {
                cn = o;
            } else {
                cn = getIssuerDn();
            }
        }

        sb.append(cn);
        mPrefix = sb.toString();
        // A prefix longer than PREFIX_MAX is cut with substring(0, 63), so a 70-character name
        // keeps its first 63 characters.
        if (mPrefix.length() > PREFIX_MAX) {
            Debug("setPrefix(): ", "Abbreviating prefix to " + PREFIX_MAX + " characters");
            mPrefix = mPrefix.substring(0, PREFIX_MAX - 1);
        }
        Debug("setPrefix(): ", "Prefix: " + mPrefix);
        Exit("setPrefix(): ");
    }
}
