/*
 * Binds each sub-user row from its SubUserItem. The text views take the name, the phone and the
 * role label from typeName, and a waiting badge depends on the accept field.
 */
package subuser

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.R
import com.garvatia.aino.model.SubBusinessType
import com.garvatia.aino.model.SubUserItem

/**
 * The business's users (SubUserFragment): name, phone, role, and whether the invite still waits
 * for the user's answer.
 */
class SubUserAdapter(layoutResId: Int, data: MutableList<SubUserItem?>?) :
    BaseQuickAdapter<SubUserItem?, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: SubUserItem?) {
        // A null item returns early, leaving the recycled holder's views as they were last set.
        item ?: return
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_phone, item.phone)
        holder.setText(R.id.tv_type, typeName(item.type))
        // Only an accept value of 0 shows the waiting badge; any other value, e.g. 1 or -1, hides
        // it.
        holder.getView<View>(R.id.tv_waiting).visibility = if (item.accept == 0) View.VISIBLE else View.GONE
    }

    /**
     * typeName's when covers every SubBusinessType with no else, so a new constant will not
     * compile until it gets a label here.
     */
    companion object {
        /** A role's name, as the business list shows it. */
        fun typeName(type: SubBusinessType) = when (type) {
            SubBusinessType.OWNER -> "مالک"
            SubBusinessType.MANAGER -> "مدیر"
            SubBusinessType.STANDARD -> "استاندارد"
            SubBusinessType.READONLY -> "فقط خواندنی"
            SubBusinessType.ONLY_INVOICE -> "فقط فاکتور"
            SubBusinessType.ACCOUNTANTS -> "حسابدار"
        }
    }
}
