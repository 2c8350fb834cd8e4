/*
 * Shows a room dialog ranking the love value gathered around one linked user in a multi-link room.
 * The constructor binds every view, shows the reset panel only when rank is 1, then requests the
 * ranking at once. The success callback sorts the entries by point, high to low, and fills three
 * podium slots, using placeholder text for any empty slot. Entries from the fourth on go into a
 * ListView, which scrolls to the current user if found. The reset button closes this dialog and
 * opens a choice dialog that sends a clear message built from the same liveModel and linkModel.
 */
package com.quavatro.cyvozo.business.room.multilives.dialog;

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
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankListModel;
import com.quavatro.cyvozo.business.audio.makefriend.domain.rank.MakeFriendRankModel;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.love.MakeFriendLinkInfoCell;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkMessageSender;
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

/**
 * 多人连屏连麦真爱值榜单
 */
public class MultiLinkLoveRankListDialog extends InkeBaseRoomBottomOrRightDialog {

    /**
     * Kept so that the reset AlertDialog can still be built from the caller's context after this
     * dialog is dismissed.
     */
    private Context context;
    private TextView titleText;
    private TextView valueText;

    private SimpleDraweeView portraitLv1;
    private TextView nameLv1;
    private TextView valueLv1;

    private SimpleDraweeView portraitLv2;
    private TextView nameLv2;
    private TextView valueLv2;

    private SimpleDraweeView portraitLv3;
    private TextView nameLv3;
    private TextView valueLv3;

    private ListView listView;

    /**
     * Both models feed the rank request (room id, linked user id) and the reset messages, so they
     * must be non-null before the constructor runs.
     */
    private LiveModel liveModel;
    private LiveLinkModel linkModel;

    /**
     * Views are looked up before loadRankList is called, because the network callback writes into
     * them and may arrive at any time after construction.
     */
    public MultiLinkLoveRankListDialog(Context context, int rank, LiveModel liveModel, LiveLinkModel linkModel) {
        super(context, DialogHeight.HEIGHT_52);
        this.context = context;
        this.linkModel = linkModel;
        this.liveModel = liveModel;
        setContentView(R.layout.make_friend_value_list_layout);
        titleText = findViewById(R.id.listTitleText);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        valueText = findViewById(R.id.listValueText);

        portraitLv1 = findViewById(R.id.user_portrait_lv1);
        nameLv1 = findViewById(R.id.user_name_lv1);
        valueLv1 = findViewById(R.id.user_value_lv1);

        portraitLv2 = findViewById(R.id.user_portrait_lv2);
        nameLv2 = findViewById(R.id.user_name_lv2);
        valueLv2 = findViewById(R.id.user_value_lv2);

        portraitLv3 = findViewById(R.id.user_portrait_lv3);
        nameLv3 = findViewById(R.id.user_name_lv3);
        valueLv3 = findViewById(R.id.user_value_lv3);

        listView = findViewById(R.id.listview);
        View resetLayout = findViewById(R.id.resetLayout);
        Button reset = findViewById(R.id.resetLoveValue);
        reset.setOnClickListener(view -> {
            onResetClick(view);
        });
        // Only rank 1 makes the reset panel visible; any other value leaves it as the layout
        // defines it.
        if (rank == 1) {
            resetLayout.setVisibility(View.VISIBLE);
        }
        loadRankList();
    }

    /**
     * 打开重置对话框
     */
    private void onResetClick(View view) {
        // This dialog is dismissed first, so the choice dialog does not sit on top of it; the
        // saved context is what lets the choice dialog still be built.
        dismiss();
        showResetDialog();
    }

