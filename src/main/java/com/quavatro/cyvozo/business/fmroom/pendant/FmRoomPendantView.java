/*
 * Hosts the FM room's pendant: a floating web container driven by a FloatingWebPresenter, stacked
 * above a 1-pixel-high divider pinned to the bottom of this RelativeLayout. reset() must run
 * before show(), which binds a live room and adds the container. sortViews() then walks the
 * sequence list and chains RelativeLayout ABOVE rules upward from the divider's id, and display()
 * makes the layout visible. onPause, onResume and release forward lifecycle calls to the
 * presenter, and release also strips the layout back to a fresh divider.
 */
package com.quavatro.cyvozo.business.fmroom.pendant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.proxy.webview.WebContainerCache;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.presenter.FloatingWebPresenter;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.FloatingWindowWebContainer;
import com.quavatro.cyvozo.business.room.proxy.floattingwindow.view.PendantFloatingContract;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.List;

/**
 * 房间挂件容器
 */
public class FmRoomPendantView extends RelativeLayout {
    private static final String TAG = "FmRoomPendantView";

    /**
     * Divider width. It is the same 60dp as pendantSize, converted to pixels once when the class
     * loads.
     */
    private static final int pendantWidth = (int) AndroidUnit.DP.toPx(60);
    /**
     * Stacking order for sortViews, bottom entry first; id 2 stands for the floating web
     * container, the only entry sortViews handles.
     */
    private static final List<Integer> viewSequences = Arrays.asList(new Integer[]{2});

    /**
     * Id of the bottom divider, the first anchor that sortViews stacks views above. It is
     * regenerated each time the divider is rebuilt.
     */
    private int displayViewId;
    private List<Integer> sequences;

    private PendantFloatingContract.FloatingWindowPresenterBase pendantController;
    private FloatingWindowWebContainer floatingContainer;

    private SoftReference<Context> contextRef;
    private LiveModel liveModel;

    private int pendantSize;

    private boolean touchBlocked = false;

    public FmRoomPendantView(Context context) {
        this(context, null);
    }

    public FmRoomPendantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FmRoomPendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        // The divider goes in first so displayViewId is a valid anchor before any pendant is
        // added.
        addDivider();

        sequences = viewSequences;

        if (sequences != null) {
            IKLog.info(TAG, "UserLinkBtn RoomPendantView init: viewSequences" + sequences.toString());
        }

        pendantSize = (int) AndroidUnit.DP.toPx(60);
    }

    public FmRoomPendantView reset() {
        this.contextRef = new SoftReference<>(getContext());
        // Dropping the presenter makes the next show() build a fresh container and presenter
        // instead of restarting the old one.
        pendantController = null;
        return this;
    }

    public FmRoomPendantView show(LiveModel liveModel, int roomType) {
        // contextRef is only set by reset() and is read here without a null check, so reset() must
        // run first; if the referent has been cleared, show() does nothing.
        Context context = contextRef.get();
        if (context != null) {
            this.liveModel = liveModel;
            int login = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

            // A presenter bound by an earlier show() is restarted with the new room data, and no
            // second container is added.
            if (pendantController != null) {
                pendantController.startWindow(liveModel, userModel, login, roomType);
                pendantController.start();
                return this;
            }

            floatingContainer = WebContainerCache.getInstance().obtain(getContext());

            pendantController = new FloatingWebPresenter("ROOM_ICON_FM");
            pendantController.attachView(floatingContainer);
            pendantController.startWindow(liveModel, userModel, login, roomType);

            // A fresh view id lets sortViews refer to this container in RelativeLayout rules, and
            // the true tag marks it as eligible for attachBelow, which skips views without one.
            floatingContainer.setId(IdGenerator.generateViewId());
            floatingContainer.setTag(R.integer.room_pendant_display, Boolean.valueOf(true));

            // Width is pendantSize (60dp) and height is 85dp, both in pixels.
            this.addView(floatingContainer,
                    createLayoutParams(pendantSize, (int) AndroidUnit.DP.toPx(85)));

            pendantController.start();
        }
        return this;
    }

    /***
     * 布局参数
     */
    private LayoutParams getCommonLayoutParams() {
        return createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /***
     * 创建布局参数
     */
    private LayoutParams createLayoutParams(int width, int height) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is a sixth of pendantSize: at a density of 3, 60dp is 180px, which gives
        // a 30px margin.
        layoutParams.topMargin = pendantSize / 6;

        return layoutParams;
    }

    public void onPause() {
        if (pendantController != null) {
            pendantController.pause();
        }
    }

    public void onResume() {
        if (pendantController != null) {
            pendantController.onResume();
        }
    }

    public void release() {
        if (pendantController != null) {
            pendantController.stop();
        }
        // After clearing, the divider is rebuilt with a new id, so a later show() and sortViews
        // still have an anchor.
        clearViews();
        addDivider();
    }

    private void clearViews() {
        this.removeAllViews();
        floatingContainer = null;
    }

    private void addDivider() {
        // clearViews removes every child, including any earlier divider and the container, before
        // the new divider is added.
        clearViews();

        View view = new View(getContext());
        LayoutParams params = new LayoutParams(pendantWidth, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        displayViewId = IdGenerator.generateViewId();
        view.setId(displayViewId);
        addView(view, params);
    }

    public void sortViews() {
        int anchorId = displayViewId;
        int viewId;
        for (Integer sequence : sequences) {
            viewId = sequence;
            IKLog.info(TAG, "UserLinkBtn RoomPendantView sortDisplay: viewid=" + viewId);

            // Each placed view's id becomes the anchor for the next entry, so entries stack upward
            // from the divider. When attachBelow returns -1, the anchor is kept and the next view
            // goes above the last one placed.
            int tempId = -1;
            switch (viewId) {
                case 2:
                    tempId = attachBelow(floatingContainer, anchorId);
                    break;
            }

            if (tempId != -1) {
                anchorId = tempId;
            }
        }
    }

    /**
     * Shows the container once its pendants are bound and stacked.
     */
    public void display() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /***
     * 将 view 放在 anchorId 对应的视图之上，返回 view 的 id，不满足条件时返回 -1
     */
    private int attachBelow(View view, int anchorId) {
        if (view == null) {
            return -1;
        }
        // Animation and alpha are reset so the stacked view is drawn fully opaque, with no
        // animation still running.
        view.clearAnimation();
        if (view.getAlpha() != 1f) {
            view.setAlpha(1f);
        }
        Object tag = view.getTag(R.integer.room_pendant_display);
        int viewId = -1;
        if (tag instanceof Boolean) {
            if ((Boolean) tag) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Only this RelativeLayout's own layout params can hold the ABOVE rule; with any
                // other params the view is left unplaced and -1 is returned.
                if (params instanceof LayoutParams) {
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    viewId = view.getId();
                    LayoutParams layoutParams = (LayoutParams) params;
                    layoutParams.addRule(RelativeLayout.ABOVE, anchorId);
                    view.setLayoutParams(layoutParams);
                }
            }
        }
        return viewId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !touchBlocked && super.dispatchTouchEvent(ev);
    }

    public void onStop() {
    }
}
