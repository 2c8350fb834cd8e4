/*
 * Builds the grid of share targets for the landscape game room panel and runs its slide
 * animations. showMenu fills the adapter with fresh items and slides the panel in, and after that
 * each grid cell slides in one at a time. startHide reverses this: it slides the cells out from
 * last to first, then slides the whole panel out and reports the end through DialogCloseListener.
 * Each item first asks the listener to close, then shares the current LiveModel through
 * GameShareHelper or the clipboard. setCurrLiveModel must come before a tap, since the share
 * methods return without sharing when the model is null.
 */
package com.quavatro.cyvozo.sharecomponent.business.game.land;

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

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.business.game.GameShareHelper;
import com.quavatro.cyvozo.sharecomponent.business.share2.ShareMessageHelper;
import com.quavatro.cyvozo.sharecomponent.share.view.RoomShareAdapter;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;

import java.util.ArrayList;

/**
 * 游戏横屏房间内直播分享
 */

public class LandRoomShareView extends CustomBaseViewRelative implements View.OnClickListener, Animation.AnimationListener {
    /**
     * The source of every share. While it is null, the target shares return early, and copy link
     * and the secret item's Weibo button show failure toasts.
     */
    private LiveModel liveModel;
    /**
     * Replaced on each buildShareItems call. showMenu removes it by reference, so it has to be the
     * instance held in the current list.
     */
    private ShareItem secretItem;

    /**
     * Passed unchanged to each GameShareHelper share call.
     */
    private String enterSource;

    ArrayList<ShareItem> shareItems;
    GridView gridView;

    private DialogCloseListener closeListener;

    RoomShareAdapter adapter;

    public LandRoomShareView(Context context) {
        super(context);
    }

