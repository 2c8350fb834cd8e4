/*
 * A white scroll container that inflates the bottom profile layout into itself; with only a
 * Context constructor, it is created from code rather than XML.
 */
package com.quavatro.cyvozo.business.user.account.view.profile;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.quavatro.cyvozo.usercenter.R;

public class UserProfileView extends NestedScrollView {

    public UserProfileView(Context context) {
        super(context);
        this.setBackgroundColor(0xFFFFFFFF);
        View.inflate(getContext(), R.layout.layout_bottom_profile, this);
    }
}
