package com.quavatro.cyvozo.business.game.live.teamcar;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * A team car prompt pushed by the room ("alt"): its title lines, its buttons, the request it
 * belongs to (act), a countdown in seconds and the server list id that an answer sends back.
 */
public class GameTeamAltModel extends BaseModel {
    public List<String> title;
    public List<Button> but;
    public String act;
    public int count_down;
    public String listid;

    /** One button of the prompt. */
    public static class Button {
        public String text;
    }
}
