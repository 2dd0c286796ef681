/*
 * Maps an input between 0 and 1 onto a table of evenly spaced samples by blending the two samples
 * around it; inputs at or beyond either end clamp to 0 or 1.
 */
package animation;

import android.view.animation.Interpolator;

import app.util.StringUtils;

public abstract class TableInterpolator implements Interpolator {

	public final float[] values;
	public final float step;

	public TableInterpolator(float[] values) {
		this.values = values;
		this.step = 1f / (values.length - 1);
	}

	@Override
	public final float getInterpolation(float x) {
		if (x >= 1f) {
			return 1f;
		} else if (x <= 0f) {
			return 0f;
		} else {
			// The cap keeps offset + 1 in range. With 5 values, step is 0.25, and x = 0.6 gives
			// offset 2, remainder 0.1 and progress 0.4 between values[2] and values[3].
			int offset = Math.min((int) ((values.length - 1) * x), values.length - 2);
			float remainder = x - offset * step;
			float start = values[offset];
			float end = values[offset + 1];
			float progress = remainder / step;
			return StringUtils.lerp(end, start, progress, start);
		}
	}
}
