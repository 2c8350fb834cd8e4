/*
 * Shows a seat's 1-based number, the user's nickname, a gender-dependent heart and the formatted
 * link value; GvgLinkUserView sets the number once at setup and rebinds the rest whenever its seat
 * changes.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.audio.union.UnionLinkValueText;
import com.quavatro.cyvozo.businessspecific.R;

public class GvgUserInfoView extends CustomBaseViewLinear {

    private ImageView heartImage;
    private TextView nameText;
    private TextView hostIndexText;
    private TextView linkValueText;

    public GvgUserInfoView(Context context) {
        super(context);
    }

    public GvgUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GvgUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gvg_user_info_view;
    }

    @Override
    protected void initViews() {
        this.hostIndexText = this.findViewById(R.id.host_index);
        this.nameText = this.findViewById(R.id.name);
        this.heartImage = this.findViewById(R.id.heartImg);
        this.linkValueText = this.findViewById(R.id.unionLinkValueText);
    }

    public void setLinkValueText(int value) {
        // UnionLinkValueText handles how the value is formatted into the text view.
        UnionLinkValueText.bindValueText(this.getContext(), this.linkValueText, value);
    }

    public void setHostIndex(int index) {
        // Turns the 0-based seat into its label, e.g. index 0 shows "1".
        this.hostIndexText.setText(String.valueOf(index + 1));
    }


    public void bindLinkInfo(MicSlotEntity entity) {
        // entity.user must be non-null; GvgLinkUserView checks this before calling.
        this.nameText.setText(entity.user.nick);
        // Gender 1 selects the blue heart background.
        if (entity.user.gender == 1) {
            this.heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_blue);
        } else {
            this.heartImage.setBackgroundResource(R.drawable.make_friend_link_heart_red); // 0 + others
        }
    }
}
