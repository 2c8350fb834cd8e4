/*
 * Error page for a recorded audio room. It shows a message, an error image and the creator's name
 * and portrait, and offers a back control. The owning fragment is registered through setListener
 * and gets quitRoom when back is tapped. Views are looked up once in initViews, so every setter
 * depends on that having run first.
 */
package com.quavatro.cyvozo.business.audio.record.error;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.audio.base.AudioRoomBaseFragment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class AudioLiveRecordErrorView extends CustomBaseViewRelative implements View.OnClickListener {

    private View errorClickView;
    private SimpleDraweeView errorImage;
    private TextView errorText;
    private TextView backView;
    private AudioRoomBaseFragment listener = null;
    private SimpleDraweeView bigHeadView;
    private TextView nameView;

    public AudioLiveRecordErrorView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.errorText.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_live_record_no_data;
    }

    @Override
    protected void initViews() {
        // The error area gets this click listener too, but onClick takes no action for it.
        this.errorClickView = this.findViewById(R.id.error_click_view);
        this.errorClickView.setOnClickListener(this);

        this.errorImage = (SimpleDraweeView) this.findViewById(R.id.img_error);
        this.bigHeadView = (SimpleDraweeView) this.findViewById(R.id.iv_big_head);
        this.errorText = (TextView) this.findViewById(R.id.txt_error);
        this.backView = (TextView) findViewById(R.id.tv_back);
        this.nameView = (TextView) findViewById(R.id.tv_name);

        this.backView.setOnClickListener(this);
    }

    public void setListener(AudioRoomBaseFragment listener) {
        this.listener = listener;
    }

    /**
     * Writes the same TextView as setTitle, so whichever of the two is called last wins.
     */
    public void setErrorMsg(String msg) {
        this.errorText.setText(msg);
    }

    public void setErrorImg(int imgRes) {
        this.errorImage.setImageResource(imgRes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only tv_back acts; with no listener attached, the tap is dropped.
        if (id != R.id.error_click_view && id == R.id.tv_back) {
            if (listener == null) {
                return;
            }
            listener.quitRoom();
        }
    }


    /**
     * A null model or null creator leaves the view unchanged; an empty nick keeps whatever name
     * was shown before.
     */
    public void setLiveModel(LiveModel liveModel) {
        if (null == liveModel) {
            return;
        }

        UserModel user = liveModel.creator;

        if (user == null) {
            return;
        }

        if (!TextUtils.isEmpty(user.nick)) {
            this.nameView.setText(user.nick);
        }

        // The portrait is resolved to a full URL through HostResolver. It is then loaded into the
        // large head with default caching and into the error image at 120 by 120.
        String iconUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait);

        ImageLoader2.loadImage(bigHeadView, iconUrl, ImageRequest.CacheChoice.DEFAULT);
        ImageLoader2.loadImage(iconUrl, errorImage, 0, 120, 120);
    }

}
