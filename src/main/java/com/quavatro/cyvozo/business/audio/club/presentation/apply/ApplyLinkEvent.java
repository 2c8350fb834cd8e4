package com.quavatro.cyvozo.business.audio.club.presentation.apply;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Asks the club room to show its apply-to-link dialog.
 */
public class ApplyLinkEvent implements ProguardKeep {
}
