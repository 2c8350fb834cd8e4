/*
 * Callbacks fired when effect rendering is switched on or off.
 */
package sensetime;

public interface RenderStateListener {
    void onStRenderOpened();

    void onStRenderClosed();
}
