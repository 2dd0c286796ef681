/*
 * Shows a dialog-themed form for a bank, cash or wallet source, picked by the "type" argument.
 * onCreate reads the arguments and registers a result listener that fills in a bank name and icon.
 * onViewCreated sets up the form for that type, attaches click listeners and starts two collectors
 * tied to the view lifecycle. The chosen type is held in selectedSourceType, and its values go to
 * OperationTypeObserver. All binding accesses use safe calls, because binding is set only between
 * onCreateView and onDestroyView.
 */
package com.garvatia.aino.ui.source.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.source.operation.SourceFormRunnable as j_2
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceType
import app.ui.binding.InputFormBinding
import app.ui.binding.VariantViewBinding
import app.source.operation.bindSourceForm
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.source.operation.SourceCheckedChangeListener as OperationCheckedChangeListener
import app.source.operation.OperationDataObserver
import app.source.operation.OperationTypeObserver
import operation.SourceActionClickListener
import app.source.operation.SourceTypeClickListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.source.SourceViewModel

class OperationSourceFragment : BaseFragment() {
    val viewModel by viewModel<SourceViewModel>()

    @JvmField
    val selectedSourceType = MutableStateFlow<SourceType?>(null)
    val sourceTypeState: StateFlow<SourceType?> = selectedSourceType

    var requestKey: String = ""
    var resultKey: String = ""
    @JvmField
    var editId: Long = 0
    @JvmField
    var savedId: Long = 0
    var type: String = ""
    var bankImage: String = ""
    var defaultBankName: String = ""
    @JvmField
    var binding: InputFormBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseFragment>.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        // The key is the current time in milliseconds followed by "1", so a time of 1700 gives
        // "17001". This keeps the key distinct from other keys on the parent fragment manager.
        resultKey = "${System.currentTimeMillis()}1"
        defaultBankName = getString(R.string.bank)
        // Falls back to 0 when arguments is null or has no "edit_id", and that value is what
        // viewModel.getSource receives.
        editId = arguments?.getLong("edit_id", 0) ?: 0
        type = arguments?.getString("type", "").toString()

        // The listener is registered against the fragment rather than its view, so it can fire
        // while binding is null. In that case only bankImage changes and the view updates are
        // skipped.
        parentFragmentManager.setFragmentResultListener(resultKey, this) { _, bundle ->
            binding?.editText5?.setText(bundle.getString("bank_name"))
            bankImage = bundle.getString("bank_image", "")
            // getIdentifier looks up a drawable with the name in bankImage within this package and
            // returns 0 when no such drawable exists.
            val drawableResId = resources.getIdentifier(bankImage, "drawable", context?.packageName)
            (binding?.cancelButton as AppCompatImageView?)?.setImageResource(drawableResId)
            binding?.inputLayout2?.isErrorEnabled = false
            binding?.editText5?.let { ViewUtils.run { it.showKeyboard() } }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return inflater.inflate(R.layout.fragment_operation_source, container, false)
            .apply { binding = bindSourceForm(this) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding together with the view, so callbacks that run after this see null.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Sends an empty result under the caller's request key on every pause, not only when the
        // form closes.
        setFragmentResult(requestKey, Bundle())
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorPrimary, false, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Posts the j_2 task, built with 10 and this fragment, to run 200 ms later. Nothing is
        // posted if view is null.
        this.view?.postDelayed(j_2(10, this), 200L)

        // A fixed type ("bank", "cash" or "wallet") checks its own control among checkBox,
        // inputLayout3 and inputLayout5, disables the other two and hides inputLayout4. Any other
        // value defaults to BANK, shows container and sets the ic_bank image.
        when (type) {
            "bank" -> {
                selectedSourceType.value = SourceType.BANK
                ((binding?.scrollView as VariantViewBinding?)?.extra as MaterialTextView?)?.text = "\u0628\u0627\u0646\u06a9 \u062c\u062f\u06cc\u062f"
                binding?.checkBox?.isChecked = true
                binding?.inputLayout3?.isEnabled = false
                binding?.inputLayout5?.isEnabled = false
                binding?.inputLayout4?.visibility = View.GONE
            }
            "cash" -> {
                selectedSourceType.value = SourceType.CASH
                ((binding?.scrollView as VariantViewBinding?)?.extra as MaterialTextView?)?.text = "\u0635\u0646\u062f\u0648\u0642 \u062c\u062f\u06cc\u062f"
                (binding?.inputLayout3 as AppCompatRadioButton?)?.isChecked = true
                binding?.checkBox?.isEnabled = false
                binding?.inputLayout5?.isEnabled = false
                binding?.inputLayout4?.visibility = View.GONE
            }
            "wallet" -> {
                selectedSourceType.value = SourceType.WALLET
                ((binding?.scrollView as VariantViewBinding?)?.extra as MaterialTextView?)?.text = "\u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062c\u062f\u06cc\u062f"
                (binding?.inputLayout5 as AppCompatRadioButton?)?.isChecked = true
                binding?.inputLayout3?.isEnabled = false
                binding?.checkBox?.isEnabled = false
                binding?.inputLayout4?.visibility = View.GONE
            }
            else -> {
                ((binding?.scrollView as VariantViewBinding?)?.extra as MaterialTextView?)?.text = "\u0628\u0627\u0646\u06a9 / \u0635\u0646\u062f\u0648\u0642 / \u06a9\u06cc\u0641 \u067e\u0648\u0644 \u062c\u062f\u06cc\u062f"
                selectedSourceType.value = SourceType.BANK
                binding?.container?.visibility = View.VISIBLE
                (binding?.cancelButton as AppCompatImageView?)?.setImageResource(R.drawable.ic_bank)
            }
        }

        ((binding?.scrollView as VariantViewBinding?)?.primary as View?)?.setOnClickListener(SourceTypeClickListener(this,0))

        ((binding?.scrollView as VariantViewBinding?)?.secondary as View?)?.setOnClickListener(SourceActionClickListener(this,0))

        binding?.toggle?.setOnCheckedChangeListener(OperationCheckedChangeListener(2,this))

        binding?.cancelButton?.setOnClickListener(SourceActionClickListener(this,1))

        binding?.checkBox?.setOnClickListener(SourceTypeClickListener(this,1))

        binding?.inputLayout3?.setOnClickListener(SourceActionClickListener(this,2))

        binding?.inputLayout5?.setOnClickListener(SourceTypeClickListener(this,2))

        // A StateFlow emits its current value first, so the observer runs at once with the type
        // set above and again on each change. Collection stops when the view is destroyed.
        sourceTypeState
            .onEach { sourceType -> OperationTypeObserver(this).observe(sourceType) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // flowOn moves only the upstream work of getSource to the IO dispatcher, while
        // OperationDataObserver runs in the view lifecycle scope.
        viewModel.getSource(editId)
            .flowOn(Dispatchers.IO)
            .onEach { data -> OperationDataObserver(this).observe(data) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }

    override fun getTheme(): Int = R.style.DialogFragment

    companion object {
        const val ZERO = 0
    }
}
