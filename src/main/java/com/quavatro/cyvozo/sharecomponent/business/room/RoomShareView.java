/*
 * Builds and drives the item list of the room share panel. initShare records the scene and source,
 * picks the items for a share type and shows them; every item first calls the close listener's
 * onShown and then does its own work. The five platform items go through matching shareTo methods.
 * Each of these skips when no live model is set or on a fast repeat click, makes a RoomHost
 * permission call for the user's uid and share type, and hands the live model, enter, beautyMark
 * and fromType to LiveShareHelper. The other items copy the share link, build a secret-code text,
 * or post a record event.
 */
package com.quavatro.cyvozo.sharecomponent.business.room;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveClickStateManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.SecretCodeUtils;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.R;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.sharecomponent.business.share2.ShareMessageHelper;
import com.quavatro.cyvozo.sharecomponent.newshare.ShareTipsProvider;
import com.quavatro.cyvozo.sharecomponent.share.view.BaseShareView;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.CopyLinkShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.QqZoneShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.ShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatMomentsShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WechatShareItem;
import com.quavatro.cyvozo.sharecomponent.share.view.platform.WeiboShareItem;

import java.util.ArrayList;

public class RoomShareView extends BaseShareView {

    /**
     * Source value set by initShare, passed to every LiveShareHelper call and to the copy-link
     * report.
     */
    protected int fromType;
    /**
     * Starts as an empty string, so the helpers get a value even when setBeautyMark is never
     * called.
     */
    protected String beautyMark = "";


    public RoomShareView(Context paramContext) {
        super(paramContext);
    }

    /**
     * Set by initShare. The copy-link item can later overwrite it with "record", and that value
     * then holds for later reports and secret-code shares from this view.
     */
    protected String scene;

    /**
     * Both fields are stored before the items are built, so item callbacks read the scene and
     * fromType of the latest call.
     */
    public void initShare(int type, String scene, int fromType) {
        this.fromType = fromType;
        this.scene = scene;
        // 初始化数据
        setShareSubtitle();

        // 初始化itemList
        ArrayList<ShareItem> items = buildShareItems(type);

        setShareItemList(items);

        showContent();
    }

    public void setBeautyMark(String beautyMark) {
        this.beautyMark = beautyMark;
    }

    /**
     * Order: WeChat, Moments, Weibo, QQ and QZone, then the secret item unless type is 2, then
     * copy link always, then recording only for type 1. Type 1 gives eight items, type 2 gives
     * six, and any other type gives seven.
     */
    private ArrayList<ShareItem> buildShareItems(int type) {

        ArrayList<ShareItem> shareItems = createDefaultItems();
        // 添加暗号
        if (type != 2) {
            shareItems.add(createSecretItem());
        }
        // 加入复制链接
        shareItems.add(createCopyLinkItem());
        // 加入录制
        if (type == 1) {
            shareItems.add(createRecordItem());
        }
        return shareItems;
    }

