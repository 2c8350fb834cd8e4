package com.quavatro.cyvozo.business.social.createroom.link.host.manage;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;

import java.util.List;

/**
 * The host's link management dialog: the users on the link seats, each muted/unmuted or taken off
 * the link by the host.
 */
public interface ManageContract {

    interface View {
        void setPresenter(ManageDialogPresenter presenter);

        void showLinkedUsers(List<SocialLiveLinkModel> users);

        void show();

        void dismiss();
    }
}
