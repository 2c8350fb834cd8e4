package com.quavatro.cyvozo.business.fmroom.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-gift box ("CHAT_FAST_GIFT"): each start throws one body per gift of the list into the
 * shared Box2D world, drawn with that gift's picture, and lets it fall, bounce off the walls and
 * fade out like the star rain. A gift whose picture is not a local file is drawn as a plain disc.
 */
public class ListGiftBoxView extends Box2dFragment {
    public final float giftSize = UiDimens.oneDpWidth * 40;

    private final List<String> gifts;
    private final List<Texture> textures = new ArrayList<>();
    private Texture placeholder;

    public ListGiftBoxView(List<String> gifts) {
        this.gifts = gifts != null ? new ArrayList<>(gifts) : new ArrayList<String>();
    }

    @Override
    protected void loadResources() {
        for (String gift : gifts) {
            textures.add(loadTexture(gift));
        }
        createWalls();
    }

    private Texture loadTexture(String path) {
        FileHandle file = TextUtils.isEmpty(path) ? null : Gdx.files.absolute(path);
        if (file != null && file.exists()) {
            return new Texture(file);
        }
        if (placeholder == null) {
            Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
            pixmap.setColor(1f, 0.75f, 0.2f, 1f);
            pixmap.fillCircle(32, 32, 31);
            placeholder = new Texture(pixmap);
            pixmap.dispose();
        }
        return placeholder;
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        for (int i = 0; i < textures.size(); i++) {
            spawnGift(i);
        }
    }

    @Override
    protected void onUpdate(float deltaTime) {
        if (bodies.size() == 0) {
            return;
        }
        batch.begin();
        for (int i = 0; i < bodies.size(); i++) {
            Body body = bodies.get(i);
            BallState state = (BallState) body.getUserData();
            float alpha = 1;
            if (state.isPassed()) {
                alpha = fadeStar(i);
            }
            if (state.isFinished()) {
                removeStar(i);
                i--;
                continue;
            }
            state.setPosition(state.getPosition() + deltaTime);
            state.duration += state.offset;
            Vector2 centre = ScreenPositions.toScreenPosition(body.getPosition().x, body.getPosition().y,
                    new Vector2(giftSize / pixelsPerMeter / 2, giftSize / pixelsPerMeter / 2), pixelsPerMeter);
            int index = state.getCount();
            Texture texture = index >= 0 && index < textures.size() ? textures.get(index) : null;
            if (texture != null && alpha > 0) {
                if (lastAlpha != alpha) {
                    lastAlpha = alpha;
                    batch.setColor(new Color(1, 1, 1, lastAlpha));
                }
                float size = giftSize * state.getScale();
                batch.draw(new TextureRegion(texture), centre.x, centre.y, size / 2f, size / 2f,
                        size, size, 1, 1, state.duration);
            }
        }
        batch.end();
    }

    /** The gift's index in the list is kept as the state's count, so onUpdate finds its picture. */
    public synchronized void spawnGift(int index) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        int directionX = getRandom().nextBoolean() ? 1 : -1;
        bodyDef.linearVelocity.set(getRandom().nextFloat() * 100 * directionX,
                mirrorBelowHalf(getRandom().nextFloat()) * 150);
        bodyDef.position.set(new Vector2(-giftSize / pixelsPerMeter / UiDimens.oneDpWidth / 2, -spawnY));

        BallState state = new BallState();
        state.setCount(index);
        state.duration = state.randomScale(getRandom(), directionX);
        state.offset = state.randomScale(getRandom(), directionX);

        Body body = world.createBody(bodyDef);
        body.setUserData(state);
        body.setFixedRotation(false);

        CircleShape shape = new CircleShape();
        shape.setPosition(new Vector2(0, 0));
        shape.setRadius(1.5f);

        FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = 0.5f;
        fd.friction = 0.0f;
        fd.restitution = 0.0f;
        // Gifts collide with the walls (category 4) only, as the stars do.
        fd.filter.categoryBits = 0x0002;
        fd.filter.maskBits = 0x0004;
        body.createFixture(fd);
        shape.dispose();

        bodies.add(body);
    }

    @Override
    public void onReset() {
        clearBodies();
    }

    @Override
    public void dispose() {
        for (Texture texture : textures) {
            if (texture != placeholder) {
                texture.dispose();
            }
        }
        textures.clear();
        if (placeholder != null) {
            placeholder.dispose();
            placeholder = null;
        }
        super.dispose();
    }
}
