/*
 * Declares an empty class with no fields or methods.
 */
package com.quavatro.cyvozo.business.audio.club.presentation.club;

public class ClubPresentationPlaceholder {
}
