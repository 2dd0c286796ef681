package app.ui.binding

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView

/**
 * The two-tab settings screens (financial, invoice): each tab saves through its own done button.
 */
class FinancialSettingBinding(
    val root: CoordinatorLayout,
    val btnNavigateBack: MaterialButton,
    val btnNavigateFirstTabDone: MaterialButton,
    val btnNavigateSecondTabDone: MaterialButton,
    val tabs: TabLayout,
    val toolbarTitle: MaterialTextView,
    val viewpager: ViewPager2,
    val layoutType: Int,
)
