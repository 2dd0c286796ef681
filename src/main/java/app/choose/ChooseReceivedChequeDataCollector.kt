/*
 * Turns each Resource emitted by a flow into UI updates on the received-cheque chooser fragment,
 * branching on loading, success or failure in that order. Loading disables pull-to-refresh and may
 * show a loading placeholder, success re-enables it, hands the list to the adapter and installs an
 * empty-state view, and failure re-enables it and passes the error to fragment.handleError. The
 * collector reads and writes fragment fields directly (binding, adapter, isFirstLoad), so the
 * fragment must create these before collection starts.
 */
package app.choose

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.binding.TitleDescriptionBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.ReceivedChequeListModel as ChequeGivenModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.choose.ChooseReceivedChequeFragment
import kotlinx.coroutines.flow.FlowCollector

class ChooseReceivedChequeDataCollector(
        private val fragment: ChooseReceivedChequeFragment
) : FlowCollector<Resource<*>?> {
    override suspend fun emit(value: Resource<*>?) {
        // A null emission throws a NullPointerException here, and a Resource that is none of
        // loading, success or fail changes nothing.
        if (value!!.isLoading) {
            if (!fragment.viewModel.isEmpty) {
                (fragment.binding?.leftView as SwipeRefreshLayout?)?.setEnabled(false)
                // On the very first loading emission no placeholder is set, and isFirstLoad is
                // cleared below even when the view model is empty.
                if (!fragment.isFirstLoad) fragment.adapter?.setEmptyView(R.layout.loading_view)
            }
            fragment.isFirstLoad = false
        } else if (value.isSuccess) {
            (fragment.binding?.leftView as SwipeRefreshLayout?)?.setEnabled(true)
            (fragment.binding?.leftView as SwipeRefreshLayout?)?.setRefreshing(false)
            // The cast needs data to be non-null and a List, and element types are not checked at
            // this point.
            val list = value.data!! as List<ChequeGivenModel>
            fragment.adapter?.setList(list)

            if (fragment.adapter != null) {
                // The RecyclerView is passed only for layout parameters, with attachToRoot false,
                // because the adapter takes ownership of the view.
                val view = fragment.layoutInflater.inflate(
                    R.layout.empty_view,
                    fragment.binding?.rightView as RecyclerView?,
                    false
                )

                val emptyViewBinding = TitleDescriptionBinding.bind(view)

                // Only the title is replaced, so the description keeps whatever text the
                // empty_view layout defines.
                emptyViewBinding.titleText.text =
                    "هیچ چکی یافت نشد"
                fragment.adapter!!.setEmptyView(view)
            }
        } else if (value.isFail) {
            (fragment.binding?.leftView as SwipeRefreshLayout?)?.setEnabled(true)
            (fragment.binding?.leftView as SwipeRefreshLayout?)?.setRefreshing(false)
            fragment.handleError(
                    value.throwable,
                    value.status,
                    fragment.viewModel.isEmpty
            )
        }
    }
}
