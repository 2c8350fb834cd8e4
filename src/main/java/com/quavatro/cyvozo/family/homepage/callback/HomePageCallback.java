/*
 * Contract for the family home page view: loading, error and content states, plus separate setters
 * for the chat room data and the family profile data.
 */
package com.quavatro.cyvozo.family.homepage.callback;

import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageChatroomEntity;
import com.quavatro.cyvozo.family.homepage.entity.FamilyHomePageEntity;

public interface HomePageCallback {
    void setLoading(Boolean b);
    void showError();
    void showContent();
    void setChatRoomData(FamilyHomePageChatroomEntity data);
    void setProfileData(FamilyHomePageEntity entity);
}
