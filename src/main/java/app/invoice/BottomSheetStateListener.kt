/*
 * Plays an arrow animation on the invoice screen's icon when the bottom sheet settles. A collapsed
 * sheet rotates the icon anticlockwise. An expanded sheet rotates it clockwise and then recomputes
 * the fragment's totals. Every other state is ignored.
 */
package app.invoice

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.garvatia.aino.R
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateListener(
    private val fragment: OperationInvoiceFragment
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                val rotateAntiClockwise: Animation = AnimationUtils.loadAnimation(fragment.requireContext(),
                    R.anim.rotate_anti_clockwise
                )
                fragment.binding?.iconView?.startAnimation(rotateAntiClockwise)
            }

            BottomSheetBehavior.STATE_EXPANDED -> {
                val rotateClockwise: Animation = AnimationUtils.loadAnimation(fragment.requireContext(),
                    R.anim.rotate_clockwise
                )
                fragment.binding?.iconView?.startAnimation(rotateClockwise)
                // Totals are refreshed only on expanding, so the sheet shows current figures each
                // time it opens.
                fragment.updateTotals()
            }
        }
    }

    /**
     * Slide progress is not tracked; only settled states react.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
