/*
 * Shows an error message and image together with the record creator's name and portrait, and
 * offers a back action that goes to a RoomFragmentView. The layout comes from getLayoutId, and
 * initViews finds every child view. The setters dereference those views, so they work only after
 * initViews has run. setLiveModel fills the name and both portraits from the model's creator.
 */
package com.quavatro.cyvozo.record.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class LiveRecordErrorView extends CustomBaseViewRelative implements View.OnClickListener {
    private SimpleDraweeView bigHeadView;
    private SimpleDraweeView errorImageView;
    private View errorClickView;
    private TextView errorTextView;
    private TextView backView;
    private TextView nameView;
    /**
     * Stays null until setListener is called; a back tap with no listener does nothing.
     */
    private RoomFragmentView listener = null;

    public LiveRecordErrorView(Context context) {
        super(context);
    }

    /**
     * setTitle and setErrorMsg both write errorTextView, so whichever is called last decides the
     * text.
     */
    public void setTitle(String title) {
        this.errorTextView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_record_no_data;
    }

    @Override
    protected void initViews() {
        this.errorClickView = findViewById(R.id.error_click_view);
        this.errorClickView.setOnClickListener(this);
        this.errorImageView = (SimpleDraweeView) findViewById(R.id.img_error);
        this.bigHeadView = (SimpleDraweeView) findViewById(R.id.iv_big_head);
        this.errorTextView = (TextView) findViewById(R.id.txt_error);
        this.backView = (TextView) findViewById(R.id.tv_back);
        this.nameView = (TextView) findViewById(R.id.tv_name);
        this.backView.setOnClickListener(this);
    }

    public void setListener(RoomFragmentView listener) {
        this.listener = listener;
    }

    public void setErrorMsg(String msg) {
        this.errorTextView.setText(msg);
    }

    public void setErrorImg(int resId) {
        this.errorImageView.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the error area end here with no action; because initViews set a listener on it,
        // the view is clickable and takes those touches.
        if (id == R.id.error_click_view) {
            return;
        }
        if (id == R.id.tv_back) {
            if (this.listener == null) {
                return;
            } else {
                this.listener.onExitRequested();
                return;
            }
        }
    }

    public void setLiveModel(LiveModel liveModel) {
        // A null model, or a model without a creator, leaves every view as it was.
        if (liveModel == null) {
            return;
        }
        UserModel creator = liveModel.creator;
        if (creator == null) {
            return;
        }
        // An empty nick keeps the previous name text rather than clearing it.
        if (!TextUtils.isEmpty(creator.nick)) {
            this.nameView.setText(creator.nick);
        }
        String headpicURL = ServiceLocator.getInstance()
                .getService(HostResolver.class)
                .resolve(creator.portrait);
        ImageLoader2.loadImage(this.bigHeadView, headpicURL, ImageRequest.CacheChoice.DEFAULT);
        // The same portrait URL is also loaded into errorImageView, through the ImageLoader2
        // overload that takes extra numeric arguments.
        ImageLoader2.loadImage(headpicURL, this.errorImageView, 0, 120, 120);
    }
}
