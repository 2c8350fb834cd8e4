/*
 * Builds and runs the share menu for a live game room as a list of platform items chosen by mode.
 * Each item's onShare first calls the close listener and then does its share. The five default
 * platforms go to GameShareHelper with the current live model and entry source. The copy-link item
 * puts share_addr on the clipboard. The secret-code item builds a text passphrase and opens an
 * alert that either copies it and launches WeChat or posts it as a Weibo picture. Successful copy
 * and secret-code actions are reported to ShareTrackReporter. The live model must be set before an
 * item is tapped, because several paths read its fields directly.
 */
package com.quavatro.cyvozo.sharecomponent.business.game.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.business.game.GameShareHelper;
import com.quavatro.cyvozo.sharecomponent.business.share2.ShareMessageHelper;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.CopyLinkShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqZoneShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatMomentsShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WeiboShareItem;

import java.util.ArrayList;

public class GameRoomShareView extends BaseShareView {

    public GameRoomShareView(Context context) {
        super(context);
    }

    /**
     * Only shareModel affects the result; the item list is replaced and then animated in.
     */
    public void showShareItems(int shareModel, String enterSource, int meiFriends) {
        setShareItemList(buildShareItems(shareModel));
        animateItemsIn();
    }

    /**
     * Order is WeChat, Moments, Weibo, QQ and QQ zone, then the secret-code item unless mode is 2,
     * then copy link, then the record item only for mode 1. So mode 0 gives seven items, mode 2
     * gives six and mode 1 gives eight.
     */
    private ArrayList<ShareItem> buildShareItems(int mode) {
        ArrayList<ShareItem> list = createDefaultItems();

        if (mode != 2) {
            list.add(createSecretCodeItem());
        }

        ShareItem copyLinkItem = new CopyLinkShareItem() {
            @Override
            public void onShare() {
                // Repeated taps inside ClickUtils' window are dropped before the dialog is closed
                // or the clipboard is touched.
                if (ClickUtils.isFastClick(GameRoomShareView.this)) {
                    return;
                }
                if (closeListener != null) {
                    closeListener.onShown();
                }
                ClipboardManager copy = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copy needs a live model, a non-empty share_addr and a clipboard service; if
                // any of these is missing, the failure toast is shown instead.
                if (currLiveModel != null && !TextUtils.isEmpty(currLiveModel.share_addr) && copy != null) {
                    ClipData clip = ClipData.newPlainText("text", currLiveModel.share_addr);
                    copy.setPrimaryClip(clip);
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));
                    //分享统计--复制链接
                    String fromUrl = GameShareHelper.buildShareUrl(currLiveModel);
                    // The report needs creator to be non-null, so it is sent only when there is
                    // one. The check above covers only currLiveModel and share_addr.
                    if (currLiveModel.creator != null) {
                        ShareTrackReporter.reportShareAction(currLiveModel.id, currLiveModel.creator.id, fromUrl, "", "2", "game", "");
                    }
                } else {
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                }
            }
        };
        list.add(copyLinkItem);

        if (mode == 1) {
            list.add(createRecordLiveItem());
        }

        return list;
    }

    protected ShareItem createSecretCodeItem() {
        // secretText is computed when the item is tapped and reused by the left button, while the
        // right button rebuilds the text at click time.
        ShareItem item = new ShareItem("映口令", R.drawable.inke_share_selector) {

            String secretText;

            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                // buildShareText reads currLiveModel without a null check, so a live model must
                // already be set.
                secretText = buildShareText();
                DialogHelper.showAlert(getContext(), AppContext.getString(R.string.inke_secretcode), AppContext.getString(R.string.inke_secret_share_dialog_content), AppContext.getString(R.string.inke_secret_share_wechat), AppContext.getString(R.string.inke_secret_share_weibo), new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onRightButtonClick(InkeAlertDialog dialog) {
                        String shareText = buildShareText();
                        // checkWxStatus results 0 and -1 both lead to the not-installed toast; any
                        // other value lets the copy go ahead.
                        int wxInstallState = WXApiManager.getInstance(getContext()).checkWxStatus();
                        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (wxInstallState == 0) {
                            ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
                        } else if (wxInstallState == -1) {
                            ToastUtils.show(AppContext.getString(R.string.share_not_install_tip));
                        } else if (!TextUtils.isEmpty(shareText) && cmb != null) {
                            // The text goes on the clipboard before WeChat is opened, so it is
                            // ready to paste there.
                            ClipData clip = ClipData.newPlainText(null, shareText);
                            cmb.setPrimaryClip(clip);
                            WXApiManager.getInstance(getContext()).openWxApp();
                            String fromUrl = GameShareHelper.buildShareUrl(currLiveModel);
                            // The report is skipped when the live model has no creator, since it
                            // needs the creator's id.
                            if (currLiveModel.creator != null) {
                                ShareTrackReporter.reportShareAction(currLiveModel.id, currLiveModel.creator.id, fromUrl, "weixin", "1", "game", "");
                            }
                        } else {
                            ToastUtils.show(AppContext.getString(R.string.share_failure));
                        }
                        // The alert is closed on every branch, including the not-installed and
                        // failure toasts.
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftButtonClick(InkeAlertDialog dialog) {
                        // Posting the picture needs the cached text, a creator and an Activity
                        // context to cast to; otherwise only the failure toast is shown.
                        if (!TextUtils.isEmpty(secretText) && currLiveModel != null && currLiveModel.creator != null && (getContext() instanceof Activity)) {
                            GameShareHelper.shareWeiboPicture((Activity) getContext(),
                                    secretText, currLiveModel);
                        } else {
                            ToastUtils.show(AppContext.getApplication().getString(R.string.share_failure));
                        }
                        dialog.dismiss();
                    }
                });
            }
        };

        return item;
    }

    protected ShareItem createRecordLiveItem() {
        // The third constructor argument is the inverse of shouldShowRecordGuide.
        ShareItem item = new ShareItem(AppContext.getString(R.string.record_live),
                R.drawable.record_live_share,
                !LiveClickStateManager.getInstance().shouldShowRecordGuide()) {
            @Override
            public void onShare() {
                // itemsReady is set before the fast-click check, so even a dropped repeat tap sets
                // it.
                itemsReady = true;
                if (ClickUtils.isFastClick(this)) {
                    return;
                }
                // Apart from setting itemsReady and closing the dialog, this item starts no share
                // here.
                if (closeListener != null) {
                    closeListener.onShown();
                }
            }

        };

        return item;
    }

    private ArrayList<ShareItem> createDefaultItems() {
        ArrayList<ShareItem> list = new ArrayList<>();

        // Each default item closes the dialog before sharing; the share methods below do their own
        // null and fast-click checks.
        list.add(new WechatShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToWeixin();
            }
        });

        list.add(new WechatMomentsShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToWeixinZone();
            }
        });

        list.add(new WeiboShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToWeibo();
            }
        });

        list.add(new QqShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToQq();
            }
        });

        list.add(new QqZoneShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToQqZone();
            }
        });

        return list;
    }

    /**
     * Nick and id come from the creator when there is one, otherwise both stay empty strings.
     * City, room name and live id are read from the live model, and the mode passed on is always
     * 1. For example, a creator with id 42 contributes the text "42".
     */
    public String buildShareText() {
        String name = "";
        String beaud_id = "";
        UserModel master = this.currLiveModel.creator;
        if (master != null) {
            name = master.nick;
            beaud_id = String.valueOf(master.id);
        }

        String cityName = this.currLiveModel.city;
        String name1 = this.currLiveModel.name;
        String shareId = this.currLiveModel.id;
        int mode = 1;

        return ShareMessageHelper.buildPrivateSignalText(name, beaud_id, cityName, name1, shareId, mode);
    }

    /**
     * Each share method returns without action when no live model is set or the tap is a repeat,
     * then casts the context to Activity, so the view must be created with an Activity.
     */
    public void shareToQqZone() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        GameShareHelper.shareQzone((Activity) getContext(), currLiveModel, enter);
    }

    public void shareToQq() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        // This one casts to CyvoZoBaseActivity, a narrower type than the other share methods need.
        GameShareHelper.shareQq((CyvoZoBaseActivity) getContext(), currLiveModel, enter);
    }

    public void shareToWeibo() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        GameShareHelper.shareWeiboLink((Activity) getContext(), currLiveModel, enter);
    }

    public void shareToWeixinZone() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        GameShareHelper.shareMoments((Activity) getContext(), currLiveModel, enter);
    }

    public void shareToWeixin() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }

        GameShareHelper.shareWechat((Activity) getContext(), currLiveModel, enter);
    }
}
