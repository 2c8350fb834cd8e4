package com.quavatro.cyvozo.business.social.createroom.fragment.event;

/**
 * Posted when the social room's link seats are laid out and the link starts.
 */
public class SocialLinkStartEvent {
}
