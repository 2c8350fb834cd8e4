/*
 * Declares the contract for the private FM screen: view callbacks for tags, background, host info,
 * follow result, loading state and stopped state, plus a lifecycle observer interface with no
 * methods of its own.
 */
package com.quavatro.cyvozo.business.private_fm.a;

import androidx.lifecycle.LifecycleObserver;

import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public interface PrivateFmContract {
    interface PrivateFmView {
        void setTagList(List<PrivateFmModelBean.TabBean> tagList);
        void setBackground(PrivateFmModelBean.TabBean tabBean);
        void setHostInfo(LiveModel model);
        void onFollow(boolean isSucc);
        void startLoading();
        void stopLoading();
        void setStopStatus();
    }
    interface PrivateFmLifecycleOwner extends LifecycleObserver {

    }
}
