/*
 * Screen contract for LinkHostPresenter. It receives the presenter through setPresenter, then gets
 * either the full seat list through showLinks or a single seat through showUser. When a callback
 * is bound, an implementation must also be an android View.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.manager;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface LinkHostView {
    void setPresenter(LinkHostPresenter presenter);

    void showLinks(ReqExtraParam extraParam, LiveModel liveModel, List<SocialLiveLinkModel> list);

    void showUser(SocialLiveLinkModel userLink);

    boolean isLinking();
}
