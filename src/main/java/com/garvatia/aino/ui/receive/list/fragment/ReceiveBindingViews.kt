/*
 * Extension properties give the receive screen's views readable names on top of
 * MultiLayoutBinding's generic fields. viewPager and tabLayout cast fieldFive and fieldFour, so
 * they throw when that binding was inflated with other view types there.
 */
package com.garvatia.aino.ui.receive.list.fragment

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.MultiLayoutBinding
import com.google.android.material.tabs.TabLayout

// ReceiveFragment's names for the views of the receive/payment screen's binding
// (MultiLayoutBinding.inflateReceivePayment).
val MultiLayoutBinding.backButton: View get() = buttonOne
val MultiLayoutBinding.viewPager: ViewPager2 get() = fieldFive as ViewPager2
val MultiLayoutBinding.tabLayout: TabLayout get() = fieldFour as TabLayout
val MultiLayoutBinding.contactLayout: View get() = fieldOne
val MultiLayoutBinding.incomeLayout: View get() = fieldTwo
val MultiLayoutBinding.otherLayout: View get() = fieldThree
