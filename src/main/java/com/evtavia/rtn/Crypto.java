/*
 * Singleton holding elliptic-curve parameters and helpers for ECDH key agreement, SHA-256, AES-CBC
 * encryption and hex conversion. generateKeyPair stores the curve in ecP and ecSpec, and
 * getServerPublicKey reads them, so generateKeyPair must run first or getServerPublicKey logs the
 * error and returns null. getSha256Digest yields 32 bytes, a valid AES key length for aesEncrypt,
 * and padTo66Bytes fits a P-521 coordinate's byte length.
 */
package com.evtavia.rtn;

import com.sollevel.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;

import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.DataLengthException;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.BlockCipherPadding;
import org.spongycastle.crypto.paddings.PKCS7Padding;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.ECPoint;

public class Crypto
{
    private final static String HEX = "0123456789ABCDEF";
    public static final String CURVE_P_521 = "P-521";
    /**
     * One shared instance means ecP and ecSpec are shared too: calling generateKeyPair with
     * another curve changes the curve every later getServerPublicKey uses.
     */
    private static Crypto instance;
    private static final String TAG = Crypto.class.getSimpleName();
    
    /*
     * Parameters of the elliptic curves
     */
    private X9ECParameters ecP;
    
    /*
     * Parameter values for the domain of elliptic curve
     */
    private ECDomainParameters ecSpec;
    
    /**
     * Registers the spongycastle provider with the JCA once, when the class is loaded.
     */
    static 
    {
        Security.addProvider(new BouncyCastleProvider()); 
    }
    
    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized Crypto getInstance()
    {
        if ( instance == null  )
            instance = new Crypto();
        
        return instance;
    }
    

    private Crypto()
    {

    }

    private Crypto(Crypto rhs)
    {
        
    }
    
    /**
     * Besides returning a fresh key pair, this overwrites ecP and ecSpec as a side effect; the
     * private key never leaves the returned pair.
     */
    public AsymmetricCipherKeyPair generateKeyPair(String curveName)
    {
        ecP = NISTNamedCurves.getByName(curveName);
        ecSpec = new ECDomainParameters(ecP.getCurve(), ecP.getG(), ecP.getN(), ecP.getH(), ecP.getSeed());
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(ecSpec, new SecureRandom()));
        return g.generateKeyPair();           
    }
    
    /**
     * Returns the x-coordinate of the shared point via BigInteger.toByteArray, whose length
     * varies: it drops leading zero bytes and may add a 0x00 sign byte. Returns null if the
     * agreement throws.
     */
    public byte[] doECDH(CipherParameters clientPrivateKey, ECPublicKeyParameters serverPublicKey)
    {
        byte [] genKey = null;
        try {
            ECDHBasicAgreement aKeyAgree = new ECDHBasicAgreement();
            aKeyAgree.init(clientPrivateKey);
            BigInteger z = aKeyAgree.calculateAgreement(serverPublicKey);       
            genKey = z.toByteArray();                 
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return genKey;        
    }
    
    String  aesEncrypt(byte [] plainTextBytes, byte [] keyBytes)
    {
        /*
         *  initialization vector (IV) for use in block chaining;
         *  it is prepended to the cipher text.
         * */
        String hexCipher = "";
        // 16 random bytes, the AES block size, serve as the CBC IV.
        byte [] ivector = new SecureRandom().generateSeed(16);
        
        BlockCipherPadding padding = new PKCS7Padding();
        PaddedBufferedBlockCipher _cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()), padding);
        KeyParameter aeskey = new KeyParameter(keyBytes);
        _cipher.init(true, new ParametersWithIV(aeskey, ivector));
                
        // PKCS7 always adds padding, so 20 plaintext bytes give 32 and 32 give 48; the result then
        // equals what doFinal writes.
        int outCipherData = _cipher.getOutputSize(plainTextBytes.length);
        byte[] outCipher = new byte[outCipherData]; // big enough
        int outputOffset = 0;
        
        // _cipher.processBytes returns number of bytes copied
        int bytesProcessed = _cipher.processBytes(plainTextBytes, 0, plainTextBytes.length, outCipher, outputOffset);
        outputOffset += bytesProcessed;
        
        try {
            _cipher.doFinal(outCipher, outputOffset);
            // Output is IV followed by ciphertext, hex-encoded in upper case: 20 plaintext bytes
            // give (16+32)*2 = 96 characters. Any exception yields "".
            byte [] finalCipher = new byte [outCipher.length + ivector.length];
            System.arraycopy(ivector, 0, finalCipher, 0, ivector.length);
            System.arraycopy(outCipher, 0, finalCipher, ivector.length, outCipher.length);
            
            hexCipher = toHex(finalCipher);
            
        } catch (DataLengthException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        } catch (InvalidCipherTextException e) {
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } 

        return hexCipher;
    }
    
    /**
     * Always returns 32 bytes; genKey must not be null.
     */
    public byte [] getSha256Digest(byte [] genKey)
    {
        SHA256Digest hash = new SHA256Digest();
        byte [] result = new byte[hash.getDigestSize()];
        hash.update(genKey, 0, genKey.length);
        hash.doFinal(result, 0);
        return result;
    }

    /**
     * Reads two hex characters per byte and ignores an odd trailing one; "0aFf" gives 0x0A and
     * 255, which byteValue wraps to -1. Non-hex text throws NumberFormatException.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }
    /**
     * The mask after the shift undoes sign extension: byte -1 shifted right by 4 is still -1, and
     * &0x0f turns it into 15, written as 'F'.
     */
    private static void appendHex(StringBuffer sb, byte b) {
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }
    
    /**
     * Builds a public key from hex x and y coordinates on the curve stored by generateKeyPair;
     * returns null if that curve is not set, a coordinate is not hex or the point is off the
     * curve.
     */
    public ECPublicKeyParameters getServerPublicKey(String serverX, String serverY)
    {
        ECPublicKeyParameters publicKey = null ;

        try {
            
            // The cast assumes a prime-field curve, as the NIST P curves are.
            ECCurve.Fp c = (ECCurve.Fp)ecSpec.getCurve();        
            ECFieldElement x = new ECFieldElement.Fp( c.getQ(), new BigInteger(serverX,16));
            ECFieldElement y = new ECFieldElement.Fp( c.getQ(), new BigInteger(serverY,16));

            // The point must satisfy y^2 = x^3 + a*x + b on the agreed curve.
            ECFieldElement rhs = x.square().multiply(x).add(c.getA().multiply(x)).add(c.getB());
            if (!y.square().equals(rhs))
                throw new IllegalArgumentException("Server public key is not on the curve");

            ECPoint q = new ECPoint.Fp(ecP.getCurve(), x, y);
            
            publicKey = new ECPublicKeyParameters(q, ecSpec); 
        }  catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        
        return publicKey;

    }
    
    /**
     * Left-pads with zeros to 66 bytes, the byte length of a P-521 coordinate ((521+7)/8); a
     * 65-byte input gets one leading zero. Input must be at most 66 bytes long.
     */
    public static byte[] padTo66Bytes(byte [] input)
    {
        final int PAD_UPTO = 66;
        byte [] padded66Data = new byte[PAD_UPTO];

        int padLen = PAD_UPTO - input.length;
        int offSet = 0;
        for ( ; offSet != padLen; offSet++ )
        {
            padded66Data[offSet] = 0;
        }
        
        System.arraycopy(input, 0, padded66Data, offSet, input.length);
        return padded66Data;
    }

    
    
}
