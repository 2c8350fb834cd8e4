package com.quavatro.cyvozo.business.fmroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * What the FM host sees once the live has ended: the room's cover (or the host's portrait), the
 * host's name and a button that leaves the room.
 */
public class FmHostFinishView extends CustomBaseViewRelative {
    private SimpleDraweeView portraitView;
    private TextView nameView;
    private RoomPlayView fragment;

    public FmHostFinishView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fm_host_finish;
    }

    @Override
    protected void initViews() {
        portraitView = findViewById(R.id.fm_host_finish_portrait);
        nameView = findViewById(R.id.fm_host_finish_name);
        findViewById(R.id.fm_host_finish_close).setOnClickListener(v -> leave());
    }

    /** fragment may be null (the room is already gone): the close button then finishes the page. */
    public void bindData(RoomPlayView fragment, LiveModel liveModel) {
        this.fragment = fragment;
        if (liveModel == null) {
            return;
        }
        UserModel creator = liveModel.creator;
        if (creator != null) {
            nameView.setText(creator.nick);
        }
        String image = !TextUtils.isEmpty(liveModel.cover) ? liveModel.cover : creator != null ? creator.portrait : null;
        if (!TextUtils.isEmpty(image)) {
            ImageLoader2.loadImage(image, portraitView, R.drawable.default_head, 140, 140);
        }
    }

    private void leave() {
        if (fragment != null) {
            fragment.leaveRoom();
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