    public LandRoomShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_land_dialog_room_share;
    }

    @Override
    protected void initViews() {

        gridView = (GridView) findViewById(R.id.share_grid_view);
        // The adapter starts empty; showMenu supplies its data.
        adapter = new RoomShareAdapter(getContext());
        gridView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    public void showMenu(boolean hideSecret) {
        // Rebuilding the items also replaces secretItem, so the removal below finds that exact
        // instance in this list. With hideSecret set, six of the seven items remain.
        shareItems = buildShareItems();
        if (hideSecret && !CollectionUtils.isEmpty(shareItems)) {
            shareItems.remove(this.secretItem);
        }
        adapter.setData(shareItems);
        adapter.notifyDataSetChanged();
        // The whole panel slides in first. ShowAnimationListener then makes the grid visible and
        // staggers the cells.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
        animation.setAnimationListener(new ShowAnimationListener());
        startAnimation(animation);
    }

    public void setEnter(String enter) {
        this.enterSource = enter;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * start show animation
     */
    private void animateItemsIn() {
        if (gridView == null) {
            return;
        }
        // Cells start 10, 60, 110 ms and so on after the panel slide ends, so with seven laid-out
        // cells the last one starts at 310 ms. Only cells counted by getChildCount are animated.
        long delay = 10;
        for (int i = 0; i < gridView.getChildCount(); ++i, delay += 50) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            animation.setStartOffset(delay);
            gridView.getChildAt(i).startAnimation(animation);
        }
    }

    private void animateItemsOut() {
        if (gridView == null) {
            return;
        }
        long startdelay = 10;
        // With no cells, the panel slides out at once so the close callback still reaches the
        // dialog.
        if (gridView.getChildCount() == 0) {
            animateViewOut();
            return;
        }
        // Walks from the last cell to the first. The last cell leaves at a 10 ms offset, and with
        // seven cells the first leaves at 310 ms. fillAfter keeps each cell hidden once its
        // animation ends.
        for (int i = gridView.getChildCount() - 1; i >= 0; --i, startdelay += 50) {
            Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
            if (ani == null) {
                return;
            }
            ani.setStartOffset(startdelay);
            ani.setFillAfter(true);
            // Scheduled on the final iteration, the panel slide-out starts 250 ms from now
            // whatever the cell count. With seven cells it therefore overlaps the cells whose
            // offsets are later than 250 ms.
            if (i == 0) {
                postDelayed(() -> animateViewOut(), 250);
            }
            gridView.getChildAt(i).startAnimation(ani);
        }
    }

    private void animateViewOut() {
        // The HideAnimationListener attached here is what finally tells the dialog to dismiss.
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
        ani.setFillAfter(true);
        ani.setAnimationListener(new HideAnimationListener());
        startAnimation(ani);
    }

    public void setCurrLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setOnDialogCloseListener(DialogCloseListener listener) {
        this.closeListener = listener;
    }

    public void startHide() {
        animateItemsOut();
    }

    private ArrayList<ShareItem> buildShareItems() {
        ArrayList<ShareItem> items = new ArrayList<>();

        // Closes the panel first, then caches the share text in its own field for the right
        // button. The left button computes the text again.
        this.secretItem = new ShareItem("映口令", R.drawable.inke_share_selector) {
            String shareText;
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }

                shareText = getShareText();

                DialogHelper.showAlert(getContext(),
                        AppContext.getString(R.string.inke_secretcode),
                        AppContext.getString(R.string.inke_secret_share_dialog_content),
                        AppContext.getString(R.string.inke_secret_share_wechat),
                        AppContext.getString(R.string.inke_secret_share_weibo),
                        new InkeAlertDialog.AlertButtonListener() {
                            @Override
                            public void onLeftButtonClick(InkeAlertDialog alertDialog) {
                                String shareText = getShareText();

                                // Status 0 and -1 both show the not-installed toast. Any other
                                // status goes on to copy the text and open WeChat.
                                int wxStatus = WXApiManager.getInstance(getContext()).checkWxStatus();
                                ClipboardManager myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                if (wxStatus == 0) {
                                    ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
                                } else if (wxStatus == -1) {
                                    ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
                                } else if (!TextUtils.isEmpty(shareText) && myClipboard != null) {

                                    ClipData myClip = ClipData.newPlainText(null, shareText);
                                    myClipboard.setPrimaryClip(myClip);
                                    WXApiManager.getInstance(getContext())
                                            .openWxApp();
                                    // This dereferences liveModel without a check and reports
                                    // only when there is a creator. getShareText returns
                                    // non-empty text only when liveModel is non-null.
                                    if (liveModel.creator != null) {
                                        ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, GameShareHelper.buildShareUrl(liveModel), "weixin", "1", "live", "");
                                    }

                                } else {
                                    ToastUtils.show(AppContext.getString(R.string.share_failure));
                                }
                                // The alert is dismissed whichever branch ran.
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onRightButtonClick(InkeAlertDialog alertDialog) {
                                // Uses the text cached when the item was tapped, not a freshly
                                // built one.
                                if (TextUtils.isEmpty(shareText) || liveModel == null || liveModel.creator == null) {
                                    ToastUtils.show(AppContext.getApplication().getString(R.string.share_failure));
                                } else {
                                    GameShareHelper.shareWeiboPicture((CyvoZoBaseActivity) getContext(), shareText, liveModel);
                                }
                                alertDialog.dismiss();
                            }

                        });
            }
        };
        // Every target item requests close before sharing, so the panel's hide animation runs
        // while the share proceeds.
        items.add(new ShareItem("朋友圈", R.drawable.wechat_quan_share_selector) {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                shareToWechatMoments();
            }
        });

        items.add(new ShareItem("QQ空间", R.drawable.qq_zone_share_selector) {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                shareToQzone();
            }
        });

        items.add(new ShareItem("微信", R.drawable.wechat_share_selector) {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                shareToWechat();
            }
        });

        items.add(new ShareItem("QQ", R.drawable.qq_share_selector) {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                shareToQq();
            }
        });

        items.add(new ShareItem("微博", R.drawable.weibo_share_selector) {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }
                shareToWeibo();
            }
        });

        // The secret item sits between the Weibo item and copy link. showMenu may remove it.
        items.add(secretItem);

        items.add(new ShareItem(AppContext.getString(R.string.share_copy_link), R.drawable.copy_icon) {
            @Override
            public void onShare() {
                // Repeated fast taps return before closing or copying, so a quick double tap
                // copies only once.
                if (ClickUtils.isFastClick(this)) {
                    return;
                }

                if (closeListener != null) {
                    closeListener.onCloseRequested();
                }

                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard receives only the room's share address. Without a model, an
                // address or a clipboard service, a failure toast is shown instead.
                if (liveModel != null && !TextUtils.isEmpty(liveModel.share_addr) && clipboardManager != null) {
                    ClipData clipData = ClipData.newPlainText("text", liveModel.share_addr);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
                    // The copy needs only liveModel and share_addr; the report also needs a creator.
                    if (liveModel.creator != null) {
                        ShareTrackReporter.reportShareAction(liveModel.id, liveModel.creator.id, GameShareHelper.buildShareUrl(liveModel), "", "2", "live", "");
                    }

                } else {
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                }
            }
        });
        return items;
    }

    /**
     * Returns empty text when liveModel is null. A null creator leaves nick and id empty, but the
     * message is still built from the city, the room name and the room id, with 1 as the final
     * argument.
     */
    public String getShareText() {
        if (liveModel == null) {
            return "";
        }

        UserModel userModel = liveModel.creator;

        String id = "";
        String nick = "";
        if (userModel != null) {
            nick = userModel.nick;
            id = String.valueOf(userModel.id);
        }
        return ShareMessageHelper.buildPrivateSignalText(nick, id, liveModel.city, liveModel.name, liveModel.id, 1);
    }

    public void shareToQzone() {
        // Like the other target shares, this returns without doing anything when no model is set.
        if (liveModel == null) {
            return;
        }
        // This assumes the view's context is an CyvoZoBaseActivity, and the cast throws otherwise.
        // The WeChat shares below only need an Activity.
        GameShareHelper.shareQzone((CyvoZoBaseActivity) getContext(), liveModel, enterSource);

    }

    public void shareToQq() {
        if (liveModel == null) {
            return;
        }
        GameShareHelper.shareQq((CyvoZoBaseActivity) getContext(), liveModel, enterSource);

    }


    public void shareToWeibo() {
        if (liveModel == null) {
            return;
        }
        GameShareHelper.shareWeiboLink((CyvoZoBaseActivity) getContext(), liveModel, enterSource);

    }

    public void shareToWechatMoments() {

        if (liveModel == null) {
            return;
        }
        GameShareHelper.shareMoments((Activity) getContext(), liveModel, enterSource);
    }

    public void shareToWechat() {
        if (liveModel == null) {
            return;
        }
        GameShareHelper.shareWechat((Activity) getContext(), liveModel, enterSource);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener means a hide animation that ends after detachment, or a late item
        // tap, no longer calls into the dialog.
        this.closeListener = null;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Runs when the panel slide-out ends. It hides the grid and hands control back to the dialog,
     * whose onCloseAnimationEnd performs the real dismissal.
     */
    private class HideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            gridView.setVisibility(View.INVISIBLE);
            if (closeListener != null) {
                closeListener.onCloseAnimationEnd();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid becomes visible only after the panel has slid in, and then the cells
            // animate in with staggered offsets.
            gridView.setVisibility(View.VISIBLE);
            animateItemsIn();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * onCloseRequested starts a close, and onCloseAnimationEnd arrives once the hide animation has
     * finished. The implementer must finish closing there, or the panel stays hidden without being
     * dismissed.
     */
    public interface DialogCloseListener {
        void onCloseAnimationEnd();

        void onCloseRequested();
    }
}
