/*
 * Control-side API for picking face stickers, setting beautify values, setting the tracking model
 * path and switching effect rendering on or off. ControlAdapter gives each method declared here an
 * empty body, so subclasses override only what they need.
 */
package sensetime;

import com.quavatro.meelivevideo.thirdparty.ISuperClientProxy;

public interface ControlInterface extends ISuperClientProxy{
    void setTrackModelPath(String path);

    void selectFaceSticker(String shortCut);
    int addFaceSticker(String shortCut);
    void removeFaceSticker(int id);
    void setBeautifyParam(int type, float value);
    void setRenderEnabled(boolean enabled);
    public static abstract class ControlAdapter implements ControlInterface {

        @Override
        public void setTrackModelPath(String path) {

        }

        @Override
        public void removeFaceSticker(int id) {

        }

        @Override
        public void setBeautifyParam(int type, float value) {

        }

        @Override
        public void setRenderEnabled(boolean enabled) {

        }

        @Override
        public void selectFaceSticker(String path) {

        }

        @Override
        public int addFaceSticker(String path) {
            // -1 is the result when nothing was added; SenseTimeImpl's addFaceSticker also returns
            // -1 when it has no sticker engine.
            return -1;
        }

    }

}
