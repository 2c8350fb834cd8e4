package com.quavatro.cyvozo.business.user.edit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.business.user.edit.infoedit.mytag.MyTagFeatureTextView;
import com.quavatro.cyvozo.business.user.edit.main.MyTagsEditActivity;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;
import com.quavatro.phonevr.host.BackendSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The user's tags page: it shows the tags the user has as chosen, lists the back end's tag groups,
 * and saving after a tap on a group's tag sends the group tags as selected and the user's own as
 * self defined, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTagsJobTest extends BackendSupport {
    private static MyTagFeatureTextView findTag(View view, String text) {
        if (view instanceof MyTagFeatureTextView && text.equals(((MyTagFeatureTextView) view).getTagText())) {
            return (MyTagFeatureTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MyTagFeatureTextView found = findTag(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTappedGroupTagIsSavedWithTheUsersOwnTag() throws InterruptedException {
        RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        logIn(10001);
        AllTagInfoEntity mine = new AllTagInfoEntity();
        AllTagInfoEntity.AllTagLikesInfoEntity own = new AllTagInfoEntity.AllTagLikesInfoEntity();
        own.name = "夜猫子";
        mine.likes = new ArrayList<>();
        mine.likes.add(own);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTagsEditActivity.class);
        intent.putExtra(MyTagsEditActivity.TAG_INFO, mine);
        MyTagsEditActivity activity = Robolectric.buildActivity(MyTagsEditActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();

        await(() -> findTag(root, "旅行") != null);
        findTag(root, "旅行").performClick();
        ((TextView) activity.findViewById(com.quavatro.cyvozo.businessspecific.R.id.sub_title)).performClick();

        await(activity::isFinishing);
        assertEquals("[{\"name\":\"旅行\"}]", backend.lastParams("SUBPROFILE_LIKE_SET").get("selected"));
        assertEquals("[{\"name\":\"夜猫子\"}]", backend.lastParams("SUBPROFILE_LIKE_SET").get("self_define"));
    }
}
