package com.quavatro.cyvozo.base.utils.pickle.impl;

import com.quavatro.cyvozo.base.utils.pickle.PickleStorage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps each key's text in its own file in a folder (the file is named by the key's MD5).
 */
public class FileCacheStore implements PickleStorage {
    private final File dir;

    public FileCacheStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized boolean put(String key, String value) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(dir, fileName(key) + ".tmp");
        try {
            Files.write(tmp.toPath(), value.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file(key).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized String get(String key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public synchronized boolean remove(String key) {
        File file = file(key);
        return !file.exists() || file.delete();
    }

    @Override
    public synchronized boolean contains(String key) {
        return file(key).isFile();
    }

    private File file(String key) {
        return new File(dir, fileName(key));
    }

    private static String fileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
