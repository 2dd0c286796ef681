package app.source.operation

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.ui.source.fragment.SourceFragment

class SourceScrollListener(private val fragment: SourceFragment): RecyclerView.OnScrollListener()
{
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolling (positive dy) hides the keyboard; upward and horizontal scrolls
        // are ignored.
        if (dy > 0) ViewUtils.instance.hideKeyboard(fragment)
    }
}
