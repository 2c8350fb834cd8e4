/*
 * Shows a room dialog that ranks users by love value (point) for one linked mic slot in a live
 * room. The constructor binds the views, may reveal a reset area, and requests the rank list at
 * once. On HTTP success the result goes to bindRankList, which sorts entries by point, fills three
 * podium slots and gives any remaining entries to a ListView. The reset button dismisses this
 * dialog and opens a two-option AlertDialog that sends a slot command as the logged-in user.
 */
package com.quavatro.cyvozo.business.video.multi.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.link.domain.message.LinkCommandSender;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankListModel;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.love.MakeFriendLinkInfoCell;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MultiVideoLinkLoveRankListDialog extends InkeBaseRoomBottomOrRightDialog {

    /**
     * Kept so the reset AlertDialog can still be built from this context after the rank dialog has
     * been dismissed.
     */
    private Context context;
    private TextView titleText;
    private TextView tipsText;

    /**
     * Views for first place; the Lv2 and Lv3 groups below repeat the same portrait, name and value
     * trio for second and third place.
     */
    private SimpleDraweeView portraitLv1;
    private TextView nameLv1;
    private TextView valueLv1;

    private SimpleDraweeView portraitLv2;
    private TextView nameLv2;
    private TextView valueLv2;

    private SimpleDraweeView portraitLv3;
    private TextView nameLv3;
    private TextView valueLv3;

    private ListView rankListView;
    /**
     * Supplies the linked user's id both to the rank request and to the clear-current option of
     * the reset menu.
     */
    private MicSlotEntity linkInfo;
    private LiveModel liveModel;

    /**
     * The reset area becomes visible only when isResetBtnShow equals 1; any other value leaves it
     * as the layout defines it. linkInfo.user and liveModel are dereferenced later, so neither may
     * be null.
     */
    public MultiVideoLinkLoveRankListDialog(Context context, int isResetBtnShow, LiveModel liveModel,
            MicSlotEntity linkInfo) {
        super(context, DialogHeight.HEIGHT_52);

        this.context = context;
        this.linkInfo = linkInfo;
        this.liveModel = liveModel;

        setContentView(R.layout.make_friend_value_list_layout);

        titleText = findViewById(R.id.listTitleText);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tipsText = findViewById(R.id.listValueText);

        portraitLv1 = findViewById(R.id.user_portrait_lv1);
        nameLv1 = findViewById(R.id.user_name_lv1);
        valueLv1 = findViewById(R.id.user_value_lv1);

        portraitLv2 = findViewById(R.id.user_portrait_lv2);
        nameLv2 = findViewById(R.id.user_name_lv2);
        valueLv2 = findViewById(R.id.user_value_lv2);

        portraitLv3 = findViewById(R.id.user_portrait_lv3);
        nameLv3 = findViewById(R.id.user_name_lv3);
        valueLv3 = findViewById(R.id.user_value_lv3);

        rankListView = findViewById(R.id.listview);

        View resetLayout = findViewById(R.id.resetLayout);

        Button resetButton = findViewById(R.id.resetLoveValue);
        resetButton.setOnClickListener((v) -> onResetClick(v));

        if (isResetBtnShow == 1) {
            resetLayout.setVisibility(View.VISIBLE);
        }

        // Loading starts inside the constructor, before the caller has a chance to show the
        // dialog.
        loadRankList();
    }

    /**
     * Closes the rank dialog before opening the reset menu, so only one dialog is on screen at a
     * time.
     */
    private void onResetClick(View v) {
        dismiss();
        showResetOptions();
    }

    /**
     * Builds a two-item menu. Item 0 sends the linked user's id, and item 1 sends a single 0 in
     * its place. Both send the logged-in uid and the room id, then show the same toast.
     */
    private void showResetOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{"清空当前主播", "全部清空"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                int myId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

                if (which == 0) {
                    LinkCommandSender.getInstance()
                            .sendClassSlots(ClubWidgetHelper.getRoomType(liveModel), myId, liveModel.id,
                                    new int[]{linkInfo.user.id});
                } else {
                    LinkCommandSender.getInstance().sendClassSlots(ClubWidgetHelper.getRoomType(liveModel), myId,
                            liveModel.id, new int[]{0});
                }

                ToastUtils.show("重置真爱值");
            }
        });
        // Back or an outside touch closes the menu without sending any command.
        builder.setCancelable(true);
        // 创建弹框
        AlertDialog dialog = builder.create();
        // 显示弹框
        dialog.show();
    }

    /**
     * Requests the rank list for this room and linked user on behalf of the logged-in user. A null
     * response or null entity is ignored, which leaves the views as laid out. A failure shows a
     * toast with the server message and closes the dialog.
     */
    private void loadRankList() {
        int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        MultiLinkNetManager
                .requestRankList(new HttpCallback<HttpResponse2<MakeFriendRankListModel>>() {
                    @Override
                    public void onSuccess(HttpResponse2<MakeFriendRankListModel> response) {
                        if (response == null || response.getResultEntity() == null) {
                            return;
                        }

                        bindRankList(response.getResultEntity());
                    }

                    @Override
                    public void onFail(int code, String errmsg) {
                        ToastUtils.show("获取贡献榜失败!!!" + errmsg);
                        dismiss();
                    }
                }, liveModel.id, linkInfo.user.id, currentUserId, 0, 10)
                .subscribe(new DefaultSubscriber("MakeFriendLoveValueListDialog-->refreshGoldenPosInfo"));
    }

    /**
     * Values above 10000 are shown in units of ten thousand with one decimal. For example, 12345
     * gives 1.2 followed by the unit character, while 10000 itself stays 10000. Locale.US keeps
     * the decimal separator a dot whatever the device locale.
     */
    private static String formatPoint(int p) {
        if (p > 10000) { // 以万为单位显示
            return String.format(Locale.US, "%.1f", (double) p / 10000.0) + "万";
        } else {
            return String.valueOf(p);
        }
    }

    /**
     * Renders one rank response: the optional title and tips, three podium slots, then the rest of
     * the list. A null model dismisses the dialog. A null list is treated as empty, so every
     * podium slot gets the placeholder text and a zero value.
     */
    private void bindRankList(MakeFriendRankListModel model) {
        if (model == null) {
            dismiss();
            return;
        }

        if (model.getTips() != null) {
            tipsText.setText(model.getTips());
        }

        if (model.getTitle() != null) {
            titleText.setText(model.getTitle());
        }

        List<MakeFriendRankModel> rankList = model.getRank_list();
        if (rankList == null) {
            rankList = new ArrayList<MakeFriendRankModel>();
        }

        // 对数据结构按从大到小的顺序组织
        Collections.sort(rankList, (MakeFriendRankModel o1, MakeFriendRankModel o2) -> comparePoint(o1, o2));

        // 前3名，用变量保存
        MakeFriendRankModel rank1 = null;
        MakeFriendRankModel rank2 = null;
        MakeFriendRankModel rank3 = null;

        // A podium slot is filled only when the sorted list reaches that position. The portrait
        // URL is first resolved to a 100 by 100 size and then loaded through the small-image
        // cache.
        if (rankList.size() > 0) {
            rank1 = rankList.get(0);
            String smallImage = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveInRange(rank1.getPortrait(), 100, 100);
            ImageLoader2.loadImage(portraitLv1, smallImage, ImageRequest.CacheChoice.SMALL);
            nameLv1.setText(rank1.getNick());
            valueLv1.setText(formatPoint(rank1.getPoint()) + "映币");
        } else {
            // An empty slot gets the placeholder nickname and a zero amount.
            nameLv1.setText("虚位以待");
            valueLv1.setText("0映币");
        }

        if (rankList.size() > 1) {
            rank2 = rankList.get(1);
            String smallImage = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveInRange(rank2.getPortrait(), 100, 100);
            ImageLoader2.loadImage(portraitLv2, smallImage, ImageRequest.CacheChoice.SMALL);
            nameLv2.setText(rank2.getNick());
            valueLv2.setText(formatPoint(rank2.getPoint()) + "映币");
        } else {
            nameLv2.setText("虚位以待");
            valueLv2.setText("0映币");
        }

        if (rankList.size() > 2) {
            rank3 = rankList.get(2);
            String smallImage = ServiceLocator.getInstance().getService(HostResolver.class)
                    .resolveInRange(rank3.getPortrait(), 100, 100);
            ImageLoader2.loadImage(portraitLv3, smallImage, ImageRequest.CacheChoice.SMALL);
            nameLv3.setText(rank3.getNick());
            valueLv3.setText(formatPoint(rank3.getPoint()) + "映币");
        } else {
            nameLv3.setText("虚位以待");
            valueLv3.setText("0映币");
        }

        // Only fourth place and below go into the ListView, so no adapter is set when there are
        // three entries or fewer.
        if (rankList.size() > 3) {
            // subList is a view over rankList, so the adapter sees the already sorted entries from
            // index 3 onward.
            List<MakeFriendRankModel> remainedList = rankList.subList(3, rankList.size());

            BindingListAdapter<MakeFriendRankModel> listAdapter = new BindingListAdapter<MakeFriendRankModel>(
                    MakeFriendLinkInfoCell.class);

            rankListView.setAdapter(listAdapter);

            listAdapter.setData(remainedList);

            // Searches the remaining entries for the logged-in user, starting at the second one.
            // The first match posts a scroll and ends the search.
            for (int i = 1; i < remainedList.size(); i++) {
                int currentUserId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (remainedList.get(i).getId() == currentUserId) {
                    final int index = i;
                    // Posting defers the scroll until the ListView has handled the newly set
                    // adapter data.
                    rankListView.post(() -> scrollToPosition(index));
                    break;
                }
            }
        }
    }

    /**
     * Orders entries by point, highest first: points 50 and 80 give 80 minus 50, which is 30, so
     * the 80 entry sorts ahead.
     */
    private static int comparePoint(MakeFriendRankModel o1, MakeFriendRankModel o2) {
        return o2.getPoint() - o1.getPoint();
    }

    /**
     * 滚动ListView到某一个条目的下面
     */
    private void scrollToPosition(int position) {
        // Selecting the previous row leaves one entry above the target. For example, a user at
        // remaining index 4 selects row 3 and appears second from the top.
        rankListView.setSelection(position - 1);
    }
}
