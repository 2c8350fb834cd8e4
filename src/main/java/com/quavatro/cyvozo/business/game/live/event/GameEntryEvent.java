/*
 * Bundles a game's name, URL and icon with a callback; every field is public and stored exactly as
 * passed, so any may be null.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class GameEntryEvent {
    public String gameName;
    public String gameUrl;
    public String gameIcon;
    public GameEntryEvent.SwitchListener2 listener;

    public GameEntryEvent(String gameName, String gameUrl, String gameIcon, GameEntryEvent.SwitchListener2 listener) {
        this.gameName = gameName;
        this.gameUrl = gameUrl;
        this.gameIcon = gameIcon;
        this.listener = listener;
    }

    /**
     * Takes a boxed Boolean, so an implementation may receive null as well as true or false.
     */
    public interface SwitchListener2 {
        public void switchStatus(Boolean b);
    }

}
