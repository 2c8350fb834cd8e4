/*
 * Fetches square module data for a user by delegating to PopNetManager.getPopGuideCard and
 * returning its observable response unchanged.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.entity.SquareModuleModel;
import com.quavatro.cyvozo.dynamiccomponent.net.PopNetManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class SquareModuleRepository {
    public rx.Observable<HttpResponse2<SquareModuleModel>> fetchSquareModule(final UserModel userModel) {
        return PopNetManager.getPopGuideCard(userModel);
    }

}
