package com.quavatro.cyvozo.base.ui.statusbar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How an activity wants its status bar: the system UI visibility flags to set and the bar's colour.
 * Applied by {@link StatusBarUtil#apply(android.app.Activity)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatusBarStyle {

    /** View.SYSTEM_UI_FLAG_* bits. */
    int flags() default 0;

    /** ARGB colour of the bar; 0 leaves it see-through. */
    int color() default 0;
}
