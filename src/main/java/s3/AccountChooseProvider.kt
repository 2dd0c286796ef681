/*
 * Binds each AccountNode row of the account chooser tree and handles taps and long presses on it.
 * convert lays out the row from the node's level, type and children, and shows a plus or minus
 * toggle. Tapping the toggle expands or collapses the node through the adapter and records the id
 * in the fragment view model's selectedIds or removedIds. Tapping the card posts the account id
 * and detail type as a fragment result and navigates up. A long press opens a popup menu whose
 * delete entry shows a ConfirmationDialog; DeleteDialogListener then runs the delete flow and
 * DeleteResultObserver reacts to its results.
 */
package s3

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import app.ui.ViewUtils
import androidx.fragment.app.setFragmentResult
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.ui.choose.account.AccountChooseFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import account.provider.AccountNode
import app.ui.click.ConfirmationDialog
import androidx.appcompat.widget.PopupMenu as PopupMenuHelper
import com.chad.library.adapter.base.entity.node.BaseNode
import androidx.appcompat.widget.AppCompatImageButton
import com.chad.library.adapter.base.provider.BaseNodeProvider
import app.ui.binding.FilterViewBinding
import com.google.android.material.textview.MaterialTextView

/**
 * The fragment is a public property so DeleteDialogListener and DeleteResultObserver can reach its
 * view model, lifecycle scope and loadAccounts through this provider.
 */
class AccountChooseProvider(val fragment: AccountChooseFragment) : BaseNodeProvider() {

    /**
     * Registers the toggle button and the card for click callbacks, and the card for long clicks;
     * without these ids onChildClick and onChildLongClick never fire for those views.
     */
    init {
        addChildClickViewIds(R.id.btn_expand)
        addChildClickViewIds(R.id.card_index)
        addChildLongClickViewIds(R.id.card_index)
    }

    override val itemViewType = 0

    override val layoutId: Int
        get() = R.layout.item_account

