/*
 * Bottom sheet that asks the user to type their account password before a business is deleted.
 * onCreateView inflates the layout and fills an InputDialogBinding, failing fast if a required
 * view is missing. onViewCreated reads the request key, business id and name from the arguments,
 * builds a styled prompt, focuses the password field with the keyboard after a short delay and
 * wires up both buttons. DeleteBusinessResultHandler reads the public binding and requestKey to
 * update the button, the field error and the fragment result. Because the binding is cleared in
 * onDestroyView, those view updates stop after that point.
 */
package com.garvatia.aino.ui.business.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import androidx.core.content.res.ResourcesCompat
import app.ui.dialogs.DeleteBusinessClickListener
import androidx.navigation.fragment.findNavController
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import app.ui.binding.InputDialogBinding
import app.business.account.BusinessSettingsViewModel

class DialogDeleteBusinessFragment : BaseBottomSheetFragment() {

    /**
     * DEFAULT_VALUE is the business id used when the arguments carry none.
     */
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * It is public and nullable so DeleteBusinessResultHandler can reach the views; it is non-null
     * only between onCreateView and onDestroyView.
     */
    @JvmField var binding: InputDialogBinding? = null
    val viewModel: BusinessSettingsViewModel by viewModel()
    /**
     * It is filled from the arguments in onViewCreated, and DeleteBusinessResultHandler uses it as
     * the key for its fragment result.
     */
    var requestKey: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_delete_business, container, false)
        // Looks up a child view and fails with its resource name when the layout lacks it
        fun <T : View> required(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val cancelButton: MaterialButton = required(R.id.btn_cancel)
        val confirmButton: MaterialButton = required(R.id.btn_delete_business)
        val inputLayout: TextInputLayout = required(R.id.input_password)
        // The scroll view is only checked for presence and is not kept in the binding.
        required<NestedScrollView>(R.id.scroll)
        val titleText: MaterialTextView = required(R.id.tv_title)
        val inputText: TextInputEditText = required(R.id.txt_password)

        // The root is cast to CoordinatorLayout, so the layout's root must be one or this line
        // throws ClassCastException.
        binding = InputDialogBinding(
            view as CoordinatorLayout,
            cancelButton,
            confirmButton,
            inputLayout,
            titleText,
            inputText,
            0
        )

        return view
    }

    /**
     * Dropping the binding here makes the handler's later safe calls skip the views instead of
     * touching a destroyed layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requestKey = arguments?.getString("request_key", "").toString()
        // The id falls back to DEFAULT_VALUE, so with no id argument the click listener receives
        // 0.
        val businessId = arguments?.getLong("business_id", DEFAULT_VALUE.toLong()) ?: DEFAULT_VALUE.toLong()
        val businessName = arguments?.getString("name", "")
        // The prompt is made of three spans joined with TextUtils.concat, which keeps their
        // styling: all three are 15sp, and only the quoted business name uses the demi-bold font.
        context?.let {
            val part1 = SpannableString("لطفا جهت حذف کسب و کار ").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(it, 15)), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }

            val part2 = SpannableString("«$businessName»").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(it, 15)), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                setSpan(
                    ResourcesCompat.getFont(it, R.font.dana_fa_num_demi_bold)?.let { boldFont -> CustomTypefaceSpan(boldFont) },
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val part3 = SpannableString(" رمز عبور حساب کاربری خود را وارد نمایید.").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(it, 15)), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            val finalText = TextUtils.concat(part1, part2, part3)
            binding?.titleText?.text = finalText
        }

        // The delay lets the sheet finish attaching before focus and keyboard are requested;
        // nothing happens if the fragment is detached by then.
        view.postDelayed({
            val ctx = context ?: return@postDelayed
            val inputMethodManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            binding?.inputText?.requestFocus()
            inputMethodManager.showSoftInput(binding?.inputText, InputMethodManager.SHOW_IMPLICIT)
        }, 200)

        binding?.confirmButton?.setOnClickListener(DeleteBusinessClickListener(this, businessId))
        // Cancel only pops the back stack and sets no fragment result.
        binding?.cancelButton?.setOnClickListener { findNavController().popBackStack() }
    }
}
