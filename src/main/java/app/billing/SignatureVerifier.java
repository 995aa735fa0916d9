/*
 * Decodes a Base64 X.509 RSA public key, then checks with SHA1withRSA that a Base64 signature
 * matches the UTF-8 bytes of the signed text. A decoding or key error is thrown to the caller, not
 * turned into false.
 */
package app.billing;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the signature Google Play gives a purchase: an RSA signature (SHA1withRSA) of the
 * purchase's JSON, made with the key whose public half the app holds as Base64 X.509 text.
 */
public class SignatureVerifier {

    /**
     * True when signature (Base64) signs signedData under base64PublicKey. A key or signature
     * that is not valid Base64 or not an RSA key throws.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws Exception {
        byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(publicKey);
        // The text is turned into bytes as UTF-8, so it must arrive here exactly as it was signed.
        verifier.update(signedData.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
    }
}