    private void showResetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{"清空当前主播", "全部清空"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                int userId = ServiceLocator.getInstance()
                        .getService(LoginService.class).getUid();
                // Item 0 sends the linked user's id in a one-element array; item 1 sends an array
                // holding just 0. Both use the room type, the current uid and the room id.
                if (which == 0) {
                    MultiLinkMessageSender.sendLinkRankClearLive(ClubWidgetHelper.getRoomType(liveModel), userId, liveModel.id, new int[]{linkModel.getLinkUserId()});
                } else {
                    MultiLinkMessageSender.sendLinkRankClearLive(ClubWidgetHelper.getRoomType(liveModel), userId, liveModel.id, new int[]{0});
                }
                // The toast appears as soon as the message is handed off; it does not wait for any
                // reply.
                ToastUtils.show("重置真爱值");
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void loadRankList() {

        int myId = ServiceLocator.getInstance()
                .getService(LoginService.class).getUid();
        // Passes the room id, the linked user id, the current uid and the literals 0 and 10 to the
        // request; the DefaultSubscriber subscription starts it.
        MultiLinkNetManager.requestRankList(new HttpCallback<HttpResponse2<MakeFriendRankListModel>>() {
            @Override
            public void onSuccess(HttpResponse2<MakeFriendRankListModel> response) {
                // A null response or entity is ignored, and the dialog keeps whatever the layout
                // shows by default.
                if (response != null && response.getResultEntity() != null) {
                    bindRankList(response.getResultEntity());
                }
            }

            @Override
            public void onFail(int err, String msg) {
                // On failure the server message is appended to the toast and the dialog closes.
                ToastUtils.show("获取贡献榜失败!!!" + msg);
                dismiss();
            }
        }, liveModel.id, linkModel.getLinkUserId(), myId, 0, 10).subscribe(new DefaultSubscriber("MakeFriendLoveValueListDialog-->refreshGoldenPosInfo"));
    }

    /**
     * Values above 10000 are shown in units of 万 with one decimal: 12345 gives "1.2万", while
     * exactly 10000 stays "10000". Locale.US keeps the decimal separator a dot.
     */
    private static String formatPoint(int value) {
        if (value > 10000) {
            return String.format(Locale.US, "%.1f", (double) value / 10000) + "万";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Fills the title and tips only when they are present, so the layout's own text stays when the
     * server omits them.
     */
    private void bindRankList(MakeFriendRankListModel model) {
        if (model == null) {
            dismiss();
            return;
        }
        if (model.getTips() != null) {
            valueText.setText(model.getTips());
        }
        if (model.getTitle() != null) {
            titleText.setText(model.getTitle());
        }
        List<MakeFriendRankModel> list = model.getRank_list();
        // A null list becomes empty, so all three podium slots get the placeholder text and the
        // ListView is left without an adapter.
        if (list == null) {
            list = new ArrayList<>();
        }
        // Sorts the model's own list in place, high to low, so the indexes 0, 1 and 2 below are
        // first, second and third place.
        Collections.sort(list, (m1, m2) -> {
            return comparePoint(m1, m2);
        });

        // Each podium slot loads a 100×100 portrait through the host resolver. An empty slot sets
        // only the name and value, so its portrait is left as it was.
        if (list.size() > 0) {
            MakeFriendRankModel item = list.get(0);
            HostResolver resolver = ServiceLocator.getInstance()
                    .getService(HostResolver.class);
            String img = resolver.resolveInRange(item.getPortrait(), 100, 100);
            ImageLoader2.loadImage(portraitLv1, img, ImageRequest.CacheChoice.SMALL);
            nameLv1.setText(item.getNick());
            valueLv1.setText(formatPoint(item.getPoint()) + "映币");
        } else {
            nameLv1.setText("虚位以待");
            valueLv1.setText("0映币");
        }

        if (list.size() > 1) {
            MakeFriendRankModel item1 = list.get(1);
            HostResolver resolver1 = ServiceLocator.getInstance()
                    .getService(HostResolver.class);
            String img1 = resolver1.resolveInRange(item1.getPortrait(), 100, 100);
            ImageLoader2.loadImage(portraitLv2, img1, ImageRequest.CacheChoice.SMALL);
            nameLv2.setText(item1.getNick());
            valueLv2.setText(formatPoint(item1.getPoint()) + "映币");
        } else {
            nameLv2.setText("虚位以待");
            valueLv2.setText("0映币");
        }

        if (list.size() > 2) {
            MakeFriendRankModel item2 = list.get(2);
            HostResolver resolver2 = ServiceLocator.getInstance()
                    .getService(HostResolver.class);
            String img = resolver2.resolveInRange(item2.getPortrait(), 100, 100);
            ImageLoader2.loadImage(portraitLv3, img, ImageRequest.CacheChoice.SMALL);
            nameLv3.setText(item2.getNick());
            valueLv3.setText(formatPoint(item2.getPoint()) + "映币");
        } else {
            nameLv3.setText("虚位以待");
            valueLv3.setText("0映币");
        }

        // With three entries or fewer, no adapter is ever set on the ListView.
        if (list.size() > 3) {

            // subList is a view backed by the sorted list; it holds the entries from fourth place
            // onward.
            List<MakeFriendRankModel> remainList = list.subList(3, list.size());
            BindingListAdapter adapter = new BindingListAdapter(MakeFriendLinkInfoCell.class);
            listView.setAdapter(adapter);
            adapter.setData(remainList);

            // 列表中找到自己时滚动到对应位置
            for (int i = 1; i < remainList.size(); i++) {
                // The uid is fetched again on each pass, from the same LoginService lookup used
                // when loading.
                int myId = ServiceLocator.getInstance()
                        .getService(LoginService.class).getUid();
                MakeFriendRankModel item = remainList.get(i);
                if (item.getId() == myId) {
                    final int position = i;
                    // Posting waits until the ListView has processed the adapter data just set, so
                    // the selection lands on real rows.
                    listView.post(() -> {
                        scrollToPosition(position);
                    });
                    break;
                }
            }
        }
    }

    /**
     * Subtraction gives a descending order: m1 = 500, m2 = 300 returns -200, so m1 comes first.
     */
    private static int comparePoint(MakeFriendRankModel m1, MakeFriendRankModel m2) {
        return m2.getPoint() - m1.getPoint();
    }

    private void scrollToPosition(int n) {
        // Selects the row just before the match, so for a match at index 5, row 4 is placed at the
        // top and one row is shown above the user's own entry.
        listView.setSelection(n - 1);
    }
}
