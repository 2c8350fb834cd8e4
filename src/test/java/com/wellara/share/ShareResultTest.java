package com.wellara.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowActivity;

import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;
import com.wellara.share.platform.QQShareListener;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.wellara.share.sdk.core.ShareImage;
import com.wellara.share.sdk.core.ShareManager;
import com.wellara.share.sdk.core.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A platform app's share result, handed to the activity, reaches the share result observers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareResultTest {
    private final List<ShareResult> results = new ArrayList<>();
    private final ShareResultObserver observer = results::add;

    @Before
    public void register() {
        ShareResultCenter.register(observer);
    }

    @After
    public void unregister() {
        ShareResultCenter.unregister(observer);
    }

    @Test
    public void qqResultIsPublishedForThePlatformThatShared() {
        QQShareListener.setPlatform(6);
        Intent data = new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"ret\":0}");

        ShareResultCenter.onActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(results.toString(), 1, results.size());
        assertEquals(6, results.get(0).platform);
        assertEquals(0, results.get(0).code);
        assertEquals("{\"ret\":0}", results.get(0).extra);
    }

    @Test
    public void weiboCancelIsPublishedOnceAndNotAsQqResult() {
        Intent data = new Intent().putExtra(WbShareHandler.EXTRA_RESULT_CODE, WbShareHandler.RESULT_CANCEL);

        ShareResultCenter.onActivityResult(WbShareHandler.REQUEST_SHARE, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(5, results.get(0).platform);
        assertEquals(12289, results.get(0).code);
    }

    @Test
    public void qzoneShareOpensQqAndItsAnswerIsPublishedForQzone() {
        ShareLoggerProvider provider = new ShareLoggerProvider();
        provider.tencent = Tencent.createInstance("app", null);
        ShareLoggerProvider.install(provider);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ShareManager.getInstance().share(activity, 2,
                new ShareMessage(ShareImage.fromUrl("http://127.0.0.1/a.png"), "t", "d", "http://127.0.0.1/r"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_QZONE_SHARE, started.requestCode);
        assertEquals("http://127.0.0.1/r", started.intent.getStringExtra(Tencent.SHARE_TARGET_URL));

        ShareResultCenter.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, "ok"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(2, results.get(0).platform);
        assertEquals(0, results.get(0).code);
    }
}
