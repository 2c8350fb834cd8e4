package com.cyvozo.gift.bitmap;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a Lottie animation from a downloaded file (the JSON itself, or a zip holding it) and builds
 * its composition.
 */
public final class LottieJsonParser {

    public interface LottieCompositionCallback {
        /** The composition, or null when the JSON is not an animation. */
        void onCompositionLoaded(LottieComposition composition);
    }

    private LottieJsonParser() {
    }

    /** The animation's JSON, or null when the file is missing or holds none. */
    public static JSONObject parseFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            String text = isZip(file) ? readJsonEntry(file) : readAll(new FileInputStream(file));
            return text == null ? null : new JSONObject(text);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Builds the composition and hands it to the callback (null when it cannot be built). */
    public static void parseComposition(JSONObject json, LottieCompositionCallback callback) {
        LottieResult<LottieComposition> result = LottieCompositionFactory.fromJsonStringSync(json.toString(), null);
        if (callback != null) {
            callback.onCompositionLoaded(result.getValue());
        }
    }

    private static boolean isZip(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static String readJsonEntry(File file) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.getName().endsWith(".json") && !entry.getName().startsWith("__MACOSX")) {
                    return readAll(zip);
                }
            }
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            if (!(in instanceof ZipInputStream)) {
                in.close();
            }
        }
    }
}
