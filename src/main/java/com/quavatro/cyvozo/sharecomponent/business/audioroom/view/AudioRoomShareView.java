/*
 * Share panel for an audio room that lists five platform items plus a copy-link item. Each item
 * first notifies the close listener, then shares the current LiveModel through AudioRoomSharer and
 * reports the event with ShareTracker. The state the dialog sets before use (LiveModel,
 * beautyMark, record flag, enter and userStatus) feeds every share and report. getContext() is
 * cast to Activity, so the view must be created with an Activity context.
 */
package com.quavatro.cyvozo.sharecomponent.business.audioroom.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.AudioRoomSharer;
import com.quavatro.cyvozo.sharecomponent.business.audioroom.ShareTracker;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.CopyLinkShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqZoneShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatMomentsShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WeiboShareItem;

import java.util.ArrayList;

public class AudioRoomShareView extends BaseShareView {


    /**
     * Passed to AudioRoomSharer as its extra formatter argument; it starts as an empty string.
     */
    protected String beautyMark = "";
    protected boolean record;
    /**
     * Set in setupShareItems and forwarded to the tracker, where a negative value omits
     * user_status.
     */
    protected int userStatus;

    public AudioRoomShareView(Context context) {
        super(context);
    }

    /**
     * Stores countFrom as userStatus before the list is built, then installs and shows the items.
     */
    public void setupShareItems(int i, String query, int countFrom) {
        this.userStatus = countFrom;
        setShareSubtitle();
        ArrayList<ShareItem> items = buildShareItemList(i);
        setShareItemList(items);
        showContent();
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public void setBeautyMark(String flag) {
        this.beautyMark = flag;
    }

    /**
     * The copy-link item is appended after the five defaults, so it is always last.
     */
    private ArrayList<ShareItem> buildShareItemList(int i) {
        ArrayList<ShareItem> share = buildDefaultShareItems();
        ArrayList<ShareItem> list = share;
        list.add(new CopyLinkShareItem() {
            @Override
            public void onShare() {
                // The fast-click check here is keyed on the item itself, whereas the platform
                // share methods key it on the view.
                if (ClickUtils.isFastClick(this)) return;

                if (AudioRoomShareView.this.closeListener != null) AudioRoomShareView.this.closeListener.onShown();
                ClipboardManager clipboardManager = (ClipboardManager) AudioRoomShareView.this.getContext().getSystemService("clipboard");
                // Copies the raw share_addr, without the share_uid and share_from parameters that
                // AudioRoomSharer adds. A missing model, an empty address or a missing clipboard
                // service shows the failure toast and reports nothing.
                if (AudioRoomShareView.this.currLiveModel != null && !StringUtils.isEmpty(AudioRoomShareView.this.currLiveModel.share_addr) && clipboardManager != null) {
                    ClipData clip = ClipData.newPlainText("text", AudioRoomShareView.this.currLiveModel.share_addr);
                    clipboardManager.setPrimaryClip(clip);
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
                    String p = "live";
                    // An enter of "record", in any letter case, is cleared before reporting. The
                    // copy is reported with record false and an empty platform.
                    if (!StringUtils.isEmpty((CharSequence) p) && AudioRoomShareView.this.enter.equalsIgnoreCase("record"))
                        AudioRoomShareView.this.enter = "";
                    AudioRoomShareView.this.reportRadioShare(false, "");
                } else {
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                }
            }
        });
        return list;
    }

    private ArrayList<ShareItem> buildDefaultShareItems() {
        ArrayList<ShareItem> shareItems = new ArrayList<>();
        // The defaults are added in the order WechatShareItem, WechatMomentsShareItem,
        // WeiboShareItem, QqShareItem, QqZoneShareItem. Each one calls onShown on the listener
        // before its share method.
        shareItems.add(new WechatShareItem() {
            @Override
            public void onShare() {
                if (AudioRoomShareView.this.closeListener != null) AudioRoomShareView.this.closeListener.onShown();
                AudioRoomShareView.this.shareToWeixin();
            }
        });
        shareItems.add(new WechatMomentsShareItem() {
            @Override
            public void onShare() {
                if (AudioRoomShareView.this.closeListener != null) AudioRoomShareView.this.closeListener.onShown();
                AudioRoomShareView.this.shareToWeixinZone();
            }
        });
        shareItems.add(new WeiboShareItem() {
            @Override
            public void onShare() {
                if (AudioRoomShareView.this.closeListener != null) AudioRoomShareView.this.closeListener.onShown();
                // slideOut is the share path that calls shareToWeibo and reports "weibo".
                AudioRoomShareView.this.slideOut();
            }
        });
        shareItems.add(new QqShareItem() {
            @Override
            public void onShare() {
                if (AudioRoomShareView.this.closeListener != null) AudioRoomShareView.this.closeListener.onShown();
                // startFlipToComeFrom performs the qq share, and startFlipToSubtitle in the next
                // item performs the qq_zone share.
                AudioRoomShareView.this.startFlipToComeFrom();
            }
        });
        shareItems.add(new QqZoneShareItem() {
            @Override
            public void onShare() {
                if (AudioRoomShareView.this.closeListener != null) AudioRoomShareView.this.closeListener.onShown();
                AudioRoomShareView.this.startFlipToSubtitle();
            }
        });
        return shareItems;
    }

    /**
     * All five share methods follow one order: return on no LiveModel, return on a fast click,
     * share, then report with the record flag and a platform string. The report runs as soon as
     * the sharer call returns, whatever the share outcome.
     */
    public void startFlipToSubtitle() {
        if (this.currLiveModel == null) return;
        if (ClickUtils.isFastClick(this)) return;
        AudioRoomSharer.shareToQzone((Activity) getContext(), this.currLiveModel, this.beautyMark);
        this.reportRadioShare(this.record, "qq_zone");
    }

    public void startFlipToComeFrom() {
        if (this.currLiveModel == null) return;
        if (ClickUtils.isFastClick(this)) return;
        AudioRoomSharer.shareToQq((Activity) getContext(), this.currLiveModel, this.beautyMark);
        this.reportRadioShare(this.record, "qq");
    }


    public void slideOut() {
        if (this.currLiveModel == null) {
            return;
        }

        if (ClickUtils.isFastClick(this)) {
            return;
        }

        AudioRoomSharer.shareToWeibo((Activity) getContext(), currLiveModel, beautyMark);
        this.reportRadioShare(this.record, "weibo");
    }

    public void shareToWeixinZone() {
        if (this.currLiveModel == null) return;
        if (ClickUtils.isFastClick(this)) return;
        AudioRoomSharer.shareToWxMoments((Activity) getContext(), this.currLiveModel, this.beautyMark);
        this.reportRadioShare(this.record, "weixin_zone");
    }

    public void shareToWeixin() {
        if (this.currLiveModel == null) return;
        if (ClickUtils.isFastClick(this)) return;
        AudioRoomSharer.shareToWechat((Activity) getContext(), this.currLiveModel, this.beautyMark);
        this.reportRadioShare(this.record, "weixin");
    }

    private void reportRadioShare(boolean record, String from) {
        // E.g. record true and from "qq" report type "radio_record", stage enter, platform "qq",
        // method "0" and the stored userStatus.
        String type = record ? "radio_record" : "radio";
        ShareTracker.trackShare(type, this.enter, this.currLiveModel, from, "0", this.userStatus);
    }

}
