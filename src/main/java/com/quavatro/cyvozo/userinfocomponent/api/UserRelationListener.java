/*
 * Result callback for loadUserRelation: either a loaded relation model, or an error code and
 * message.
 */
package com.quavatro.cyvozo.userinfocomponent.api;

import com.quavatro.cyvozo.userinfocomponent.api.entity.UserRelationModel;

public interface UserRelationListener {

    void onRelationLoaded(UserRelationModel model);

    void onRelationError(int code, String message);
}
