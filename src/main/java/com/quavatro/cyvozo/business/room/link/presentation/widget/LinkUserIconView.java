/*
 * Shows one user avatar in a SimpleDraweeView inflated from link_user_icon, with default_head as
 * the placeholder and a 24 by 24 size passed to ImageLoader2. Three setters accept different user
 * sources. A null or empty input leaves the current image in place.
 */
package com.quavatro.cyvozo.business.room.link.presentation.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class LinkUserIconView extends CustomBaseViewLinear {

    private SimpleDraweeView iconView;

    public LinkUserIconView(Context context) {
        super(context);
    }

    public LinkUserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected int getLayoutId() {
        return R.layout.link_user_icon;
    }

    /**
     * The setters use iconView, so they rely on this having run first.
     */
    @Override protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.icon);
    }

    public void setData(LinkEnterNumEntity.User user) {
        if (user != null) {
            // Prefers ptr when it is non-empty, otherwise portrait. Unlike the other setters, the
            // value is passed to the loader without going through HostResolver.
            ImageLoader2.loadImage(TextUtils.isEmpty(user.ptr) ? user.portrait : user.ptr, iconView,
                    R.drawable.default_head,24,24);
        }
    }

    /**
     * A null or empty value returns early and keeps the current image. Otherwise the value is
     * resolved through the HostResolver service before loading.
     */
    public void setImageUrl(String portrait) {
        if (TextUtils.isEmpty(portrait)) return;
        ImageLoader2.loadImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(portrait), iconView,
                R.drawable.default_head,24,24);
    }

    public void setData(MultiLinkApplyUserEntity multiLinkApplyUserEntity) {
        // A null entity or an empty portrait leaves the view unchanged.
        if (multiLinkApplyUserEntity == null||TextUtils.isEmpty(multiLinkApplyUserEntity.portrait)) {
            return;
        }
        ImageLoader2.loadImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(multiLinkApplyUserEntity.portrait), iconView,
                R.drawable.default_head,24,24);
    }
}
