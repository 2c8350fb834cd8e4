package sensetime.util;

/**
 * Quad and texture coordinates for drawing a frame as a triangle strip (bottom-left, bottom-right,
 * top-left, top-right).
 */
public final class TextureRotateUtil {
    /** The full-screen quad. */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** The whole frame, as it is. */
    public static final float[] TEXTURE_ENCODE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /** A 480x640 preview cut to the 368x640 encode size: the sides are trimmed. */
    public static final float[] TEXTURE_ENCODE_640 = {
            0.1167f, 0.0f,
            0.8833f, 0.0f,
            0.1167f, 1.0f,
            0.8833f, 1.0f,
    };

    /** A 480x640 preview encoded whole. */
    public static final float[] TEXTURE_ENCODE_640_NOCUT = TEXTURE_ENCODE;

    /** The whole frame mirrored left to right, for the four-way video. */
    public static final float[] TEXTURE_ENCODE_4_video_MIRROR = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private TextureRotateUtil() {
    }

    /**
     * The frame's texture coordinates turned by rotation degrees (0, 90, 180, 270) and mirrored
     * left to right if asked.
     */
    public static float[] getRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c;
        switch ((rotation % 360 + 360) % 360) {
            case 90:
                c = new float[]{1, 0, 1, 1, 0, 0, 0, 1};
                break;
            case 180:
                c = new float[]{1, 1, 0, 1, 1, 0, 0, 0};
                break;
            case 270:
                c = new float[]{0, 1, 0, 0, 1, 1, 1, 0};
                break;
            default:
                c = TEXTURE_ENCODE.clone();
        }
        for (int i = 0; i < c.length; i += 2) {
            if (flipHorizontal) {
                c[i] = 1 - c[i];
            }
            if (flipVertical) {
                c[i + 1] = 1 - c[i + 1];
            }
        }
        return c;
    }
}
