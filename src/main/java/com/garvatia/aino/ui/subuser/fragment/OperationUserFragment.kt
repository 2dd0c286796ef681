/*
 * Collects a mobile number, its country code and a role, checks the number and asks
 * SubUserViewModel to add the sub-user. Each result the add call emits goes to
 * OperationUserDoneHandler. The chosen code and role live in phoneCode and userType: the spinner
 * and dropdown listeners update them, and they are read when the done button calls addUser. The
 * binding exists only between onCreateView and onDestroyView, so every use of it goes through a
 * null check.
 */
package com.garvatia.aino.ui.subuser.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import app.subuser.handlers.OperationUserDoneHandler
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.subuser.SubUserViewModel
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentOperationUserBinding
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.model.SubBusinessType
import countryspinner.CountrySpinnerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import subuser.SubUserAdapter

/**
 * Adds a user to the business: the user's mobile number (with its country code) and the role they
 * get. The user then has to accept the invite (OperationUserDoneHandler tells the answers apart).
 */
class OperationUserFragment : BaseNetworkFragment() {
    /**
     * The three arrays are parallel: one index gives a code, its flag and its digit count, so an
     * entry added to one must be added to all three.
     */
    companion object {
        const val DEFAULT_POSITION = 0

        // The country codes of the sign-in step, and the number of digits each takes.
        private val countryCodes = arrayOf("98", "93", "964")
        private val countryFlags = intArrayOf(R.drawable.flag_iran, R.drawable.flag_afghanistan, R.drawable.flag_iraq)
        private val phoneLengths = intArrayOf(10, 9, 10)
    }

    var binding: FragmentOperationUserBinding? = null
    val viewModel by viewModel<SubUserViewModel>()
    /**
     * Starts at the first code, index DEFAULT_POSITION, which matches the spinner's initial
     * position.
     */
    var phoneCode = countryCodes[DEFAULT_POSITION]
    /**
     * Stays STANDARD until a role is picked, and it also supplies the dropdown's initial text.
     */
    var userType = SubBusinessType.STANDARD

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentOperationUserBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.toolbarTitle.text = "افزودن کاربر"
        binding.btnNavigateBack.setOnClickListener { activity?.onBackPressed() }

        // The labels are the codes with a plus prefix in the same order, so a selected position
        // indexes straight back into countryCodes.
        binding.spinnerCountry.adapter = CountrySpinnerAdapter(requireContext(), countryFlags, countryCodes.map { "+$it" }.toTypedArray())
        binding.spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                phoneCode = countryCodes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Every role but the owner's, by the role's ordinal.
        val roles = SubBusinessType.entries.filter { it != SubBusinessType.OWNER }
            .map { SpinnerItems(it.ordinal.toLong(), SubUserAdapter.typeName(it)) }
        binding.txtType.setAdapter(ArrayAdapter(requireContext(), android.R.layout.select_dialog_item, roles))
        // The false argument keeps the text from filtering the list, so all roles stay on offer.
        binding.txtType.setText(SubUserAdapter.typeName(userType), false)
        // The stored id is the role's ordinal, so it maps back through entries; for example, id 2
        // gives entries[2]. A null id falls back to ordinal 0.
        binding.txtType.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            userType = SubBusinessType.entries[((parent.getItemAtPosition(position) as SpinnerItems).id ?: 0L).toInt()]
        }

        binding.btnNavigateDone.setOnClickListener { addUser() }
    }

    /** Checks the number (one leading 0 dropped, the country's number of digits) and sends the invite. */
    private fun addUser() {
        val binding = binding ?: return
        if (binding.txtPhone.text.toString().isBlank()) {
            binding.layoutPhone.error = ViewUtils.styleWithFont(context, "شماره موبایل خود را وارد کنید")
            binding.txtPhone.requestFocus()
            return
        }
        // Unmasked digits, trimmed, with a single leading zero removed: "01234567890" becomes
        // "1234567890", whose 10 digits pass for code 98.
        val mobile = binding.txtPhone.getUnMaskedText().trim().removePrefix("0")
        // Every assignment in this class takes phoneCode from countryCodes, so indexOf finds its
        // position in the parallel arrays.
        if (mobile.length != phoneLengths[countryCodes.indexOf(phoneCode)]) {
            binding.layoutPhone.error = ViewUtils.styleWithFont(context, "تعداد ارقام شماره موبایل صحیح نیست")
            binding.txtPhone.requestFocus()
            return
        }
        // Clears an earlier error only once both checks pass.
        binding.layoutPhone.isErrorEnabled = false
        // The request runs upstream on IO while onEach runs in the view's lifecycle scope, so the
        // handler is called on the main thread and collection stops when the view is destroyed.
        viewModel.addSubUser(phoneCode, mobile, userType)
            .flowOn(Dispatchers.IO)
            .onEach { OperationUserDoneHandler(this).handle(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
