/*
 * Base row holder for public chat messages. It resolves two message colors from app resources when
 * each holder is built. It calls initItemViews during construction so subclasses can look up their
 * views. It also gives subclasses a check for whether a user is the logged-in account.
 */
package com.quavatro.cyvozo.mechanism.chatter;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public abstract class BaseChatterViewHolder extends ItemViewHolder<PublicMessage> implements View.OnClickListener {


    /**
     * Resolved through the application context when each holder instance is created, so a change
     * of color resources only affects holders built afterwards.
     */
    protected int primaryColor = resolveColor(R.color.room_public_chat_msg_color_5);
    protected int secondaryColor = resolveColor(R.color.room_public_chat_msg_color_4);

    public BaseChatterViewHolder(View itemView) {
        super(itemView);
        // Runs inside the base constructor, before any subclass field initializers execute; a
        // subclass field with an initializer would overwrite whatever initItemViews stored in it.
        initItemViews();
    }

    protected abstract void initItemViews();


    @Override
    public void bindData(PublicMessage model, int position) {


    }

    @Override
    public void onClick(View v) {

    }

    protected boolean isCurrentUser(UserModel userModel) {
        if (userModel == null) return false;
        // Compares the model's id with the uid from the registered LoginService; a null model is
        // never treated as the current user.
        return (userModel.id == ServiceLocator.getInstance().getService(LoginService.class).getUid());
    }

    protected static int resolveColor(int colorId) {
        return ContextCompat.getColor(AppContext.getContext(), colorId);
    }

}
