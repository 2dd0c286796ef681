/*
 * Inflates the business screen. Once its view exists, it finds the child NavHostFragment at
 * nav_host_business and registers a FragmentCallback built from this fragment and navHostIndex, so
 * every destination change in that nested graph reaches the callback.
 */
package com.garvatia.aino.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentMainBusinessBinding
import app.ui.listeners2.FragmentCallback

class MainBusinessFragment : BaseNetworkFragment() {
	companion object {
		/**
		 * Passed to FragmentCallback as this host's index. Zero is the value used here.
		 */
		const val navHostIndex = 0
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return FragmentMainBusinessBinding.inflate(inflater, container, false).root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The lookup must follow view creation, since the child host comes from the inflated
		// layout.
		super.onViewCreated(view, savedInstanceState)
		(childFragmentManager.findFragmentById(R.id.nav_host_business) as NavHostFragment).navController.also { navController ->
			navController.addOnDestinationChangedListener(
				FragmentCallback(this, navHostIndex)
			)
		}
	}
}
