package com.quavatro.cyvozo.business.audio.club.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.List;

/**
 * Club message publishing the results of the blind-date game; publish is the pair just published.
 */
public class PublishResultMessage implements ProguardKeep {
    public long version;
    public GameSelectStateModel publish;
    public List<GameSelectStateModel> rp;
}
