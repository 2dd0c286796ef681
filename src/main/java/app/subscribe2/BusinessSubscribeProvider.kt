/*
 * Binds BusinessSubscribeList items into card rows. convert casts each item, looks up its child
 * views through requireChild, sets the card's margins by row position, then fills the name, expiry
 * date, remaining days, a progress ring and the gift badge. Views are recycled, so every
 * visibility and layout value is set on both branches of each bind.
 */
package app.subscribe2

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessSubscribeList
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textview.MaterialTextView
import com.chad.library.adapter.base.BaseQuickAdapter

class BusinessSubscribeProvider(layoutResId: Int, data: MutableList<Any?>?) :
    BaseQuickAdapter<Any?, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Any?) {
        // The adapter holds Any?, so a null item or one of another type throws ClassCastException
        // here.
        val data = item as BusinessSubscribeList
        val itemView = holder.itemView
        val cardGift: MaterialCardView = requireChild(itemView, R.id.card_gift)
        // The row's root view itself must be a MaterialCardView; its layout params are replaced
        // below.
        val cardView = itemView as MaterialCardView
        val lineActive: LinearLayoutCompat = requireChild(itemView, R.id.linear_active)
        val progress: CircularProgressIndicator = requireChild(itemView, R.id.progress)

        val tvExpireDate: MaterialTextView = requireChild(itemView, R.id.tv_expire_date)
        val tvName: MaterialTextView = requireChild(itemView, R.id.tv_name)
        val tvRemainDay: MaterialTextView = requireChild(itemView, R.id.tv_remain_day)

        // Only the first row gets an 8dp top margin and shows the active section. Every other row
        // has a 0dp top margin and hides it, so the gap between cards comes from the shared 12dp
        // bottom margin.
        if (holder.bindingAdapterPosition == 0) {
            val layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12))
            cardView.layoutParams = layoutParam
            lineActive.visibility = View.VISIBLE
        } else {
            val layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12))
            cardView.layoutParams = layoutParam
            lineActive.visibility = View.GONE
        }
        tvName.text = data.name
        // expireDate is parsed only when non-null; otherwise formatDateYmd receives null.
        tvExpireDate.text = ViewUtils.formatDateYmd(data.expireDate?.let { ViewUtils.parseDbDateTime(it) })
        tvRemainDay.text = data.remainDay.toString()
        // The ring's maximum is the plan's total days and it fills, animated, to the remaining
        // days. For example, day 30 and remainDay 12 fill 12/30 of the ring.
        progress.max = data.day
        progress.setProgressCompat(data.remainDay, true)
        // The gift badge is set on both branches so a recycled row never keeps the previous item's
        // badge.
        if (data.isGift) {
            cardGift.visibility = View.VISIBLE
        } else {
            cardGift.visibility = View.GONE
        }
    }

    // Finds a required view of the item layout, failing with its resource name when absent
    private fun <T : View> requireChild(root: View, id: Int): T =
        root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
}
