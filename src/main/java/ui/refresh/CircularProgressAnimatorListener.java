/*
 * Keeps a CircularProgressDrawable's ring in step with its animator's cycles. At each repeat it
 * applies the final frame of the cycle and copies the ring's current trims and rotation into the
 * stored fields the next cycle animates from. It then steps to the next color. A start resets the
 * cycle counter that applyAnimation turns into overall rotation.
 */
package ui.refresh;

import android.animation.Animator;

public final class CircularProgressAnimatorListener implements Animator.AnimatorListener {
    public final CircularProgressDrawable drawable;
    public final CircularProgressDrawable.Ring ring;

    public CircularProgressAnimatorListener(CircularProgressDrawable drawable, CircularProgressDrawable.Ring ring) {
        this.drawable = drawable;
        this.ring = ring;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        CircularProgressDrawable drawable = this.drawable;
        CircularProgressDrawable.Ring ring = this.ring;
        // force is true so the end frame is applied even though progress is exactly 1, which
        // applyAnimation otherwise skips.
        drawable.applyAnimation(1.0f, ring, true);
        ring.storedStartTrim = ring.startTrim;
        ring.storedEndTrim = ring.endTrim;
        ring.storedRotation = ring.rotation;
        // The color index wraps: with three colors, index 2 goes back to 0. An empty palette would
        // throw here.
        ring.setColorIndex((ring.colorIndex + 1) % ring.colors.length);
        // The shortened collapse cycle started by start() has ended. The animator is rerun at the
        // normal duration without counting a rotation.
        if (drawable.restarting) {
            drawable.restarting = false;
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            if (ring.showArrow) {
                ring.showArrow = false;
                return;
            }
            return;
        }
        float step = 1.0f;
        drawable.rotationCount = drawable.rotationCount + step;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // Rotation counting restarts at zero whenever the animator starts.
        drawable.rotationCount = 0.0f;
    }
}
