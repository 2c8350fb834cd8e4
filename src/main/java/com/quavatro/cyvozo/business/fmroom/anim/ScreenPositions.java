/*
 * Maps a grid point to screen pixels so that the given center lands in the middle of the display,
 * with each unit scaled by gap.
 */
package com.quavatro.cyvozo.business.fmroom.anim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class ScreenPositions {

    public static Vector2 toScreenPosition(float x, float y, Vector2 center, float gap) {
        float screenWidth = Gdx.graphics.getWidth();
        float screenHeight = Gdx.graphics.getHeight();
        Vector2 screenPos = new Vector2();
        // On a 1080-wide screen with center.x 10, gap 20 and x 12, this gives 240 + 540 - 200 =
        // 580, two units right of the middle.
        screenPos.x = x * gap + screenWidth / 2 - center.x * gap;
        screenPos.y = y * gap + screenHeight / 2 - center.y * gap;
        return screenPos;
    }
}
