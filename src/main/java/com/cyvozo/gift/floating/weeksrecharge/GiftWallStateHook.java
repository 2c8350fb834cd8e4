/*
 * Watches the gift wall so the floating widget appears only when the pager callback reports high
 * part 0 and page 0, and disappears once the user moves on. attach stores a weak reference to the
 * wall's group. hook then swaps two private callbacks for proxies that inspect each call and
 * forward it to the saved original, and registers this object on the wall's ViewPager. The shared
 * state is the navigated flag and selectionCount. Once a dismissal or page change sets navigated,
 * nothing clears it, so later tryShow calls show nothing. If any reflective step throws, the
 * remaining steps are skipped and the failure is only logged.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.R;
import com.cyvozo.gift.giftwall.factory.giftwall.IGiftWallCallBack;
import com.quavatro.cyvozo.logger.IKLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class GiftWallStateHook implements ViewPager.OnPageChangeListener {
    private final FloatingWidget floatingWidget;
    private boolean navigated;
    private int selectionCount;
    /**
     * Kept weak so the hook does not keep the gift wall group alive; tryShow checks it for null
     * before showing.
     */
    private WeakReference<ViewGroup> groupRef;
    /**
     * Original callback that every intercepted pager call is forwarded to after inspection.
     */
    private Object giftItemCallback;
    /**
     * Original gift wall listener that every intercepted call is forwarded to.
     */
    private Object windowCallback;

    /**
     * The widget must be a WeeksRechargePresenter, because tryShow, countSelection and
     * isSuppressed cast it to that type.
     */
    public GiftWallStateHook(FloatingWidget widget) {
        this.floatingWidget = widget;
    }

    /**
     * Expects a group whose class declares mGiftItemStateCallBack and whose parent's builder
     * declares mGiftWallListener; otherwise hook logs and gives up.
     */
    public void attach(WeakReference<ViewGroup> group) {
        this.groupRef = group;
        hook();
    }

    // Replaces the gift wall's private callbacks with proxies to observe page and dismiss events.
    private void hook() {
        try {
            ViewGroup viewGroup = groupRef.get();
            Field mGiftItemStateCallBack = viewGroup.getClass()
                    .getDeclaredField("mGiftItemStateCallBack");
            mGiftItemStateCallBack.setAccessible(true);
            giftItemCallback = mGiftItemStateCallBack.get(viewGroup);
            Class<?> paramsCls = giftItemCallback.getClass();
            // The proxy implements only the interfaces declared directly by the original's class,
            // so the field's type must be one of them or the set below throws into the catch.
            Object dynamicProxy = Proxy.newProxyInstance(
                    paramsCls.getClassLoader(),
                    paramsCls.getInterfaces(),
                    (proxy, method, args) -> invokePagerCallback(proxy, method, args));
            mGiftItemStateCallBack.set(viewGroup, dynamicProxy);
            ViewParent parent = viewGroup.getParent();
            Field mBuilder = parent.getClass().getDeclaredField("mBuilder");
            mBuilder.setAccessible(true);
            Object builder = mBuilder.get(parent);
            Field mGiftWallListener = builder.getClass().getDeclaredField("mGiftWallListener");
            mGiftWallListener.setAccessible(true);
            windowCallback = mGiftWallListener.get(builder);
            // With no listener there is nothing to forward to, so that proxy is skipped while the
            // ViewPager listener is still added.
            if (windowCallback != null) {
                Class<IGiftWallCallBack> iGiftWallCallBackClass = IGiftWallCallBack.class;
                Class<?> windowCallbackCls = windowCallback.getClass();
                mGiftWallListener.set(builder, Proxy.newProxyInstance(
                        windowCallbackCls.getClassLoader(),
                        new Class[] {iGiftWallCallBackClass},
                        (proxy, method, args) -> invokeGiftWallCallback(proxy, method, args)));
            }
            ViewPager viewPager = viewGroup.findViewById(R.id.view_pager);
            // After this, any page change on the pager reaches onPageSelected below and dismisses
            // the widget.
            viewPager.addOnPageChangeListener(this);
        } catch (Exception err) {
            IKLog.verbose("hook mGiftItemStateCallBack faild");
        }
    }

    private Object invokeGiftWallCallback(Object proxy, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        // Only a single-Boolean onGiftWallDismiss call triggers dismissal; every call, this one
        // included, is still forwarded to the original listener.
        if ("onGiftWallDismiss".equals(method.getName())
                && args != null && args.length == 1
                && (args[0] instanceof Boolean)) {
            onGiftWallDismissed();
        }
        return method.invoke(windowCallback, args);
    }

    private void onGiftWallDismissed() {
        if (floatingWidget != null) {
            floatingWidget.dismiss();
        }
        // Set even when no widget exists, so this hook never shows the widget again after the wall
        // closes.
        navigated = true;
    }

    private Object invokePagerCallback(Object proxy, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        boolean isPageSelected = method.getName().equals("onPageSelected");
        boolean isFirstPageSelected = method.getName().equals("onFirstChargeSelected");
        boolean isValidParamLength = args != null && args.length == 2;
        if (isPageSelected && isValidParamLength) {
            boolean isParamValid = args[0] instanceof Integer && args[1] instanceof Integer;
            if (isParamValid) {
                // The first argument packs two values; for example BitPacker.pack(0, 5) gives 5,
                // whose high part is 0, so it can show, while pack(1, 5) gives 0x100005, whose
                // high part is 1, so it does not.
                boolean isTabSelected = BitPacker.highBits((Integer) args[0]) == 0;
                boolean isPageSelected1 = (Integer) args[1] == 0;
                if (isTabSelected && isPageSelected1) {
                    tryShow();
                }
            }
        } else if (isFirstPageSelected && isValidParamLength) {
            boolean isParamValid = args[0] instanceof String && args[1] instanceof Integer;
            // Only an onFirstChargeSelected call whose second argument is 0 is counted.
            if (isParamValid && (Integer) args[1] == 0) {
                countSelection();
            }
        }
        // The original handler runs after the show or count logic above, receiving the same
        // arguments.
        return method.invoke(giftItemCallback, args);
    }

    private void tryShow() {
        ViewGroup viewGroup = groupRef.get();
        if (viewGroup != null) {
            // Shows only if the view is not already showing, at most one selection has been
            // counted, and neither navigated nor the view's dismissed flag suppresses it.
            if (((WeeksRechargePresenter) floatingWidget).isViewShowing()) {
            } else if (selectionCount > 1) {
            } else if (isSuppressed()) {
            } else {
                floatingWidget.show(viewGroup);
            }
        }
    }

    private void countSelection() {
        if (!((WeeksRechargePresenter) floatingWidget).isViewShowing()) {
        } else if (floatingWidget != null) {
            // Counts only while the view is showing; once two selections are counted, tryShow
            // never shows again.
            selectionCount++;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Any ViewPager page change dismisses the widget and sets navigated, so it stays hidden
        // afterwards.
        if (floatingWidget != null) {
            floatingWidget.dismiss();
            navigated = true;
        }
    }

    private boolean isSuppressed() {
        return navigated
                || ((WeeksRechargePresenter) floatingWidget).isDismissed();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
