package com.quavatro.cyvozo.business.social.createroom.link.host.list;

import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;

import java.util.List;

/**
 * The list of a social room's linked users, with the cost of a link.
 */
public interface LinkListView {
    void setPresenter(LinkListPresenter presenter);

    void setLinkPresenter(LinkContract.LinkPresenter linkPresenter);

    void showLinks(List<SocialLiveLinkModel> links, int cost);

    void show();

    void dismiss();
}
