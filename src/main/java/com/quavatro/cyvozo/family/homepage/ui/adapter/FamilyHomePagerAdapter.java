/*
 * Builds pager pages through the base adapter. Any page that turns out to be a FollowDynamicView
 * gets the shared send-button callback, and after hideSendBtn it is also told not to show its send
 * button. Both settings are read only when a page is instantiated, so they affect only pages
 * created after they are set.
 */
package com.quavatro.cyvozo.family.homepage.ui.adapter;

import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.widget.pager.BasePagerAdapter;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.FollowDynamicView;

import java.util.List;

import rx.functions.Action1;

public class FamilyHomePagerAdapter extends BasePagerAdapter {

    /**
     * Starts true. hideSendBtn only ever clears it, and nothing here sets it back.
     */
    boolean showSendBtn = true;

    private Action1<Boolean> sendBtnListener;

    public FamilyHomePagerAdapter(List<BasePagerAdapter.PageItem> titleViewList) {
        super(titleViewList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CyvoZoBaseView view = (CyvoZoBaseView) super.instantiateItem(container, position);
        if (view instanceof FollowDynamicView) {
            ((FollowDynamicView) view).sendBtnCallback = sendBtnListener;
            if (showSendBtn == false) {
                ((FollowDynamicView) view).setDontShowSendBtn();
            }
        }

        return view;
    }

    public void setSendBtnListener(Action1<Boolean> listener) {
        sendBtnListener = listener;
    }

    public void hideSendBtn() {
        showSendBtn = false;
    }
}
