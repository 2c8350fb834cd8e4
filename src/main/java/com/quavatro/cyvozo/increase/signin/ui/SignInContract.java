/*
 * Declares the two roles of the sign-in dialog screen. The view side shows counts, messages,
 * loading state, the task index and the enabled state, and receives its presenter through
 * bindPresenter. The presenter side exposes the task items, the current index, the model and a
 * reload.
 */
package com.quavatro.cyvozo.increase.signin.ui;

import com.quavatro.cyvozo.increase.signin.entity.SignInBean;
import com.quavatro.cyvozo.increase.signin.model.SignInModel;

public interface SignInContract {

    interface SignInView {

        void dismissDialog();

        void setCount(int index);

        void bindPresenter(Presenter presenter);

        void showMessage(String message);

        void setLoading(boolean loading);

        void setTaskIndex(int index);

        void setEnabled(boolean enabled);
    }

    interface Presenter {

        void setCurrentIndex(int currentIndex);

        int getTaskCount();

        SignInBean.TasksBean.TypeBean.ItemsBean getItem(int index);

        void reload();

        SignInModel getModel();

        int getCurrentIndex();
    }
}
