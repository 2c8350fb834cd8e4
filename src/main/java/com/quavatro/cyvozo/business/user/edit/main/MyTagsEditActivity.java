/*
 * Opens a single-page screen that hosts the tag editor. The caller's AllTagInfoEntity goes into
 * the intent under TAG_INFO. handleIntent then copies it into ViewParam.extras under START_INFO,
 * which is the key the hosted view receives.
 */
package com.quavatro.cyvozo.business.user.edit.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.user.edit.infoedit.mytag.MyTagsView;
import com.quavatro.cyvozo.component.api.entity.AllTagInfoEntity;

public class MyTagsEditActivity extends OnePageSwipebackActivity {

    /**
     * Key the hosted tag view gets its data under. It is different from the intent key TAG_INFO.
     */
    public static final String START_INFO = "START_INFO";

    public static final String TAG_INFO = "TAG_INFO";

    public static void gotoMyTagsEditActivity(Context context, AllTagInfoEntity tagInfo) {
        Intent intent = new Intent(context, MyTagsEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_INFO, tagInfo);
        intent.putExtras(bundle);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam viewParam = new ViewParam();
        // Yields null when the launcher passed no entity, and that null is forwarded unchanged to
        // the view.
        AllTagInfoEntity infoEntity = (AllTagInfoEntity) getIntent().getSerializableExtra(TAG_INFO);
        Bundle bundle = new Bundle();
        bundle.putSerializable(START_INFO, infoEntity);
        viewParam.extras = bundle;
        showPage(MyTagsView.class, viewParam);
    }
}
