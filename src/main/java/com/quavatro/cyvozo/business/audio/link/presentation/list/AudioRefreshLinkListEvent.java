package com.quavatro.cyvozo.business.audio.link.presentation.list;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Posted after an audio room's seat list changed, so that link lists showing it reload.
 */
public class AudioRefreshLinkListEvent implements ProguardKeep {
}
