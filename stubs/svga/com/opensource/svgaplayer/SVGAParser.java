// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which Maven Central does not serve: only the
// members the app calls, written from its callers. A renderer is not rebuilt here: parsing reads the
// file and hands back an entity, and playback only keeps state and reports to the callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.utils.SVGARect;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an SVGA movie (a zip holding movie.spec, or a zlib-packed protobuf movie) from assets, a URL
 * or a stream on a worker thread and reports the result on the main thread.
 */
public class SVGAParser {
    /** Result of one parse. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(decode(readAll(in)), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            }
        }, "svga-parser").start();
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        new Thread(() -> {
            try (InputStream in = url.openStream()) {
                deliver(decode(readAll(in)), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            }
        }, "svga-parser").start();
    }

    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey, final ParseCompletion callback) {
        decodeFromInputStream(inputStream, cacheKey, callback, false);
    }

    /** Reads the stream on a worker thread; closes it afterwards when closeInputStream is set. */
    public void decodeFromInputStream(final InputStream inputStream, final String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream) {
        new Thread(() -> {
            try {
                deliver(decode(readAll(inputStream)), callback);
            } catch (IOException | RuntimeException e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                        // nothing more to release
                    }
                }
            }
        }, "svga-parser").start();
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Returns the movie, or null when the bytes are neither format. */
    static SVGAVideoEntity decode(byte[] data) throws IOException {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            return decodeZip(data);
        }
        if (data.length > 2 && (data[0] & 0xff) == 0x78) {
            return decodeProto(data, inflate(data));
        }
        return null;
    }

    private static SVGAVideoEntity decodeZip(byte[] data) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("movie.spec".equals(entry.getName())) {
                    JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                    JSONObject viewBox = movie.getJSONObject("viewBox");
                    return new SVGAVideoEntity(data, new SVGARect(viewBox.optDouble("width"), viewBox.optDouble("height")),
                            movie.optInt("fps", 20), movie.optInt("frames"));
                }
            }
        } catch (org.json.JSONException e) {
            return null;
        }
        return null;
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** MovieEntity field 2 holds the params: 1 viewBoxWidth, 2 viewBoxHeight (floats), 3 fps, 4 frames. */
    private static SVGAVideoEntity decodeProto(byte[] data, byte[] movie) {
        int[] pos = {0};
        while (pos[0] < movie.length) {
            long key = varint(movie, pos);
            int field = (int) (key >>> 3);
            int type = (int) (key & 7);
            if (field == 2 && type == 2) {
                int end = (int) varint(movie, pos) + pos[0];
                float width = 0;
                float height = 0;
                int fps = 20;
                int frames = 0;
                while (pos[0] < end) {
                    long k = varint(movie, pos);
                    int f = (int) (k >>> 3);
                    int t = (int) (k & 7);
                    if (t == 5) {
                        float v = Float.intBitsToFloat((movie[pos[0]] & 0xff) | (movie[pos[0] + 1] & 0xff) << 8
                                | (movie[pos[0] + 2] & 0xff) << 16 | (movie[pos[0] + 3] & 0xff) << 24);
                        pos[0] += 4;
                        if (f == 1) {
                            width = v;
                        } else if (f == 2) {
                            height = v;
                        }
                    } else if (t == 0) {
                        long v = varint(movie, pos);
                        if (f == 3) {
                            fps = (int) v;
                        } else if (f == 4) {
                            frames = (int) v;
                        }
                    } else {
                        skip(movie, pos, t);
                    }
                }
                return new SVGAVideoEntity(data, new SVGARect(width, height), fps, frames);
            }
            skip(movie, pos, type);
        }
        return null;
    }

    private static long varint(byte[] b, int[] pos) {
        long result = 0;
        int shift = 0;
        while (pos[0] < b.length) {
            int v = b[pos[0]++] & 0xff;
            result |= (long) (v & 0x7f) << shift;
            if ((v & 0x80) == 0) {
                break;
            }
            shift += 7;
        }
        return result;
    }

    private static void skip(byte[] b, int[] pos, int type) {
        if (type == 0) {
            varint(b, pos);
        } else if (type == 1) {
            pos[0] += 8;
        } else if (type == 2) {
            int len = (int) varint(b, pos);
            pos[0] += len;
        } else if (type == 5) {
            pos[0] += 4;
        } else {
            pos[0] = b.length;
        }
    }
}
