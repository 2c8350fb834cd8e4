/*
 * Builds an emoji wall inside the given Dismissible and routes incoming emoji messages into an
 * EmojiQueue renderer. The constructor adds a wall view with 5 columns and 2 rows, hides the
 * control, and calls start. start makes this presenter the listener of an EmojiMessageHandler and
 * registers the renderer. setLiveModel must be called first: without a live model, loadEmojis and
 * onError return early and incoming entities are dropped. loadEmojis shows the wall once the list
 * for the live id arrives, while onError fetches the list again and only refreshes the data. stop
 * unregisters the handler, clears the renderer and resets the cache key.
 */
package com.quavatro.cyvozo;

import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;
import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.emoji.EmojiListCache;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.render.EmojiContract;
import com.quavatro.cyvozo.render.EmojiEntity;
import com.quavatro.cyvozo.render.EmojiMessageHandler;
import com.quavatro.cyvozo.render.EmojiQueue;
import com.quavatro.cyvozo.req.EmojiListModel;
import com.quavatro.cyvozo.req.EmojiResourceModel;
import com.quavatro.cyvozo.wall.Dismissible;
import com.quavatro.cyvozo.wall.EmojiTracker;
import com.quavatro.cyvozo.wall.EmojiWallControl;
import com.quavatro.cyvozo.wall.EmojiWallView;

import rx.functions.Action1;

/**
 * 表情墙presenter, 负责界面的管理和逻辑的控制
 */

public class EmojiWallPresenter implements EmojiMessageHandler.EmojiListener {
    private EmojiQueue renderer;
    private EmojiWallControl wallControl;
    private EmojiWallView wallView;
    private EmojiMessageHandler emojiManager;
    private LiveModel liveModel;

    public EmojiWallPresenter(EmojiContract.EmojiView emojiView,
                              ValueSupplier<EmojiContract.RectProvider> rectProvider,
                              Dismissible wall) {
        this.renderer = new EmojiQueue(rectProvider, emojiView);

        // The cast throws ClassCastException if the Dismissible passed in is not an
        // EmojiWallControl.
        wallControl = (EmojiWallControl) wall;
        wallView = new EmojiWallView.Builder(wallControl.getContext())
                .setOnEmojiClick(new Action1<EmojiResourceModel>() {
                    @Override
                    public void call(EmojiResourceModel entity) {
                        // A click hides the whole wall before the chosen emoji is tracked.
                        wallControl.setVisibility(View.GONE);
                        EmojiTracker.getInstance().trackEmojiClick(entity);
                    }
                })
                .setColumns(5)
                .setRows(2)
                .build();
        wallControl.addView(wallView);
        // The wall stays hidden until loadEmojis delivers a list.
        wallControl.setVisibility(View.GONE);

        // Constructing the presenter already starts it, so start only needs to be called again
        // after stop.
        start();
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void start() {
        // The handler is kept across stop/start cycles, but the listener is set again on every
        // start.
        if (emojiManager == null) {
            emojiManager = new EmojiMessageHandler();
        }
        this.emojiManager.setListener(this);
        renderer.register();
    }

    public void stop() {
        // This relies on emojiManager being non-null, which holds because the constructor always
        // calls start.
        emojiManager.unregister();
        renderer.clear();
        EmojiListCache.getInstance().resetKey();
    }

    public void loadEmojis() {
        // Both a missing model and an empty id skip the load.
        if (this.liveModel == null || TextUtils.isEmpty(liveModel.id)) {
            return;
        }
        EmojiListCache.getInstance().getEmojis(liveModel.id).subscribe(new Action1<EmojiListModel>() {
            @Override
            public void call(EmojiListModel model) {
                // Each emission makes the wall visible before the data is set.
                wallControl.setVisibility(View.VISIBLE);
                wallView.setData(model.data);
            }
        }, Iterables.printStackTraceAction());
    }

    @Override
    public void onEmoji(EmojiEntity entity) {
        if (liveModel == null) {
            return;
        }
        // Each entity is stamped with the current live id before it is queued.
        entity.liveId = liveModel.id;
        if (renderer != null) {
            renderer.enqueue(entity);
        }
    }


    /**
     * 设置渲染模式
     *
     * @param model
     */
    public void setRenderMode(int model) {
        if (renderer != null) {
            // The mode value is passed to the renderer's ignore method unchanged.
            renderer.ignore(model);
        }
    }

    /**
     * On an error from the message handler the list is requested again; skipped while liveModel is
     * not set.
     */
    @Override
    public void onError() {
        if (liveModel == null || TextUtils.isEmpty(liveModel.id)) {
            return;
        }
        // Uses requestEmojis instead of getEmojis and, unlike loadEmojis, leaves the wall's
        // visibility alone; errors from either stream go to printStackTraceAction.
        EmojiListCache.getInstance().requestEmojis(liveModel.id).subscribe(new Action1<EmojiListModel>() {
            @Override
            public void call(EmojiListModel model) {
                wallView.setData(model.data);
            }
        }, Iterables.printStackTraceAction());
    }

}
