/*
 * Binds each row of a filter dialog to its FilterListModel, choosing one of six layouts by view
 * type: empty, free text, number range, price range, date range or tab choice. convert() fills a
 * row's views from the model and then attaches listeners that write the user's edits back into
 * that same model. Text, number and tab rows keep one listener per view in weak maps. The old
 * listener is removed before the view is refilled and the new one is added afterwards, so filling
 * a view never writes back and a recycled view never updates the item it showed before.
 */
package app.filter2

import android.app.Activity
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.ui.AmountFormatter
import app.ui.DecimalInputFilter
import app.ui.ViewUtils
import app.ui.binding.FilterViewBinding
import app.ui.binding.ItemBinding
import app.ui.binding.RangeFilterBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.filter.DialogFilterFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import java.util.WeakHashMap

/**
 * Multi-type adapter whose rows edit their models in place; currencyHelper formats the price
 * fields, and the fragment is kept as given.
 */
class FilterListAdapter(
    val fragment: DialogFilterFragment,
    activity: FragmentActivity,
    val currencyHelper: AmountFormatter
) : BaseMultiItemQuickAdapter<FilterListModel, BaseViewHolder>(null) {
    /**
     * The constructor's FragmentActivity, stored under the wider Activity type; the price and date
     * rows pass it to ViewUtils.setupClearableInput.
     */
    val activity: Activity = activity

    /** Called with a clicked view's id and its row position; the dialog sets it. */
    var j: ((Int, Int?) -> Unit)? = null

    /** The watcher or tab listener currently attached to each bound view. */
    private val textWatchers = WeakHashMap<TextView, TextWatcher>()
    /**
     * Weak keys let an entry go once its view is no longer referenced elsewhere, so these maps do
     * not keep discarded rows alive.
     */
    private val tabListeners = WeakHashMap<TabLayout, TabLayout.OnTabSelectedListener>()

    /**
     * Removes only the watcher this adapter last recorded for view; a view with no entry is left
     * as it is, and watchers added by other code are not touched.
     */
    private fun detachWatcher(view: TextView) {
        textWatchers.remove(view)?.let { view.removeTextChangedListener(it) }
    }

    /**
     * The watcher is recorded before it is added, so the next detachWatcher on this view can find
     * it; callers detach first, or the earlier watcher would stay on the view with no map entry
     * left to reach it.
     */
    private fun attachWatcher(view: TextView, watcher: TextWatcher) {
        textWatchers[view] = watcher
        view.addTextChangedListener(watcher)
    }

    /**
     * Maps each view type to its layout; the itemType a model reports picks the layout, and
     * convert() has a branch for exactly these six types.
     */
    init {
        // View types: 0 none, 1 text, 4 date, 2 number, 3 price, 5 tab
        addItemType(0, R.layout.item_filter_none)
        addItemType(1, R.layout.item_filter_text)
        addItemType(4, R.layout.item_filter_date)
        addItemType(2, R.layout.item_filter_number)
        addItemType(3, R.layout.item_filter_price)
        addItemType(5, R.layout.item_filter_tab)
        // Taps on a view with id btn_filter in any row go to the adapter's child-click listener,
        // not the row-click listener.
        addChildClickViewIds(R.id.btn_filter)
    }

    /**
     * Fills holder's views from item by view type. Every branch first sets the row padding:
     * position 0 gets a top value of 15 through ViewUtils.dpToPx, every other position gets 0 on
     * top, so only the first row has a gap above it. The padding is set in both cases because a
     * recycled view keeps whatever padding its last bind gave it.
     */
    override fun convert(holder: BaseViewHolder, item: FilterListModel) {
        when (holder.itemViewType) {
            0 -> {
                val binding = holder.itemView as LinearLayoutCompat
                // The empty row carries no content, only padding, with all sides 0 except the
                // first row's top.
                if (holder.bindingAdapterPosition == 0) {
                    binding.setPadding(
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 0)
                    )
                } else {
                    binding.setPadding(
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 0)
                    )
                }
            }

            // Free-text row: the field shows item.text, the layout's hint is the title, its start
            // icon is item.drawable, and the side image shows the compare mode.
            1 -> {
                // ItemBinding.bindFilter exposes the views under generic names; the casts below
                // show which widget each one is.
                val binding = ItemBinding.bindFilter(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    binding.primaryLabel.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                } else {
                    binding.primaryLabel.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                }
                detachWatcher(binding.secondaryLabel as TextInputEditText)
                (binding.secondaryLabel as TextInputEditText).setText(item.text)
                (binding.tertiaryView as TextInputLayout).hint = item.title
                (binding.tertiaryView as TextInputLayout).startIconDrawable =
                    ContextCompat.getDrawable(context, item.drawable)

                // The compare mode picks the side icon. Compare values with no case here, such as
                // BIGGER, fall to else and leave the icon from the view's earlier bind in place.
                when (item.compare) {
                    FilterCompare.INCLUDE -> {
                        (binding.secondaryView as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_contain_24dp
                            )
                        )
                    }

                    FilterCompare.NOT_INCLUDE -> {
                        (binding.secondaryView as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_not_contain_24dp
                            )
                        )
                    }

                    FilterCompare.START -> {
                        (binding.secondaryView as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_start_24dp
                            )
                        )
                    }

                    FilterCompare.END -> {
                        (binding.secondaryView as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_end_24dp
                            )
                        )
                    }

                    FilterCompare.EQUAL -> {
                        (binding.secondaryView as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_equal_24dp
                            )
                        )
                    }

                    FilterCompare.NOT_EQUAL -> {
                        (binding.secondaryView as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_not_equal_24dp
                            )
                        )
                    }

                    else -> {}
                }
                // The earlier watcher is removed before the text is set, so a recycled view writes
                // only into its current model; the new watcher is attached after the text is set.
                attachWatcher(binding.secondaryLabel as TextInputEditText, FilterTextWatcher(item))
            }

            2 -> {
                // Number range row: startText edits number1 through Number1Watcher and endText
                // edits number2 through Number2Watcher.
                val binding = RangeFilterBinding.bindNumberRange(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    binding.rangeRow.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                } else {
                    binding.rangeRow.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                }
                // Both watchers come off before either field is filled or cleared, so none of the
                // setText or clear calls below reach a model.
                detachWatcher(binding.startText)
                detachWatcher(binding.endText)
                // A null number shows as an empty field; otherwise ViewUtils.formatDouble turns
                // the value into the field text.
                if (item.number1 != null) {
                    binding.startText.setText(ViewUtils.formatDouble(item.number1!!))
                } else {
                    binding.startText.text?.clear()
                }
                if (item.number2 != null) {
                    binding.endText.setText(ViewUtils.formatDouble(item.number2!!))
                } else {
                    binding.endText.text?.clear()
                }

                // Only BETWEEN uses the end field. For any other compare the end field is hidden
                // and cleared, and number2 is set to null directly because its watcher is detached
                // at this point. For example, an item that held BETWEEN 5 to 10 and is bound with
                // BIGGER keeps number1 at 5 and gets number2 null.
                if (item.compare == FilterCompare.BETWEEN) {
                    binding.endLayout.visibility = View.VISIBLE
                    // Both hints are the title plus a suffix that tells the start field from the
                    // end field.
                    binding.startLayout.hint = item.title + " (شروع)"
                    binding.endLayout.hint = item.title + " (خاتمه)"
                } else {
                    binding.startLayout.hint = item.title
                    binding.endLayout.visibility = View.GONE
                    binding.endText.text?.clear()
                    item.number2 = null
                }
                // setFilters replaces the whole filter array, so each bind installs one fresh
                // DecimalInputFilter per field with the same arguments rather than adding to
                // earlier ones.
                binding.startText.setFilters(arrayOf<InputFilter>(DecimalInputFilter(100, 4, null)))
                binding.endText.setFilters(arrayOf<InputFilter>(DecimalInputFilter(100, 4, null)))
                // Numeric compares map to comparison icons; INCLUDE and the other text-only
                // compare values fall to else and keep the previous icon.
                when (item.compare) {
                    FilterCompare.EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_equal_24dp
                            )
                        )
                    }

                    FilterCompare.NOT_EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_not_equal_24dp
                            )
                        )
                    }

                    FilterCompare.BIGGER -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_greater_than_24dp
                            )
                        )
                    }

                    FilterCompare.BIGGER_EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_greater_than_equal_24dp
                            )
                        )
                    }

                    FilterCompare.SMALLER -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_less_than_24dp
                            )
                        )
                    }

                    FilterCompare.SMALLER_EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_less_than_equal_24dp
                            )
                        )
                    }

                    FilterCompare.BETWEEN -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_between_24dp
                            )
                        )
                    }

                    else -> {}
                }

                // As with the text row, the earlier watchers were removed above, and each one writes
                // into the item it was created for.
                attachWatcher(binding.startText, Number1Watcher(item))
                // Start and end get separate watcher objects, each writing only its own field, so
                // typing in one bound never changes the other.
                attachWatcher(binding.endText, Number2Watcher(item))
            }

            3 -> {
                // Price row: secondItem is the field for price1 and paint the field for price2,
                // fifthItem and sixthItem are their layouts, thirdItem is the compare icon and
                // fourthItem is the padded row.
                val binding = FilterViewBinding.bindPriceFilter(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    (binding.fourthItem as LinearLayoutCompat).setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                } else {
                    (binding.fourthItem as LinearLayoutCompat).setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                }
                // A null price shows as an empty field; otherwise currencyHelper.formatAmount
                // turns the price into the field text.
                if (item.price1 != null) {
                    (binding.secondItem as TextInputEditText).setText(
                        currencyHelper.formatAmount(
                            item.price1!!,
                            true,
                            true
                        )
                    )
                } else {
                    (binding.secondItem as TextInputEditText).text?.clear()
                }
                if (item.price2 != null) {
                    (binding.paint as TextInputEditText).setText(
                        currencyHelper.formatAmount(
                            item.price2!!,
                            true,
                            true
                        )
                    )
                } else {
                    (binding.paint as TextInputEditText).text?.clear()
                }

                // As in the number row, a compare other than BETWEEN hides the end field, clears
                // it and sets price2 to null, so the upper bound of a BETWEEN filter is dropped
                // the next time the row is bound with another compare.
                if (item.compare == FilterCompare.BETWEEN) {
                    (binding.sixthItem as TextInputLayout).visibility = View.VISIBLE
                    (binding.fifthItem as TextInputLayout).hint = item.title + " (شروع)"
                    (binding.sixthItem as TextInputLayout).hint = item.title + " (خاتمه)"
                } else {
                    (binding.fifthItem as TextInputLayout).hint = item.title
                    (binding.sixthItem as TextInputLayout).visibility = View.GONE
                    (binding.paint as TextInputEditText).text?.clear()
                    item.price2 = null
                }
                // Same compare-to-icon mapping as the number row, applied to thirdItem.
                when (item.compare) {
                    FilterCompare.EQUAL -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_equal_24dp
                            )
                        )
                    }

                    FilterCompare.NOT_EQUAL -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_not_equal_24dp
                            )
                        )
                    }

                    FilterCompare.BIGGER -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_greater_than_24dp
                            )
                        )
                    }

                    FilterCompare.BIGGER_EQUAL -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_greater_than_equal_24dp
                            )
                        )
                    }

                    FilterCompare.SMALLER -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_less_than_24dp
                            )
                        )
                    }

                    FilterCompare.SMALLER_EQUAL -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_less_than_equal_24dp
                            )
                        )
                    }

                    FilterCompare.BETWEEN -> {
                        (binding.thirdItem as AppCompatImageView).setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_between_24dp
                            )
                        )
                    }

                    else -> {}
                }

                // Each price field is set up on every bind with a new listener built from this
                // adapter, holder, binding and item: price1's field with Price1Listener and
                // price2's field with Price2Listener.
                ViewUtils.setupClearableInput(
                    binding.secondItem as TextInputEditText, activity, binding.fifthItem as TextInputLayout, true,
                    Price1Listener(this, holder, binding, item), true
                )
                ViewUtils.setupClearableInput(
                    binding.paint as TextInputEditText, activity, binding.sixthItem as TextInputLayout, true,
                    Price2Listener(this, holder, binding, item), true
                )
            }

            4 -> {
                // Date range row: startText shows date1 and endText shows date2, both formatted by
                // ViewUtils.formatDateFull.
                val binding = RangeFilterBinding.bindDateRange(holder.itemView)
                if (holder.bindingAdapterPosition == 0) {
                    binding.rangeRow.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                } else {
                    binding.rangeRow.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                }
                // Items flagged financialDate hide filterButton and all others show it; both cases
                // are set because a recycled view may still hold the visibility from an earlier
                // item.
                if (item.financialDate) {
                    binding.filterButton.visibility = View.GONE
                } else {
                    binding.filterButton.visibility = View.VISIBLE
                }
                if (item.date1 != null) {
                    binding.startText.setText(ViewUtils.formatDateFull(item.date1!!))
                } else {
                    binding.startText.text?.clear()
                }
                if (item.date2 != null) {
                    binding.endText.setText(ViewUtils.formatDateFull(item.date2!!))
                } else {
                    binding.endText.text?.clear()
                }

                // A compare other than BETWEEN hides the end date and sets date2 to null, the same
                // rule as the number and price rows.
                if (item.compare == FilterCompare.BETWEEN) {
                    binding.endLayout.visibility = View.VISIBLE
                    binding.startLayout.hint = item.title + " (شروع)"
                    binding.endLayout.hint = item.title + " (خاتمه)"
                } else {
                    binding.startLayout.hint = item.title
                    binding.endLayout.visibility = View.GONE
                    binding.endText.text?.clear()
                    item.date2 = null
                }
                // Each date field gets a listener built for this item, adapter and binding; the
                // date row passes false for both flags where the price row passes true.
                ViewUtils.setupClearableInput(
                    binding.startText,
                    activity,
                    binding.startLayout,
                    false,
                    StartDateListener(item, this, binding),
                    false
                )
                ViewUtils.setupClearableInput(
                    binding.endText,
                    activity,
                    binding.endLayout,
                    false,
                    EndDateListener(item, this, binding),
                    false
                )
                // Same compare-to-icon mapping as the number and price rows; unlisted values keep
                // the earlier icon.
                when (item.compare) {
                    FilterCompare.EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_equal_24dp
                            )
                        )
                    }

                    FilterCompare.NOT_EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_not_equal_24dp
                            )
                        )
                    }

                    FilterCompare.BIGGER -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_greater_than_24dp
                            )
                        )
                    }

                    FilterCompare.BIGGER_EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_greater_than_equal_24dp
                            )
                        )
                    }

                    FilterCompare.SMALLER -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_less_than_24dp
                            )
                        )
                    }

                    FilterCompare.SMALLER_EQUAL -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_less_than_equal_24dp
                            )
                        )
                    }

                    FilterCompare.BETWEEN -> {
                        binding.filterIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                R.drawable.ic_filter_between_24dp
                            )
                        )
                    }

                    else -> {}
                }
            }

            5 -> {
                // Tab row: the root is read as a LinearLayoutCompat, and its tab strip and title
                // are looked up by id.
                val binding = holder.itemView as LinearLayoutCompat
                // A missing view throws at once with the id's resource name in the message,
                // instead of failing later on a null.
                val tabLayout = binding.findViewById<TabLayout>(R.id.tab)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + binding.resources.getResourceName(R.id.tab)
                    )
                val tvTabTitle = binding.findViewById<MaterialTextView>(R.id.tv_tab_title)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + binding.resources.getResourceName(R.id.tv_tab_title)
                    )
                if (holder.bindingAdapterPosition == 0) {
                    binding.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 15),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                } else {
                    binding.setPadding(
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 0),
                        ViewUtils.dpToPx(context, 20),
                        ViewUtils.dpToPx(context, 20)
                    )
                }

                // A blank title, an empty one included, hides the title view so it takes no space.
                if (!item.title.isBlank()) {
                    tvTabTitle.visibility = View.VISIBLE
                    tvTabTitle.text = item.title
                } else {
                    tvTabTitle.visibility = View.GONE
                }

                // Tabs are rebuilt from item.values on each bind, so a recycled row never keeps tabs
                // from another item.
                tabListeners.remove(tabLayout)?.let { tabLayout.removeOnTabSelectedListener(it) }
                tabLayout.removeAllTabs()
                // Tab order follows item.values, so item.type is an index into that list.
                // TabLayout selects the first tab added to an empty layout, so a row with at least
                // one value starts with tab 0 selected.
                for (text in item.values) {
                    val tab = tabLayout.newTab()
                    tab.text = text
                    tabLayout.addTab(tab)
                }

                // getTabAt returns null for an index outside the tabs, and then the first tab
                // stays selected. For example, values A and B with type 1 select B, while type 3
                // leaves A selected and item.type unchanged.
                val selectedTab = tabLayout.getTabAt(item.type)
                selectedTab?.select()
                // The listener is added after select(), so the selection made during bind is not
                // reported back into the model; the earlier listener was removed above.
                val tabListener = FilterTypeTabListener(item)
                // Stored so the next bind of this TabLayout can remove it; without that, listeners
                // for several items would build up and one tab change would write into each of
                // them.
                tabListeners[tabLayout] = tabListener
                tabLayout.addOnTabSelectedListener(tabListener)
            }
        }
    }
}
