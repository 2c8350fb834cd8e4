/*
 * Collects the fields of a short video upload through chained setters and turns them into a
 * ShortVideoUploadParam, adding the logged-in user's ID at build time.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.TopicEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadFileEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.videoupload.ShortVideoUploadParam;

import java.util.List;

public class ShortVideoUploadBuilder {

    /**
     * Used when setFromType is never called; passing null replaces it with null.
     */
    private String fromType = "SHORT_VIDEO_RECORD_FROM_COMMON";
    private String description;
    private String filePath;
    private TopicEntity topic;
    private List<ShortVideoUploadFileEntity> fileList;


    public ShortVideoUploadBuilder setFromType(String fromType) {
        this.fromType = fromType;
        return this;
    }

    public ShortVideoUploadBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShortVideoUploadBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public ShortVideoUploadBuilder setTopic(TopicEntity topic) {
        this.topic = topic;
        return this;
    }

    /**
     * Reads the user ID from the login service on every call, so a param built after the login
     * state changes carries the current ID.
     */
    public ShortVideoUploadParam build() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        return new ShortVideoUploadParam(
                fromType,
                description,
                filePath,
                topic,
                fileList,
                uid
        );
    }


}
