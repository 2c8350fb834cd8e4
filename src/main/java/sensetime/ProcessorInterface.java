/*
 * Processing-side API: a caller sets up shared state, frame parameters and GL effects, then feeds
 * camera frames or textures and gets back the texture id to draw. Human-action results can be
 * detected fresh or read from the last cached run. ProcessorAdapter supplies empty, zero, false or
 * null defaults, leaving setHumanActionDetectEnabled, isFilterEnabled and anything inherited from
 * ISuperServerProxy abstract. The three process methods in the adapter return 0 instead of passing
 * the input texture through.
 */
package sensetime;

import com.quavatro.meelivevideo.thirdparty.ISuperServerProxy;
import com.sensetime.stmobile.model.STHumanAction;

public interface ProcessorInterface extends ISuperServerProxy {

    void setRenderListener(RenderStateListener listener);
    void initCommonCtx(FrameParams frameParams);
    void initParams(FrameParams frameParams);
    /**
     * In SenseTimeImpl this allocates effect textures sized from the stored width and height, so
     * initParams must run first, on the thread whose GL context is current.
     */
    void initOpenGlESCtx(FrameParams frameParams);

    void setCameraOrientation(int facing, int cameraOrientation);
    STHumanAction detectHumanAction(byte[] buffer);
    STHumanAction getCachedHumanAction();
    void setHumanActionDetectEnabled(boolean enabled);

    boolean isBeautifyEnabled();
    boolean isFilterEnabled();
    int processFrame(byte[] data, int texture, boolean isTexture);
    int processPreviewTexture(int texture);
    int processPreviewFrame(byte[] data, int texture);
    boolean isRenderEnabled();
    void release();

    public static abstract class ProcessorAdapter implements ProcessorInterface {

        @Override
        public int processPreviewTexture(int textrue) {
            // Returns texture id 0, not the input, so a subclass that does not override this hands
            // back no texture.
            return 0;
        }

        @Override
        public int processPreviewFrame(byte[] data, int textrue) {
            return 0;
        }

        @Override
        public int processFrame(byte[] data, int texture, boolean isTexture) {
            return 0;
        }

        @Override
        public STHumanAction getCachedHumanAction() {
            return null;
        }

        @Override
        public STHumanAction detectHumanAction(byte[] buffer) {
            return null;
        }

        @Override
        public void setCameraOrientation(int facing, int cameraOrientation) {

        }


        @Override
        public void setRenderListener(RenderStateListener listener) {

        }

        @Override
        public void initParams(FrameParams frameParams) {

        }

        @Override
        public void initOpenGlESCtx(FrameParams frameParams) {

        }

        @Override
        public boolean isRenderEnabled() {
            return false;
        }

        @Override
        public void initCommonCtx(FrameParams frameParams) {

        }

        @Override
        public boolean isBeautifyEnabled() {
            return false;
        }

        @Override
        public void release() {

        }

    }

}
