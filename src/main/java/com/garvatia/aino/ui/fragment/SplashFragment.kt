/*
 * Serves as the entry screen: after each resume it waits one second, then goes to the phone screen
 * if the stored token is blank and to the main user screen otherwise. The wait runs in the
 * fragment's lifecycleScope, and any exception from reading the token or navigating is caught and
 * dropped, which leaves the splash on screen.
 */
package com.garvatia.aino.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import app.ui.base.BaseNetworkFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.network.TokenStore
import app.ui.ViewUtils

class SplashFragment : BaseNetworkFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With attachToRoot false, inflate returns the layout root, which must be a
        // CoordinatorLayout for the cast below.
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
            ?: throw NullPointerException("rootView")
        return view as CoordinatorLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context = context,
            window = activity?.window,
            statusBarColor = R.color.colorPrimary,
            statusBarDark = false,
            navigationBarColor = R.color.colorPrimary,
            navigationBarDark = false
        )
        // Every resume launches a new one-second wait; the job is tied to the fragment's
        // lifecycle, not the view's.
        lifecycleScope.launch {
            delay(1000)
            // Koin resolves the TokenStore lazily, on first access inside the coroutine.
            val tokenStore: TokenStore by inject()
            try {
                if (tokenStore.getToken().isBlank()) {
                    findNavController().navigate(
                        R.id.action_splashFragment_to_phoneFragment,
                        null,
                        null
                    )
                } else {
                    findNavController().navigate(
                        R.id.action_splashFragment_to_mainUserFragment,
                        null,
                        null
                    )
                }
            } catch (e: Exception) {
            }
        }
    }
}
