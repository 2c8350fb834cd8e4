/*
 * Picks the supported camera setting closest to a target. ScoreComparator turns a per-element
 * score into an ordering, so Collections.min returns the lowest-scoring FPS range or preview size.
 * PreviewParams holds one preview setting, and its equality covers its four size and rate fields.
 */
package com.quavatro.cyvozo.business.commercial.gain.ocrauth.newDetect.camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    /**
     * Orders elements by ascending score, so Collections.min returns the element with the smallest
     * score; a subclass only supplies score.
     */
    private abstract static class ScoreComparator<T> implements Comparator<T> {
        abstract int score(T element);

        @Override
        public int compare(T lhs, T rhs) {
            return score(lhs) - score(rhs);
        }
    }

    public interface CameraSelector {

    }


    /**
     * Immutable preview setting. equals compares width, height, minFps and maxFps, and toString
     * puts maxFps before minFps, for example 1280x720@[30:15].
     */
    public static class PreviewParams {
        public final int width;
        public final int height;
        public final int maxFps;
        public final int minFps;
        // same value as ImageFormat.YV12
        public final int hashSeed = 0x32315659;

        public PreviewParams(int width, int height, int maxFps, int minFps) {
            this.width = width;
            this.height = height;
            this.maxFps = maxFps;
            this.minFps = minFps;
        }

        @Override
        public String toString() {
            return width + "x" + height + "@[" + maxFps + ":" + minFps + "]";
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof PreviewParams)) {
                return false;
            }
            PreviewParams other = (PreviewParams) obj;
            return width == other.width && height == other.height &&
                    minFps == other.minFps && maxFps == other.maxFps;
        }
    }

    /**
     * Each supported range is a two-element array, scored by the distance of both ends from
     * targetFps. For a target of 30000, {15000, 30000} scores 15000 and {30000, 30000} scores 0,
     * so the latter is returned. An empty list yields {0, 0}.
     */
    public static int[] findClosestFpsRange(android.hardware.Camera.Parameters parameters,
                                            final int targetFps) {
        List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
        if (fpsRanges.isEmpty()) {
            return new int[]{0, 0};
        }
        return Collections.min(fpsRanges, new ScoreComparator<int[]>() {
            @Override
            int score(int[] element) {
                return Math.abs(targetFps - element[0]) + Math.abs(targetFps - element[1]);
            }
        });
    }


    /**
     * sizes must be non-empty, since Collections.min throws NoSuchElementException on an empty
     * collection. For a 1280x720 target, 1280x960 scores 240 and 1920x1080 scores 1000, so
     * 1280x960 is returned.
     */
    public static android.hardware.Camera.Size findClosestPreviewSize(final List<android.hardware.Camera.Size> sizes, final int width, final int height) {
        // 按照宽高大小之和最接近的原则
        return Collections.min(sizes, new ScoreComparator<android.hardware.Camera.Size>() {
            @Override
            int score(android.hardware.Camera.Size size) {
                return Math.abs(width - size.width) + Math.abs(height - size.height);
            }
        });
    }

    private static CameraSelector selector = new DefaultCameraSelector();
}
