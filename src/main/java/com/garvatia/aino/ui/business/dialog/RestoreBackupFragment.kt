/*
 * Shows a bottom sheet that asks for the account password before a named backup is restored.
 * onCreateView inflates the layout and assembles the binding by hand, and it fails at once if a
 * child view is missing. onViewCreated then reads the request key and ids from the arguments,
 * builds the prompt text, focuses the password field and attaches the click listeners. The restore
 * click goes to RestoreBackupClickListener with this fragment and both ids, and ResourceCollector
 * later reads binding, requestKey and the root views from the fragment.
 */
package com.garvatia.aino.ui.business.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.viewbinding.ViewBindings
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.core.content.res.ResourcesCompat as FontLoader
import app.business.account.BusinessSettingsViewModel
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import app.ui.base.BaseBottomSheetFragment
import app.ui.binding.InvoiceCheckoutBinding
import app.ui.dialogs.RestoreBackupClickListener
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import org.koin.androidx.viewmodel.ext.android.viewModel

class RestoreBackupFragment : BaseBottomSheetFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * A public JVM field with no accessors, so other classes read it directly; they use safe calls
     * because it is null outside the view's lifetime.
     */
    @JvmField
    var binding: InvoiceCheckoutBinding? = null
    /**
     * Filled from the request_key argument in onViewCreated and used by ResourceCollector as the
     * key of the fragment result.
     */
    var requestKey: String = ""
    val viewModel: BusinessSettingsViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_restore_backup, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported
        var missingId = R.id.btn_cancel
        val btnCancel = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_cancel)
        if (btnCancel != null) {
            missingId = R.id.btn_restore_backup
            val btnRestoreBackup = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_restore_backup)
            if (btnRestoreBackup != null) {
                missingId = R.id.input_password
                val inputPassword = ViewBindings.findChildViewById<TextInputLayout>(view, R.id.input_password)
                if (inputPassword != null) {
                    missingId = R.id.scroll
                    val scroll = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll)
                    if (scroll != null) {
                        missingId = R.id.tv_title
                        val tvTitle = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.tv_title)
                        if (tvTitle != null) {
                            missingId = R.id.txt_password
                            val txtPassword = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.txt_password)
                            if (txtPassword != null) {
                                // The layout root is cast to CoordinatorLayout, so a layout with
                                // another root type throws ClassCastException here.
                                binding = InvoiceCheckoutBinding(
                                    view as CoordinatorLayout, btnRestoreBackup, btnCancel, inputPassword, scroll, tvTitle, txtPassword
                                )
                                return binding!!.coordinatorLayout
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the package:type/entry form, such as
        // com.garvatia.aino:id/txt_password when the last lookup failed.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that no reference to the destroyed view hierarchy outlives it
        // while the fragment instance remains.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        // A missing arguments bundle and a missing key both yield 0L for the ids.
        val businessId = arguments?.getLong("business_id", 0L) ?: 0L
        val backupId = arguments?.getLong("backup_id", 0L) ?: 0L
        val backupName = arguments?.getString("backup_name", "")
        context?.let { context ->
            val spannedTitle = SpannableString("لطفا جهت باز گردانی پشتیبان ").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)), 0, this.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            val spannedTrackingCode = SpannableString("«$backupName»").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)), 0, this.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val boldFont = FontLoader.getFont(context, R.font.dana_fa_num_demi_bold)
                setSpan(if (boldFont != null) CustomTypefaceSpan(boldFont) else null, 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val spannedDesc = SpannableString(" رمز عبور حساب کاربری خود را وارد نمایید.").apply {
                setSpan(AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)), 0, this.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            val spannedBackupText = TextUtils.concat(spannedTitle, spannedTrackingCode, spannedDesc)
            binding?.primaryText?.text = spannedBackupText
        }
        // Focus and the keyboard are requested 200 ms later from the view's message queue. Binding
        // is read inside the lambda, so nothing happens if the view was destroyed in the meantime.
        // The keyboard is asked for only when requestFocus succeeds.
        view.postDelayed({
            binding?.tertiaryText?.let { passwordText ->
                if (passwordText.requestFocus()) {
                    context?.getSystemService(InputMethodManager::class.java)
                        ?.showSoftInput(passwordText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }, 200)

        // A click on container starts the restore through RestoreBackupClickListener, which
        // receives this fragment and both ids.
        binding?.container?.setOnClickListener(RestoreBackupClickListener(this, businessId, backupId))
        // actionButton only dismisses the sheet and posts no fragment result.
        binding?.actionButton?.setOnClickListener {
            dismiss()
        }
    }

}
