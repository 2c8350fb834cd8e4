/*
 * Holds a list of GameNearbyFilterItem entries in the public purpose field, on top of whatever
 * BaseModel carries.
 */
package com.quavatro.cyvozo.business.game.live.recent;

import com.quavatro.cyvozo.legacy.business.api.entity.live.GameNearbyFilterItem;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class GameNearbyFilterModel extends BaseModel
{
	public ArrayList<GameNearbyFilterItem> purpose;

}
