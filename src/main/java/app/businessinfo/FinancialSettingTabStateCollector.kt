/*
 * Reacts to the state of the financial settings update by driving the parent's done button and
 * refreshing the tab. Loading puts the button into its loading look, success restores it, reloads
 * the tab and shows a snackbar, and failure restores it and reports through the fragment's
 * handleError. The button steps depend on settingFragment, which is set in onViewCreated, and are
 * skipped while it is null.
 */
package app.businessinfo

import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar

class FinancialSettingTabStateCollector(private val fragment: FinancialSettingTabFragment) {
    suspend fun emit(resource: Resource<*>) {
        if (resource.isLoading)
            fragment.settingFragment?.binding?.btnNavigateFirstTabDone?.let { ViewUtils.setButtonLoading(it, true, R.color.colorThirdly) }
        else if (resource.isSuccess){
            fragment.settingFragment?.binding?.btnNavigateFirstTabDone?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
            // Reloading makes the tab show the values as stored after the update, and it starts a
            // further collection of the flow.
            fragment.loadData()

            // make may return null, in which case no snackbar is shown.
            SnackbarUtils.make(
                fragment.snackbarView,
                "اطلاعات مالی با موفقیت بروزرسانی شد",
                Snackbar.LENGTH_SHORT,
                200
            )?.show()
        }
        else if (resource.isFail){
            fragment.settingFragment?.binding?.btnNavigateFirstTabDone?.let { ViewUtils.setButtonLoading(it, false, R.color.colorWhite) }
            fragment.handleError(resource.throwable, resource.status, true)
        }
    }
}
