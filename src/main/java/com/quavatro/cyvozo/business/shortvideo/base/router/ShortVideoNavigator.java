/*
 * Opens short-video screens. The two record entry points wrap the named "shortvideorecord" route
 * in a task and hand it to SoLoader.runWhenLoaded, which decides when the route runs. The context
 * goes along as an Activity only when it is one. Music search starts ShortMusicSearchActivity for
 * a result, and issue publishing navigates its route at once.
 */
package com.quavatro.cyvozo.business.shortvideo.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.business.shortvideo.search.ui.ShortMusicSearchActivity;

public class ShortVideoNavigator {
    public static void openRecord(Context context, String source) {
        Runnable task = () -> startRecord(context, source);
        // A null or non-Activity context reaches SoLoader as null, but the task still captures the
        // original context for the route.
        if (context == null || !(context instanceof Activity)) {
            SoLoader.runWhenLoaded(task, null);
        } else {
            SoLoader.runWhenLoaded(task, (Activity) context);
        }
    }

    private static void startRecord(Context context, String source) {
        // Both record entry points pass "0" for IKLOG_VIDEO_RECORD_FROM. Only the tab variant also
        // passes an enter tab.
        ServiceLocator.getInstance().buildRoute(context, "shortvideorecord").withParam("SHORT_VIDEO_RECORD_SOURCE", source).withParam("IKLOG_VIDEO_RECORD_FROM", "0").navigate();
    }

    public static void openRecordFromTab(Context context, String source, int enterTab) {
        Runnable task = () -> startRecordWithTab(context, source, enterTab);
        if (context == null || !(context instanceof Activity)) {
            SoLoader.runWhenLoaded(task, null);
        } else {
            SoLoader.runWhenLoaded(task, (Activity) context);
        }
    }

    private static void startRecordWithTab(Context context, String source, int enterTab) {
        // FLAG_ACTIVITY_CLEAR_TOP is added only on this path, so an existing record screen in the
        // task is brought forward rather than stacked again.
        ServiceLocator.getInstance().buildRoute(context, "shortvideorecord").withParam("SHORT_VIDEO_RECORD_SOURCE", source).withParam("IKLOG_VIDEO_RECORD_FROM", "0").withParam("SHORT_VIDEO_RECORD_ENTER_TAB", enterTab).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigate();
    }

    public static void openMusicSearch(Activity activity, String firstImg, String from, int videoLength) {
        Intent intent = new Intent(activity, ShortMusicSearchActivity.class);
        intent.putExtra("FIRST_IMG", firstImg);
        intent.putExtra("FROM", from);
        intent.putExtra("VIDEO_LEGTH", videoLength);
        // The chosen music comes back through the calling activity's onActivityResult under
        // request code 3. That handler must check the same code.
        activity.startActivityForResult(intent, 3);
    }

    public static void openIssuePublish(Context context, int entryFrom) {
        ServiceLocator.getInstance().buildRoute(context, "timelinepublish").withParam("enter_issue_from", entryFrom).navigate();
    }
}
