/*
 * Computes an HMAC-SHA1 of a string under a string key and returns it as upper-case hex. hmacSha1
 * produces the raw 20-byte digest, and bytesToHex renders it as 40 characters.
 */
package bn.com.pocket.pocketmerchant;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class hashClass {


    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String hmacSha1(String value, String key)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException {
        String type = "HmacSHA1";
        // getBytes without a charset encodes both key and value with the platform default charset,
        // so results match another system only when both produce the same bytes.
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
        Mac mac = Mac.getInstance(type);
        mac.init(secret);
        byte[] bytes = mac.doFinal(value.getBytes());
        String hex = bytesToHex(bytes);

        return hex;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF turns the signed byte into 0 to 255. For byte -1, v is 255, and
            // the two nibbles 15 and 15 give "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
