/*
 * Builds the settings screen from fragment_setting, wraps its toolbar, title, back button and
 * cards in a ContactBinding, and gives each card a SettingNavigationListener or
 * SettingActionListener with a position from 0 to 4. A fragment result listener, registered in
 * onCreate under a request key that onSaveInstanceState saves, pops the back stack when a result
 * arrives. It then opens the security lock settings only if the result reports a match. The
 * binding exists only between onCreateView and onDestroyView, so view access goes through a
 * nullable reference.
 */
package com.garvatia.aino.ui.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import app.ui.binding.ContactBinding
import androidx.fragment.app.setFragmentResultListener
import listeners.SettingActionListener
import app.businessinfo.SettingNavigationListener
import androidx.navigation.fragment.findNavController as currentNavController
import app.ui.ViewUtils

class SettingFragment : NavigationBackFragment() {

    companion object {
        /**
         * Base for the positions handed to the listeners; onViewCreated adds 0 to 4 to it.
         */
        const val defaultPosition = 0

    }

    var binding: ContactBinding? = null
    /**
     * Empty until onCreate sets it; a fresh key is the current time in milliseconds with "1"
     * appended, so 12345 ms gives "123451".
     */
    var requestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is kept across recreation of this fragment, so a result sent under it still
        // reaches this listener.
        requestKey = savedInstanceState?.getString("request_key") ?: (System.currentTimeMillis().toString() + "1")
        // The lock screen is always closed; lock settings open only after a matching check
        setFragmentResultListener(requestKey) { _, bundle ->
            currentNavController().popBackStack()
            // A bundle without "is_match" reads as false, so the fragment stays here after the
            // pop.
            val isMatch = bundle.getBoolean("is_match", false)
            if (isMatch)
                currentNavController().navigate(R.id.action_settingFragment_to_securityLockSettingFragment, null, null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        fun card(id: Int) = view.findViewById<com.google.android.material.card.MaterialCardView>(id)
        // The cast means the layout's root must be a CoordinatorLayout, or inflation succeeds but
        // this line throws.
        binding = ContactBinding(view as androidx.coordinatorlayout.widget.CoordinatorLayout, view.findViewById(R.id.appbar_toolbar),
            card(R.id.card_business_information), card(R.id.card_financial_setting), card(R.id.card_invoice_setting),
            view.findViewById(R.id.btn_navigate_back), card(R.id.card_backup), card(R.id.card_print_setting), card(R.id.card_about),
            card(R.id.card_security_lock), card(R.id.card_sub_user), view.findViewById(R.id.toolbar_title))
        // binding was assigned on the line above, so the non-null assertion holds here.
        return binding?.root!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so the recreated fragment listens under the same key.
        outState.putString("request_key", requestKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment holds no views once they are destroyed; later binding?. calls
        // then do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bar colours are set again each time this screen returns to
        // the foreground.
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            statusBarDark = true,
            statusBarColor = R.color.colorBackground,
            navigationBarDark = true,
            navigationBarColor = R.color.colorWhite,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "تنظیمات"
        binding?.addButton?.setOnClickListener(SettingNavigationListener(this, defaultPosition))
        if (!syncManager.isFeatureEnabled()) {
            // A GONE card takes no clicks, so the listener set on it below has no effect while the
            // feature is off.
            binding?.eighthInput?.visibility = View.GONE
        }
        binding?.sixthInput?.setOnClickListener(SettingActionListener(this, defaultPosition))
        binding?.firstInput?.setOnClickListener(SettingNavigationListener(this, defaultPosition + 1))
        binding?.seventhInput?.setOnClickListener(SettingActionListener(this, defaultPosition + 1))
        binding?.eighthInput?.setOnClickListener(SettingNavigationListener(this, defaultPosition + 2))
        binding?.secondInput?.setOnClickListener(SettingActionListener(this, defaultPosition + 2))
        binding?.thirdInput?.setOnClickListener(SettingNavigationListener(this, defaultPosition + 3))
        binding?.fifthInput?.setOnClickListener(SettingActionListener(this, defaultPosition + 3))
        // A view keeps only its last click listener, so this replaces the one set on fifthInput
        // just above.
        binding?.fifthInput?.setOnClickListener(SettingNavigationListener(this, defaultPosition + 4))
        binding?.fourthInput?.setOnClickListener(SettingActionListener(this, defaultPosition + 4))
    }
}
