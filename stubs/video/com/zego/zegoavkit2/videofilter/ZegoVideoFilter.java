// Stand-in for Zego's external video filter base (com.zego.zegoavkit2.videofilter.ZegoVideoFilter), part of a native
// streaming SDK that Maven Central does not serve. The engine calls a filter through these members; the filter hands
// each processed frame back to the engine's Client.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    /** The engine side that receives processed frames. */
    public interface Client {
        void onProcessCallback(int textureId, int width, int height, long timestamp100n);

        void destroy();
    }

    protected abstract int supportBufferType();

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int dequeueInputBuffer(int width, int height, int stride);

    protected abstract void queueInputBuffer(int bufferIndex, int width, int height, int stride, long timestamp100n);

    protected abstract ByteBuffer getInputBuffer(int index);

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void onProcessCallback(int textureId, int width, int height, long timestamp100n);
}
