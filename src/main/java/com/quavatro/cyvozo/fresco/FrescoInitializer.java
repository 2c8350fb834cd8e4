/*
 * Configures and starts Fresco for the app. createConfigBuilder assembles the pipeline: an OkHttp
 * network fetcher that adds the identity header to each image request, a bitmap memory cache sized
 * by BitmapMemoryCacheSupplier, RGB_565 bitmaps with downsampling, executors from
 * ExecutorSupplierImpl, and two disk caches under the app directory. A MemoryTrimCallbacks object
 * both receives system low-memory callbacks and serves as Fresco's trimmable registry. initialize
 * builds that config and passes it to Fresco.initialize.
 */
package com.quavatro.cyvozo.fresco;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.network.http.HttpClientHolder;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fresco初始化类
 */

public class FrescoInitializer {

    static void initialize(Context context) {
        Fresco.initialize(context, createConfigBuilder(context).build());
    }

    /**
     * Public so callers can adjust the builder; each call registers a new MemoryTrimCallbacks on
     * the context, so two calls leave two registered.
     */
    public static ImagePipelineConfig.Builder createConfigBuilder(Context context) {
        MemoryTrimCallbacks memoryTrimCallbacks = new MemoryTrimCallbacks();
        // The same object goes to setMemoryTrimmableRegistry below, so onLowMemory reaches
        // whatever trimmables Fresco registers.
        context.registerComponentCallbacks(memoryTrimCallbacks);
        return ImagePipelineConfigFactory.newConfigBuilder(context, HttpClientHolder.getClient())
                .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheSupplier(AppContext.getActivityManager()))
                .setBitmapsConfig(getBitmapConfig())
                .setDownsampleEnabled(true)
                .setExecutorSupplier(new ExecutorSupplierImpl())
                .setMainDiskCacheConfig(createMainDiskCacheConfig())
                .setSmallImageDiskCacheConfig(createSmallDiskCacheConfig())
                .setMemoryTrimmableRegistry(memoryTrimCallbacks);
    }

    private static DiskCacheConfig createMainDiskCacheConfig() {
        String dirPath = FileDirs.getAppDir();
        // The folder is made up front; DiskCacheConfig gets the app directory and the folder name
        // separately.
        File dirFile = new File(dirPath + "fresco");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return DiskCacheConfig.newBuilder(AppContext.getContext())
                .setBaseDirectoryPath(new File(dirPath))
                .setBaseDirectoryName("fresco")
                .setMaxCacheSize (40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace (10 * ByteConstants.MB)
                .setVersion(0)
                .build();
    }

    private static DiskCacheConfig createSmallDiskCacheConfig() {
        String dirPath = FileDirs.getAppDir();
        // Fresco uses this second cache for requests marked with the small cache choice; it keeps
        // the main cache's limits in its own folder.
        File dirFile = new File(dirPath + "fresco_small");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return DiskCacheConfig.newBuilder(AppContext.getContext())
                .setBaseDirectoryPath(new File(dirPath))
                .setBaseDirectoryName("fresco_small")
                .setMaxCacheSize (40 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(20 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace (10 * ByteConstants.MB)
                .setVersion(0)
                .build();
    }

    private static Bitmap.Config getBitmapConfig() {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory but
        // dropping alpha.
        return Bitmap.Config.RGB_565;
    }

    private static class ImagePipelineConfigFactory {
        static ImagePipelineConfig.Builder newConfigBuilder(Context context, OkHttpClient okHttpClient) {
            return ImagePipelineConfig.newBuilder(context)
                    .setNetworkFetcher(new AuthNetworkFetcher(okHttpClient));
        }
    }

    /**
     * fresco用来请求网络资源的类
     */
    private static class AuthNetworkFetcher extends OkHttpNetworkFetcher {

        private AuthHeaderInterceptor authInterceptor;

        AuthNetworkFetcher(OkHttpClient client) {
            super(client);
            // getInstance here creates the interceptor on first use, which also registers it as a
            // login listener.
            this.authInterceptor = AuthHeaderInterceptor.getInstance();
        }

        @Override
        protected void fetchWithRequest(final OkHttpNetworkFetchState fetchState,
                                        final NetworkFetcher.Callback callback,
                                        final Request request) {
            // Every request Fresco sends goes out as a copy carrying the identity header.
            super.fetchWithRequest(fetchState, callback, this.authInterceptor.attachHeaders(request));
        }
    }
}
