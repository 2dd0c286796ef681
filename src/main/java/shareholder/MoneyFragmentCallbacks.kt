/*
 * Dispatches row taps on the money screens' lists by kind, casting the held Fragment to the screen
 * that kind belongs to. Kind 8 is the only kind acted on here; any other kind ignores the tap. A
 * shareholder tap records the row's position, then starts a flow that looks up the contact by
 * contact_id and calls back into the fragment with each emitted value.
 */
package shareholder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.ui.shareholder.fragment.ShareholderFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The list callbacks of the money screens (shareholders, transfers, a source's tabs), moved with their kinds from
 * app/ui/listeners/FragmentCallbacks; [kind] selects which fragment's handler runs.
 */
class MoneyFragmentCallbacks(val kind: Int, val fragment: Fragment) : OnItemClickListener {

    // Adapter item click
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // Kind 8 loads the tapped shareholder's contact off the main thread, then hands the
            // result with the row model to selectShareholder.
            8 -> {
                val shareholderFragment = fragment as ShareholderFragment
                val model = adapter.data[position] as ShareholderListModel
                // The position is recorded before the lookup starts, so it already points at the
                // tapped row when selectShareholder runs.
                shareholderFragment.selectedPosition = position
                val viewModel = shareholderFragment.viewModel
                val contactId = model.contact_id
                // Runs on the IO dispatcher and is collected on the fragment's view lifecycle
                val contactFlow = viewModel.getContactAlias(contactId).flowOn(Dispatchers.IO)
                // Every value the flow emits calls selectShareholder again with the same row
                // model.
                contactFlow.onEach { shareholderFragment.selectShareholder(model, it) }
                    .launchIn(shareholderFragment.viewLifecycleOwner.lifecycleScope)
            }
        }
    }
}
