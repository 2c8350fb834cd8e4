/*
 * Converts byte arrays to and from the gzip format entirely in memory. decompress streams the
 * inflated bytes through a fixed 2048-byte buffer into a growing output array. compress writes the
 * whole input into a gzip stream and returns the buffer once that stream is closed. Both methods
 * release their streams in finally blocks, and close failures are only printed or dropped, never
 * thrown.
 */
package com.wellara.conn.core.support;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils{

    /**
     * Malformed or truncated gzip input raises IOException from the stream constructor or from
     * reading; both streams are still closed before it propagates. The initial capacity
     * bytes.length is only a starting size, and the output array grows as needed.
     */
    public static byte[] decompress(byte[] bytes) throws IOException {
        GZIPInputStream ungzip = null;
        ByteArrayOutputStream out = null;
        try {
            ungzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            out = new ByteArrayOutputStream(bytes.length);
            copy(ungzip, out);
            out.flush();
            return out.toByteArray();
        } finally {
            close(out);
            close(ungzip);
        }
    }

    /**
     * Reads until read returns -1 and writes only the len bytes filled each round, so a short
     * final read of, say, 300 bytes copies no leftover buffer contents.
     */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[2048];
        int len;
        while ((len = is.read(bytes)) != -1) {
            os.write(bytes, 0, len);
        }
    }

    private static void close(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An IOException while writing is printed and swallowed, so the caller receives whatever bytes
     * reached the buffer instead of an exception.
     */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
            }
        }
        // read after close so the gzip trailer is included
        return out.toByteArray();
    }
}
