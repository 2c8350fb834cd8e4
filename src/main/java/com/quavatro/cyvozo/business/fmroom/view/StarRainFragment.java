/*
 * Spawns star bodies into the Box2D world and draws each one every frame as a rotating, fading
 * sprite. loadResources loads the star texture and builds the walls, onStart drops one star, and
 * spawnStar adds further ones to bodies. onUpdate walks bodies inside one batch begin/end pair. It
 * speeds up stars that have not yet touched a wall, advances their BallState timers and rotation,
 * fades and removes them when their state says so, and draws the rest.
 */
package com.quavatro.cyvozo.business.fmroom.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.quavatro.cyvozo.business.fmroom.anim.BallState;
import com.quavatro.cyvozo.business.fmroom.anim.ScreenPositions;
import com.quavatro.cyvozo.common.widget.UiDimens;

public class StarRainFragment extends Box2dFragment {
    public final float starSize = UiDimens.oneDpWidth * 50;

    private Texture starTexture, starTextureAlt;
    private boolean positiveSpawnEnabled = false;
    private boolean negativeSpawnEnabled = false;

    @Override
    public void onReset() {

    }

    @Override
    protected void loadResources() {
        starTextureAlt = starTexture = new Texture(Gdx.files.internal("images/fm_gift_star.png"));
        createWalls();
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        // The userId is empty, so this first star never triggers onStarEvent.
        spawnStar(true, "");
    }

    @Override
    protected void onUpdate(float deltaTime) {
        // Returning early skips an empty begin/end pair on the batch.
        if (bodies.size() == 0)
            return;

        batch.begin();
        for (int i = 0; i < bodies.size(); i++) {
            Body balls = bodies.get(i);
            BallState ballState = (BallState) balls.getUserData();
            if (ballState.active) {
                // Multiplies the y velocity by 1.02 each frame until beginContact clears active.
                balls.setLinearVelocity(new Vector2(balls.getLinearVelocity().x, balls.getLinearVelocity().y * 1.02f));
            }
            float time = ballState.getPosition();
            float alpha = 1;
            if (ballState.isPassed()) {
                // Fading runs before the finished check, so a star faded on this frame can be
                // removed at once.
                alpha = fadeStar(i);
            }
            if (ballState.isFinished()) {
                removeStar(i);
                // removeStar shifts later bodies down, so the index steps back to visit the one
                // that moved into slot i.
                i--;
                continue;
            }
            time += deltaTime;
            // duration serves as the rotation passed to draw, and offset is added every frame as a
            // per-frame spin step.
            ballState.duration += ballState.offset;
            ballState.setPosition(time);
            Vector2 ballCentre = ScreenPositions.toScreenPosition(balls.getPosition().x, balls.getPosition().y, new Vector2(starSize / pixelsPerMeter / 2, starSize / pixelsPerMeter / 2), pixelsPerMeter);
            Texture texture;
            if (ballState.getCount() == 0) {
                texture = starTexture;
            } else {
                texture = starTextureAlt;
            }
            float ballSize = starSize * ballState.getScale();
            if (texture != null && alpha > 0) {

                // The batch color tints all later draws. Because unfaded stars pass 1, the color
                // is reset after a faded star is drawn.
                if (lastAlpha != alpha) {
                    lastAlpha = alpha;
                    batch.setColor(new Color(1, 1, 1, lastAlpha));
                }
                batch.draw(new TextureRegion(texture), ballCentre.x, ballCentre.y, ballSize / 2f, ballSize / 2f,
                        ballSize, ballSize, 1, 1, ballState.duration);
            }
        }
        batch.end();
    }

    public synchronized void spawnStar(boolean isFake, String userId) {
        // onStarEvent only fires for a non-empty userId, and only when the flag for that fake or
        // real kind is on.
        if (!TextUtils.isEmpty(userId)) {
            if (positiveSpawnEnabled && isFake) {
                onStarEvent(isFake, userId);
            } else if (negativeSpawnEnabled && !isFake) {
                onStarEvent(isFake, userId);
            }
        }

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        int directionX;
        if (getRandom().nextBoolean()) {
            directionX = 1;
        } else {
            directionX = -1;
        }
        float velX = getRandom().nextFloat() * 100;
        velX = velX * directionX;
        // mirrorBelowHalf keeps the factor in [0.5, 1), so velY lies in [75, 150). Example: 0.2
        // becomes 0.8, giving 120.
        float velY = mirrorBelowHalf(getRandom().nextFloat()) * 150;
        bodyDef.linearVelocity.set(velX, velY);
        // starSize divided by oneDpWidth is 50, so x is -25 / pixelsPerMeter. At 30 px/m that is
        // about -0.83 m.
        Vector2 point = new Vector2(-starSize / pixelsPerMeter / UiDimens.oneDpWidth / 2, -spawnY);
        bodyDef.position.set(point);

        BallState ballState = new BallState();
        // A count of 0 selects starTexture in onUpdate; any other count selects starTextureAlt.
        ballState.setCount(isFake ? 0 : 1);
        // duration is the starting rotation and offset the spin step, both signed by the same
        // direction as velX.
        ballState.duration = ballState.randomScale(getRandom(), directionX);
        ballState.offset = ballState.randomScale(getRandom(), directionX);

        Body balls = world.createBody(bodyDef);
        balls.setUserData(ballState);
        balls.setFixedRotation(false);

        CircleShape ellipseShape = new CircleShape();
        ellipseShape.setPosition(new Vector2(0, 0));
        ellipseShape.setRadius(1.5f);

        FixtureDef fd = new FixtureDef();
        fd.shape = ellipseShape;
        fd.density = 0.5f;
        fd.friction = 0.0f;
        fd.restitution = 0.0f;
        fd.isSensor = false;
        // This filter is the mirror of the wall filter, so stars collide only with walls.
        fd.filter.categoryBits = 0x0002;
        fd.filter.maskBits = 0x0004;

        balls.createFixture(fd);

        ellipseShape.dispose();

        // Only bodies added to this list are drawn and faded by onUpdate.
        bodies.add(balls);
    }
}
