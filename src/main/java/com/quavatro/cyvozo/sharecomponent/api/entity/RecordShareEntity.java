/*
 * Carries a recording's video path and blurred cover path, both defaulting to empty strings.
 */
package com.quavatro.cyvozo.sharecomponent.api.entity;

import java.io.Serializable;

/**
 * 录像分享实体
 */
public class RecordShareEntity implements Serializable {
    public String mp4Path = "";
    public String blurCoverPath = "";
}
