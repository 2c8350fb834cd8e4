/*
 * A share grid for a live room that picks its channel items by an id and plays the entry and exit
 * animations. showShareItems() loads the title block, rebuilds the items and slides the panel in.
 * When that slide ends, the grid becomes visible and each cell animates in after a staggered
 * delay. dismissWithAnimation() plays the reverse: cells leave last-first, then the panel slides
 * out, and the hide listener reports onClose() to the host. setCurrLiveModel() and setEnter() must
 * be called before a tap, because every share action reads liveModel and enterSource.
 */
package com.quavatro.cyvozo.sharecomponent.business.game.ordinary;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.http.RequestParams;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.entity.TipsModel;
import com.quavatro.cyvozo.sharecomponent.business.room.LiveShareHelper;
import com.quavatro.cyvozo.sharecomponent.business.share2.ShareMessageHelper;
import com.quavatro.cyvozo.sharecomponent.entity.ShareTitleBlockModel;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.sharecomponent.share.view.RoomShareAdapter;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqZoneShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatMomentsShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WeiboShareItem;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.ArrayList;

public class OrdinaryLandRoomShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener
{
    /**
     * The stagger step in milliseconds between cell animations; the first cell starts at 50 / 5 =
     * 10 ms.
     */
    private static final long ANIM_OFFSET = 50;

    private GridView gridView;

    private RoomShareAdapter adapter;

    private OnDialogCloseListener closeListener;

    private ShareTitleBlockModel titleBlock;

    private TextView titleView;
    private LiveModel liveModel;
    private String enterSource;
    /**
     * Not reassigned in the shown code, so every channel share receives an empty string.
     */
    private String shareSource = "";
    private ArrayList<ShareItem> shareItems;
    private Context context;

    public OrdinaryLandRoomShareView(Context context)
    {
        super(context);
        this.context = context;
    }