    /**
     * Rows are recycled, so margins, font, toggle visibility and icon are set in both branches of
     * each check instead of only when they differ from the layout defaults.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as AccountNode
        val views = FilterViewBinding.bindExpandable(helper.itemView)
        // The binding's fields are untyped; these are the views bindExpandable puts in them.
        val binding = object {
            val firstItem = views.firstItem as AppCompatImageButton
            val secondItem = views.secondItem as MaterialTextView
            val fourthItem = views.fourthItem as View
            val fifthItem = views.fifthItem as View
            val sixthItem = views.sixthItem as MaterialTextView
        }
        // This is the position in the whole adapter; it is used only to single out the first row.
        val pos = helper.absoluteAdapterPosition

        // The first row gets an extra 8dp top margin, and every row keeps 15dp below. For example,
        // row 0 ends up with 8dp above and 15dp below, and row 3 with 0dp above and 15dp below.
        if (pos == 0) {
            val marginParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            marginParam.setMargins(
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15)
            )
            binding.fifthItem.layoutParams = marginParam
        } else {
            val marginParam = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            marginParam.setMargins(
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15)
            )
            binding.fifthItem.layoutParams = marginParam
        }

        binding.sixthItem.text = entity.name
        // Picks the small type label from detailType. NONE hides the label, and each listed type
        // shows it with that type's string resource.
        when (entity.detailType) {
            DetailType.NONE -> binding.secondItem.visibility = View.GONE
            DetailType.ACCOUNT -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.account)
            }

            DetailType.CONTACT -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.contact)
            }

            DetailType.BANK -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.bank)
            }

            DetailType.CASH -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.cash)
            }

            DetailType.WALLET -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.wallet)
            }

            DetailType.PRODUCT -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.product)
            }

            DetailType.SERVICE -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.service)
            }

            DetailType.SHAREHOLDER -> {
                binding.secondItem.visibility = View.VISIBLE
                binding.secondItem.text = fragment.getString(R.string.shareholder)
            }

            else -> {}
        }
        // Top-level nodes use the demi-bold face and deeper levels the medium face. The statement
        // after this block then indents the row by 24dp per level, so a level-2 node starts 48dp
        // in.
        if (entity.level == 0) {
            binding.sixthItem.typeface =
                ResourcesCompat.getFont(context, R.font.dana_fa_num_demi_bold)
        } else {
            binding.sixthItem.typeface =
                ResourcesCompat.getFont(context, R.font.dana_fa_num_medium)
        }

        (binding.fourthItem.layoutParams as ViewGroup.MarginLayoutParams).marginStart =
            ViewUtils.dpToPx(context, 24) * entity.level

        // Only a child list that exists and is empty hides the toggle; a null list leaves it
        // visible. INVISIBLE rather than GONE keeps the button's space, so leaf rows line up with
        // their siblings.
        if (entity.childNode?.isEmpty() == true) {
            binding.firstItem.visibility = View.INVISIBLE
        } else {
            binding.firstItem.visibility = View.VISIBLE
        }

        // The minus icon marks an expanded node and the plus icon a collapsed one, matching the
        // branch onChildClick takes on the next tap.
        if (entity.isExpanded)
            binding.firstItem.setImageResource(R.drawable.ic_minus_square_outline_24dp)
        else
            binding.firstItem.setImageResource(R.drawable.ic_plus_square_24dp)
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ) {
        val entity = data as AccountNode
        when (view.id) {
            // Mirrors the expansion state into the view model. An expanded id sits in selectedIds
            // and a collapsed one in removedIds, and each toggle moves the id between the two
            // before the adapter changes the tree. SelectedIdsCollector fills the same sets the
            // way an expand does.
            R.id.btn_expand -> {
                if (entity.isExpanded) {
                    fragment.viewModel.selectedIds.remove(entity.id)
                    fragment.viewModel.removedIds.add(entity.id)
                    getAdapter()?.collapse(position)
                } else {
                    fragment.viewModel.selectedIds.add(entity.id)
                    fragment.viewModel.removedIds.remove(entity.id)
                    getAdapter()?.expand(position)
                }
            }

            // With no search query, any node can be picked. While searching, only nodes marked
            // isSelectable return a result, so tapping any other row does nothing.
            R.id.card_index -> {
                if (fragment.viewModel.query == "") {
                    val bundle = Bundle()
                    // Posts the choice as a fragment result under the fragment's requestKey, with
                    // keys account_id and detail_type, then pops this screen with navigateUp.
                    bundle.putLong("account_id", entity.id.toString().toLong())
                    bundle.putString("detail_type", entity.detailType.name)
                    fragment.setFragmentResult(fragment.requestKey, bundle)
                    fragment.findNavController().navigateUp()
                } else {
                    if (entity.isSelectable) {
                        val bundle = Bundle()
                        bundle.putLong("account_id", entity.id.toString().toLong())
                        bundle.putString("detail_type", entity.detailType.toString())
                        fragment.setFragmentResult(fragment.requestKey, bundle)
                        fragment.findNavController().navigateUp()
                    }
                }
            }
        }
    }

    /**
     * A long press on the card opens a popup anchored to it. Returning true marks every long press
     * handled here as consumed.
     */
    override fun onChildLongClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int
    ): Boolean {
        val node = data as AccountNode
        when (view.id) {
            R.id.card_index -> {
                PopupMenuHelper(context, view).apply {
                    menuInflater.inflate(R.menu.popup_menu_edit_delete_list, menu)
                    val deleteString = fragment.getString(R.string.delete)
                    val sp = SpannableString(deleteString)
                    val color = ContextCompat.getColor(context, R.color.colorRed)
                    val foregroundColorSpan = ForegroundColorSpan(color)
                    // Colors the whole delete title red. Setting it on item 1 assumes the inflated
                    // menu's second entry is the delete action.
                    sp.setSpan(foregroundColorSpan, 0, sp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    menu.getItem(1).title = sp
                    // Only action_delete has a handler, which opens the confirmation dialog whose
                    // DeleteDialogListener runs the deletion. Every item click reports true,
                    // whether or not it was handled.
                    setOnMenuItemClickListener { menuItem ->
                        when (menuItem.itemId) {
                            R.id.action_delete -> {
                                ConfirmationDialog("حذف حساب", "قصد حذف حساب انتخاب شده را دارید؟", "حذف",
                                    fragment.getString(R.string.cancel), 2, true,
                                    DeleteDialogListener(
                                            node,
                                            this@AccountChooseProvider
                                    )).show(fragment.parentFragmentManager, "dialog")

                                return@setOnMenuItemClickListener true
                            }
                        }
                        true
                    }
                    show()
                }
            }
        }
        return true
    }
}
