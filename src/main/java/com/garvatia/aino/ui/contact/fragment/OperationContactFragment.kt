/*
 * Shows a form for creating or editing a contact. onCreate reads the edit id, choose flag and
 * request key from the arguments and registers the listener for the group picker's result.
 * onViewCreated wires the toolbar, group field, accounting switch and phone-contact picker, and
 * loadContact fills the fields from the view model's flow for editId. submitContact checks the
 * accounting code and alias, reads every field as text and passes them with editId and groupId to
 * saveContact, dismissing when that flow emits. groupId is written both by loading and by the
 * group picker and is read on save.
 */
package com.garvatia.aino.ui.contact.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.contact.ContactViewModel
import android.text.Editable
import app.ui.ViewUtils
import app.ui.base.BaseFragment
import com.garvatia.aino.databinding.FragmentOperationContactBinding as TransactionFormBinding
import app.contact.getGroupNameById
import app.contact.getOperationContactData
import app.contact.saveContact
import app.contact2.GroupNavigationListener
import com.garvatia.aino.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class OperationContactFragment : BaseFragment() {
    private val viewModel: ContactViewModel by viewModel()
    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses safe calls, so callbacks
     * that arrive while there is no view change nothing.
     */
    var binding: TransactionFormBinding? = null

    /**
     * Taken from the "edit_id" argument, or 0 when it is absent; the same id is passed to both
     * getOperationContactData and saveContact.
     */
    var editId = 0L
    var savedId = 0L
    /**
     * Stays null until a loaded contact or the group picker sets it; a picker result without
     * "group_id" stores 0, not null.
     */
    var groupId: Long? = null
    var shouldChoose = false
    var requestKey: String = ""

    // Key under which the group picker reports the chosen group back to this fragment.
    var resultKey: String = ""

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created; a cancelled pick yields a null uri and returns early.
     */
    private val contactPicker =
        registerForActivityResult(ContactPickContract()) { uri ->
            uri ?: return@registerForActivityResult
            // Only the first row is read and `use` closes the cursor; getColumnIndexOrThrow throws
            // if the returned row lacks the display-name or number column.
            context?.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    binding?.txtAlias?.setText(
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    )
                    binding?.txtMobile?.setText(
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    )
                }
            }
        }

    /**
     * The Int input is ignored by createIntent, so REQUEST_CODE only satisfies the launch
     * signature.
     */
    class ContactPickContract : ActivityResultContract<Int, Uri?>() {
        override fun createIntent(context: Context, input: Int): Intent {
            // Restricting the type to phone items makes the picker return a phone data row, which
            // is why the handler can read the NUMBER column from it.
            return Intent(
                Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI
            ).apply { type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE }
        }

        /**
         * Any result other than RESULT_OK, including a cancel, maps to null, which the launcher
         * callback treats as nothing chosen.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == Activity.RESULT_OK) {
                intent?.data
            } else null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = TransactionFormBinding.inflate(inflater, container, false)
        binding = root
        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.includedToolbar?.title?.text = "شخص جدید"
        // The form is loaded once right away and again after 200 ms; each load overwrites the
        // fields with the stored values.
        this.view?.postDelayed(
            {
                loadContact()
            }, 200L
        )
        binding?.includedToolbar?.primary?.setOnClickListener {
            submitContact()
        }
        binding?.includedToolbar?.secondary?.setOnClickListener {
            dismiss()
        }
        binding?.txtGroup?.let {
            ViewUtils.setupClearableInput(it, activity, binding?.inputGroup, false, GroupNavigationListener(this), true)
        }
        // The same listener also runs when loadContact changes isChecked, so a loaded accounting
        // code also sets the input's visibility.
        binding?.switchButton?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding?.inputAccountingCode?.visibility = View.VISIBLE
            } else {
                binding?.inputAccountingCode?.visibility = View.GONE
            }
        }
        binding?.btnChooseContact?.setOnClickListener {
            contactPicker.launch(REQUEST_CODE)
        }
        loadContact()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, getString returns null and toString turns it into the text
        // "null", which then becomes the key onPause reports under.
        requestKey = arguments?.getString("request_key", "").toString()
        // The current time in milliseconds with "1" appended, e.g. 1234 gives "12341".
        resultKey = "${System.currentTimeMillis()}1"
        if (arguments != null) {
            editId = arguments!!.getLong("edit_id", 0L)
            shouldChoose = arguments!!.getBoolean("choose", false)
        }
        setFragmentResultListener(resultKey) { _, bundle ->
            groupId = bundle.getLong("group_id", 0L)
            viewModel.getGroupNameById(groupId)
                .flowOn(Dispatchers.IO)
                .onEach { item ->
                    binding?.txtGroup?.setText(item)
                }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onPause() {
        super.onPause()
        // An empty bundle is sent on every pause, so the listener on requestKey gets a signal and
        // no data.
        val result = Bundle()
        setFragmentResult(requestKey, result)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the dialog's window keeps these bar colors after returning
        // from the contact picker or another screen.
        ViewUtils.applySystemBarColors(
            context, dialog?.window, R.color.colorPrimary, false, R.color.colorWhite, true
        )
    }

    /**
     * When the flow emits an item whose data is null, the form is left as it is.
     */
    private fun loadContact() {
        viewModel.getOperationContactData(editId)
            .flowOn(Dispatchers.IO)
            .onEach { item ->
                item.data?.let {
                    binding?.run {
                        btnChooseContact.visibility = View.GONE

                        txtAlias.setText(it.alias)

                        // A null code leaves the switch untouched; a code of 0 or below turns it
                        // off and hides the balance card.
                        if (it.accountingCode != null) {
                            if (it.accountingCode!! > 0) {
                                switchButton.isChecked = true
                                cardBalance.visibility = View.VISIBLE
                                // The code is written out in base 10, so for example 42 appears as
                                // "42".
                                txtAccountingCode.setText(it.accountingCode?.toString(10))
                            } else {
                                switchButton.isChecked = false
                                cardBalance.visibility = View.GONE
                            }
                        }

                        // Replaces any group chosen earlier, so a load that finishes after a pick
                        // resets the group.
                        groupId = it.groupId
                        viewModel.getGroupNameById(groupId).onEach { name -> txtGroup.setText(name) }.launchIn(viewLifecycleOwner.lifecycleScope)

                        txtTitle.setText(it.title)
                        txtFirstName.setText(it.firstName)
                        txtLastName.setText(it.lastName)
                        txtCompany.setText(it.company)
                        txtNationalId.setText(it.nationalID)
                        txtEconomicCode.setText(it.economicCode)
                        txtRegistrationNumber.setText(it.registrationNumber)
                        txtDescription.setText(it.description)

                        txtCountry.setText(it.country)
                        txtArea.setText(it.area)
                        txtCity.setText(it.city)
                        txtPostalCode.setText(it.postalCode)
                        txtAddress.setText(it.address)

                        txtPhone.setText(it.phone)
                        txtMobile.setText(it.mobile)
                        txtWebsite.setText(it.website)
                        txtEmail.setText(it.email)
                    }
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun submitContact() {
        if (binding?.switchButton?.isChecked == true) {
            // After trimming, toLongOrNull returns null for empty text, non-digits or values
            // beyond Long, e.g. "9223372036854775808", and the form stops with an error.
            if (binding?.txtAccountingCode?.text.toString().trim().toLongOrNull() == null) {
                binding?.inputAccountingCode?.error =
                    ViewUtils.styleWithFont(context, "کد حسابداری را وارد کنید")
                binding?.txtAccountingCode?.requestFocus()
                return
            }
        }
        // The accounting check runs first, so with both fields invalid only the accounting code
        // shows an error.
        binding?.inputAccountingCode?.isErrorEnabled = false
        // A blank alias, including one of only spaces, blocks the save.
        if (binding?.txtAlias?.text.toString().isBlank()) {
            binding?.inputAlias?.error =
                ViewUtils.styleWithFont(context, "نام شخص را وارد کنید")
            binding?.txtAlias?.requestFocus()
            return
        }
        binding?.inputAlias?.isErrorEnabled = false

        // The code was checked above to be a plain integer within the Long range, so toLong
        // does not throw here.
        val accountCode =
            if (binding?.switchButton?.isChecked == true) binding?.txtAccountingCode?.text.toString().trim()
                .toLong() else null

        val alias = EditableTextUtils.toText(binding?.txtAlias?.text)
        val title = EditableTextUtils.toText(binding?.txtTitle?.text)
        val firstName = EditableTextUtils.toText(binding?.txtFirstName?.text)
        val lastName = EditableTextUtils.toText(binding?.txtLastName?.text)
        val company = EditableTextUtils.toText(binding?.txtCompany?.text)
        val nationId = EditableTextUtils.toText(binding?.txtNationalId?.text)
        val economicCode = EditableTextUtils.toText(binding?.txtEconomicCode?.text)
        val registrationNumber = EditableTextUtils.toText(binding?.txtRegistrationNumber?.text)
        val description = EditableTextUtils.toText(binding?.txtDescription?.text)
        val country = EditableTextUtils.toText(binding?.txtCountry?.text)
        val area = EditableTextUtils.toText(binding?.txtArea?.text)
        val city = EditableTextUtils.toText(binding?.txtCity?.text)
        val postalCode = EditableTextUtils.toText(binding?.txtPostalCode?.text)
        val address = EditableTextUtils.toText(binding?.txtAddress?.text)
        val phone = EditableTextUtils.toText(binding?.txtPhone?.text)
        val mobile = EditableTextUtils.toText(binding?.txtMobile?.text)
        val website = EditableTextUtils.toText(binding?.txtWebsite?.text)
        val email = EditableTextUtils.toText(binding?.txtEmail?.text)

        // Runs on Dispatchers.IO and is collected in the view lifecycle scope, so destroying the
        // view cancels it.
        viewModel.saveContact(
            editId, groupId, accountCode, alias, title, firstName, lastName, company, nationId,
            economicCode, registrationNumber, description, country, area, city, postalCode,
            address, phone, mobile, website, email
        )
            .flowOn(Dispatchers.IO)
            .onEach {
                // Called on each emission of the save flow, so the dialog closes once the flow
                // emits.
                dismiss()
            }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        const val REQUEST_CODE = 0x00
    }
}

/** A form field's text as the save request sends it. */
private object EditableTextUtils {
    /**
     * Any Editable, including a blank one, is sent as its full text without trimming; a null
     * Editable becomes the text "null".
     */
    fun toText(text: Editable?): String = text.toString()
}
