/*
 * Callback contracts between the view and the presenter: one asks for entry data by uid, the other
 * delivers the fetched result.
 */
package com.quavatro.cyvozo.program.callback;

import com.quavatro.cyvozo.program.model.entity.MiniProgramEnterEntity;

public class MiniProgramCallbacks {

    public interface EnterDataListener {
        void onEnterDataReceived(MiniProgramEnterEntity.MiniProgramEnterData Data);
    }
    public interface AnchorIdListener {
        void requestEnter(int uid);
    }
}
