/*
 * Defines the two sides of the family profile screen. The presenter loads data and runs actions.
 * The view receives the loaded model, failure and exit notices, per-button visibility and the
 * report reasons. The presenter's role queries answer from the last loaded model.
 */
package com.quavatro.cyvozo.family.profile;

import android.content.Context;

import com.quavatro.cyvozo.family.model.FamilyModel;

import java.util.List;

public interface FamilyProfileContract {
    interface FamilyProfilePresenter {
        /**
         * Ends the presenter's pending requests when the view is destroyed.
         */
        void release();
        void loadProfile(long familyId);
        /**
         * Returns null until a profile has loaded successfully.
         */
        FamilyModel getFamilyModel();
        boolean isMember();
        boolean isManager();
        boolean isCreator();
        void loadReportReasons();
        void reportFamily(String reason);
        void openFriendSelect(long familyId, Context context);
        void shareFeed(long familyId, Context context);
        void exitFamily(long familyId);
    }

    interface FamilyProfileView {
        void setFamilyModel(FamilyModel model);
        void onLoadProfileFailed();
        void onExitFamilySuccess();
        void setEditButtonVisible(boolean visible);
        void setUpdateButtonVisible(boolean visible);
        void setExitButtonVisible(boolean visible);
        void setFeedShareButtonVisible(boolean visible);
        void showReportDialog(List<String> reasons);
    }
}
