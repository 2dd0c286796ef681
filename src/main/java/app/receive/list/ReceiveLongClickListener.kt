/*
 * Turns the receive list's filters into JSON and hands them, with the key to answer under, to the
 * filter dialog through navigation.
 */
package app.receive.list

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.ui.DateTimeJsonAdapter
import com.garvatia.aino.R
import com.google.gson.GsonBuilder
import org.joda.time.DateTime

/**
 * The receive list's filter button (index as ReceiveClickListener's): opens the filter dialog with
 * the list's filters; the dialog answers under the list's listResultKey.
 */
class ReceiveLongClickListener(private val fragment: ReceiveListFragment, private val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // A failed navigation (a repeated tap) leaves the screen as it is.
        try {
            val bundle = Bundle()
            // The dialog returns its result under this key, which the list fragment supplies.
            bundle.putString("request_key", fragment.listResultKey)
            bundle.putString(
                "list",
                GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                    .toJson(fragment.viewModel.filters)
            )
            // Navigates with the bundle and no navigation options.
            NavHostFragment.findNavController(fragment)
                .navigate(R.id.action_receiveFragment_to_dialogFilterFragment, bundle, null)
        } catch (_: Exception) {
        }
    }
}
