package com.quavatro.cyvozo.business.game.live.teamcar;

import java.util.List;

/**
 * A live's team car: its id, name and title, whether it takes riders ("open" or "close"), the seat
 * limit (a number as text) and the riders on it.
 */
public class GameTeamCarBaseModel {
    public String motor_id;
    public String name;
    public String title;
    public String state;
    public String limit_seats;
    public List<GameTeamUserModel> passengers;
}
