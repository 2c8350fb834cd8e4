/*
 * Shows the streamer's display id as a watermark in a view inflated once from a stub, and hides it
 * again. showInkeNumber picks the id text from the creator, inflates through inflateWatermark,
 * then fills in and shows the text. hideInkeNumber acts only after inflation, so calling it first
 * does nothing.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.PkAssertions;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class InkeNumberWatermark extends BaseSubModule {

    private View inkeNumberView;
    private TextView watermarkText;
    /**
     * Status bar height, read once at construction and used as top padding in immersive mode so
     * the text sits below the status bar.
     */
    private final int topPadding;
    /**
     * Set before the stub is inflated, so inflation happens at most once; stays false when the
     * stub is not found, leaving both views null.
     */
    private boolean inflated = false;

    public InkeNumberWatermark(RoomFragment2 fragment) {
        super(fragment);
        topPadding = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
    }

    private void inflateWatermark() {
        if (inflated) {
            return;
        }
        ViewStub stub = (ViewStub) (getRoomView().findViewById(R.id.fragment_room_left_screen_inke_number_stub));
        if (stub == null) {
            return;
        }
        inflated = true;
        inkeNumberView = stub.inflate();
        watermarkText = inkeNumberView.findViewById(R.id.live_scroll_watermark);
        if (RoomActivityHelper.isImmersive()) {
            watermarkText.setPadding(0, topPadding, 0, 0);
        }
    }


    public void showInkeNumber(LiveModel model) {
        if (model == null || model.creator == null) {
            return;
        }
        final UserModel creator = model.creator;
        final String show_uid;
        // Falls back to the numeric id when show_uid is empty or equals the id as text; e.g. id
        // 123 with show_uid "" or "123" gives "123", while show_uid "abc" gives "abc".
        if (TextUtils.isEmpty(creator.show_uid) || creator.show_uid.equals("" + creator.id)) {
            show_uid = String.valueOf(creator.id);
        } else {
            show_uid = creator.show_uid;
        }

        if (TextUtils.isEmpty(show_uid)) {
            return;
        }
        inflateWatermark();
        LiveModel liveModel = getLiveModel();
        // The watermark is shown only once the view is inflated and the current live model's
        // isMultiWithNewUi() is false.
        if (liveModel != null && !liveModel.isMultiWithNewUi() && inflated) {
            inkeNumberView.setVisibility(View.VISIBLE);
            String inkeIdText = AppContext.getString(R.string.inke_id_format, show_uid);
            // The formatted resource is parsed as HTML, so markup in it is rendered as styling.
            watermarkText.setText(Html.fromHtml(inkeIdText));
            watermarkText.setVisibility(View.VISIBLE);
        }
    }

    public void hideInkeNumber() {
        if (!inflated) {
            return;
        }
        PkAssertions.ensureState(watermarkText != null);
        PkAssertions.ensureState(watermarkText != null);
        inkeNumberView.setVisibility(View.GONE);
        watermarkText.setVisibility(View.GONE);
    }

}
