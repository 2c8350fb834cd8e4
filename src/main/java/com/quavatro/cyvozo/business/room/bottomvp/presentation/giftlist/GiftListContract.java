/*
 * Pairs a gift list view that needs only a refresh signal with a presenter that collects entries,
 * exposes them as a LinkedList and reports emptiness.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.giftlist;

import com.quavatro.cyvozo.business.room.bottomvp.domain.entity.ContributorEntry;

import java.util.LinkedList;

public class GiftListContract {
    /**
     * 贡献榜单View层, 收到一个刷新命令, 呈现被处理后的ContributorEntry
     */
    public interface View2 {
        void refresh();
    }

    public interface Presenter {
        void addGift(ContributorEntry entry);

        LinkedList getList();

        void setView(View2 view);

        boolean isEmpty();
    }
}
