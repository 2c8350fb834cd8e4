/*
 * Persists an object by converting it to a JSON string with JsonUtils and writing that string with
 * Java serialization. It reads the object back by deserializing the string and parsing the JSON
 * into the requested class. Every method is static synchronized on the class lock, so within this
 * class a read never overlaps a write from another thread.
 */
package com.cyvozo.gift.bitmap;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.json.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 将对象转为JSON字符串后序列化写入文件 从文件中读取信息还原成对象
 */
@Deprecated
public final class ObjectFileStore {

    /**
     * Returns null when the stored object is not a String; a missing or unreadable file does not
     * return null but throws a RuntimeException from readSerialized.
     */
    public synchronized static <T> T getObject(String path, Class<T> cls) {
        Object result = readSerialized(path);
        if (null != result && result instanceof String) {
            return JsonUtils.fromJson((String) result, cls);
        }
        return null;
    }

    private synchronized static Object readSerialized(String path) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(path);
            ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            ois.close();
            return object;

        } catch (FileNotFoundException e) {
            // Each checked failure is rethrown unchecked, with the original exception kept as the
            // cause.
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("ClassNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IoUtils.closeQuietly(ois);
            IoUtils.closeQuietly(fis);
        }

    }


    public synchronized static void saveObject(String path, Object object) {
        String s = JsonUtils.toJson(object);
        ObjectFileStore.writeSerialized(path, s);
    }

    /**
     * Does nothing for an empty path or a null object, and creates missing parent directories
     * before writing.
     */
    private synchronized static void writeSerialized(String path, Object object) {
        if (TextUtils.isEmpty(path) || null == object) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(path);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);

        } catch (Exception e) {
            // On failure the partial file is deleted, and a RuntimeException is thrown that
            // carries the original message and stack trace but not the original exception as its
            // cause.
            if (file.exists()) {
                file.delete();
            }
            RuntimeException re = new RuntimeException("IOException occurred. e:" + e.getMessage()); //NOSONAR
            re.setStackTrace(e.getStackTrace());
            throw re; //NOSONAR
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(oos);
            IoUtils.closeQuietly(fos);
        }

    }
}
