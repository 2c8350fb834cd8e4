package com.cyvozo.gift.giftwallmin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwallmin.manager.ShortcutGiftWallManager;

/**
 * The continue-send button of a room: shown once a big gift was sent, each tap sends the gift
 * again through the shortcut manager; it hides itself (ending the combo) when no tap came for
 * {@link #COMBO_WINDOW_MS} after the finger lifted.
 */
public class ShortcutContinueView extends TextView {

    public static final long COMBO_WINDOW_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hideContinueView;
    private ShortcutGiftWallManager manager;

    public ShortcutContinueView(Context context) {
        this(context, null);
    }

    public ShortcutContinueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /**
     * Shows the button for the gift just sent.
     */
    public void bindGift(ShortcutGiftWallManager manager, GiftModel gift) {
        this.manager = manager;
        if (manager != null) {
            manager.setShownGift(gift);
        }
        if (gift != null) {
            setText(gift.gift_name);
        }
        setVisibility(VISIBLE);
        scheduleHide();
    }

    /**
     * A tap: sends the gift once more and shows the combo count.
     */
    public void onContinueClick() {
        handler.removeCallbacks(hideTask);
        if (manager != null && manager.sendContinue()) {
            setText("x" + manager.getComboCount());
        }
    }

    /**
     * The finger lifted: the combo window starts again.
     */
    public void onTouchReleased() {
        scheduleHide();
    }

    /**
     * Hides the button and ends the combo.
     */
    public void hideContinueView() {
        handler.removeCallbacks(hideTask);
        setVisibility(GONE);
        if (manager != null) {
            manager.stopContinue();
        }
    }

    private void scheduleHide() {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, COMBO_WINDOW_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(hideTask);
    }
}
