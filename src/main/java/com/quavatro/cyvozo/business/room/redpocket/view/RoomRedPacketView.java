/*
 * Shows an unopened packet with its sender and runs the claim when the open button is tapped. A
 * tap sends openRedPacket, and a non-null result leads to gainRedPacket. The gain result, or null
 * on any failure, reaches the dialog's showOpenView through notifyDialog. requesting blocks repeat
 * taps from the first request until a final callback. The dialog reference set by
 * RoomRedPacketDialog receives both the results and the close tap.
 */
package com.quavatro.cyvozo.business.room.redpocket.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.redpocket.RoomRedPacketDialog;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketGainModel;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class RoomRedPacketView extends CustomBaseViewRelative implements View.OnClickListener {

    private RoomRedPacketDialog dialog;
    private UserModel user = null;
    private SimpleDraweeView portrait;
    private TextView nameView;
    private ImageView openButton;
    private ImageView closeButton;
    private ProgressBar progress;
    /**
     * The id passed to setData; both requests send it.
     */
    private int roomId = 0;
    /**
     * True from the open tap until the last callback, including across the chained gain request.
     */
    private boolean requesting = false;

    public RoomRedPacketView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_redpacket;
    }

    @Override
    protected void initViews() {
        portrait = (SimpleDraweeView) findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.tv_username);
        openButton = (ImageView) findViewById(R.id.img_open);
        openButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        progress = (ProgressBar) findViewById(R.id.progress_loading);
    }

    /**
     * A null user still stores the id, so opening works, but the portrait and name stay as laid
     * out.
     */
    public void setData(UserModel user, int roomId) {
        this.roomId = roomId;
        this.user = user;
        if (user == null) {
            return;
        }
        setPortrait(user.portrait);
        setUserName(user.nick, user.id);
    }

    private HttpCallback<HttpResponse2<RedPacketGainModel>> openCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleOpenResponse((HttpResponse2<RedPacketGainModel>) response);
        }

        public void handleOpenResponse(HttpResponse2<RedPacketGainModel> response) {
            RedPacketGainModel model = response.getResultEntity();
            // A missing open result goes straight to the open view, which shows its default error
            // text.
            if (model == null) {
                notifyDialog(model, user, roomId);
                requesting = false;
                return;
            }
            // opened: now fetch the gained amount
            requesting = true;
            // requesting stays true so taps remain blocked until resultCallback answers; the open
            // result itself is not passed on.
            LiveNetManager.gainRedPacket(resultCallback, roomId).subscribe();
        }

        @Override
        public void onFail(int err, String msg) {
            // A failed open request is reported as a null gain, the same as an empty reply.
            requesting = false;
            notifyDialog(null, user, roomId);
        }
    };

    private HttpCallback<HttpResponse2<RedPacketGainModel>> resultCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse response) {
            handleGainResponse((HttpResponse2<RedPacketGainModel>) response);
        }

        public void handleGainResponse(HttpResponse2<RedPacketGainModel> response) {
            // Cleared before notifying, whether or not the reply holds a model.
            requesting = false;

            RedPacketGainModel model = response.getResultEntity();
            notifyDialog(model, user, roomId);
        }

        @Override
        public void onFail(int err, String msg) {
            requesting = false;
            notifyDialog(null, user, roomId);
        }
    };

    private void notifyDialog(RedPacketGainModel gain, UserModel user, int roomId) {
        // After detach the dialog is null, so a late result is dropped and the spinner is left as
        // it is.
        if (dialog == null) {
            return;
        }
        progress.setVisibility(GONE);

        // showOpenView replaces this view as the dialog content and clears its back-reference.
        dialog.showOpenView(gain, user, roomId);
    }

    public void setRoomRedPacketDialog(RoomRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    private void setUserName(String owner, int id) {
        nameView.setText(UserListUtils.getNickOrDefault(owner, id));
    }

    private void setPortrait(String path) {
        // An empty path shows the bundled default head and clears the tag.
        if (TextUtils.isEmpty(path)) {
            String url = "res://com.quavatro.cyvozo/" + R.drawable.default_head;
            portrait.setImageURI(Uri.parse(url));
            portrait.setTag(null);
            return;
        }

        String oldUrl = (String) portrait.getTag();
        if (!TextUtils.isEmpty(oldUrl)) {
            //本地文件路径就不需要处理了
            if (oldUrl.startsWith("file://"))
                return;
        }

        HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
        // Resolved for 200 by 200, as in the open view, and loaded into the default cache.
        String url = resolver.resolveInRange(path, 200, 200);
        ImageLoader2.loadImage(portrait, url, ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_open) {
            // Ignored while a request is in flight, so a double tap sends only one open request.
            if (!requesting) {
                requesting = true;

                progress.setVisibility(VISIBLE);

                LiveNetManager.openRedPacket(openCallback, roomId).subscribe();
            }
        } else if (id == R.id.img_close) {
            // Dismissing detaches the dialog, which resets the queue's pending flag.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
