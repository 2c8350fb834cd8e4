/*
 * Base FrameLayout for the app's custom views. Both constructors give it a default ViewParam, make
 * it clickable and, when SuitUtils asks for it, hide the navigation bar. Subclasses inflate their
 * layout into it with setContentView and react to the host's pause/resume and onShow/onHide calls.
 * pause and resume only flip the paused flag, which subclasses read through isPaused.
 */
package torviNor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.suit.SuitUtils;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

/**
 * Description: 自定义View的基类
 * 
 */
public class CyvoZoBaseView extends FrameLayout {

	protected String pageTag = "";
    protected String pageName = "";
    // 暂停状态标识位
    protected boolean paused = false;
    protected LayoutInflater layoutInflater;
    protected ViewParam viewParam;

    public CyvoZoBaseView(Context context) {
        super(context);
        initView();
    }

    public CyvoZoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    /**
     * A ViewParam is created only when none is set. A clickable root consumes touches, so they
     * don't fall through to views beneath it. Any failure while checking or setting the navigation
     * flag is printed and ignored, so construction still completes.
     */
    private void initView() {

        if (viewParam == null) {
            viewParam = new ViewParam();
        }

        setClickable(true);

        try {
            if (SuitUtils.shouldHideNavigation()) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    protected void setPageName(String name) {
        this.pageName = name;
    }
    
    /**
     * 获取 ViewParam 引用
     *
     * @return ViewParam 实例
     */
    public ViewParam getViewParam() {
        return viewParam;
    }
    
    /**
     * 设置ViewParam
     *
     * @param param
     */
    public void setViewParam(ViewParam param) {
        if (viewParam != param) {
            viewParam = param;
        }
    }
    
    /**
     * Inflates the resource with this view as parent and attaches the result as a child, so the
     * layout's root params resolve against this FrameLayout.
     */
    protected void setContentView(int layoutResId) {
        layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(layoutResId, this, true);
    }
    
    public void pause() {
        paused = true;
    }
    
    public void resume() {
        if (paused) {
            paused = false;
        }
    }
    
    public void onShow() {
    }
    
    public void onHide() {
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Returns false for any Context that is not itself an Activity, such as a wrapped one.
     */
    protected boolean isActivityFinishing() {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return false;
    }
}
