package com.quavatro.cyvozo.base.utils.g;

import java.io.File;

/**
 * Turns an encrypted media download (accompaniments, short video music) into a playable file.
 * The media's encryption is the content provider's own and is not reproduced in this build, so no
 * file is decrypted: the answer is always false, and the callers tell the user the file cannot be
 * played.
 */
public final class FileDecryptor {

    private FileDecryptor() {
    }

    /**
     * @return true when the decrypted file was written to outPath; always false here
     */
    public static boolean decryptFile(File encrypted, String outPath) {
        return false;
    }
}
