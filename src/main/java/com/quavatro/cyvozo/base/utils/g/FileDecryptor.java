package com.quavatro.cyvozo.base.utils.g;

import java.io.File;

/**
 * Decrypts a downloaded track that is stored encrypted into a playable copy. The track
 * encryption is not reproduced in this build: every call reports that the file could not be
 * decrypted, and callers skip playing it (their own failure path).
 */
public final class FileDecryptor {

    private FileDecryptor() {
    }

    /** Returns whether targetPath now holds the decrypted track; always false here. */
    public static boolean decryptFile(File source, String targetPath) {
        return false;
    }
}
