/*
 * A compound view inflated from link_user_icon that holds one avatar image, with three ways to
 * fill it. Each uses a 24 by 24 load with default_head as the placeholder. The entity setData uses
 * the address as stored, while the other two pass theirs through the HostResolver from
 * ServiceLocator. Null or empty input leaves the current image unchanged.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

public class SocialLinkUserIconView extends CustomBaseViewLinear {

    private SimpleDraweeView avatarView;

    public SocialLinkUserIconView(Context context) {
        super(context);
    }

    public SocialLinkUserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_user_icon;
    }

    @Override
    protected void initViews() {
        avatarView =  findViewById(R.id.icon);
    }

    public void setData(SocialLinkEnterNumEntity.User user){
        if(user!=null){
            // For example, an empty ptr with portrait "p" loads "p"; a non-empty ptr always wins.
            String ptr = TextUtils.isEmpty(user.ptr)?user.portrait:user.ptr;
            ImageLoader2.loadImage(ptr, avatarView,R.drawable.default_head,24, 24);
        }
    }

    public void setData(MultiLinkApplyUserEntity user) {
        // The portrait is resolved to a full address before loading; a null user or empty portrait
        // loads nothing.
        if (user != null && !TextUtils.isEmpty(user.portrait)) {
            ImageLoader2.loadImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(user.portrait), avatarView,R.drawable.default_head,24, 24);
        }
    }

    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Same load as the entity overload, but for a bare address; an empty or null url is
            // ignored.
            ImageLoader2.loadImage(ServiceLocator.getInstance().getService(HostResolver.class).resolve(url), avatarView,R.drawable.default_head,24,24);
        }
    }
}
