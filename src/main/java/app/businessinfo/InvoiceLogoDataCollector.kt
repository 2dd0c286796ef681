/*
 * Applies a loaded financial-year resource to an InvoiceLogoSettingTabFragment and acts as the
 * collector for that flow. On success it re-enables swipe-to-refresh and loads the business logo,
 * then shows or hides the logo image, its button and a spacer together. On failure it passes the
 * error to the fragment's handleError.
 */
package app.businessinfo

import android.view.View
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.model.Resource
import com.google.android.material.button.MaterialButton
import app.data.contact.FinancialYear

class InvoiceLogoDataCollector(private val invoiceFragment: InvoiceLogoSettingTabFragment) {
    
    suspend operator fun invoke(data: Resource<FinancialYear>) {
        with(invoiceFragment) {
            (binding?.primaryLabel as? SwipeRefreshLayout)?.isRefreshing = false
            if (data.isSuccess) {
                    val item = binding
                    (binding?.primaryLabel as? SwipeRefreshLayout)?.isEnabled = true
                    (binding?.primaryLabel as? SwipeRefreshLayout)?.isRefreshing = false

                    // A successful resource is expected to carry data; a null payload throws here.
                    val logoId = data.data!!.logoName
                    // The three views always share one visibility.
                    fun setViewsVisibility(visibility: Int) {
                        (item?.tertiaryView as? AppCompatImageView)?.visibility = visibility
                        (item?.secondaryView as? MaterialButton)?.visibility = visibility
                        (item?.secondaryLabel as? Space)?.visibility = visibility
                    }

                    // Only positive IDs trigger a load; for example, logoName 0 hides all three
                    // views without calling loadBusinessLogo.
                    if (logoId > 0L) {
                        // The result is stored on the fragment's logoFile, and a null result hides
                        // the views.
                        logoFile = accountManager.loadBusinessLogo(
                            logoId,
                            binding?.tertiaryView as? AppCompatImageView
                        )
                        if (logoFile == null) {
                            setViewsVisibility(View.GONE)
                        } else {
                            setViewsVisibility(View.VISIBLE)
                        }
                    } else {
                        setViewsVisibility(View.GONE)
                    }
                } else if (data.isFail) {
                    // A loading state matches neither branch, so it only stops the spinner.
                    handleError(data.throwable, data.status, true)
                }
        }
    }
}
