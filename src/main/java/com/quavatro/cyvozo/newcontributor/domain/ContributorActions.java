package com.quavatro.cyvozo.newcontributor.domain;

import android.app.Dialog;
import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.GiftContributorModel;
import com.quavatro.cyvozo.legacy.business.api.entity.newcontributor.ShareContributorBean;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.newcontributor.ui.widget.GiftContributorSelfView;
import com.quavatro.cyvozo.sharecomponent.business.contributelist.ShareGridLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * What the board's views share: the listeners told when the viewer hides or shows his own row,
 * the holder of the owner's hide-all switch, the rows opened on a tap and the share sheet.
 */
public class ContributorActions {

    /** True while the total board page is on screen. */
    public static boolean active = false;

    private static final List<GiftContributorSelfView.ResultListener2> resultListeners = new ArrayList<>();
    private static GiftContributorSelfView.SwitchStateHolder switchStateHolder;
    /** Board type of the holder set last; clearType forgets the holder only for its own type. */
    private static int holderType = -1;

    public static void addResultListener(GiftContributorSelfView.ResultListener2 listener) {
        if (listener != null && !resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }
    }

    public static void removeResultListener(GiftContributorSelfView.ResultListener2 listener) {
        resultListeners.remove(listener);
    }

    /** The viewer's own row was hidden (visible false) or shown again on the board. */
    public static void notifyContributorVisible(boolean visible, int userId) {
        for (GiftContributorSelfView.ResultListener2 listener : new ArrayList<>(resultListeners)) {
            listener.onResult(visible, userId);
        }
    }

    public static void setStatusProvider(GiftContributorSelfView.SwitchStateHolder holder) {
        switchStateHolder = holder;
        holderType = holder != null ? holder.getSwitchState() : -1;
    }

    /** The owner's hide-all switch changed: 1 hidden, 0 shown. */
    public static void notifyHostHideState(int state) {
        if (switchStateHolder != null) {
            switchStateHolder.setSwitchState(state);
        }
    }

    public static void clearAll() {
        switchStateHolder = null;
        holderType = -1;
        resultListeners.clear();
    }

    public static void clearType(int type) {
        if (holderType == type) {
            switchStateHolder = null;
            holderType = -1;
        }
    }

    /** A tapped row opens the contributor's home page; a row without a user opens nothing. */
    public static void openContributor(Context context, GiftContributorModel model) {
        if (context == null || model == null || model.user == null) {
            return;
        }
        DMGT.gotoOtherUserHome(context, model.user.id);
    }

    public static void openUserPage(Context context, GiftContributorModel model) {
        openContributor(context, model);
    }

    public static void handleClick(Context context, GiftContributorModel model) {
        openContributor(context, model);
    }

    /** Shows the share sheet of the board of the user for the range. */
    public static void share(Context context, GiftContributorListModel listModel, UserModel user, String range,
            boolean isSelf) {
        if (context == null || listModel == null) {
            return;
        }
        Dialog dialog = new Dialog(context);
        ShareGridLayout grid = new ShareGridLayout(context);
        grid.initFullShareItems();
        dialog.setContentView(grid);
        grid.setData(dialog, new ShareContributorBean(range, user, listModel, isSelf));
        dialog.show();
    }
}