    public OrdinaryLandRoomShareView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.game_land_dialog_room_share;
    }

    @Override
    protected void initViews()
    {
        titleView = (TextView) findViewById(R.id.tv_share_room_title);
        gridView = (GridView) findViewById(R.id.share_grid_view);
        adapter = new RoomShareAdapter(getContext());
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * 判断分享的类型，设置分享的界面显示
     */
    public void showShareItems(int id)
    {
        // The item list is rebuilt on each call, so showing the view again with another id
        // replaces the grid contents.
        loadTitleBlock();
        shareItems = buildShareItems(id);
        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();
        // The cell animations do not start here; ShowAnimationListener starts them after this
        // panel slide-in ends.
        Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        bottomInAnim.setAnimationListener(new ShowAnimationListener());
        startAnimation(bottomInAnim);
    }

    public void setEnter(String enter)
    {
        this.enterSource = enter;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.im_share_activity_entry)
        {
            // Without a title block, a tap on the entry does nothing.
            if (titleBlock == null)
                return;
            // Opens the title block's URL through the "web_view_activity" route, with an empty
            // first argument to WebKitParam.
            RequestParams params = new RequestParams(titleBlock.url);
            WebKitParam data = new WebKitParam("", params);
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity").withParam("WebKitParam", data).navigate();
        }
    }

    private void loadTitleBlock()
    {
        // Refreshed on every show, so onClick uses the block from the current template; a null
        // here disables the entry.
        titleBlock = TemplateManager.getInstance().getShareTitleBlock();
        ArrayList<TipsModel> allTitleBlock = TemplateManager.getInstance().getTips();
        for (TipsModel model : allTitleBlock)
        {
            String type = model.getType();
            if (type.equals("title_block"))
            {
                break;
            }
        }
    }


    /**
     * Animates each grid cell that currently exists as a child view. With four cells, the offsets
     * are 10, 60, 110 and 160 ms.
     */
    private void animateItemsIn()
    {
        if (gridView == null)
        {
            return;
        }
        long startOffset = ANIM_OFFSET / 5;
        for (int i = 0; i < gridView.getChildCount(); i++)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            animation.setStartOffset(startOffset);
            View child = gridView.getChildAt(i);
            child.startAnimation(animation);
            startOffset += ANIM_OFFSET;
        }
    }

    private void animateItemsOut()
    {
        if (gridView == null)
        {
            return;
        }
        long startOffset = ANIM_OFFSET / 5;
        // With no cells to animate, the panel slides out at once, so onClose() still reaches the
        // host.
        if (gridView.getChildCount() == 0)
        {
            hideWithAnimation();
            return;
        }
        // Walks the cells in reverse, so the last cell leaves first at 10 ms and the first cell
        // leaves last.
        for (int i = gridView.getChildCount() - 1; i >= 0; i--)
        {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (animation == null)
            {
                return;
            }
            animation.setStartOffset(startOffset);
            // Fill-after keeps each cell in its end state, off-screen, instead of snapping back
            // before the panel is gone.
            animation.setFillAfter(true);
            if (i == 0)
            {
                // Panel slide-out is scheduled 250 ms after the loop reaches the first cell, not
                // when the cell animations end; with no children it runs at once above.
                postDelayed(() -> OrdinaryLandRoomShareView.this.hideWithAnimation(), 250L);
            }
            View child = gridView.getChildAt(i);
            child.startAnimation(animation);
            startOffset += ANIM_OFFSET;
        }
    }

    /**
     * Slides the whole panel out. When it ends, HideAnimationListener hides the grid and calls
     * onClose(), which lets the dialog finish dismissing.
     */
    private void hideWithAnimation()
    {
        Animation bottomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        // Keeps the panel off-screen after the slide so it does not flash back before the dialog
        // closes.
        bottomOutAnim.setFillAfter(true);
        bottomOutAnim.setAnimationListener(new HideAnimationListener());
        startAnimation(bottomOutAnim);
    }

    public void setCurrLiveModel(LiveModel liveModel)
    {
        this.liveModel = liveModel;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener)
    {
        this.closeListener = listener;
    }

    /**
     * requestDismiss() asks the host to begin closing; onClose() tells it that the exit animation
     * has completed.
     */
    public interface OnDialogCloseListener
    {
        void onClose();

        void requestDismiss();
    }

    public void dismissWithAnimation()
    {
        animateItemsOut();
    }

    /**
     * Items appear in this order: secret code, Weibo, WeChat, Moments, QQ, Qzone, copy link, then
     * record. An id of 2 drops the secret-code item and an id of 1 adds the record item. So id 1
     * gives 8 items, id 2 gives 6, and any other id gives 7.
     */
    private ArrayList<ShareItem> buildShareItems(int id)
    {
        ArrayList<ShareItem> items = new ArrayList<>();
        if (id != 2)
        {
            items.add(new ShareItem(AppContext.getString(R.string.share_inke_secret), R.drawable.inke_share_selector)
            {
                String shareText;

                @Override
                public void onShare()
                {
                    // Each item first asks the host to close, so the exit animation runs while the
                    // share action proceeds.
                    if (closeListener != null)
                    {
                        closeListener.requestDismiss();
                    }
                    // Kept on the item for the Weibo button; the WeChat button builds its own copy
                    // of the text.
                    shareText = buildShareText();//生成当前分享的文案
                    // Shows a two-button alert: the left button shares through WeChat and the
                    // right button shares through Weibo.
                    DialogHelper.showAlert(getContext(), AppContext.getString(R.string.inke_secretcode), AppContext.getString(R.string.inke_secret_share_dialog_content), AppContext.getString(R.string.inke_secret_share_wechat), AppContext.getString(R.string.inke_secret_share_weibo), new InkeAlertDialog.AlertButtonListener() {
                        @Override
                        public void onLeftButtonClick(InkeAlertDialog dialog)  //分享微信
                        {
                            String shareText = buildShareText();
                            int checkWxStatus = WXApiManager.getInstance(getContext()).checkWxStatus();
                            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Status values 0 and -1 both show the not-installed toast; any other
                            // value lets the share continue.
                            if (checkWxStatus == 0)
                            {
                                ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
                            }
                            else if (checkWxStatus == -1)
                            {
                                ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
                            }
                            else if (TextUtils.isEmpty(shareText) || clip == null)
                            {
                                ToastUtils.show(AppContext.getString(R.string.share_failure));
                            }
                            else
                            {
                                // Puts the text on the clipboard before opening WeChat, so the
                                // user can paste it there.
                                ClipData data = ClipData.newPlainText(null, shareText);
                                clip.setPrimaryClip(data);
                                WXApiManager.getInstance(getContext()).openWxApp();
                                String liveType = "live";
                                // enterSource is compared without a null check, so setEnter() must
                                // have been given a non-null value. The type becomes "record" only
                                // when enterSource equals "record", ignoring case.
                                if (!StringUtils.isEmpty(liveType) && (enterSource.equalsIgnoreCase("record")))
                                {
                                    liveType = "record";
                                }
                                // Reached only after shareText was non-empty, which needs
                                // liveModel non-null; the report is skipped when liveModel.creator
                                // is missing.
                                if (liveModel.creator != null) ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "weixin", "1", liveType, "");
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightButtonClick(InkeAlertDialog dialog)          //分享微博
                        {
                            // Weibo needs non-empty text, a model with a creator and an Activity
                            // context; if any is missing, a failure toast is shown instead.
                            if (!TextUtils.isEmpty(shareText) && liveModel != null && liveModel.creator != null && getContext() instanceof Activity)
                            {
                                ShareMessageHelper.shareToWeibo((Activity) getContext(), shareText, liveModel.creator.portrait, liveModel, enterSource, "live");
                            }
                            else
                            {
                                ToastUtils.show(AppContext.getApplication().getString(R.string.share_failure));
                            }
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
        // Each platform item delegates to one of the numbered channel methods below; the numbers
        // follow those methods' own comments.
        items.add(new WeiboShareItem()
        {
            @Override
            public void onShare()
            {
                if (closeListener != null)
                {
                    closeListener.requestDismiss();
                }
                shareRoomChannelThree();
            }
        });

        items.add(new WechatShareItem()
        {
            @Override
            public void onShare()
            {
                if (closeListener != null)
                {
                    closeListener.requestDismiss();
                }
                shareRoomChannelFive();
            }
        });
        items.add(new WechatMomentsShareItem()
        {
            @Override
            public void onShare()
            {
                if (closeListener != null)
                {
                    closeListener.requestDismiss();
                }
                shareRoomChannelFour();
            }
        });
        items.add(new QqShareItem()
        {
            @Override
            public void onShare()
            {
                if (closeListener != null)
                {
                    closeListener.requestDismiss();
                }
                shareRoomChannelTwo();
            }
        });
        items.add(new QqZoneShareItem()
        {
            @Override
            public void onShare()
            {
                if (closeListener != null)
                {
                    closeListener.requestDismiss();
                }
                shareRoomChannelOne();
            }
        });
        items.add(new ShareItem(AppContext.getString(R.string.share_copy_link), R.drawable.copy_icon)
        {
            @Override
            public void onShare()
            {
                // Repeated taps that come too quickly are dropped before any dismissal or copy
                // happens.
                if (ClickUtils.isFastClick(this))
                {
                    return;
                }
                if (closeListener != null)
                {
                    closeListener.requestDismiss();
                }
                ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the model's share_addr and not generated text; a missing model, an empty
                // address or no clipboard shows the failure toast.
                if (liveModel != null && !StringUtils.isEmpty(liveModel.share_addr) && clip != null)
                {
                    ClipData data = ClipData.newPlainText("text", liveModel.share_addr);
                    clip.setPrimaryClip(data);
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
                    String liveType = "live";
                    if (!StringUtils.isEmpty(liveType) && (enterSource.equalsIgnoreCase("record")))
                    {
                        liveType = "record";
                        // enterSource is cleared after a "record" entry is used. Later shares from
                        // this view therefore see an empty source until setEnter() is called
                        // again.
                        enterSource = "";
                    }
                    if (liveModel.creator != null) ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, LiveShareHelper.buildShareUrl(liveModel), "", "2", liveType, enterSource);
                }
                else
                {
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                }
            }
        });
        if (id == 1) {
            // In the shown code this item only filters fast clicks and requests dismissal. Its
            // third constructor argument is the negation of shouldShowRecordGuide().
            items.add(new ShareItem(AppContext.getString(R.string.record_live), R.drawable.record_live_share, !LiveClickStateManager.getInstance().shouldShowRecordGuide())
            {
                @Override
                public void onShare()
                {
                    if (ClickUtils.isFastClick(this))
                    {
                        return;
                    }

                    if (closeListener != null)
                    {
                        closeListener.requestDismiss();
                    }
                }
            });
        }
        return items;
    }


    /**
     * Returns "" when there is no model. A missing creator leaves the nickname and id empty, while
     * city, room name and live id are passed through as they are.
     */
    public String buildShareText()
    {
        if (liveModel == null)
        {
            return "";
        }
        UserModel shareUser = liveModel.creator;
        String nickName = "";
        String id = "";
        if (shareUser != null)
        {
            nickName = shareUser.nick;
            id = String.valueOf(shareUser.id);
        }
        String address = liveModel.city;
        String liveName = liveModel.name;
        String liveId = liveModel.id;
        return ShareMessageHelper.buildPrivateSignalText(nickName, id, address, liveName, liveId, 1);
    }

    /**
     * Qzone（1）
     */
    public void shareRoomChannelOne()
    {
        // Each channel casts the view's context to Activity. The dialog builds this view with an
        // Activity, and any other context would fail at the cast.
        LiveShareHelper.shareToQzone((Activity) getContext(), liveModel, enterSource, shareSource);
    }

    /**
     * QQ（2）
     */
    public void shareRoomChannelTwo()
    {
        LiveShareHelper.shareToQq((Activity) getContext(), liveModel, enterSource, shareSource);
    }

    /**
     * sina微博（3）
     */
    public void shareRoomChannelThree()
    {
        LiveShareHelper.shareToWeibo((Activity) getContext(), liveModel, enterSource, shareSource);
    }

    /**
     * 朋友圈（4）
     */
    public void shareRoomChannelFour()
    {
        LiveShareHelper.shareToWeixinZone((Activity) getContext(), liveModel, enterSource, shareSource);
    }

    /**
     * 微信好友（5）
     */
    public void shareRoomChannelFive()
    {
        LiveShareHelper.shareToWechat((Activity) getContext(), liveModel, enterSource, shareSource);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Dropping the listener means a hide animation that ends after detachment no longer
        // reaches the dialog.
        closeListener = null;
    }

    /**
     * These outer callbacks are empty; the show and hide behaviour is in the two inner listener
     * classes.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }

    /**
     * Chains the panel slide-in to the staggered cell animation.
     */
    private class ShowAnimationListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // The grid is made visible only after the panel has arrived, so the cells animate in
            // and are not already shown.
            gridView.setVisibility(VISIBLE);
            animateItemsIn();
            if (titleBlock != null) return;
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    /**
     * Ends the close sequence that animateItemsOut() started.
     */
    private class HideAnimationListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Hides the grid before notifying the host, so the cells stay hidden if the view is
            // shown again.
            gridView.setVisibility(INVISIBLE);
            if (closeListener != null)
            {
                closeListener.onClose();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }
}
