/*
 * Shows a modal dialog with one text field, a message and done and cancel buttons. The field is
 * configured from a FeatureItems object, and the result is reported to an InputDialogListener.
 * Callers must set feature and listener before the view is created, otherwise the dialog dismisses
 * itself at once. On done, the listener receives the whole ItemBinding and reads the entered text
 * from it. The keyboard is opened shortly after the view appears and is hidden again when the
 * fragment is destroyed.
 */
package app.ui.click

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import app.ui.ViewUtils
import app.ui.ViewUtils.setButtonLoading
import app.ui.ViewUtils.showKeyboard
import app.ui.binding.ItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FeatureItems
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

class InputDialog() : DialogFragment() {

    private var binding: ItemBinding? = null

    var feature: FeatureItems? = null
    var listener: InputDialogListener? = null

    /**
     * mode is ignored; this builds the same dialog as the no-argument constructor.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(mode: Int) : this()

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val inflated = inflater.inflate(R.layout.dialog_message_input, group, false)
        val root = inflated as CoordinatorLayout
        var id = R.id.btn_cancel
        // As in the other dialogs, id follows each lookup, so the exception names the first view
        // that is missing.
        inflated.findViewById<MaterialButton>(R.id.btn_cancel)?.also { v ->
            id = R.id.btn_done
            inflated.findViewById<MaterialButton>(R.id.btn_done)?.also { v2 ->
                id = R.id.input_text
                inflated.findViewById<TextInputLayout>(R.id.input_text)?.also { v3 ->
                    id = R.id.tv_message
                    inflated.findViewById<MaterialTextView>(R.id.tv_message)?.also { v4 ->
                        id = R.id.txt_text
                        inflated.findViewById<TextInputEditText>(R.id.txt_text)?.also { v5 ->
                            binding = ItemBinding(root, v, v2, v3, v4, v5, TYPE_INPUT)
                            return binding!!.root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(inflated.resources.getResourceName(id)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Copying the mutable property to a local allows the smart cast to non-null for the reads
        // below.
        val feature = this.feature
        if (feature == null || listener == null) {
            dismiss()
            return
        }

        (binding?.secondaryLabel as? TextInputEditText)?.setText(feature.inputText)
        (binding?.tertiaryView as? TextInputLayout)?.hint = feature.inputHint
        (binding?.secondaryLabel as? TextInputEditText)?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(feature.inputLength))
        (binding?.secondaryLabel as? TextInputEditText)?.inputType = feature.inputType
        (binding?.primaryLabel as? TextView)?.text = feature.message
        (binding?.secondaryView as? TextView)?.text = feature.done
        (binding?.primaryView as? TextView)?.text = feature.cancel
        // This runs 200 ms later, after the requestFocus on the next line. It re-reads binding at
        // that time and skips the call if the view has been destroyed meanwhile.
        view.postDelayed({ (binding?.secondaryLabel as? TextInputEditText?)?.also { it.showKeyboard() } }, 200)
        (binding?.secondaryLabel as? TextInputEditText)?.requestFocus()
        // The binding is passed as is, so the listener reads the text field itself. Confirming
        // does not dismiss the dialog; the listener decides what happens next.
        binding?.secondaryView?.setOnClickListener { listener?.onConfirm(this, binding!!) }
        binding?.primaryView?.setOnClickListener { listener?.onCancel(this) }
    }

    fun disableDoneButton() {
        // This acts only when the feature defines a done label, and it ends any loading state on
        // the done button.
        if (feature?.done != null) {
            (binding?.secondaryView as? MaterialButton)?.also { it.setButtonLoading(false, R.color.colorWhite) }
        }
    }

    override fun getTheme() = R.style.TransparentDialogTheme

    override fun onDestroy() {
        super.onDestroy()
        // This closes a keyboard that the delayed call in onViewCreated may have opened.
        ViewUtils.hideKeyboard(this)
    }

    companion object {
        const val TYPE_INPUT = 1
    }

    interface InputDialogListener {
        fun onConfirm(dialog: InputDialog, binding: ItemBinding)
        fun onCancel(dialog: InputDialog)
    }
}
