/*
 * Supplies the footer shown by a BaseQuickAdapter's load-more feature. getRootView inflates the
 * footer layout, and each state getter looks up one of its four child views by id in the holder,
 * so the base class can switch which one is visible for loading, complete, end and failure. Every
 * id must exist in that inflated layout.
 */
package app.loadmore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.garvatia.aino.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LoadMoreViewProvider: BaseLoadMoreView() {
    /**
     * The footer layout: the library's load-more layout, which holds the four state views.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.brvah_quick_view_load_more, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