    private ShareItem createCopyLinkItem() {
        ShareItem shareItem = new CopyLinkShareItem() {
            @Override
            public void onShare() {
                // A fast repeat tap is dropped before the close request, so only the first tap
                // closes, copies and reports.
                if (ClickUtils.isFastClick(this)) {
                    return;
                }
                if (closeListener != null) {
                    closeListener.onShown();
                }
                ClipboardManager cmb = (ClipboardManager) RoomShareView.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // A missing live model, an empty share address or no clipboard service each lead
                // to the failure toast, with nothing copied or reported.
                if (currLiveModel == null ||
                        StringUtils.isEmpty(currLiveModel.share_addr) ||
                        cmb == null) {
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_fail));
                } else {
                    cmb.setPrimaryClip(ClipData.newPlainText("text", currLiveModel.share_addr));
                    ToastUtils.show(AppContext.getString(R.string.share_copy_link_success));

                    // When scene is non-empty and enter equals "record" ignoring case, the copy is
                    // credited to the record scene and enter is cleared. Both changes stay on the
                    // view, so a second copy reports scene "record" with an empty enter.
                    if (!StringUtils.isEmpty(scene) && RoomShareView.this.enter.equalsIgnoreCase("record")) {
                        RoomShareView.this.scene = "record";
                        RoomShareView.this.enter = "";
                    }

                    // The muted flag falls back to false when no RoomHost service is registered,
                    // and the report is sent only when the live model has a creator.
                    RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
                    if (currLiveModel.creator != null) {
                        ShareTrackReporter.reportShareAction(currLiveModel.id, currLiveModel.creator.id, ShareTipsProvider.buildShareUrl(currLiveModel, roomHost != null && roomHost.isMuted()), "", "2", RoomShareView.this.scene, RoomShareView.this.enter, RoomShareView.this.fromType);
                    }

                }
            }
        };
        return shareItem;
    }

    private ShareItem createSecretItem() {
        ShareItem shareItem = new ShareItem(AppContext.getString(R.string.share_inke_secret), R.drawable.inke_share_selector) {
            // Kept on the item so that both alert buttons use the text built for this tap.
            String shareText;

            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareText = buildShareText();
                // The code is saved before the alert appears, so it is stored before either button
                // is pressed.
                SecretCodeUtils.saveSecretCode(false, shareText);
                DialogHelper.showAlert(RoomShareView.this.getContext(), AppContext.getString(R.string.inke_secretcode), AppContext.getString(R.string.inke_secret_share_dialog_content), AppContext.getString(R.string.inke_secret_share_wechat), AppContext.getString(R.string.inke_secret_share_weibo), new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog paramInkeAlertDialog) {
                        // The left button copies the secret text for WeChat, using enter and scene
                        // as they stand when it is clicked.
                        ShareMessageHelper.copyToWeixinClipboard((Activity) RoomShareView.this.getContext(), shareText, currLiveModel, enter, scene);
                        paramInkeAlertDialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog paramInkeAlertDialog) {
                        // A null creator passes no portrait, as buildShareText allows for one.
                        ShareMessageHelper
                                .shareToWeibo((Activity) RoomShareView.this.getContext(), shareText, currLiveModel.creator != null ? currLiveModel.creator.portrait : null,
                                        currLiveModel, enter, scene);
                        paramInkeAlertDialog.dismiss();

                    }
                });
            }

        };

        return shareItem;
    }

    protected ShareItem createRecordItem() {
        ShareItem shareItem = new ShareItem(AppContext.getString(R.string.record_live), R.drawable.record_live_share, !LiveClickStateManager.getInstance().shouldShowRecordGuide()) {

            @Override
            public void onShare() {


                // itemsReady is set before the fast-click check, so even a dropped repeat tap sets
                // it.
                itemsReady = true;
                if (ClickUtils.isFastClick(this)) {
                    return;
                }
                if (closeListener != null) {
                    closeListener.onShown();
                }
                // Nothing is recorded here; an event named event_room_record with no arguments is
                // posted through ServiceLocator instead.
                ServiceLocator.getInstance().postEvent("event_room_record", new Object[0]);
            }
        };
        return shareItem;
    }

    /**
     * Each platform item requests the close before calling its shareTo method, so the panel closes
     * even when that method's null or fast-click check returns early.
     */
    private ArrayList<ShareItem> createDefaultItems() {
        ArrayList<ShareItem> shareItems = new ArrayList<>();

        shareItems.add(new WechatShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToWechatFriend();
            }
        });
        shareItems.add(new WechatMomentsShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToWechatMoment();
            }
        });
        shareItems.add(new WeiboShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToWeibo();
            }
        });
        shareItems.add(new QqShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToQqFriend();
            }
        });
        shareItems.add(new QqZoneShareItem() {
            @Override
            public void onShare() {
                if (closeListener != null) {
                    closeListener.onShown();
                }
                shareToQzone();
            }
        });

        return shareItems;
    }

    /**
     * Nick and id come from the creator and stay empty when there is none. City, name and id are
     * read straight from the live model, so currLiveModel must be set before this runs.
     */
    public String buildShareText() {
        String nick = "";
        String id = "";
        UserModel userModel = currLiveModel.creator;
        if (userModel != null) {
            nick = userModel.nick;
            id = String.valueOf(userModel.id);
        }
        return ShareMessageHelper.buildPrivateSignalText(nick, id, currLiveModel.city, currLiveModel.name, currLiveModel.id, 1);
    }

    /**
     * Same pattern as the other four shareTo methods: skip with no model or on a fast click, call
     * checkPermission with the uid as a string and the enum name, here "QZONE", then share.
     */
    public void shareToQzone() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        RoomHost roomHost = ServiceLocator.getInstance()
                .getService(RoomHost.class);
        // Without a RoomHost service the permission call is skipped and the share still goes
        // ahead.
        if (roomHost != null) {
            roomHost.checkPermission(String.valueOf(
                    ServiceLocator.getInstance().getService(LoginService.class)
                            .getUid()), ShareType.QZONE.name());
        }
        LiveShareHelper.shareToQzone((Activity) getContext(), currLiveModel, enter, beautyMark, fromType);
    }

    public void shareToQqFriend() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        RoomHost roomHost = ServiceLocator.getInstance()
                .getService(RoomHost.class);
        if (roomHost != null) {
            // The uid is looked up from LoginService on every call rather than cached.
            roomHost.checkPermission(String.valueOf(
                    ServiceLocator.getInstance().getService(LoginService.class)
                            .getUid()), ShareType.QQ_FRIEND.name());
        }
        LiveShareHelper.shareToQq((Activity) getContext(), currLiveModel, enter, beautyMark, fromType);
    }

    public void shareToWeibo() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        RoomHost roomHost = ServiceLocator.getInstance()
                .getService(RoomHost.class);
        if (roomHost != null) {
            roomHost.checkPermission(String.valueOf(
                    ServiceLocator.getInstance().getService(LoginService.class)
                            .getUid()), ShareType.WEIBO.name());
        }
        LiveShareHelper.shareToWeibo((Activity) getContext(), currLiveModel, enter, beautyMark, fromType);
    }

    /**
     * The moments share type is paired with LiveShareHelper.shareToWeixinZone.
     */
    public void shareToWechatMoment() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        RoomHost roomHost = ServiceLocator.getInstance()
                .getService(RoomHost.class);
        if (roomHost != null) {
            roomHost.checkPermission(String.valueOf(
                    ServiceLocator.getInstance().getService(LoginService.class)
                            .getUid()), ShareType.WECHAT_MOMENT.name());
        }
        LiveShareHelper.shareToWeixinZone((Activity) getContext(), currLiveModel, enter, beautyMark, fromType);
    }

    public void shareToWechatFriend() {
        if (currLiveModel == null) {
            return;
        }
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        RoomHost roomHost = ServiceLocator.getInstance()
                .getService(RoomHost.class);
        if (roomHost != null) {
            roomHost.checkPermission(String.valueOf(
                    ServiceLocator.getInstance().getService(LoginService.class)
                            .getUid()), ShareType.WECHAT_FRIEND.name());
        }
        // Only this method and the other four ever reach LiveShareHelper, each with the enter,
        // beautyMark and fromType current at the click.
        LiveShareHelper.shareToWechat((Activity) getContext(), currLiveModel, enter, beautyMark, fromType);
    }
}
