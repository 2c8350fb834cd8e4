package com.quavatro.cyvozo.dynamiccomponent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.business.user.account.model.UserInfoStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed: a user's dynamic page lists, under a year header, the posts the stand-in back end
 * holds for that user (data/22_feeds.json).
 */
@RunWith(RobolectricTestRunner.class)
public class UserDynamicActivityTest extends BackendSupport {
    @Test
    public void theUsersPostsAreListed() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        UserModel user = new UserModel();
        user.id = 10001;
        // The session's user, stored as the user's home page stores it.
        UserInfoStore.getStore().dispatch2(new Pair2<>(UserInfoStore.UserInfoAction.Update, user));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDynamicActivity.class)
                .putExtra("user_dynamic_usermodel", user);
        UserDynamicActivity page = Robolectric.buildActivity(UserDynamicActivity.class, intent).setup().get();
        RecyclerView feed = page.findViewById(R.id.rv_feed);
        for (int i = 0; i < 200 && (feed.getAdapter() == null || feed.getAdapter().getItemCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920);

        assertEquals(2, feed.getChildCount());
        assertEquals("2023年", ((TextView) feed.getChildAt(0)).getText().toString());
        TextView text = feed.getChildAt(1).findViewById(R.id.dynamic_text_content);
        assertEquals("Tonight's room opens at eight", text.getText().toString());
    }

    @Test
    public void thePageOpensWithoutAUser() {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDynamicActivity.class);
        UserDynamicActivity page = Robolectric.buildActivity(UserDynamicActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
    }
}
