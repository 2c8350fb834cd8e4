package com.quavatro.cyvozo.business.social.tab;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the party tab's broadcast cards as they are added, removed and moved; the tab sets the
 * durations.
 */
public class HomieItemAnimator extends DefaultItemAnimator {
}
