/*
 * Runs a libGDX render loop over a Box2D world of sprite bodies enclosed by four edge walls, and
 * leaves asset loading and per-frame drawing to subclasses. create sizes the world in meters from
 * the screen size and density, then builds the camera, the batch and the world, and calls
 * loadResources last. Each render calls onUpdate and then steps the world. beginContact reads an
 * Integer edge id from a wall body and a BallState from the other body, then damps or re-spins
 * that body. World steps and the synchronized body creation and removal methods all lock this
 * object, so they never overlap one another.
 */
package com.quavatro.cyvozo.business.fmroom.view;

import android.os.Bundle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.fmroom.anim.BallState;
import com.quavatro.cyvozo.business.fmroom.anim.StringCallback;
import com.quavatro.cyvozo.common.widget.UiDimens;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class Box2dFragment implements ApplicationListener, ContactListener {
    private StringCallback errorReporter;
    public SpriteBatch batch;
    private OrthographicCamera camera;
    /**
     * Set to null by dispose, so any call made after dispose that touches the world fails.
     */
    public World world;
    private Random random;

    /**
     * Created lazily, and shared by the contact handling and by subclass spawning.
     */
    public Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }
    /**
     * Only a starting value; create replaces it with a value derived from the screen density.
     */
    public float pixelsPerMeter = 15;
    /**
     * Last alpha pushed into the batch color. It is kept across frames so a subclass calls
     * setColor only when the alpha changes.
     */
    float lastAlpha = 0;

    /**
     * Measured in pixels; create converts it to meters.
     */
    float topInset = 197 * UiDimens.oneDpWidth;
    float spawnY = 0;
    float leftEdge = 0;
    float rightEdge = 0;
    float topEdge = 0;
    float bottomEdge = 0;

    /**
     * Holds only the subclass's dynamic bodies, never the walls. clearBodies and dispose replace
     * it with a new list instead of emptying it.
     */
    public List<Body> bodies = new ArrayList<Body>();
    /**
     * Gravity along y in meters per second squared, used when create builds the World.
     */
    float gravity = -160;

    @Override
    public void create() {
        // Example: densityDpi 480 gives 30 pixels per meter.
        pixelsPerMeter = (float) AppContext.getResources().getDisplayMetrics().densityDpi / 16;
        float w = DensityUtils.getScreenWidth(AppContext.getContext());
        float h = DensityUtils.getScreenHeight(AppContext.getContext());
        float worldWidth = w / pixelsPerMeter;
        float worldHeight = h / pixelsPerMeter;
        // Example: at 30 px/m a 2340 px screen is 78 m tall. If topInset is 591 px (19.7 m),
        // spawnY = 39 - 19.7 = 19.3.
        spawnY = worldHeight / 2 - topInset / pixelsPerMeter;
        leftEdge = -worldWidth / 2;
        rightEdge = worldWidth / 2;
        topEdge = worldHeight / 2;
        bottomEdge = -worldHeight / 2;

        // The viewport uses the same meter size as the world. The wall methods take its width and
        // height as edge lengths, so the camera must exist before createWalls runs.
        camera = new OrthographicCamera(w / pixelsPerMeter, h / pixelsPerMeter);
        try {
            // A missing graphics context is only reported; construction still goes on.
            if (Gdx.graphics == null) {
                if (errorReporter != null)
                    errorReporter.onString("CREATE_ERROR_GRAPHICS");
            }
            batch = new SpriteBatch();
            world = new World(new Vector2(0, gravity), true);
            world.setContactListener(this);
            // Must come last, because a subclass builds its walls here, and that needs both world
            // and camera.
            loadResources();
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failure here can leave batch or world null; render catches what follows from that.
            ServiceLocator.getInstance().postEvent("event_create_box2d_fragment_failed");
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void render() {
        try {
            Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            float deltaTime = Gdx.app.getGraphics().getDeltaTime();
            onUpdate(deltaTime);
            // Uses the same monitor as the synchronized spawn, remove and clear methods, so bodies
            // never change during a step.
            synchronized (this) {
                world.step(deltaTime, 6, 2);
            }
        } catch (Throwable t) {
            // The throwable is printed and swallowed, so render returns normally.
            t.printStackTrace();
        }
    }

    protected abstract void loadResources();

    protected abstract void onUpdate(float deltaTime);

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        try {
            if (batch != null) {
                batch.dispose();
                batch = null;
            }
            synchronized (this) {
                if (world != null) {
                    world.dispose();
                    world = null;
                    // Disposing the world destroys every body, so the stale references are dropped
                    // with it.
                    bodies = new ArrayList<Body>();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void createWalls() {
        createFloor();
        createCeiling();
        createLeftWall();
        createRightWall();
    }

    private void createFloor() {
        BodyDef bodyDef = new BodyDef();
        // The edge runs rightwards from (leftEdge, topEdge) for the full viewport width and gets
        // edge id 1.
        bodyDef.position.set(new Vector2(leftEdge, topEdge));

        createEdge(bodyDef, new Vector2(0, 0), new Vector2(camera.viewportWidth, 0), 0.6f, 1);
    }

    private void createCeiling() {
        BodyDef bodyDef = new BodyDef();
        // Sits at y = 1 - topEdge, one meter inside bottomEdge, with edge id 2.
        bodyDef.position.set(new Vector2(leftEdge, -topEdge + 1));

        createEdge(bodyDef, new Vector2(0, 0), new Vector2(camera.viewportWidth, 0), 0.6f, 2);
    }

    private void createLeftWall() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(new Vector2(leftEdge, topEdge));
        // Runs down from the top-left corner for the full viewport height, with edge id 4.
        createEdge(bodyDef, new Vector2(0, 0), new Vector2(0, -camera.viewportHeight), 0.6f, 4);
    }

    private void createRightWall() {
        BodyDef bodyDef = new BodyDef();
        // -leftEdge equals rightEdge, so this edge mirrors the left wall and gets edge id 3.
        bodyDef.position.set(new Vector2(-leftEdge, topEdge));

        createEdge(bodyDef, new Vector2(0, 0), new Vector2(0, -camera.viewportHeight), 0.6f, 3);
    }

    // The edge id is stored as user data so beginContact can tell which wall was hit.
    private synchronized void createEdge(BodyDef bodyDef, Vector2 v1, Vector2 v2, float bounce, int categoryBits) {
        Body body = world.createBody(bodyDef);
        body.setUserData(categoryBits);
        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(v1, v2);

        FixtureDef fd = new FixtureDef();
        fd.shape = edgeShape;
        fd.density = 0.0f;
        // Box2D mixes restitution by taking the larger value. Star fixtures use 0, so this 0.6
        // sets the bounce.
        fd.restitution = bounce;
        // Walls are category 4 and accept only category 2. Stars are the reverse, so stars hit
        // walls but never each other, and walls never hit walls.
        fd.filter.categoryBits = 0x0004;
        fd.filter.maskBits = 0x0002;

        body.createFixture(fd);

        // createFixture copies the shape, so the native shape can be freed here.
        edgeShape.dispose();
    }

    public float fadeStar(int index) {
        Body body = bodies.get(index);
        BallState ballState = (BallState) body.getUserData();
        float life = ballState.getLife();
        // Each call takes 0.04 off the stored life. Example: 0.02 is stored as -0.02, but the
        // method returns 0.
        life -= 0.04f;
        ballState.setLife(life);
        return life < 0 ? 0 : life;
    }

    public synchronized void removeStar(int index) {
        try {
            // Later bodies shift down by one, so a caller looping by index must step back.
            Body body = bodies.remove(index);
            world.destroyBody(body);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public synchronized void clearBodies() {
        // The list is swapped before the bodies are destroyed, so it never holds destroyed bodies.
        List<Body> oldBodies = bodies;
        bodies = new ArrayList<Body>();
        for (Body body :
                oldBodies) {
            world.destroyBody(body);
        }
    }

    public void onStarEvent(boolean isFake, String userId) {

    }

    @Override
    public void beginContact(Contact contact) {
        Body fixA = contact.getFixtureA().getBody();
        Body fixB = contact.getFixtureB().getBody();
        Object a = fixA.getUserData();
        Object b = fixB.getUserData();
        // Assumes that whenever fixture A's body carries an Integer edge id, fixture B's body
        // carries a BallState. Any other pairing keeps speedY at 1 and leaves the velocity as it
        // is.
        if (b != null) {
            float speedY = 1;
            if (a instanceof Integer) {

                BallState ballState = (BallState) b;
                // Any wall hit ends the per-frame speed-up in the subclass. Edge 1 does nothing
                // beyond this.
                ballState.active = false;
                switch ((int) a) {
                    case 2:
                        speedY = 0.6f;
                        ballState.recordCheckpoint();
                        break;
                    case 3:
                        ballState.offset = ballState.randomScale(getRandom(), 1);
                        break;
                    case 4:
                        ballState.offset = ballState.randomScale(getRandom(), -1);
                        break;
                }
            }
            // Example: on edge 2 a y velocity of -20 becomes -12. The x velocity is kept.
            fixB.setLinearVelocity(new Vector2(fixB.getLinearVelocity().x, fixB.getLinearVelocity().y * speedY));
        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    public abstract void onStart(Bundle savedInstanceState);

    // Mirrors values below 0.5 to the upper half, so the result is always at least 0.5.
    public float mirrorBelowHalf(float x) {
        return x < 0.5 ? 1.0f - x : x;
    }

    public abstract void onReset();
}
