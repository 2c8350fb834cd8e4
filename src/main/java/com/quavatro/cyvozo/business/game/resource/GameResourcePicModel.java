/*
 * One game's picture URL, keyed by game id; Serializable so the cached model can hold it.
 */
package com.quavatro.cyvozo.business.game.resource;

import java.io.Serializable;

public class GameResourcePicModel implements Serializable {
	public int id;
	public String pic;
}
