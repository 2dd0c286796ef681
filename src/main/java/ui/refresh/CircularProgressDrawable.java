/*
 * Draws an animated circular progress arc, with an optional arrowhead, rotated about the bounds'
 * center. A ValueAnimator runs from 0 to 1 each cycle. applyAnimation derives the ring's start and
 * end trims, as fractions of a turn, and its rotations from values stored at the previous cycle's
 * end, and draw turns these into angles. start either runs a short collapse when an arc is still
 * showing or resets and runs full cycles. stop cancels the animator and resets all ring state.
 */
package ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import animation.MaterialInterpolator;
import animation.TableInterpolator;
import app.util.StringUtils;

public final class CircularProgressDrawable extends Drawable implements Animatable {
    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final MaterialInterpolator MATERIAL_INTERPOLATOR = new MaterialInterpolator();
    /**
     * The default palette has one color. Any palette must be non-empty, since indices wrap modulo
     * its length.
     */
    public static final int[] COLORS = {-16777216};
    public final ValueAnimator animator;
    public final Resources resources;
    public final Ring ring;
    /**
     * Whole-canvas rotation in degrees, set by applyAnimation and applied first in draw.
     */
    public float rotation;
    /**
     * Cycles completed since the animator last started. Each one adds 216 degrees to rotation.
     */
    public float rotationCount;
    /**
     * True only during the shortened cycle that start() uses to collapse an arc that is still
     * visible.
     */
    public boolean restarting;

    /**
     * Arc state shared by the drawable, its animator listener and the update listener, all of
     * which write these fields directly.
     */
    public static final class Ring {
        public int arrowHeight;
        public int arrowWidth;
        public int currentColor;
        /**
         * Trims are fractions of a full turn: startTrim is the tail and endTrim the head, and
         * rotation shifts both.
         */
        public float endTrim;
        public boolean showArrow;
        public float startTrim;
        /**
         * Trims and rotation captured at the previous cycle's end. Every cycle animates relative
         * to these values.
         */
        public float storedEndTrim;
        public float storedRotation;
        public float storedStartTrim;
        public float strokeWidth = 5.0f;
        public final RectF arcBounds = new RectF();
        public float arrowScale = 1.0f;
        public int colorIndex;
        public int[] colors;
        /**
         * At zero or below, draw fits the circle to the bounds instead of using this radius.
         */
        public float centerRadius;
        public final Paint arrowPaint = new Paint();
        public final Paint circlePaint = new Paint();
        public float rotation = 0.0f;
        public final Paint arcPaint = new Paint();
        public int alpha = 255;
        public Path arrow;

        public Ring() {
            this.startTrim = 0.0f;
            this.endTrim = 0.0f;
            Paint paint = this.arcPaint;
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            this.arrowPaint.setStyle(Paint.Style.FILL);
            this.arrowPaint.setAntiAlias(true);
            this.circlePaint.setColor(0);
        }

        /**
         * The index must lie within colors, so callers wrap it with a modulo first.
         */
        public final void setColorIndex(int index) {
            this.colorIndex = index;
            this.currentColor = this.colors[index];
        }
    }

    public CircularProgressDrawable(Context context) {
        int[] colors = COLORS;
        // A null context fails here with NullPointerException before resources are read.
        context.getClass();
        this.resources = context.getResources();
        this.ring = new Ring();
        Ring ring = this.ring;
        ring.colors = colors;
        ring.setColorIndex(0);
        ring.strokeWidth = 2.5f;
        ring.arcPaint.setStrokeWidth(2.5f);
        invalidateSelf();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Frame updates go to the SourceViewModel listener. Starts and repeats go to
        // CircularProgressAnimatorListener, which rolls the stored ring state forward each cycle.
        animator.addUpdateListener(new SourceViewModel(this, ring));
        animator.setRepeatCount(-1);
        animator.setRepeatMode(1);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addListener(new CircularProgressAnimatorListener(this, ring));
        this.animator = animator;
    }

