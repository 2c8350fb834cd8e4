package sensetime.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the face-tracking model file is: the app ships it in its assets, and it is copied once to
 * the files folder, because the engine reads it by path.
 */
public final class FileUtils {
    public static final String TRACK_MODEL = "M_SenseME_Action.model";

    private FileUtils() {
    }

    /** The model's path, or null when the app ships no model. */
    public static String getTrackModelPath(Context context) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), TRACK_MODEL);
        if (!file.isFile()) {
            try (InputStream in = context.getAssets().open(TRACK_MODEL);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                STLog.e("getTrackModelPath: " + e);
                file.delete();
                return null;
            }
        }
        return file.getAbsolutePath();
    }
}
