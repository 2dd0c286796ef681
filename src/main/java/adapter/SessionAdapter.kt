/*
 * Binds each login session to a row that shows the device name and the last active time as a
 * Persian calendar date. The caller supplies the row layout and the initial data.
 */
package adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.model.SessionItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemSessionBinding
import saman.zamani.persiandate.PersianDate
import saman.zamani.persiandate.PersianDateFormat

class SessionAdapter(layoutResId: Int, data: MutableList<SessionItem>?) : BaseQuickAdapter<SessionItem, BaseViewHolder>(layoutResId, data) {
  override fun convert(holder: BaseViewHolder, item: SessionItem) {
    val binding = ItemSessionBinding.bind(holder.itemView)

    // Rows are recycled, so params are rebuilt on every bind. The first row alone gets an 8dp top
    // margin; all rows keep 15dp sides and a 12dp bottom margin.
    if (holder.bindingAdapterPosition == 0) {
      val layoutParams = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      )
      layoutParams.setMargins(
          ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 8), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
      )
      binding.root.layoutParams = layoutParams
    } else {
      val layoutParams = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
      )
      layoutParams.setMargins(
          ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0), ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
      )
      binding.root.layoutParams = layoutParams
    }


    binding.tvDevice.text = item.deviceName

    // A session with no last active date gets null text, which leaves the date view empty.
    binding.tvDate.text =
        if (item.lastActiveDate != null) {
          val lastActive = ViewUtils.parseDbDateTime(item.lastActiveDate)
          // The parsed time must be non-null, or this throws. The pattern gives the day of the
          // month, the month name and the year, then the hour and minute after a dash.
          PersianDateFormat("j F Y - H:i").format(PersianDate(lastActive!!.millis)) ?: ""
        } else {
          null
        }
  }
}
