/*
 * Records open screens as one mixed stack of Activity objects and string page tags, and
 * getCurrentPage turns that stack into a short path string for tracking. push and remove edit the
 * stack. addActivity and removeActivity keep a second, separate list that only finishAll(true)
 * uses. Nothing here copies entries between the two, so callers must keep them in step.
 */
package com.quavatro.cyvozo.mechanism.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.Gender;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.track.api.PageStackService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStackManager implements PageStackService {
    //activity 以及 页面标识 维护的stack
    private List objectStack = new ArrayList();
    private List<Activity> activities = new ArrayList<Activity>();

    private static volatile ActivityStackManager instance;

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    //记录栈
    public void push(Object entry) {
        // A non-Activity entry first drops the newest String tag, so pushing tags replaces the
        // current one instead of stacking. If only Strings are pushed as tags, the stack never
        // holds more than one.
        if (objectStack != null && entry != null) {
            if (entry instanceof Activity) {//如果是Activity，则直接压入栈中
                objectStack.add(entry);
            } else {//如果是页面tag，先移出最后压栈的页面tag再压栈
                String pageTag = findLastString();
                if (pageTag != null) {
                    objectStack.remove(pageTag);
                }
                objectStack.add(entry);
            }
        }
    }

    // 记录activity
    public void addActivity(Activity activity) {
        if (activities != null && activity != null) {
            activities.add(activity);
        }
    }

    //移除记录的activity
    public void removeActivity(Activity activity) {
        if (activities != null && activity != null) {
            activities.remove(activity);
        }
    }

    //移除activity对象，或最后压栈的页面标识
    public void remove(Object entry) {
        // For a non-Activity entry the argument's value is never compared: whichever String tag
        // was pushed last is removed.
        if (objectStack != null && entry != null) {
            if (entry instanceof Activity) {
                objectStack.remove(entry);
            } else {
                String pageTag = findLastString();
                if (pageTag != null) {
                    objectStack.remove(pageTag);
                }
            }
        }
    }

    //查找最后压栈的页面标识
    private String findLastString() {
        String lastPageTag = null;
        if (objectStack != null && !objectStack.isEmpty()) {
            // i starts at 1, so size - i walks from the last index down to 0, and the loop stops
            // at the first String it meets.
            for (int i = 1; i <= objectStack.size(); i++) {
                Object entry = objectStack.get(objectStack.size() - i);//从后向前找
                if (entry instanceof String) {
                    lastPageTag = (String) entry;
                    break;
                }
            }
        }
        return lastPageTag;
    }


    @Override
    public String getCurrentPage() {
        if (objectStack != null && !objectStack.isEmpty()) {
            // Example: with eight entries A to H the result is A-B-C...F-G-H, the first three and
            // last three joined by three dots.
            if (objectStack.size() <= 6) {//长度6以内的不需要裁剪直接上报
                return formatStack(objectStack);
            } else {
                //取前3条和后3条记录，用"..."连接
                List firstStackList = objectStack.subList(0, 3);
                List endStackList = objectStack.subList(objectStack.size() - 3, objectStack.size());

                return formatStack(firstStackList) + "..." + formatStack(endStackList);
            }
        } else {
            return "";
        }
    }

    /**
     * Joins entries with '-', naming an Activity by its class's simple name and a String by itself
     * after marker expansion, and skips entries of any other type. The trailing dash is cut off,
     * so [a MainActivity, "home"] gives MainActivity-home.
     */
    private String formatStack(List stack) {
        StringBuffer sb = new StringBuffer();
        Iterator it = stack.iterator();
        while (it.hasNext()) {
            Object entry = it.next();
            if (entry instanceof Activity) {
                sb.append(entry.getClass().getSimpleName()).append("-");
            } else if (entry instanceof String) {
                String pageTag = (String) entry;
                if (!pageTag.isEmpty()) {
                    // The marker is rewritten in place, so _0_0 is inserted right after it:
                    // xREMENABCy becomes xREMENABC_0_0y.
                    if (pageTag.contains("REMENABC")) {//附加 热门维度
                        pageTag = pageTag.replace("REMENABC", new StringBuffer().append("REMENABC").append("_").append(0).append("_").append("0").toString());

                    } else if (pageTag.contains("FUJINABCD")) {//附加 附近维度
                        // This suffix comes from Gender.getInterestParam applied to the stored
                        // select_nearby_gener preference, which defaults to 3.
                        pageTag = pageTag.replace("FUJINABCD", new StringBuffer().append("FUJINABCD").append("_").append(Gender.getInterestParam(PreferenceManager.getInstance().getInt("select_nearby_gener", 3))).toString());

                    }
                }

                // An empty tag still adds a dash, so it shows as an empty slot between its
                // neighbours.
                sb.append(pageTag).append("-");
            }
        }

        String stackStr = sb.toString();
        if (TextUtils.isEmpty(stackStr)) {
            return "";
        } else {
            return stackStr.substring(0, stackStr.length() - 1);
        }
    }

    /**
     * True clears the tag stack, then finishes and forgets every activity in the separate list.
     * False only finishes the Activity entries in the tag stack and leaves both lists as they are.
     */
    public void finishAll(boolean isFinishAll) {
        if (isFinishAll) {
            objectStack.clear();
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        } else {
            if (!CollectionUtils.isEmpty(objectStack)) {
                for (Object entry : objectStack) {
                    if (entry instanceof Activity) {
                        Log.d("LoginService_", "finishAllActivity_Finish " + ((Activity) entry).getClass().getSimpleName());
                        ((Activity) entry).finish();
                    }
                }
            }
        }
    }

}
