/*
 * Shows a modal dialog with a title, a message, a cancel button and one or two done buttons, and
 * reports taps to a ConfirmationListener. onCreateView inflates the layout and wraps its five
 * views in an ItemBinding. onViewCreated then fills the texts, hides one done button according to
 * buttonType and wires the clicks. Later, showLoading and hideLoading toggle the loading state on
 * the done button that stays visible. Every method reaches views through the nullable binding,
 * which exists only between onCreateView and onDestroyView.
 */
package app.ui.click

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import app.ui.ViewUtils.setButtonLoading
import app.ui.binding.ItemBinding
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/**
 * All settings arrive through the constructor, and cancelable is false by default, so the dialog
 * can then be closed only through its buttons or dismiss().
 */
class ConfirmationDialog(private val title: String = "", private val message: String = "", private val doneText: String? = "", private val cancelText: String? = "", private val buttonType: Int = TYPE_CONFIRMATION, private var cancelable: Boolean = false, var listener: ConfirmationListener? = null) : DialogFragment() {

    /**
     * This is set in onCreateView and cleared in onDestroyView. Every use goes through ?., so a
     * call made while no view exists does nothing.
     */
    private var binding: ItemBinding? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val inflated = inflater.inflate(R.layout.dialog_custom, group, false)
        val root = inflated as CoordinatorLayout
        // id is moved forward before each lookup, so the exception below names the first missing
        // view. For example, if btn_done_success is absent, the message reports that ID.
        var id = R.id.btn_cancel
        inflated.findViewById<MaterialButton>(R.id.btn_cancel)?.also { v ->
            id = R.id.btn_done_error
            inflated.findViewById<MaterialButton>(R.id.btn_done_error)?.also { v2 ->
                id = R.id.btn_done_success
                inflated.findViewById<MaterialButton>(R.id.btn_done_success)?.also { v3 ->
                    id = R.id.tv_message
                    inflated.findViewById<MaterialTextView>(R.id.tv_message)?.also { v4 ->
                        id = R.id.tv_title
                        inflated.findViewById<MaterialTextView>(R.id.tv_title)?.also { v5 ->
                            binding = ItemBinding(root, v, v2, v3, v4, v5, 0)
                            return binding!!.root
                        }
                    }
                }
            }
        }
        // This is reached only when one of the nested lookups returns null, because the innermost
        // block returns the root.
        throw NullPointerException("Missing required view with ID: ".plus(inflated.resources.getResourceName(id)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding views after they are gone.
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Without a listener no button could report back, so the dialog closes instead of showing.
        if (listener == null) {
            dismiss()
            return
        }

        title.takeIf { it.isNotBlank() }?.also {
            binding?.secondaryLabel?.visibility = View.VISIBLE
        }

        (binding?.secondaryLabel as? TextView)?.text = title
        (binding?.primaryLabel as? TextView?)?.text = message
        (binding?.secondaryView as? TextView?)?.text = doneText
        (binding?.tertiaryView as? TextView?)?.text = doneText
        (binding?.primaryView as? TextView?)?.text = cancelText
        // Any other buttonType leaves both done buttons visible, and both call onDialogDoneClick.
        when (buttonType) {
            // Both done buttons get doneText, and this step keeps only one of them visible.
            TYPE_CONFIRMATION -> {
                binding?.secondaryView?.visibility = View.GONE
            }
            TYPE_ERROR -> {
                binding?.tertiaryView?.visibility = View.GONE
            }
        }
        // Both done buttons call the same callback, so the listener cannot tell which one was
        // tapped. It must call dismiss() itself if the dialog should close.
        binding?.secondaryView?.setOnClickListener { listener?.onDialogDoneClick(this) }
        binding?.tertiaryView?.setOnClickListener {
            listener?.onDialogDoneClick(this)
        }
        binding?.primaryView?.setOnClickListener { listener?.onDialogCancelClick(this) }
    }

    /**
     * This targets the done button that onViewCreated left visible: tertiaryView for
     * TYPE_CONFIRMATION and secondaryView for TYPE_ERROR. For any other buttonType it does
     * nothing.
     */
    fun hideLoading() {
        when (buttonType) {
            TYPE_CONFIRMATION -> {
                binding?.tertiaryView?.also { (it as MaterialButton).setButtonLoading(false, R.color.colorWhite) }
            }
            TYPE_ERROR -> {
                binding?.secondaryView?.also { (it as MaterialButton).setButtonLoading(false, R.color.colorWhite) }
            }
        }
    }

    /**
     * This is the counterpart of hideLoading and picks the same button by buttonType. It must run
     * after the view exists, otherwise binding is null and nothing happens.
     */
    fun showLoading() {
        when (buttonType) {
            TYPE_CONFIRMATION -> {
                binding?.tertiaryView?.also { (it as MaterialButton).setButtonLoading(true, R.color.colorWhite) }
            }
            TYPE_ERROR -> {
                binding?.secondaryView?.also { (it as MaterialButton).setButtonLoading(true, R.color.colorWhite) }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This applies the constructor flag, so back presses and outside touches close the dialog
        // only when cancelable is true.
        isCancelable = cancelable
    }

    override fun getTheme() = R.style.TransparentDialogTheme

    companion object {
        // Button layout: confirmation hides the error button, error hides the success button
        const val TYPE_CONFIRMATION = 1
        const val TYPE_ERROR = 2
    }

    interface ConfirmationListener {
        fun onDialogDoneClick(dialog: ConfirmationDialog)
        fun onDialogCancelClick(dialog: ConfirmationDialog)
    }

}
