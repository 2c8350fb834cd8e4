/*
 * Connects UserInfo's nickname status lookup to an InfoEditPresenter. checkNickName starts the
 * request with the single listener kept in a field, which sends a success entity to
 * view.showNickNameStatus and a failure to view.release. The view comes from the constructor but
 * is also a public field, so reassigning it redirects callbacks still pending.
 */
package com.quavatro.cyvozo.business.user.edit.main.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.user.edit.infoedit.contract.InfoEditPresenter;
import com.quavatro.cyvozo.business.user.edit.main.model.UserInfo;
import com.quavatro.cyvozo.business.user.edit.main.model.entity.NickNameStatusEntity;
import com.quavatro.cyvozo.logger.IKLog;

public class NickNamePresenter {
    private static final String TAG = "c";
    public UserInfo userInfo = new UserInfo();
    public InfoEditPresenter view;
    private UserInfo.NickNameStatusListener nickNameStatusListener = new UserInfo.NickNameStatusListener() {

        @Override
        public void onStatusFail() {
            // Only the log line depends on debug mode; the view call below runs in every build.
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("nickNameStatusListener:onStatusFail");
            }
            view.release();
        }

        @Override
        public void onStatusSuccess(NickNameStatusEntity nickNameStatusEntity) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("nickNameStatusListener:onStatusSuccess");
            }
            view.showNickNameStatus(nickNameStatusEntity);
        }
    };

    public NickNamePresenter(InfoEditPresenter view) {
        this.view = view;
    }

    public void checkNickName() {
        userInfo.checkNickNameStatus(nickNameStatusListener);
    }
}
