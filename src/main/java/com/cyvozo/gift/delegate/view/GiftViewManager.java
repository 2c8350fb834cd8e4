/*
 * Creates and keeps one each of a room-entry effects container, a barrage display manager and a
 * lazy room heart, and routes later pushes, settings and releases to whichever of them exists. The
 * Context is held weakly, so create methods return null once it is gone. Each create replaces the
 * previous instance of its kind, and later calls act only on the newest one. Before the matching
 * create has run, the other calls do nothing or report absence, except getRoomHeartInfo, which
 * fails its state check.
 */
package com.cyvozo.gift.delegate.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.barrage.display.BarrageDisplayManager;
import com.cyvozo.gift.delegate.barrage.entity.BarrageItem;
import com.cyvozo.gift.delegate.enterroom.EnterRoomEffectsContainer;
import com.cyvozo.gift.delegate.roomheart.LazyRoomHeart;
import com.cyvozo.gift.delegate.roomheart.RoomHeartContract;
import com.quavatro.cyvozo.base.utils.mechanism.helper.Preconditions;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import java.lang.ref.WeakReference;

/**
 * 礼物的自定义view的管理类
 */
public class GiftViewManager {
    private WeakReference<Context> contextRef;
    private EnterRoomEffectsContainer enterRoomView;
    private BarrageDisplayManager barrageController;
    private LazyRoomHeart roomHeart;

    private UserModel user;
    private UserModel anchor;
    private String roomId;

    public GiftViewManager(Context context, UserModel user, UserModel anchor, String roomId) {
        contextRef = new WeakReference<>(context);
        this.user = user;
        this.anchor = anchor;
        this.roomId = roomId;
    }

    //进入房间
    public View createEnterRoomView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // The three enter-room creators differ only in the last argument: 0 here, 2 for the wide
        // view and 1 for the compact one. Each returns the container's space view, not the
        // container itself.
        enterRoomView = new EnterRoomEffectsContainer(context, roomId, 0);
        return enterRoomView.getSpaceView();
    }

    //进入房间
    public View createEnterRoomWideView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        enterRoomView = new EnterRoomEffectsContainer(context, roomId, 2);
        return enterRoomView.getSpaceView();
    }

    //进入房间
    public View createEnterRoomCompactView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        enterRoomView = new EnterRoomEffectsContainer(context, roomId, 1);
        return enterRoomView.getSpaceView();
    }

    public int getEnterRoomViewId() {
        if (enterRoomView == null) {
            // NO_ID until an enter-room view is created, and again after a release has cleared it.
            return View.NO_ID;
        }
        return enterRoomView.getViewId();
    }

    public void setEnterRoomListener(GiftDisplayInfo displayInfo) {
        if (enterRoomView != null) {
            // Shows the given info immediately; the info is dropped if no enter-room view exists.
            enterRoomView.show(displayInfo);
        }
    }

    public boolean hasEnterRoomView() {
        return enterRoomView != null;
    }

    //创建弹幕view
    public ViewGroup createCreatorBarrageView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // The last argument, 2, matches CreatorBarrageView.getMode. The normal view passes 2, 1
        // and the large-font view 1, 3.
        barrageController = new BarrageDisplayManager(context, user, 1, 2);
        ViewGroup rootView = barrageController.getContainer();
        if (rootView != null) {
            // An id is assigned only when the manager produced a container; a null container is
            // returned as it is.
            rootView.setId(IdGenerator.generateViewId());
        }
        return rootView;
    }

    public ViewGroup createNormalBarrageView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        barrageController = new BarrageDisplayManager(context, user, 2, 1);
        ViewGroup rootView = barrageController.getContainer();
        if (rootView != null) {
            rootView.setId(IdGenerator.generateViewId());
        }
        return rootView;
    }

    public ViewGroup createLargeFontBarrageView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        barrageController = new BarrageDisplayManager(context, user, 1, 3);
        ViewGroup rootView = barrageController.getContainer();
        if (rootView != null) {
            rootView.setId(IdGenerator.generateViewId());
        }
        return rootView;
    }

    public void pushBarrage(BarrageItem giftDrawModel) {
        if (barrageController != null) {
            // Items pushed before any barrage view is created are dropped, not queued.
            barrageController.enqueue(giftDrawModel);
        }
    }

    public boolean hasBarrageView() {
        return barrageController != null;
    }

    public void setBarrageMode(int mode) {
        if (barrageController != null) {
            // Does nothing until a barrage view exists; otherwise the value goes unchanged to the
            // manager's removeById.
            barrageController.removeById(mode);
        }
    }

    //创建点赞的view
    public View createHeartView() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        // Each call builds a new heart and replaces the old one without releasing it.
        roomHeart = new LazyRoomHeart(context);
        return roomHeart.getView();
    }

    public RoomHeartContract.LikeQueue getRoomHeartInfo() {
        // Fails the state check when createHeartView has not run, or after releaseViewsAndHeart
        // has cleared the heart.
        Preconditions.checkState(roomHeart != null);
        return roomHeart.getController();
    }

    public void setRoomHeartValue(int visibility) {
        if (roomHeart != null) {
            roomHeart.setHeartVisibility(visibility);
        }
    }

    public void setEnterRoomTag(int tag) {
        if (enterRoomView != null) {
            // Tags the space view returned by the enter-room create methods, not the container.
            enterRoomView.getSpaceView().setTag(tag);
        }
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Resets the barrage manager and releases the heart but keeps both references, so
     * hasBarrageView stays true and getRoomHeartInfo still passes its check. Only the enter-room
     * view is dropped, which makes hasEnterRoomView false.
     */
    public void releaseViews() {
        if (barrageController != null) {
            barrageController.reset();
        }
        if (roomHeart != null) {
            roomHeart.release();
        }
        if (enterRoomView != null) {
            enterRoomView.release();
            enterRoomView = null;
        }
    }

    public void releaseViewsAndHeart() {
        if (barrageController != null) {
            barrageController.reset();
        }
        if (roomHeart != null) {
            roomHeart.release();
            // Runs while roomHeart is still set, because setRoomHeartValue ignores a null heart;
            // after the null assignment, the hide would be skipped.
            setRoomHeartValue(View.GONE);
            roomHeart = null;
        }
        if (enterRoomView != null) {
            enterRoomView.release();
            enterRoomView = null;
        }
    }
}
