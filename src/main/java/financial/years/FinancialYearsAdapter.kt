/*
 * Binds each financial-year row in the list. It sets the card margins, shows the year's title with
 * its start and end dates, and marks as active the row whose id equals the value returned by the
 * injected Clock. The close button on each row is registered as a child click target, so its taps
 * go to the adapter's child click listener rather than to the row's item click.
 */
package financial.years

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemFinancialYearsBinding
import com.garvatia.aino.model.FinancialListModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.dao.SettingsRepository as PreferencesDao
import app.ui.Clock
import app.ui.ViewUtils

class FinancialYearsAdapter(
    private val preferencesDao: PreferencesDao,
    private val financialYearHelper: Clock,
) :
    BaseQuickAdapter<FinancialListModel, BaseViewHolder>(R.layout.item_financial_years, null) {

    init {
        addChildClickViewIds(R.id.btn_close)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: FinancialListModel) {
        val model = item
        ItemFinancialYearsBinding.bind(holder.itemView).apply {
            // Only the first row gets a top margin: 8dp above it and 0dp above every other row.
            // All rows have 15dp on each side and 12dp below, so consecutive cards sit 12dp apart.
            if (holder.bindingAdapterPosition == 0) {
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
                root.layoutParams = layoutParams
            } else {
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
                root.layoutParams = layoutParams
            }
            tvName.text = model.title
            // Both dates arrive in database date-time form, are reformatted as year-month-day, and
            // are joined by a separator word.
            tvDate.text =
                "${model.start_date?.let { ViewUtils.formatDateYmd(ViewUtils.parseDbDateTime(it)) }} تا ${
                    model.end_date?.let { ViewUtils.formatDateYmd(ViewUtils.parseDbDateTime(it)) }
                }"

            // Only the current year's row shows the active badge and the close button. The else
            // branch hides them again because recycled views keep their previous visibility.
            if (model.id == financialYearHelper.now()) {
                linearActive.visibility = View.VISIBLE
                btnClose.visibility = View.VISIBLE
            } else {
                linearActive.visibility = View.GONE
                btnClose.visibility = View.GONE
            }
        }
    }
}
