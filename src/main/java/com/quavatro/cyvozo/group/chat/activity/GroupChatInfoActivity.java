/*
 * Opens the group chat info page. The static starter puts a source and a tab key into the intent.
 * handleIntent shows GroupChatInfoView with the tab key as its source and then calls onShow on it.
 */
package com.quavatro.cyvozo.group.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.group.chat.view.contract.GroupChatInfoView;

public class GroupChatInfoActivity extends OnePageSwipebackActivity {

    public static final String FROM = "group_chat_from";
    public static final String TAB_KEY = "tab_key";

    /**
     * Any Context can be passed; ActivityLauncher does the actual start.
     */
    public static void startGroupChatInfoActivity(Context activity, String from, String tabKey) {
        Intent intent = new Intent(activity, GroupChatInfoActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(TAB_KEY, tabKey);
        ActivityLauncher.startActivity(activity, intent);
    }

    @Override
    protected void handleIntent() {
        ViewParam param = new ViewParam();
        // Without an intent the page still opens, just with no source set.
        if (getIntent() != null) {
            param.soucreFrom = getIntent().getStringExtra(TAB_KEY);
        }
        showPage(GroupChatInfoView.class, param);
        // The page loads its list when it is shown.
        currentView.onShow();
    }
}
