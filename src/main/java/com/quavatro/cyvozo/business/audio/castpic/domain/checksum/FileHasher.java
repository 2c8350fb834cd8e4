/*
 * Computes a SHA-1 digest of a file by streaming it through a DigestInputStream in 1024-byte
 * reads, then turns the digest bytes into an uppercase hex string with bytesToHex.
 */
package com.quavatro.cyvozo.business.audio.castpic.domain.checksum;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class FileHasher {

    public static String computeSha1(String filePath) throws IOException, NoSuchAlgorithmException {
        FileInputStream inputStream = new FileInputStream(filePath);
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        DigestInputStream digestInputStream = new DigestInputStream(inputStream, digest);
        byte[] buffer = new byte[1024];
        while (digestInputStream.read(buffer) > 0);
        byte[] m = digest.digest();
        digestInputStream.close();
        return bytesToHex(m);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a signed byte such as -1 into 255. Values below 0x10 get a
            // leading zero so each byte gives exactly two characters, e.g. 0x0A becomes "0A".
            int temp = aByte & 0xFF;
            if (temp < 0x10) {
                result.append("0");
            }
            result.append(Integer.toHexString(temp).toUpperCase(Locale.getDefault()));
        }
        return result.toString();
    }
}
