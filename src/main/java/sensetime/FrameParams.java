/*
 * Mutable holder for frame size and format, copied once into SenseTimeImpl by initParams.
 */
package sensetime;

public class FrameParams {

    public int width;
    public int height;
    public int rotation;
    public int stride;
    public int format;
    public int channels;
    public boolean frontCamera;

    public FrameParams() {

    }

    /**
     * Leaves frontCamera false; set that field afterwards for front-camera input.
     */
    public FrameParams(int w, int h, int rota, int strid, int fmt, int chs) {
        width = w;
        height = h;
        rotation = rota;
        stride = strid;
        format = fmt;
        channels = chs;
    }

}
