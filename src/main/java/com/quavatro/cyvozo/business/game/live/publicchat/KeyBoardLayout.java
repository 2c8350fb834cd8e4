package com.quavatro.cyvozo.business.game.live.publicchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Frame layout that works out whether the soft keyboard is shown by comparing the visible window
 * frame with the screen width.
 */
public class KeyBoardLayout extends FrameLayout {

    private boolean keyboardVisible = false;

    private int keyboardHeight = 0;

    private boolean keyboardOpened = false;

    private OnKeyboardListener keyboardListener;

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        int screenWidth = 0;

        private int getScreenWidth() {
            // The width is read once and cached; later rotation does not refresh it.
            if(screenWidth > 0) {
                return screenWidth;
            }

            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            screenWidth = defaultDisplay.getWidth();
            return screenWidth;
        }
    	
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
        	Rect windowVisibleDisplayFrame = new Rect();
        	
        	// The context must be an Activity, otherwise this cast throws on every layout pass.
        	Activity activity = (Activity)getContext();
        	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        	
        	int w = getScreenWidth();
        	// Uses screen width against the visible bottom, which in landscape gives the height of
        	// the area the keyboard covers.
        	int out = w - windowVisibleDisplayFrame.bottom;
        	// Anything under a fifth of the width counts as no keyboard; on a 1920 px wide screen
        	// the covered area must exceed 384 px.
        	if(out > 0 && Math.abs(out) > w/5) {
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
