/*
 * Carries one follow flag over EventBus; AnchorView hides its follow button when the flag is true.
 */
package com.quavatro.cyvozo.business.room.userlist.event;

public class FollowStatusEvent {
	private boolean following;

	public FollowStatusEvent(boolean following) {
		this.following = following;
	}

	public boolean getFollowing() {
		return following;
	}
}
