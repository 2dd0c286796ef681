/*
 * Hides the keyboard whenever the list scrolls downward, meaning positive dy; upward or purely
 * horizontal scrolls do nothing.
 */
package app.choose

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.ui.choose.SourceChooseFragment

class SourceScrollListener(private val fragment: SourceChooseFragment) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            ViewUtils.hideKeyboard(fragment)
        }
    }
}
