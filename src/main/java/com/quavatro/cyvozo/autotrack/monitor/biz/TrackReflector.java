/*
 * Reads and replaces a View's click listener through reflection on View's private fields. From Ice
 * Cream Sandwich on, the listener sits in a ListenerInfo object reached through mListenerInfo,
 * while earlier versions keep it directly in mOnClickListener. The constructor resolves the fields
 * for the running version once, and the public get and set calls pick the matching path by the
 * same version check. If a lookup fails it is logged and the field stays null, so the get path
 * returns null and the set path does nothing.
 */
package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.os.Build;
import android.view.View;

import com.quavatro.cyvozo.autotrack.utils.AutoTrackLogger;

import java.lang.reflect.Field;

public class TrackReflector {

    private static TrackReflector INSTANCE;

    /**
     * Resolved once in the constructor; stays null if the lookup fails, which disables all field
     * lookups below.
     */
    Class<?> mClassView = null;

    /**
     * Used only below Ice Cream Sandwich.
     */
    Field mFieldView_mOnClickListener = null;

    // >= 4.0
    Field mFieldView_mListenerInfo = null;

    /**
     * Both ListenerInfo fields must resolve for the get and set paths on Ice Cream Sandwich and
     * later.
     */
    Class<?> mClassViewListenerInfo = null;
    Field mFieldViewListenerInfo_mOnClickListener = null;

    /**
     * Runs once from getInstance and resolves only the fields the running API level needs.
     */
    private TrackReflector() {
        try {
            mClassView = Class.forName("android.view.View");
        } catch (ClassCastException e) {
            AutoTrackLogger.e("Class of view cast exception.");
        } catch (ClassNotFoundException e) {
            AutoTrackLogger.e("Class Not Found.");
        }

        // >= ICE_CREAM_SANDWICH
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mClassView != null) {
                try {
                    mFieldView_mListenerInfo = mClassView.getDeclaredField("mListenerInfo");
                    mFieldView_mListenerInfo.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    AutoTrackLogger.e("No Such Field.");
                }
            }

            // This lookup runs even if mListenerInfo was not found; the V14 methods then return
            // early because one field is null.
            if (mClassView != null) {
                try {
                    mClassViewListenerInfo = Class.forName("android.view.View$ListenerInfo");
                    mFieldViewListenerInfo_mOnClickListener = mClassViewListenerInfo
                            .getDeclaredField("mOnClickListener");

                    mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    AutoTrackLogger.e("No Such Field.");
                } catch (ClassNotFoundException e) {
                    AutoTrackLogger.e("Class Not Found.");
                }
            }
        } else { // < ICE_CREAM_SANDWICH
            if (mClassView != null) {
                try {
                    mFieldView_mOnClickListener = mClassView.getDeclaredField("mOnClickListener");
                    if (!mFieldView_mOnClickListener.isAccessible()) {
                        mFieldView_mOnClickListener.setAccessible(true);
                    }
                } catch (NoSuchFieldException e) {
                    AutoTrackLogger.e("No Such Field.");
                }
            }
        }
    }

    /**
     * Lazily creates the shared instance, so the reflective lookups happen once.
     */
    public static TrackReflector getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TrackReflector();
        }
        return INSTANCE;
    }

    /**
     * Returns null when the reflective fields could not be resolved or the view has no listener
     * stored.
     */
    public View.OnClickListener getOnClickListener(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return getOnClickListenerV14(view);
        } else {
            return getOnClickListenerV(view);
        }
    }

    /**
     * Does nothing when the needed fields are unresolved or view is null.
     */
    public void setOnClickListener(View view, View.OnClickListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOnClickListenerV14(view, listener);
        } else {
            setOnClickListenerV(view, listener);
        }
    }

    private View.OnClickListener getOnClickListenerV(View view) {
        View.OnClickListener ret = null;
        if (mFieldView_mOnClickListener == null) {
            return ret;
        }

        try {
            // Cast of the raw field value; null when no listener is set.
            ret = (View.OnClickListener) mFieldView_mOnClickListener.get(view);
        } catch (IllegalAccessException e) {
            AutoTrackLogger.e("Illegal Access.");
        }

        return ret;
    }

    private void setOnClickListenerV(View view, View.OnClickListener listener) {
        if ((mFieldView_mOnClickListener == null) || view == null) {
            return;
        }

        try {
            // Access is requested again before each write, even though the constructor already
            // requested it.
            mFieldView_mOnClickListener.setAccessible(true);
            mFieldView_mOnClickListener.set(view, listener);
        } catch (IllegalAccessException e) {
            AutoTrackLogger.e("Illegal Access.");
        }

    }

    /**
     * Reads the view's ListenerInfo first; a view that has never had listeners set has none, which
     * yields null.
     */
    private View.OnClickListener getOnClickListenerV14(View view) {
        if ((mFieldView_mListenerInfo == null) || (mFieldViewListenerInfo_mOnClickListener == null)) {
            return null;
        }

        View.OnClickListener ret = null;
        try {
            Object listenerInfo = mFieldView_mListenerInfo.get(view);
            if (listenerInfo != null) {
                ret = (View.OnClickListener) mFieldViewListenerInfo_mOnClickListener.get(listenerInfo);
            }
        } catch (IllegalAccessException e) {
            AutoTrackLogger.e("Illegal Access.");
        }

        return ret;
    }

    /**
     * When the view has no ListenerInfo yet, nothing is written and the listener is not installed.
     */
    private void setOnClickListenerV14(View view, View.OnClickListener listener) {
        if ((mFieldView_mListenerInfo == null) || (mFieldViewListenerInfo_mOnClickListener == null) || view == null) {
            return;
        }

        try {
            Object listenerInfo = mFieldView_mListenerInfo.get(view);
            if (listenerInfo != null) {
                mFieldViewListenerInfo_mOnClickListener.setAccessible(true);
                mFieldViewListenerInfo_mOnClickListener.set(listenerInfo, listener);
            }
        } catch (IllegalAccessException e) {
            AutoTrackLogger.e("Illegal Access.");
        }
    }

}
