/*
 * Binds each group row: the row's root card gets fresh full-width layout params with margins that
 * depend on whether the row is first, and its name text view shows the item's name.
 */
package app.group.list

import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.GroupListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class GroupListAdapter(
    layoutResId: Int,
    list: MutableList<GroupListModel>?
) : BaseQuickAdapter<GroupListModel, BaseViewHolder>(
    layoutResId,
    list
) {

    override fun convert(holder: BaseViewHolder, item: GroupListModel) {
        val itemView = holder.itemView
        // The row layout's root must itself be a MaterialCardView, or this cast throws
        // ClassCastException.
        val mainCard = itemView as MaterialCardView
        // If the layout lacks tv_name, binding stops with an exception that names the missing
        // resource.
        val nameText = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_name)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.tv_name)
            )
        // New params are built on every bind, so a recycled holder never keeps the margins of the
        // position it showed before.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Only position 0 gets an 8dp top margin. Later rows get 0dp and sit below the 12dp
            // bottom margin of the row above. A holder without a position (-1) also takes the 0dp
            // branch.
            if (holder.bindingAdapterPosition == 0) {
                setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
            } else {
                setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12)
                )
            }
        }

        mainCard.layoutParams = layoutParams
        nameText.text = item.name
    }
}
