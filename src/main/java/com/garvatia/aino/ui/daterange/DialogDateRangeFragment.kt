/*
 * Bottom sheet for picking a date range for a list filter. The caller passes a request key and the
 * current filter as JSON in the arguments. onViewCreated parses that JSON into a FilterListModel,
 * fills the two date fields and wires preset buttons and two date pickers that edit date1 and
 * date2 in place. sendDateRangeResult serialises the edited model back to JSON under "date_range",
 * posts it as a fragment result under the request key and navigates up. The same Gson setup with
 * DateTimeJsonAdapter is used in both directions, so the DateTime fields round-trip.
 */
package com.garvatia.aino.ui.daterange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import org.joda.time.DateTime as DateValue
import app.daterange.PresetRangeClickListener
import app.daterange.ShiftRangeClickListener
import app.datepicker.DatePickerDialogFragment
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.DateTimeJsonAdapter
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseBottomSheetFragment
import com.garvatia.aino.databinding.DialogDateRangeBinding as DateRangeBinding
import com.garvatia.aino.model.CalendarRange
import com.garvatia.aino.model.FilterListModel
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.GsonBuilder

class DialogDateRangeFragment : BaseBottomSheetFragment() {

    /**
     * Null until onViewCreated parses dateJson. Every edit uses safe calls, so with a null model
     * the pickers and clear actions change nothing.
     */
    var filterModel: FilterListModel? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so the dialog holds no views after they
     * are destroyed.
     */
    var binding: DateRangeBinding? = null
    var requestKey: String = ""
    var dateJson: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // toString on the nullable result means missing arguments yield the text "null" instead of
        // a null value.
        requestKey = arguments?.getString("request_key", "").toString()
        dateJson = arguments?.getString("date_json", "").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val newBinding = DateRangeBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarTitle?.text = "بازه زمانی"
        binding?.btnNavigateBack?.setOnClickListener(PresetRangeClickListener(this, 0))
        // The DateTime adapter is registered so the date fields in the JSON parse into DateTime
        // values.
        filterModel =
            GsonBuilder().registerTypeAdapter(DateValue::class.java, DateTimeJsonAdapter()).create().fromJson(
                dateJson,
                FilterListModel::class.java
            )
        // Each field is either filled from the model or emptied, so no earlier text survives a
        // recreated view.
        if (filterModel?.date1 != null) {
            binding?.txtDate1?.let {
                it.setText(ViewUtils.formatDateFull(filterModel?.date1))
            }
        } else {
            binding?.txtDate1?.text?.clear()
        }
        if (filterModel?.date2 != null) {
            binding?.txtDate2?.let {
                it.setText(ViewUtils.formatDateFull(filterModel?.date2))
            }
        } else {
            binding?.txtDate2?.text?.clear()
        }
        // Both listener classes are given indexes 0 to 3 across the buttons, so a button is
        // identified by its class and index together, not by the index alone.
        binding?.btnToday?.setOnClickListener(ShiftRangeClickListener(this, 0))
        binding?.btnYesterday?.setOnClickListener(PresetRangeClickListener(this, 1))
        binding?.btnThisWeek?.setOnClickListener(ShiftRangeClickListener(this, 1))
        binding?.btnThisMonth?.setOnClickListener(PresetRangeClickListener(this, 2))
        binding?.btnThisYear?.setOnClickListener(ShiftRangeClickListener(this, 2))
        binding?.btnFinancialYear?.setOnClickListener(PresetRangeClickListener(this, 3))
        // In this listener, onClear opens the date picker and onClick empties the field and drops
        // date1.
        ViewUtils.setupClearableInput(binding?.txtDate1, activity, binding?.inputDate1, false,
            object : ViewUtils.ClearableInputListener {
                override fun onClear() {
                    DatePickerDialogFragment(
                        filterModel?.date1,
                        CalendarRange.BOTH,
                        object : DatePickerDialogFragment.DateSelectListener {
                            override fun onDateSelected(selectedDate: DateValue) {
                                // A start date after the end date is rejected with a snackbar,
                                // leaving the model and field unchanged.
                                if (filterModel?.date2 != null)
                                    if (selectedDate.isAfter(filterModel?.date2)) {
                                        SnackbarUtils.make(
                                            dialogRootView,
                                            "تاریخ شروع باید قبل از تاریخ پایان باشد",
                                            -1,
                                            500
                                        )?.show()
                                        return
                                    }
                                // The start date is moved to midnight so the whole first day is
                                // inside the range.
                                filterModel?.date1 = selectedDate.withTimeAtStartOfDay()
                                binding?.txtDate1?.let {
                                    it.setText(ViewUtils.formatDateFull(filterModel?.date1))
                                }
                            }
                        }
                    ).show(childFragmentManager, "DialogDatePickerFragment")
                }

                override fun onClick(text: TextInputEditText) {
                    ViewUtils.ClearableInputListener.InputClearHelper.clearText(text)
                    // A null date1 is left out of sendDateRangeResult's JSON, since Gson skips
                    // null fields by default.
                    filterModel?.date1 = null
                }
            },
            false
        )

        ViewUtils.setupClearableInput(binding?.txtDate2, activity, binding?.inputDate2, false,
            object : ViewUtils.ClearableInputListener {
                override fun onClear() {
                    DatePickerDialogFragment(
                        filterModel?.date2,
                        CalendarRange.BOTH,
                        object : DatePickerDialogFragment.DateSelectListener {
                            override fun onDateSelected(selectedDate: DateValue) {
                                if (filterModel?.date1 != null)
                                    // An end date before the start date is rejected the same way.
                                    // For example, with date1 on the 5th at 00:00, picking the 4th
                                    // is refused.
                                    if (selectedDate.isBefore(filterModel?.date1)) {
                                        SnackbarUtils.make(
                                            dialogRootView,
                                            "تاریخ پایان باید بعد از تاریخ شروع باشد",
                                            -1,
                                            500
                                        )?.show()
                                        return
                                    }
                                // The end date is pushed to the last millisecond of its day.
                                // Picking the same day for both ends gives 00:00:00.000 to
                                // 23:59:59.999, one full day.
                                filterModel?.date2 = selectedDate.withTime(23, 59, 59, 999)
                                binding?.txtDate2?.let {
                                    it.setText(ViewUtils.formatDateFull(filterModel?.date2))
                                }
                            }
                        }
                    ).show(childFragmentManager, "DialogDatePickerFragment")
                }

                override fun onClick(text: TextInputEditText) {
                    ViewUtils.ClearableInputListener.InputClearHelper.clearText(text)
                    filterModel?.date2 = null
                }
            },
            false
        )
        // The confirm button also goes through ShiftRangeClickListener, with index 3.
        binding?.btnSetDate?.setOnClickListener(ShiftRangeClickListener(this, 3))
    }

    /**
     * Serialises the current model, with any cleared dates left out, posts it under requestKey for
     * the caller's result listener, then closes the sheet.
     */
    fun sendDateRangeResult() {
        val bundle = Bundle().apply {
            putString(
                "date_range",
                GsonBuilder().registerTypeAdapter(DateValue::class.java, DateTimeJsonAdapter()).create().toJson(filterModel)
            )
        }
        setFragmentResult(requestKey, bundle)
        NavigationHelper.findNavController(this).navigateUp()
    }
}
