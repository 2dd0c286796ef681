/*
 * Binds each account row of the accounts screen and reacts to its two touch targets. convert sets
 * the name, type badge, indent and expand icon from the AccountNode. An expand-button click moves
 * the node's id between the view model's selectedIds and removedIds before the adapter expands or
 * collapses that position. A long press on the card opens the edit and delete popup, whose clicks
 * AccountMenuItemListener handles.
 */
package account.provider

import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemAccountBinding
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.account.fragment.AccountFragment

/**
 * One row of the accounts screen's tree: name, detail type and depth; the arrow opens or closes the
 * sub-accounts, a long press offers edit and delete (AccountMenuItemListener).
 */
class AccountNodeProvider(@JvmField val fragment: AccountFragment) : BaseNodeProvider() {
    init {
        // Registering these view ids is what routes taps on them to onChildClick and
        // onChildLongClick below; a view not listed gets neither callback.
        addChildClickViewIds(R.id.btn_expand)
        addChildLongClickViewIds(R.id.card_index)
    }

    override val itemViewType = 0
    override val layoutId = R.layout.item_account

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as AccountNode
        val binding = ItemAccountBinding.bind(helper.itemView)
        binding.tvName.text = node.name
        val type = typeName(node.detailType)
        // A type that typeName does not map hides the badge instead of showing an empty one.
        binding.cardType.visibility = if (type == null) View.GONE else View.VISIBLE
        binding.tvType.text = type ?: ""
        (binding.btnExpand.layoutParams as ViewGroup.MarginLayoutParams).marginStart = ViewUtils.dpToPx(context, 24) * node.level
        // INVISIBLE keeps the button's space in the layout where GONE would drop it. The button
        // shows only for nodes with at least one child.
        binding.btnExpand.visibility = if (node.childNode.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        // isExpanded is read on every bind, so after expand or collapse redraws the row the icon
        // follows the adapter's state.
        binding.btnExpand.setImageResource(if (node.isExpanded) R.drawable.ic_minus_square_outline_24dp else R.drawable.ic_plus_square_24dp)
    }

    /**
     * Returns null for any DetailType not listed, and convert treats that as having no badge.
     */
    private fun typeName(type: DetailType): String? = when (type) {
        DetailType.ACCOUNT -> fragment.getString(R.string.account)
        DetailType.CONTACT -> fragment.getString(R.string.contact)
        DetailType.BANK -> fragment.getString(R.string.bank)
        DetailType.CASH -> fragment.getString(R.string.cash)
        DetailType.WALLET -> fragment.getString(R.string.wallet)
        DetailType.PRODUCT -> fragment.getString(R.string.product)
        DetailType.SERVICE -> fragment.getString(R.string.service)
        DetailType.SHAREHOLDER -> fragment.getString(R.string.shareholder)
        else -> null
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // The open ids stay in the view model, so a reload keeps the tree as the user left it.
        val node = data as AccountNode
        val id = node.id ?: return
        // The two sets are changed in opposite directions, so after a click the id sits in exactly
        // one of them.
        if (node.isExpanded) {
            fragment.viewModel.selectedIds.remove(id)
            fragment.viewModel.removedIds.add(id)
            getAdapter()?.collapse(position)
        } else {
            fragment.viewModel.selectedIds.add(id)
            fragment.viewModel.removedIds.remove(id)
            getAdapter()?.expand(position)
        }
    }

    override fun onChildLongClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int): Boolean {
        PopupMenu(context, view).apply {
            menuInflater.inflate(R.menu.popup_menu_edit_delete_list, menu)
            // The provider and node are handed over untyped and cast back inside the listener.
            setOnMenuItemClickListener(AccountMenuItemListener(this@AccountNodeProvider, data as AccountNode))
            show()
        }
        return true
    }
}
