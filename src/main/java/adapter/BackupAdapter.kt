/*
 * Binds each backup entry to the item_backup row: it sets the card margins, shows the entry's
 * date, and hides the delete button unless the owning fragment lists user backups. The fragment's
 * backupType is read on every bind, so it must be set before rows are bound.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.BackupListModel
import com.garvatia.aino.model.BackupTypes
import com.garvatia.aino.ui.business.fragment.BackupTabFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemBackupBinding

class BackupAdapter(@JvmField val parentFrag: BackupTabFragment) : BaseQuickAdapter<BackupListModel, BaseViewHolder>(R.layout.item_backup, null) {
  init {
    // Registering the delete button sends taps on it to the adapter's child-click listener instead
    // of the row click.
    addChildClickViewIds(R.id.btn_delete)
  }
  override fun convert(holder: BaseViewHolder, item: BackupListModel) {
    val binding = ItemBackupBinding.bind(holder.itemView)

    // Rows are recycled, so both branches build fresh params. The first row gets an 8dp top margin
    // and every other row 0dp. All rows keep 15dp sides and a 12dp bottom gap.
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

    // A null date skips parsing and passes null straight to the formatter.
    val date = ViewUtils.formatDateTimeHi(item.date?.let { ViewUtils.parseDbDateTime(it) })
    binding.tvDate.text = date

    if (parentFrag.backupType != BackupTypes.USER) {
      binding.btnDelete.visibility = View.GONE
    }
  }
}
