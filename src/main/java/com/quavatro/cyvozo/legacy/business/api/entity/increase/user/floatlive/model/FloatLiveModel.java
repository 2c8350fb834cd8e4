/*
 * Data holder for a float-live entry built on DisplayPageConfigModel, holding a list of cover
 * portrait strings, a LiveModel, two int flags and two string addresses.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model;

import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.DisplayPageConfigModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.List;

public class FloatLiveModel extends DisplayPageConfigModel {
    public List<String> cover_portraits;
    public LiveModel live_info;
    public int stream_flag;
    public String title_url_v2;
    public int voice_flag;
    public String window_stream_addr;
}
