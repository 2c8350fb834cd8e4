/*
 * Stand-in for Fresco's native memory library (libimagepipeline.so behind
 * com.facebook.imagepipeline.memory.NativeMemoryChunk, absent here). Robolectric runs it in place of
 * the chunk's native methods (robolectric.properties: shadows): each chunk is a Java byte array at
 * an address handed out here, so the image pipeline buffers and decodes local and fetched images as
 * it does on a device.
 */
package fresco.standin;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    /** The allocated chunks by their first address. */
    private static final TreeMap<Long, byte[]> CHUNKS = new TreeMap<>();

    private static long nextAddress = 0x10000L;

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = nextAddress;
        nextAddress += size + 0x10000L;
        CHUNKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        CHUNKS.remove(address);
    }

    @Implementation
    protected static synchronized void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
    }

    @Implementation
    protected static synchronized void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static synchronized void nativeMemcpy(long destination, long source, int count) {
        byte[] bytes = new byte[count];
        nativeCopyToByteArray(source, bytes, 0, count);
        nativeCopyFromByteArray(destination, bytes, 0, count);
    }

    @Implementation
    protected static synchronized byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = CHUNKS.floorEntry(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }
}
