/*
 * Shows the outcome of opening a packet: the gold gained or an error tip, the sender's portrait
 * and name, and the claim history below. RoomRedPacketDialog builds it in showOpenView and calls
 * setData. On success, setData clicks the history button itself so that onClick loads the history
 * view. The close button dismisses the dialog through the back-reference the dialog sets.
 */
package com.quavatro.cyvozo.business.room.redpocket.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.redpocket.RoomRedPacketDialog;
import com.quavatro.cyvozo.business.room.redpocket.model.entity.RedPacketGainModel;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class RoomRedPacketOpenView extends CustomBaseViewLinear implements View.OnClickListener {
    private RoomRedPacketDialog dialog;
    private SimpleDraweeView portrait;
    private TextView nameView;

    private View receivedContainer;
    private TextView goldText;

    private TextView errorTip;
    private View historyButton;

    private RoomRedPacketHistoryView historyView;
    private ImageView closeButton;
    /**
     * Set by setData before the history request, which is sent for this id.
     */
    private int roomId = 0;

    public RoomRedPacketOpenView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_room_redpacket_open;
    }

    @Override
    protected void initViews() {
        portrait = (SimpleDraweeView) findViewById(R.id.user_portrait);
        nameView = (TextView) findViewById(R.id.tv_username);
        errorTip = (TextView) findViewById(R.id.txt_error_tip);
        receivedContainer = findViewById(R.id.redpacket_received_container);
        goldText = (TextView) findViewById(R.id.txt_received);
        historyButton = findViewById(R.id.redpacket_history);
        historyButton.setOnClickListener(this);
        historyView = (RoomRedPacketHistoryView) findViewById(R.id.redpacket_history_container);
        // The history adapter must exist before setData can trigger a load.
        historyView.initAdapter();
        closeButton = (ImageView) findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        errorTip.setVisibility(GONE);
        receivedContainer.setVisibility(View.VISIBLE);
    }

    public void setData(RedPacketGainModel gain, UserModel user, int roomId) {
        this.roomId = roomId;
        // A null gain or a non-zero dm_error counts as failure; the history then loads only if the
        // user taps the history button while it is visible.
        if (gain == null || gain.dm_error != 0) {
            showError(gain);
        } else {
            errorTip.setVisibility(GONE);
            receivedContainer.setVisibility(View.VISIBLE);

            setGoldReceived(gain.gold);
            // performClick runs onClick at once, so roomId must already be set above.
            historyButton.performClick();
        }

        // Without a user, the gold or error stays, but the portrait and name are not filled.
        if (user == null) {
            return;
        }
        setPortrait(user.portrait);
        showOwner(user.nick, user.id);
    }

    private void setGoldReceived(int gold) {
        goldText.setText(String.valueOf(gold));
    }

    private void showError(BaseModel model) {
        // Used as it is only when the model is null.
        String errMsg = AppContext.getString(R.string.room_redpacket_too_slow);

        if (model != null) {
            errMsg = model.error_msg; //服务器返回相应的错误信息
        }

        // Code 782 shows the history button; code 500 swaps the text back to the default; any
        // other code keeps error_msg.
        if (model != null && model.dm_error == 782) {
            historyButton.setVisibility(View.VISIBLE);
        }
        if (model != null && model.dm_error == 500) {
            errMsg = AppContext.getString(R.string.room_redpacket_too_slow);
        }

        errorTip.setVisibility(View.VISIBLE);
        receivedContainer.setVisibility(View.GONE);

        setErrMsg(errMsg);
    }

    private void setErrMsg(String errMsg) {
        errorTip.setText(errMsg);
    }

    private void showOwner(String owner, int id) {
        nameView.setText(AppContext.getString(R.string.room_redpacket_owner, UserListUtils.getNickOrDefault(owner, id)));
    }

    private void setPortrait(String path) {
        if (TextUtils.isEmpty(path)) {
            // With no path, the bundled default head is shown and the tag is cleared.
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
        // Remote portraits are resolved for 200 by 200 and go to the default image cache.
        String url = resolver.resolveInRange(path, 200, 200);
        ImageLoader2.loadImage(portrait, url, ImageRequest.CacheChoice.DEFAULT);
    }

    public void setRoomRedPacketDialog(RoomRedPacketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The history view replaces the button and loads for the room id from setData.
        if (id == R.id.redpacket_history) {
            historyView.setVisibility(View.VISIBLE);
            historyButton.setVisibility(GONE);
            historyView.loadHistory(roomId);
        } else if (id == R.id.img_close) {
            // Null once the dialog has detached, in which case the tap does nothing.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
