/*
 * Reacts to vertical scrolling of the group list when the add button is an
 * ExtendedFloatingActionButton. A downward scroll (positive dy) hides the keyboard and shrinks the
 * shown button. An upward scroll (negative dy) extends the button if it is shrunk. A dy of zero,
 * as in purely horizontal scrolling, changes nothing.
 */
package app.click.group

import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

class GroupScrollListener (private val fragment: GroupFragment): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if(dy>0){
            //scroll down

            ViewUtils.hideKeyboard(fragment)

            if((fragment.binding?.btnAdd is ExtendedFloatingActionButton) && (fragment.binding?.btnAdd as ExtendedFloatingActionButton).isShown()){

                (fragment.binding?.btnAdd as? ExtendedFloatingActionButton)?.shrink()

            }
        }else if(dy<0){
            //scroll up

            if((fragment.binding?.btnAdd is ExtendedFloatingActionButton) && !(fragment.binding?.btnAdd as ExtendedFloatingActionButton).isExtended()){

                (fragment.binding?.btnAdd as? ExtendedFloatingActionButton)?.extend()

            }
        }
    }
}
