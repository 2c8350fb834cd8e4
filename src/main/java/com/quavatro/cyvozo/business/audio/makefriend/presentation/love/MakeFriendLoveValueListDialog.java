package com.quavatro.cyvozo.business.audio.makefriend.presentation.love;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import de.greenrobot.event.EventBus;

/**
 * A make-friend seat's love value card: the user on the seat and the love value collected there.
 * The room owner (audienceType 1) also gets the reset button, which hands the choice to the panel
 * through ResetLoveValueEvent.
 */
public class MakeFriendLoveValueListDialog extends Dialog {

    public MakeFriendLoveValueListDialog(Context context, int audienceType, LiveModel liveModel, MicSlotEntity slot) {
        super(context);
        setContentView(R.layout.dialog_make_friend_love_value);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setCanceledOnTouchOutside(true);
        SimpleDraweeView portraitView = findViewById(R.id.make_friend_love_portrait);
        TextView nameView = findViewById(R.id.make_friend_love_name);
        TextView valueView = findViewById(R.id.make_friend_love_value);
        View resetView = findViewById(R.id.make_friend_love_reset);
        if (slot != null && slot.user != null) {
            nameView.setText(slot.user.nick);
            if (!TextUtils.isEmpty(slot.user.portrait)) {
                ImageLoader2.loadImage(slot.user.portrait, portraitView);
            }
        }
        valueView.setText(context.getString(R.string.make_friend_love_value, slot == null ? 0 : slot.level));
        boolean owner = audienceType == 1 && liveModel != null && slot != null && slot.user != null;
        resetView.setVisibility(owner ? View.VISIBLE : View.GONE);
        resetView.setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new ResetLoveValueEvent(slot.state, liveModel.id, slot.user.id));
        });
    }
}