    // During the last quarter of a cycle the color blends toward the next one.
    public static void updateRingColor(float progress, Ring ring) {
        int color;
        if (progress > 0.75f) {
            // Each channel is blended separately and shifted back into place. For example,
            // progress 0.875 gives fraction 0.5, so a channel going from 40 to 200 becomes 40 +
            // (int)(160 * 0.5) = 120.
            float fraction = (progress - 0.75f) / 0.25f;
            int[] colors = ring.colors;
            int index = ring.colorIndex;
            int startColor = colors[index];
            int endColor = colors[(index + 1) % colors.length];
            int startA = (startColor >> 24) & 255;
            int startR = (startColor >> 16) & 255;
            int startG = (startColor >> 8) & 255;
            int startB = startColor & 255;
            int alphaPart = (startA + ((int) ((((endColor >> 24) & 255) - startA) * fraction))) << 24;
            int redPart = (startR + ((int) ((((endColor >> 16) & 255) - startR) * fraction))) << 16;
            int greenPart = (startG + ((int) ((((endColor >> 8) & 255) - startG) * fraction))) << 8;
            color = alphaPart | redPart | greenPart | (startB + ((int) (fraction * ((endColor & 255) - startB))));
        } else {
            color = ring.colors[ring.colorIndex];
        }
        ring.currentColor = color;
    }

