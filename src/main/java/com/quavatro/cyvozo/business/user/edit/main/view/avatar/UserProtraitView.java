/*
 * One portrait slot that shows an add icon, a lock icon with lock text, or a loaded image with an
 * optional head label. A separate empty view is toggled on its own. setData picks the state from
 * its flags: emptyProtrait wins over lockProtrait, and both win over the image URL. setTagInfo
 * changes only the head label's text and visibility.
 */
package com.quavatro.cyvozo.business.user.edit.main.view.avatar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.usercenter.R;

public class UserProtraitView extends CustomBaseViewFrameLayout {

    private SimpleDraweeView image;
    private ImageView addIcon;
    private ImageView lockIcon;
    private TextView headIcon;
    private TextView auditText;
    private TextView lockText;
    private View emptyView;


    public UserProtraitView(Context context) {
        super(context);
    }

    public UserProtraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId () {
        return R.layout.user_protrait_layout;
    }

    @Override
    protected void initViews () {
        this.image = (SimpleDraweeView) this.findViewById(R.id.user_protrait);
        this.addIcon = (ImageView) this.findViewById(R.id.empty_add);//添加
        this.lockIcon = (ImageView) this.findViewById(R.id.lock_protrait);
        this.auditText = (TextView) this.findViewById(R.id.auditText);//審核中
        this.lockText = (TextView) this.findViewById(R.id.lockText);
        this.headIcon = (TextView) this.findViewById(R.id.head_icon);
        this.emptyView=  this.findViewById(R.id.user_protrait_empty);

    }

    public void setData(String protrait, boolean isDefault, boolean isDefaultHeadIcon,boolean emptyProtrait,boolean lockProtrait) {

        if(emptyProtrait){
            this.image.setVisibility(GONE);
            this.auditText.setVisibility(GONE);
            this.lockIcon.setVisibility(GONE);
            this.lockText.setVisibility(GONE);
            this.headIcon.setVisibility(GONE);
            this.addIcon.setVisibility(VISIBLE);
            // The add slot stays clickable so the manager's click listener fires; a locked slot is
            // made non-clickable and ignores taps.
            this.setClickable(true);
            return;
        }else if (lockProtrait){
            this.image.setVisibility(GONE);
            this.auditText.setVisibility(GONE);
            this.lockIcon.setVisibility(VISIBLE);
            this.lockText.setVisibility(VISIBLE);
            this.headIcon.setVisibility(GONE);
            this.addIcon.setVisibility(GONE);
            this.setClickable(false);
            return;
        }

        // An empty URL with neither flag hides the whole slot and leaves its children as they
        // were, so a caller must make the slot visible again before reuse.
        if (TextUtils.isEmpty(protrait)) {
            this.setVisibility(View.GONE);
        } else {
            this.addIcon.setVisibility(GONE);
            this.lockIcon.setVisibility(GONE);
            this.lockText.setVisibility(GONE);
            this.image.setVisibility(VISIBLE);

            // Only the first album gets the head label here; setTagInfo can later change its text
            // or hide it.
            if (isDefaultHeadIcon) {
                this.headIcon.setVisibility(VISIBLE);
            } else {
                this.headIcon.setVisibility(View.GONE);
            }

            // Passes default_head2 and a 107dp width and height to ImageLoader2 along with the URL
            // and target view.
            ImageLoader2.loadImage(protrait,this.image, R.drawable.default_head2, DensityUtils.dpToPx(getContext(),107.0F), DensityUtils.dpToPx(getContext(),107.0F));

            this.auditText.setVisibility(GONE);
        }
    }




    /**
     * An empty tag hides the head label, overriding the isDefaultHeadIcon choice made in setData.
     */
    public void setTagInfo(String tagInfo) {
        if (TextUtils.isEmpty(tagInfo)) {
            headIcon.setVisibility(View.GONE);
        } else {
            headIcon.setVisibility(View.VISIBLE);
            headIcon.setText(tagInfo);
        }
    }

    /**
     * The empty view is independent of setData's state, so callers must show and hide it
     * themselves.
     */
    public void showEmptyView(){
        this.emptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView(){
        this.emptyView.setVisibility(GONE);
    }
}
