package surveyserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the survey server stand-in: reads the answers that the app encrypts (AES-256-CBC, the
 * key being the SHA-256 of the key text, the IV before the cipher text, in Base64). A value that
 * is not such a text was sent plain and is kept as it is.
 */
class Crypto {

    static String decrypt(String key, String text) {
        try {
            byte[] all = Base64.getDecoder().decode(text);
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
            return new String(cipher.doFinal(Arrays.copyOfRange(all, 16, all.length)), StandardCharsets.UTF_8);
        } catch (Exception notEncrypted) {
            return text;
        }
    }
}
