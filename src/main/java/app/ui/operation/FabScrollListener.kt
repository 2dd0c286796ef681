/*
 * Hides or shows the floating action menu button of OperationDocumentFragment as its list scrolls.
 */
package app.ui.operation

import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionMenu
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment

/**
 * Scrolling down (dy > 0) hides the shown menu button; scrolling up shows it again.
 */
class FabScrollListener(private val fragment: OperationDocumentFragment ): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A zero dy matches neither branch and leaves the button as it is.
        when{
            (dy > 0) ->{
                // The hidden-state checks keep the animated hide or show from re-running on every
                // scroll event. A null binding or tab view skips both branches.
                if ((fragment.binding?.tabView as FloatingActionMenu?)?.isMenuButtonHidden == false){
                    (fragment.binding?.tabView as FloatingActionMenu?)?.hideMenuButton(true)
                }
            }
            (dy < 0) ->{
                if ((fragment.binding?.tabView as FloatingActionMenu?)?.isMenuButtonHidden == true){
                    (fragment.binding?.tabView as FloatingActionMenu?)?.showMenuButton(true)
                }
            }
        }

    }

}
