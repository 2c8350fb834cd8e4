/*
 * Immutable snapshot of anchor guide state: a visited flag, a stage number and a GuideConfig,
 * which the constructor accepts even when null.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.domain;

import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;

public class AnchorGuideListener {
    public final boolean visited;
    public final int stage;
    public final GuideConfig config;

    public AnchorGuideListener(boolean visited, int stage, GuideConfig config) {
        this.visited = visited;
        this.stage = stage;
        this.config = config;
    }
}
