package com.quavatro.cyvozo.monitor.api;

import com.quavatro.cyvozo.monitor.model.block.BlockModel;

/** Told of the frame drops measured over one stay on a page. */
public interface OnePageListener {

    void onPageBlock(BlockModel model);
}
