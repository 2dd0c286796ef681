/*
 * Shows and edits a financial year's title, start date and end date inside a parent settings
 * fragment. onCreateView looks up the child views by hand and wraps them in a FilterViewBinding,
 * and onViewCreated wires up swipe-to-refresh, the parent's done button, a text input dialog and
 * two date pickers. Values picked in the dialogs are held in the title, startDate and endDate
 * fields until the done button sends them through SettingViewModel.updateFinancialYear. Each load
 * and update is a flow collected in viewLifecycleOwner.lifecycleScope, so collection stops when
 * the view is destroyed, and data is reloaded on resume, on refresh and after each successful
 * save.
 */
package app.businessinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.text.InputType
import android.view.ViewGroup
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.FeatureItems
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.joda.time.DateTime as DateValue
import app.datepicker.DatePickerDialogFragment
import app.ui.click.InputDialog as InputDialogFragment
import app.setting.update.SettingViewModel
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.FilterViewBinding
import app.ui.binding.ItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.FinancialSettingFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class FinancialYearSettingTabFragment : BaseNetworkFragment() {

    /**
     * Koin resolves the view model for this fragment.
     */
    private val viewModel: SettingViewModel by viewModel()

    /**
     * Set only in onCreateView and cleared in onDestroyView; every handler reaches it through safe
     * calls, so callbacks that arrive after the view is gone do nothing.
     */
    var binding: FilterViewBinding? = null
    /**
     * Assigned in onViewCreated from the parent fragment; its binding owns the done button this
     * tab listens to.
     */
    private var settingFragment: FinancialSettingFragment? = null

    /**
     * Pending title, written by TitleInputListener and sent on save.
     */
    var title = ""

    /**
     * Pending range; the date listeners accept a start only if it is before endDate, and an end
     * only if it is after startDate.
     */
    var startDate: DateValue? = null
    var endDate: DateValue? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_financial_year_setting_tab, container, false)

        // `id` always holds the ID of the last lookup, so when a lookup returns null the exception
        // below names exactly that view.
        var id = R.id.linear_end_date
        val fourthItem = view.findViewById<LinearLayoutCompat>(id)
        if (fourthItem != null) {
            id = R.id.linear_financial_year_title
            val firstItem = view.findViewById<LinearLayoutCompat>(id)
            if (firstItem != null) {
                id = R.id.linear_start_date
                val secondItem = view.findViewById<LinearLayoutCompat>(id)
                if (secondItem != null) {
                    // The inflated root itself must be a SwipeRefreshLayout, otherwise this cast
                    // throws ClassCastException.
                    val thirdItem = view as SwipeRefreshLayout
                    id = R.id.tv_end_date
                    val seventhItem = view.findViewById<MaterialTextView>(id)
                    if (seventhItem != null) {
                        id = R.id.tv_financial_year_title
                        val fifthItem = view.findViewById<MaterialTextView>(id)
                        if (fifthItem != null) {
                            id = R.id.tv_start_date
                            val sixthItem = view.findViewById<MaterialTextView>(id)
                            if (sixthItem != null) {
                                // The root view is passed twice, in the first and fifth positions.
                                binding = FilterViewBinding(
                                    thirdItem,
                                    fourthItem,
                                    firstItem,
                                    secondItem,
                                    thirdItem,
                                    seventhItem,
                                    fifthItem,
                                    sixthItem,
                                )
                                // The returned view is the same root that was inflated.
                                return thirdItem
                            }
                        }
                    }
                }
            }
        }

        // a required child view is missing from the layout
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep the destroyed view hierarchy
        // alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This tab must be a child of a FinancialSettingFragment; with any other parent, or none,
        // this cast throws.
        settingFragment = parentFragment as FinancialSettingFragment

        with(binding) {
            (this?.thirdItem as? SwipeRefreshLayout)?.setOnRefreshListener {
                // Pulling down reloads the financial year from the view model.
                observeFinancialYear()
            }
            // The save button belongs to the parent's layout, not to this tab's.
            settingFragment?.binding?.btnNavigateSecondTabDone?.setOnClickListener {
                // Each click starts a new collection of the update flow with the values picked so
                // far; it is cancelled along with the view lifecycle.
                viewModel.updateFinancialYear(title, startDate, endDate).onEach { result ->
                    when {
                        result.isLoading -> {
                            // While the request runs, the button shows its loading state in
                            // colorThirdly.
                            settingFragment?.binding?.btnNavigateSecondTabDone?.let { button ->
                                ViewUtils.setButtonLoading(button, true, R.color.colorThirdly)
                            }
                        }

                        result.isSuccess -> {
                            settingFragment?.binding?.btnNavigateSecondTabDone?.let { button ->
                                ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                            }
                            // After a successful save the data is reloaded, and then a short
                            // confirmation snackbar is shown.
                            observeFinancialYear()
                            SnackbarUtils.make(
                                snackbarView,
                                "اطلاعات سال مالی با موفقیت بروزرسانی شد",
                                Snackbar.LENGTH_SHORT,
                                200
                            )?.show()
                        }

                        result.isFail -> {
                            settingFragment?.binding?.btnNavigateSecondTabDone?.let { button ->
                                ViewUtils.setButtonLoading(button, false, R.color.colorWhite)
                            }
                            // On failure the button is restored first, and then the error goes to
                            // handleError with the flag set to true.
                            handleError(result.throwable, result.status, true)
                        }
                    }
                }.launchIn(viewLifecycleOwner.lifecycleScope)
            }
            (this?.fourthItem as? LinearLayoutCompat)?.setOnClickListener {
                // The dialog is prefilled with the current title, and TitleInputListener receives
                // the result.
                val inputDialogFragment = InputDialogFragment()
                inputDialogFragment.feature = FeatureItems("عنوان سال مالی", "ثبت", getString(R.string.cancel), title, "عنوان سال مالی", 50, InputType.TYPE_CLASS_TEXT, true)
                inputDialogFragment.listener = TitleInputListener()
                inputDialogFragment.show(parentFragmentManager, "input")
            }
            (this?.fifthItem as? LinearLayoutCompat)?.setOnClickListener {
                // The picker opens at the current startDate, and StartDateSelectedListener checks
                // the pick against endDate.
                showDatePickerDialog(
                    "تاریخ شروع سال مالی",
                    startDate,
                    StartDateSelectedListener(),
                )
            }
            (this?.root as? LinearLayoutCompat)?.setOnClickListener {
                // The picker opens at the current endDate, and EndDateSelectedListener checks the
                // pick against startDate.
                showDatePickerDialog(
                    "تاریخ پایان سال مالی",
                    endDate,
                    EndDateSelectedListener(),
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so returning to the tab refreshes the data; each call starts
        // another collection.
        observeFinancialYear()
    }

    /**
     * Stops the refresh spinner on success or failure; while loading the spinner keeps showing.
     */
    private fun observeFinancialYear() {
        // Each call builds a new FinancialYearSettingTabDataLoader bound to this fragment and
        // launches collection of getFinancialYearData into its emit.
        viewModel.getFinancialYearData().onEach(FinancialYearSettingTabDataLoader(this)::emit).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private inner class StartDateSelectedListener : DatePickerDialogFragment.DateSelectListener {
        override fun onDateSelected(date: DateValue) {
            // Joda's isBefore treats a null argument as the current instant, so while endDate is
            // unset a start date is accepted only if it is earlier than now.
            if (date.isBefore(endDate)) {
                startDate = date
                (binding?.paint as? MaterialTextView)?.text = ViewUtils.formatDateYmd(date)
            } else {
                // A rejected pick leaves startDate unchanged and shows a long warning snackbar.
                SnackbarUtils.make(
                    snackbarView,
                    "تاریخ شروع سال مالی باید پیش از پایان سال مالی باشد",
                    Snackbar.LENGTH_LONG,
                    500
                )?.show()
            }
        }
    }

    private inner class EndDateSelectedListener : DatePickerDialogFragment.DateSelectListener {
        override fun onDateSelected(date: DateValue) {
            // The same null rule applies here: while startDate is unset, an end date must be later
            // than now.
            if (date.isAfter(startDate)) {
                endDate = date
                (binding?.sixthItem as? MaterialTextView)?.text = ViewUtils.formatDateYmd(date)
            } else {
                SnackbarUtils.make(
                    snackbarView,
                    "تاریخ پایان سال مالی باید پس از شروع سال مالی باشد",
                    Snackbar.LENGTH_LONG,
                    500
                )?.show()
            }
        }
    }

    /**
     * The current date is passed so the picker opens on it, with CalendarRange.NONE as its range.
     */
    private fun showDatePickerDialog(title: String, date: DateValue?, listener: DatePickerDialogFragment.DateSelectListener) =
        DatePickerDialogFragment(date, CalendarRange.NONE, listener).show(parentFragmentManager, "DialogDatePickerFragment")

    private inner class TitleInputListener : InputDialogFragment.InputDialogListener {
        override fun onCancel(dialog: InputDialogFragment) {
            // Cancel only closes the dialog, and title keeps its previous value.
            dialog.dismiss()
        }

        override fun onConfirm(dialog: InputDialogFragment, item: ItemBinding) {
            dialog.dismiss()
            // The entered text becomes the pending title and is shown at once, but it is sent only
            // when the done button is pressed.
            title = (item.secondaryLabel as? TextInputEditText)?.text.toString()
            (binding?.secondItem as? MaterialTextView)?.text = title
        }
    }

}
