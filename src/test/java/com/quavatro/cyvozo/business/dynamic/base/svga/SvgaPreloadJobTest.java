package com.quavatro.cyvozo.business.dynamic.base.svga;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The animations that the legacy main screen preloads at its start (LegacyRoomImpl) come from the
 * stand-in back end, which the phone's HTTP proxy setting points at: each lands in the svga folder
 * under its key and SVGAParser reads it, as does the address the views fall back on before then.
 */
@RunWith(RobolectricTestRunner.class)
public class SvgaPreloadJobTest extends BackendSupport {
    private static final String[] KEYS = {"common_none_data_default_bg", "noble_effect", "fm_user_voice", "yinbo"};

    @Test
    public void preloadedAnimationsLandInTheSvgaFolderAndParse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        SvgaDownloadManager manager = SvgaDownloadManager.getInstance();
        manager.preloadAll();
        await(() -> {
            for (String key : KEYS) {
                if (manager.getLocalPath(key) == null) {
                    return false;
                }
            }
            return true;
        });

        List<SVGAVideoEntity> parsed = new CopyOnWriteArrayList<>();
        SVGAParser.ParseCompletion collect = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                parsed.add(videoItem);
            }

            @Override
            public void onError() {
            }
        };
        new SVGAParser(app).decodeFromInputStream(new BufferedInputStream(
                new FileInputStream(manager.getLocalPath("noble_effect"))), "noble_effect", collect, true);
        new SVGAParser(app).decodeFromURL(new URL(manager.getUrl("yinbo")), collect);
        await(() -> parsed.size() == 2);
        for (SVGAVideoEntity movie : parsed) {
            assertEquals(32, movie.getVideoSize().getWidth(), 0);
            assertEquals(1, movie.getFrames());
        }
    }
}
