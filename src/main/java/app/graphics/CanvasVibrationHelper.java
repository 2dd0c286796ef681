/*
 * Thin wrappers over two platform calls: a 100 ms one-shot vibration at default amplitude, and
 * clipping a canvas to everything outside a path.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.VibrationEffect;

public final class CanvasVibrationHelper {

    public static VibrationEffect createDefaultVibration() {
        return VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void excludePath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }
}
