package com.quavatro.cyvozo.business.sub.tab.view.scheme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;

/**
 * The floating button that takes the user back to the app that deep-linked here: shows its
 * entry's icon and, on a click, opens the entry's link.
 */
public class SchemeFloatingView extends SimpleDraweeView implements View.OnClickListener {

    private SchemeEntity schemeEntity;

    public SchemeFloatingView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public SchemeFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSchemeEntity(SchemeEntity schemeEntity) {
        this.schemeEntity = schemeEntity;
    }

    public SchemeEntity getSchemeEntity() {
        return schemeEntity;
    }

    /** Places the button below the status bar and the hall's top tab bar. */
    public void updateTopMargin() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = StatusBarUtil.getStatusBarHeight(getContext())
                    + getResources().getDimensionPixelSize(R.dimen.hall_toptab_height);
            setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (schemeEntity == null || TextUtils.isEmpty(schemeEntity.getLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeEntity.getLink()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            setVisibility(GONE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
