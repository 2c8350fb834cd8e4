/*
 * Static file helpers that share no state. saveObject and loadObject form a pair: one value is
 * stored under a key through ObjectCodec, encrypted with TccCryptor and written to a file, then
 * read back by decrypting, decoding and looking up the same key. writeBytes, readBytes and
 * readFileAsString move raw file contents. extractFileName pulls a file name out of a URI string.
 * isExternalStorageMounted and getCatfishDirectory check external storage and create a folder
 * there.
 */
package pritalia;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.tencent.tmsdualcore.cores.tcc.TccCryptor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtil {
    /**
     * Writes value under key into a codec buffer, encrypts it and overwrites the file. Returns 0 on
     * success and -1 on null input, file errors, or a null result from encryption.
     */
    public static int saveObject(Context context, Object value, String key, String path) {
        if (value == null || key == null || path == null) {
            return -1;
        }
        int result = -1;
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            // ensureFileExists creates missing parent folders and the file, and returns false only
            // when createNewFile throws.
            if (!ensureFileExists(file)) {
                return -1;
            }
            // The stream is opened without append and the codec is new, so the file ends up
            // holding only this one key; saving a second key to the same path replaces the first.
            fileOutputStream = new FileOutputStream(file);
            ObjectCodec objectCodec = new ObjectCodec();
            objectCodec.setCharset("UTF-8");
            objectCodec.put(key, value);
            byte[] encode = objectCodec.encode();
            byte[] encrypt = TccCryptor.encrypt(encode, null);
            if (encrypt != null) {
                fileOutputStream.write(encrypt);
                result = 0;
            }
        } catch (Throwable e) {
            // When the failure happened before the stream opened, nothing needs closing and -1 is
            // returned; otherwise control falls through so the stream is still closed.
            if (fileOutputStream == null) {
                return result;
            }
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Returns null rather than defaultValue when key or path is null. defaultValue reaches only
     * codec.get, so any exception before that line (missing file, decrypt or decode failure) also
     * leaves the result null.
     */
    public static Object loadObject(Context context, String key, Object defaultValue, String path) {
        if (key == null || path == null) {
            return null;
        }
        Object value = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fileInputStream = new FileInputStream(path);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ObjectCodec codec = new ObjectCodec();
            codec.setCharset("UTF-8");
            // Mirrors saveObject in reverse: decrypt first, then decode with the same UTF-8
            // charset, so the file must have been written by saveObject.
            byte[] decrypt = TccCryptor.decrypt(byteArray, null);
            codec.decode(decrypt);
            value = codec.get(key, defaultValue);
        } catch (Throwable e) {
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
        if (byteArrayOutputStream != null) {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
        return value;
    }

    /**
     * Returns an empty string when the file is missing or a read fails; the stack trace is printed
     * and both streams are closed on every path.
     */
    public static String readFileAsString(String filePath) {
        String result = "";
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            // No charset is given, so the bytes are decoded with the platform default charset, not
            // necessarily the one the file was written in.
            result = new String(out.toByteArray());
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        } catch (IOException e6) {
            e6.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e8) {
                    e8.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e9) {
                    e9.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e10) {
                    e10.printStackTrace();
                }
            }
            // Only unchecked exceptions or errors can reach here, because FileNotFoundException
            // and IOException are caught above, so the method needs no throws clause.
            throw th;
        }
        return result;
    }

    /**
     * Percent-escapes are decoded first. Anything from the first character with code 63 onward is
     * cut, and the text after the last character with code 47 is taken. defaultName is used when
     * no name is found, and "downloadfile" is used when defaultName is also null.
     */
    public static final String extractFileName(String uri, String defaultName) {
        int pos;
        String name = null;
        String tempUri = Uri.decode(uri);
        if (tempUri != null) {
            int n = tempUri.indexOf(63);
            // n > 0 means a match at index 0 is left in place and nothing is cut.
            if (n > 0) {
                tempUri = tempUri.substring(0, n);
            }
            // If character 47 last appears at index 5, pos is 6 and the name starts at index 6. If
            // it is absent, lastIndexOf gives -1, pos is 0 and the name stays null. A trailing 47
            // also leaves the name null.
            if (!tempUri.endsWith("/") && (pos = tempUri.lastIndexOf(47) + 1) > 0) {
                name = tempUri.substring(pos);
            }
        }
        String result = name == null ? defaultName : name;
        return result == null ? "downloadfile" : result;
    }

    public static boolean isExternalStorageMounted() {
        String state = null;
        try {
            // Any exception from the platform call is treated as not mounted.
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (state == null) {
            return false;
        }
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return state.equals("mounted");
    }

    private static boolean ensureFileExists(File file) {
        if (!file.exists()) {
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                // The mkdirs result is ignored; a failure shows up when createNewFile throws.
                fileParent.mkdirs();
            }
            try {
                // A false return (the file appeared meanwhile) still counts as success.
                file.createNewFile();
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces any existing content. Returns false for null data or any throwable, which is logged
     * through SdkLog. Returns true once the write succeeds, even if close then fails.
     */
    public static boolean writeBytes(byte[] data, String path) {
        if (data == null) {
            return false;
        }
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                // getAbsoluteFile ensures that a bare relative name still has a parent folder to
                // create.
                file.getAbsoluteFile().getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file, false);
            fos.write(data);
            isSuccess = true;
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Throwable e2) {
            SdkLog.error("FileUtil", "saveFile(): " + e2, e2);
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns null when external storage is not mounted. The mkdirs result is ignored, so the
     * returned folder is not guaranteed to exist.
     */
    public static String getCatfishDirectory() {
        String folderPath = null;
        if (isExternalStorageMounted()) {
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Catfish";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        return folderPath;
    }

    public static byte[] readBytes(String path) {
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(path);
            // available() only sizes the buffer's starting capacity; the loop still reads until
            // end of stream.
            baos = new ByteArrayOutputStream(fis.available());
            byte[] buffer = new byte[1024];
            while (true) {
                int len = fis.read(buffer);
                if (len < 0) {
                    break;
                }
                baos.write(buffer, 0, len);
            }
            data = baos.toByteArray();
        } catch (Throwable e2) {
            SdkLog.error("FileUtil", "loadFile(): " + e2, e2);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        // Never returns null. A failed read yields the fallback, so the failure is visible only in
        // the log.
        return data == null ? "".getBytes() : data;
    }
}
