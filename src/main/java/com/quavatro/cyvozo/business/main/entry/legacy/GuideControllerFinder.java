package com.quavatro.cyvozo.business.main.entry.legacy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;

import java.lang.reflect.Constructor;

/**
 * Finds the guide of an activity: the guide view of the given class laid over the activity's content,
 * with the controller that plays its steps. A guide that is not there yet is built and laid over
 * the content, and back dismisses it.
 */
public final class GuideControllerFinder {

    private GuideControllerFinder() {
    }

    public static GuideStepController find(Activity activity) {
        return find(activity, MainGuideView.class);
    }

    public static GuideStepController find(Activity activity, Class<? extends GuideView> guideClass) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (guideClass.isInstance(child) && ((GuideView) child).getGuidePlayer() != null) {
                return ((GuideView) child).getGuidePlayer();
            }
        }
        GuideView guide;
        try {
            Constructor<? extends GuideView> constructor = guideClass.getConstructor(android.content.Context.class);
            guide = constructor.newInstance(activity);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
        GuideStepController controller = new GuideStepController(guide);
        guide.setGuidePlayer(controller);
        content.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (activity instanceof CyvoZoBaseActivity) {
            ((CyvoZoBaseActivity) activity).setKeyUpDelegate(controller);
        }
        return controller;
    }
}
