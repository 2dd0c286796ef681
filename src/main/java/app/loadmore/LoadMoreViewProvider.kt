package app.loadmore

import android.view.View
import androidx.fragment.app.u_2
import com.garvatia.aino.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Supplies the views shown for each load-more state, looked up by id in the footer layout.
 */
class LoadMoreViewProvider: u_2() {
    /**
     * View for the loading state.
     */
    override fun o(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    /**
     * View for the load-complete state.
     */
    override fun i(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    /**
     * View for the no-more-data state.
     */
    override fun j(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    /**
     * View for the failed-load state.
     */
    override fun k(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
