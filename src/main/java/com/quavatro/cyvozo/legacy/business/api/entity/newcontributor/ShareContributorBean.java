/*
 * Bundle of what a contributor ranking share needs: the ranking type, the user, the loaded
 * GiftContributorListModel, a self flag and a share URL. Type, list and self flag are fixed by the
 * constructor and have only getters, while user and share URL can be replaced afterwards.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.newcontributor;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.io.Serializable;

/**
 * @类名 ShareContributorBean
 */
public class ShareContributorBean implements ProguardKeep, Serializable {
    private boolean isMySelf;
    private String contributorType;
    private UserModel userModel;
    private GiftContributorListModel giftContributorListModel;
    private String shareUrl;

    public boolean isMySelf() {
        return isMySelf;
    }

    public String getContributorType() {
        return contributorType;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public GiftContributorListModel getGiftContributorListModel() {
        return giftContributorListModel;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * There is no no-argument constructor, so every instance starts with all four values supplied.
     * shareUrl stays null until setShareUrl is called.
     */
    public ShareContributorBean(String contributorType, UserModel userModel, GiftContributorListModel giftContributorListModel, boolean isMySelf) {
        this.contributorType = contributorType;
        this.userModel = userModel;
        this.giftContributorListModel = giftContributorListModel;
        this.isMySelf = isMySelf;
    }
}
