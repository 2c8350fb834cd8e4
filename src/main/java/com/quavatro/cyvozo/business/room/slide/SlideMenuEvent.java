/*
 * Empty marker event that SlideMenuView posts on EventBus after it handles a menu action.
 */
package com.quavatro.cyvozo.business.room.slide;

/**
 * 收起侧边栏
 */

public class SlideMenuEvent {
	public SlideMenuEvent(){
	}
}
