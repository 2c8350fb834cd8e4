package com.quavatro.cyvozo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HBWebDialogTest {

    @Test
    public void showsThePageAndTearsTheWebViewDownOnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://hour-rank.example/board";
        HBWebDialog dialog = new HBWebDialog(activity, url);
        AtomicBoolean dismissed = new AtomicBoolean();
        dialog.setOnDismissListener(d -> dismissed.set(true));
        dialog.show();

        ViewGroup container = dialog.findViewById(R.id.hb_web_container);
        assertEquals(1, container.getChildCount());
        WebView webView = (WebView) container.getChildAt(0);
        assertEquals(url, shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());

        dialog.findViewById(R.id.hb_web_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dismissed.get());
        assertEquals(0, container.getChildCount());
    }
}
