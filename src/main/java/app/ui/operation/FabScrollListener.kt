package app.ui.operation

import androidx.recyclerview.widget.RecyclerView
import com.garvatia.aino.ui.document.fragment.OperationDocumentFragment

/**
 * Scrolling down (dy > 0) calls b() when c() is false; scrolling up calls e() when c() is true.
 */
class FabScrollListener(private val fragment: OperationDocumentFragment ): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when{
            (dy > 0) ->{
                if (fragment.binding?.navView?.c() == false){
                    fragment.binding?.navView?.b()
                }
            }
            (dy < 0) ->{
                if (fragment.binding?.navView?.c() == true){
                    fragment.binding?.navView?.e()
                }
            }
        }

    }

}
