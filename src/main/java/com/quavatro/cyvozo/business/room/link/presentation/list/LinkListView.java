package com.quavatro.cyvozo.business.room.link.presentation.list;

import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;

import java.util.List;

/**
 * The list of the room's linked users.
 */
public interface LinkListView {
    void setPresenter(LinkListPresenter presenter);

    void setLinkPresenter(LinkMainContract.LinkPresenter linkPresenter);

    void showLinks(List<LiveLinkModel> links, int maxLinkCount);

    void show();
}
