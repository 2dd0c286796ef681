/*
 * Shows a modal list of OptionModel entries under a title and reports the tapped position to a
 * SelectionListener. The options are copied at construction, and onCreateView binds the layout's
 * list and title views. onViewCreated then sets up a vertical RecyclerView with a divider, an
 * OptionListAdapter filled with that copy, and a click handler. The dialog dismisses itself when
 * no listener is set.
 */
package app.ui.click

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.option.OptionListAdapter
import app.ui.DividerItemDecoration
import app.ui.binding.RefreshListBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.OptionModel
import com.google.android.material.textview.MaterialTextView

class SelectionDialog(private var title: String? = "", options: ArrayList<OptionModel> = ArrayList(), var listener: SelectionListener? = null) : DialogFragment() {

    private var binding: RefreshListBinding? = null
    /**
     * The init block fills this copy, so later changes to the list passed to the constructor do
     * not reach the adapter.
     */
    private val options = ArrayList<OptionModel>()

    init {
        this.options.addAll(options)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val inflated = inflater.inflate(R.layout.dialog_message_list, group, false)
        val root = inflated as CoordinatorLayout
        var id = R.id.recycler_view
        inflated.findViewById<RecyclerView>(R.id.recycler_view)?.also { v ->
            id = R.id.tv_message
            inflated.findViewById<MaterialTextView>(R.id.tv_message)?.also { v2 ->
                binding = RefreshListBinding(root, v, v2, 0)
                // This is reached only when both views exist; otherwise id names the missing view
                // in the exception below.
                return binding!!.getRoot()
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(inflated.resources.getResourceName(id)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (listener == null) {
            dismiss()
            return
        }

        (binding?.secondaryView as? TextView?)?.text = title
        val adapter = OptionListAdapter(R.layout.item_dialog_list, null)
        (binding?.recyclerView as? RecyclerView)?.layoutManager = LinearLayoutManager(context)
        val decorator = DividerItemDecoration(context)
        val drawable = context?.let { ContextCompat.getDrawable(it, R.drawable.item_decorator) }
        // This throws IllegalArgumentException when the fragment has no context or the divider
        // drawable cannot be loaded.
        require(drawable != null) { "Drawable cannot be null." }
        decorator.divider = drawable
        (binding?.recyclerView as? RecyclerView)?.addItemDecoration(decorator)
        (binding?.recyclerView as? RecyclerView)?.adapter = adapter
        // This fills the adapter with the copied options, so a click position is an index into
        // that same list.
        adapter.setList(options)
        // The dialog does not dismiss itself on a selection; the listener must do so if needed.
        adapter.setOnItemClickListener { _, _, position ->
            listener?.onOptionSelected(this, position)
        }
    }

    override fun getTheme() = R.style.TransparentDialogTheme

    interface SelectionListener {
        fun onOptionSelected(dialog: SelectionDialog, position: Int)
    }
}