    public final void applyAnimation(float progress, Ring ring, boolean force) {
        // During a restart the tail slides toward the head; at progress 1, startTrim is
        // storedEndTrim - 0.01, leaving a sliver. targetRotation is the next whole number above
        // storedRotation / 0.8; for example, 0.5 gives floor(0.625) + 1 = 1.
        if (this.restarting) {
            updateRingColor(progress, ring);
            float targetRotation = (float) (Math.floor(ring.storedRotation / 0.8f) + 1.0d);
            float storedStartTrim = ring.storedStartTrim;
            float storedEndTrim = ring.storedEndTrim;
            ring.startTrim = (storedEndTrim - 0.01f - storedStartTrim) * progress + storedStartTrim;
            ring.endTrim = storedEndTrim;
            float storedRotation = ring.storedRotation;
            ring.rotation = StringUtils.lerp(targetRotation, storedRotation, progress, storedRotation);
            return;
        }
        // Without force the final frame is skipped. The repeat listener passes force true to apply
        // it.
        if (progress == 1.0f && !force) {
            return;
        }
        float storedRotation = ring.storedRotation;
        TableInterpolator interpolator = MATERIAL_INTERPOLATOR;
        float startTrim;
        float endTrim;
        // In the first half the tail stays at storedStartTrim while the head moves out by 0.01
        // plus 0.79 times the interpolated fraction. In the second half the head is held at
        // storedStartTrim + 0.79 while the tail catches up.
        if (progress < 0.5f) {
            startTrim = ring.storedStartTrim;
            endTrim = interpolator.getInterpolation(progress / 0.5f) * 0.79f + 0.01f + startTrim;
        } else {
            endTrim = ring.storedStartTrim + 0.79f;
            startTrim = endTrim - ((1.0f - interpolator.getInterpolation((progress - 0.5f) / 0.5f)) * 0.79f + 0.01f);
        }
        // The ring drifts 0.21 of a turn per cycle. The canvas adds 216 degrees per cycle, so
        // rotationCount 2 at progress 0.5 gives 540 degrees.
        float ringRotation = 0.20999998f * progress + storedRotation;
        float groupRotation = (progress + this.rotationCount) * 216.0f;
        ring.startTrim = startTrim;
        ring.endTrim = endTrim;
        ring.rotation = ringRotation;
        this.rotation = groupRotation;
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        Ring ring = this.ring;
        RectF arcBounds = ring.arcBounds;
        float centerRadius = ring.centerRadius;
        float strokeWidth = ring.strokeWidth;
        // This is the radius to the middle of the stroke.
        float radius = (strokeWidth / 2.0f) + centerRadius;
        if (centerRadius <= 0.0f) {
            // Fits the circle to the bounds, leaving room for the larger of the arrow and the
            // stroke. For example, with bounds 100 by 80, arrowWidth 10, scale 1 and stroke 2.5:
            // 40 - max(5, 1.25) = 35.
            radius = (Math.min(bounds.width(), bounds.height()) / 2.0f) - Math.max((ring.arrowWidth * ring.arrowScale) / 2.0f, strokeWidth / 2.0f);
        }
        arcBounds.set(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX() + radius, bounds.centerY() + radius);
        float startTrim = ring.startTrim;
        float ringRotation = ring.rotation;
        // For example, startTrim 0.1, endTrim 0.5 and rotation 0.2 give a start of 108 degrees and
        // a sweep of 252 - 108 = 144.
        float startAngle = (startTrim + ringRotation) * 360.0f;
        float sweepAngle = ((ring.endTrim + ringRotation) * 360.0f) - startAngle;
        Paint arcPaint = ring.arcPaint;
        arcPaint.setColor(ring.currentColor);
        arcPaint.setAlpha(ring.alpha);
        float inset = ring.strokeWidth / 2.0f;
        // The background circle is drawn inside the stroke, then the bounds are expanded back for
        // the arc.
        arcBounds.inset(inset, inset);
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), arcBounds.width() / 2.0f, ring.circlePaint);
        float outset = -inset;
        arcBounds.inset(outset, outset);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        if (ring.showArrow) {
            Path path = ring.arrow;
            // The path is created once and reset on later frames.
            if (path == null) {
                Path newPath = new Path();
                ring.arrow = newPath;
                newPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                path.reset();
            }
            float halfSize = Math.min(arcBounds.width(), arcBounds.height()) / 2.0f;
            float arrowOffset = (ring.arrowWidth * ring.arrowScale) / 2.0f;
            // Builds a triangle with its base of arrowWidth*scale on top and its tip
            // arrowHeight*scale below. It is moved to the right edge of the arc's circle, then
            // rotated to the arc's end angle.
            ring.arrow.moveTo(0.0f, 0.0f);
            ring.arrow.lineTo(ring.arrowWidth * ring.arrowScale, 0.0f);
            ring.arrow.lineTo((ring.arrowWidth * ring.arrowScale) / 2.0f, ring.arrowHeight * ring.arrowScale);
            ring.arrow.offset((arcBounds.centerX() + halfSize) - arrowOffset, (ring.strokeWidth / 2.0f) + arcBounds.centerY());
            ring.arrow.close();
            Paint arrowPaint = ring.arrowPaint;
            arrowPaint.setColor(ring.currentColor);
            arrowPaint.setAlpha(ring.alpha);
            canvas.save();
            canvas.rotate(startAngle + sweepAngle, arcBounds.centerX(), arcBounds.centerY());
            canvas.drawPath(ring.arrow, arrowPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    @Override
    public final int getAlpha() {
        return this.ring.alpha;
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override
    public final void setAlpha(int alpha) {
        this.ring.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.ring.arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final void start() {
        // Cancelling first keeps the listener's repeat logic from running while the stored values
        // are captured.
        this.animator.cancel();
        Ring ring = this.ring;
        ring.storedStartTrim = ring.startTrim;
        ring.storedEndTrim = ring.endTrim;
        ring.storedRotation = ring.rotation;
        // A visible arc is collapsed in a 666 ms restart cycle before normal cycles resume.
        if (ring.endTrim != ring.startTrim) {
            this.restarting = true;
            this.animator.setDuration(666L);
            this.animator.start();
            return;
        }
        // With no visible arc, all trims, rotations and the color are reset before a full 1332 ms
        // cycle.
        ring.setColorIndex(0);
        Ring ring2 = this.ring;
        ring2.storedStartTrim = 0.0f;
        ring2.storedEndTrim = 0.0f;
        ring2.storedRotation = 0.0f;
        ring2.startTrim = 0.0f;
        ring2.endTrim = 0.0f;
        ring2.rotation = 0.0f;
        this.animator.setDuration(1332L);
        this.animator.start();
    }

    @Override
    public final void stop() {
        this.animator.cancel();
        this.rotation = 0.0f;
        Ring ring = this.ring;
        if (ring.showArrow) {
            ring.showArrow = false;
        }
        ring.setColorIndex(0);
        Ring ring2 = this.ring;
        ring2.storedStartTrim = 0.0f;
        ring2.storedEndTrim = 0.0f;
        ring2.storedRotation = 0.0f;
        ring2.startTrim = 0.0f;
        ring2.endTrim = 0.0f;
        ring2.rotation = 0.0f;
        invalidateSelf();
    }

    public final void setSizeParameters(float centerRadius, float strokeWidth, float arrowWidth, float arrowHeight) {
        // Sizes are given in dp and scaled by display density. At density 2, a stroke of 3 becomes
        // 6 px, and the arrow sizes are truncated to int.
        float density = this.resources.getDisplayMetrics().density;
        float scaledStrokeWidth = strokeWidth * density;
        Ring ring = this.ring;
        ring.strokeWidth = scaledStrokeWidth;
        ring.arcPaint.setStrokeWidth(scaledStrokeWidth);
        ring.centerRadius = centerRadius * density;
        ring.setColorIndex(0);
        ring.arrowWidth = (int) (arrowWidth * density);
        ring.arrowHeight = (int) (arrowHeight * density);
    }

    public final void setSize(int size) {
        // Size 0 selects the larger set of dimensions; any other value selects the smaller.
        if (size == 0) {
            setSizeParameters(11.0f, 3.0f, 12.0f, 6.0f);
        } else {
            setSizeParameters(7.5f, 2.5f, 10.0f, 5.0f);
        }
        invalidateSelf();
    }
}
