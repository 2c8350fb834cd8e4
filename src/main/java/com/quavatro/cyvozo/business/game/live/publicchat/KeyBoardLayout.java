package com.quavatro.cyvozo.business.game.live.publicchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Frame layout that works out whether the soft keyboard is shown by comparing the visible window
 * frame with the screen height.
 */
public class KeyBoardLayout extends FrameLayout {

    private boolean keyboardVisible = false;

    private int keyboardHeight = 0;

    private boolean keyboardOpened = false;

    private OnKeyboardListener keyboardListener;

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
        	Rect windowVisibleDisplayFrame = new Rect();
        	
        	// The context must be an Activity, otherwise this cast throws on every layout pass.
        	Activity activity = (Activity)getContext();
        	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        	
        	int h = getResources().getDisplayMetrics().heightPixels;
        	// Uses screen height against the visible bottom, which gives the height of
        	// the area the keyboard covers.
        	int out = h - windowVisibleDisplayFrame.bottom;
        	// Anything under a fifth of the height counts as no keyboard; on a 1920 px tall screen
        	// the covered area must exceed 384 px.
        	if(out > 0 && Math.abs(out) > h/5) {
        	    keyboardHeight = out;
        	    keyboardOpened = true;
                keyboardVisible = true;
        	} else if(keyboardOpened){
        		if(keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(false, out, keyboardOpened);
                }
                keyboardOpened = false;
        		return;
            } else {
                keyboardVisible = false;
            }

        	if(keyboardListener != null) {
                keyboardListener.onKeyboardChanged(keyboardVisible, out, keyboardOpened);
            }
        }
    }
    
	public KeyBoardLayout(Context context) {
		this(context, null, 0);
	}
	
	public KeyBoardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
        // Listens for the lifetime of the view; the listener is never removed.
        getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
	}

    public void setKeyboardListener(OnKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public OnKeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean visible, int height, boolean open);
    }
}
