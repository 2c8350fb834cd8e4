/*
 * Declares five PK notice callbacks: invited friends, plain text, PK start, a PkNewFunRemider
 * reminder and an inviting rejection. onPkStart takes the same PKStartEntity that
 * PkEventListener.onStart receives.
 */
package com.quavatro.cyvozo.business.room.roompk.listener2;

import com.quavatro.cyvozo.business.room.roompk.entity.InvitedFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingRejectEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.PkNewFunRemider;

public interface PkNoticeListener {
    
    void onInvitedFriends(InvitedFriendsEntity intivedFriends);
    
    /**
     * Takes a plain string with no entity attached.
     */
    void onText(String msg);
    
    void onPkStart(PKStartEntity t);
    
    void onNewFunReminder(PkNewFunRemider reminder);

    void onInvitingReject(InvitingRejectEntity inviteReject);
    
}
