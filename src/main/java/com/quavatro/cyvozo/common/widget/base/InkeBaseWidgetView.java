/*
 * Base widget view that drives delegates held in a LifecycleRegistry. Subclasses register their
 * delegates from the constructor, and each start, stop, destroy, attach and detach event is
 * forwarded to the registry after the superclass handles it. onCreateView sets the layout, lets
 * delegates find their views, runs initViews, and only then allows init to proceed. createView
 * builds a subclass reflectively and runs that sequence.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.common.widget.delegate.LifecycleRegistry;
import com.quavatro.cyvozo.common.widget.delegate.ViewHost;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class InkeBaseWidgetView extends BaseTabView implements ViewHost {

    /**
     * Initialized before either constructor body runs, so registerHandlers always receives a
     * non-null registry.
     */
    protected LifecycleRegistry lifecycle = new LifecycleRegistry();
    private boolean contentBuilt;

    public InkeBaseWidgetView(Context context) {
        super(context);
        // Called before any subclass constructor body or field initializer has run, so
        // implementations may only register delegates, not read their own fields.
        registerHandlers(lifecycle);
    }

    public InkeBaseWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerHandlers(lifecycle);
    }

    public abstract void registerHandlers(LifecycleRegistry registry);

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycle.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycle.onDetach();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // The order matters: delegates look up views in onViewCreated, so the layout must already
        // be set, and initViews may use views the delegates prepared.
        setContentView(getLayoutId());
        lifecycle.onViewCreated();
        initViews();
        contentBuilt = true;
        init();
    }

    /** The first load (init's refresh) waits until the layout is set and initViews has run. */
    @Override
    public void init() {
        // Calls made before onCreateView are dropped; onCreateView calls init itself once the
        // content is built.
        if (contentBuilt) {
            super.init();
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public static InkeBaseWidgetView createView(Context context, Class<?> clz, ViewParam viewParam) {
        InkeBaseWidgetView result = null;
        try {
            // Needs a one-argument Context constructor, private ones included; if it is missing or
            // throws, the trace is printed and null is returned without calling onCreateView.
            Constructor<?> constructor = clz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            result = (InkeBaseWidgetView) constructor.newInstance(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        if (result != null) {
            result.setViewParam(viewParam);
            result.onCreateView();
        }
        return result;
    }
}
