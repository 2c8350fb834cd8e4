/*
 * Stand-in for libGDX's Android fragment backend (com.badlogic.gdx.backends.android
 * .AndroidFragmentApplication), the engine that draws the FM room's gift box: its native library
 * and its OpenGL surface do not run here. Robolectric runs it in place of the backend's static
 * native loading, of initializeForView and of its resume and pause (robolectric.properties:
 * shadows): the fragment gets a plain, empty view where the engine's GL surface would be, the
 * engine's listener is never started and there is no surface or input to resume or pause, so the
 * gift box draws nothing.
 */
package gdx.standin;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AndroidFragmentApplication.class)
public class ShadowAndroidFragmentApplication {

    @RealObject
    private AndroidFragmentApplication realFragment;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return new View(realFragment.getActivity());
    }

    @Implementation
    protected void onResume() {
        fragmentLifecycleDone();
    }

    @Implementation
    protected void onPause() {
        fragmentLifecycleDone();
    }

    /** What the fragment's own onResume and onPause record: that the subclass called them. */
    private void fragmentLifecycleDone() {
        try {
            java.lang.reflect.Field called = Fragment.class.getDeclaredField("mCalled");
            called.setAccessible(true);
            called.setBoolean(realFragment, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
