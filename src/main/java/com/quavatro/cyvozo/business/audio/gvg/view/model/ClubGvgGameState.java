/*
 * A BaseModel response whose data field carries the full ClubGvgGameStateModel snapshot.
 */
package com.quavatro.cyvozo.business.audio.gvg.view.model;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class ClubGvgGameState extends BaseModel implements ProguardKeep {
    public ClubGvgGameStateModel data;
}
