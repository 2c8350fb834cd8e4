package com.quavatro.cyvozo.render.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.render.EmojiContract;
import com.quavatro.cyvozo.render.EmojiEntity;

/**
 * The room's emoji layer: each emoji's animation is shown over its sender's seat for a fixed time,
 * then removed and the queue told it is done.
 */
public class EmojiView extends FrameLayout implements EmojiContract.EmojiView {

    /** How long one emoji stays over its seat. */
    static final long PLAY_MILLIS = 2000;

    private final List<Runnable> pending = new ArrayList<>();

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void play(EmojiEntity entity, Rect target, Runnable done) {
        if (entity == null || target == null || TextUtils.isEmpty(entity.url)) {
            if (done != null) {
                done.run();
            }
            return;
        }
        SimpleDraweeView image = new SimpleDraweeView(getContext());
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        LayoutParams params = new LayoutParams(target.width(), target.height());
        params.leftMargin = target.left - origin[0];
        params.topMargin = target.top - origin[1];
        addView(image, params);
        image.setImageURI(Uri.parse(entity.url));
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                pending.remove(this);
                removeView(image);
                if (done != null) {
                    done.run();
                }
            }
        };
        pending.add(finish);
        postDelayed(finish, PLAY_MILLIS);
    }

    @Override
    public void clear() {
        for (Runnable finish : pending) {
            removeCallbacks(finish);
        }
        pending.clear();
        removeAllViews();
    }
}
