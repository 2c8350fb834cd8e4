/*
 * Computes digests of bytes, streams and hex-decoded strings with the digest from getDefaultDigest
 * and encodes them with Base64Encoder.encode. Stream input runs through updateFromStream and is
 * finalized in digestStreamAsBytes; each call obtains a fresh MessageDigest, so no digest state is
 * shared.
 */
package com.quavatro.cyvozo.base.utils.digest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static byte[] digestStreamAsBytes(MessageDigest md, InputStream inputStream) throws IOException {
        return updateFromStream(md, inputStream).digest();
    }

    /**
     * Turns the checked NoSuchAlgorithmException into an unchecked IllegalArgumentException, so
     * callers need no try block.
     */
    public static MessageDigest getInstance(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getDefaultDigest() {
        return getInstance("");
    }

    public static MessageDigest getSha1Digest() {
        return getInstance("SHA-1");
    }

    public static byte[] digestByte(byte[] bytes) {
        MessageDigest md = getDefaultDigest();
        return md.digest(bytes);
    }

    public static byte[] digestStream(InputStream inputStream) throws IOException {
        MessageDigest md = getDefaultDigest();

        return digestStreamAsBytes(md, inputStream);
    }

    public static byte[] digestDecodedHex(String hexString) {
        return digestByte(HexDecoder.decode(hexString));
    }

    // Digests the bytes with the default digest and encodes the result.
    public static String toHexString(byte[] bytes) {
        return Base64Encoder.encode(digestByte(bytes));
    }

    /**
     * Encodes with Base64Encoder.encode, the same encoding toHexString uses.
     */
    public static String digestStreamToHex(InputStream inputStream) throws IOException {

        return Base64Encoder.encode(digestStream(inputStream));
    }

    public static String digestDecodedHexToString(String hexString) {
        return Base64Encoder.encode(digestDecodedHex(hexString));
    }

    /**
     * Reads 1024-byte chunks until read returns -1, so a 2500-byte stream updates with 1024, 1024
     * and 452 bytes. The stream is left open for the caller to close.
     */
    public static MessageDigest updateFromStream(MessageDigest digest, InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = inputStream.read(buffer, 0, buffer.length);
        while (len > -1) {
            digest.update(buffer, 0, len);
            len = inputStream.read(buffer, 0, buffer.length);
        }
        return digest;
    }
}
