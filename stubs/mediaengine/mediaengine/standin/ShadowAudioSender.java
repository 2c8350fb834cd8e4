/*
 * Stand-in for the media engine's native audio sender (the native half of
 * com.quavatro.meelivevideo.AudioSender in libMediaSdk.so, absent here): the capture and the AAC
 * encoder are not rebuilt. Robolectric runs it in place of AudioSender's native methods
 * (robolectric.properties: shadows); the other native calls keep no state and answer nothing.
 * A recording to a file (setM4aFilePath or setWaveFilePath with a path, then with null) ends in a
 * file at that path holding silence of the recorded length, at most the given number of seconds,
 * as 16-bit mono PCM at 16 kHz in a WAV container.
 */
package mediaengine.standin;

import com.quavatro.meelivevideo.AudioSender;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@Implements(AudioSender.class)
public class ShadowAudioSender {

    private static final int SAMPLE_RATE = 16000;

    private final Recording m4a = new Recording();
    private final Recording wave = new Recording();

    @Implementation
    protected void setM4aFilePath(String path, int maxSeconds) {
        m4a.switchTo(path, maxSeconds);
    }

    @Implementation
    protected void setWaveFilePath(String path, int maxSeconds) {
        wave.switchTo(path, maxSeconds);
    }

    @Implementation
    protected void _release() {
        m4a.switchTo(null, 0);
        wave.switchTo(null, 0);
    }

    /** One file being recorded: its path, its limit and when it began. */
    private static final class Recording {
        private String path;
        private int maxSeconds;
        private long startedAt;

        /** Ends the file being recorded, if any, and begins the given one (null begins none). */
        void switchTo(String newPath, int newMaxSeconds) {
            if (path != null) {
                long millis = System.currentTimeMillis() - startedAt;
                if (maxSeconds > 0) {
                    millis = Math.min(millis, maxSeconds * 1000L);
                }
                write(path, (int) (millis * SAMPLE_RATE / 1000));
            }
            path = newPath;
            maxSeconds = newMaxSeconds;
            startedAt = System.currentTimeMillis();
        }

        private static void write(String path, int samples) {
            int dataBytes = samples * 2;
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
                out.writeBytes("RIFF");
                out.writeInt(Integer.reverseBytes(36 + dataBytes));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeShort(Short.reverseBytes((short) 1));
                out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
                out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
                out.writeShort(Short.reverseBytes((short) 2));
                out.writeShort(Short.reverseBytes((short) 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(dataBytes));
                out.write(new byte[dataBytes]);
            } catch (IOException e) {
                android.util.Log.w("AudioSender", "recording not written: " + e);
            }
        }
    }
}
