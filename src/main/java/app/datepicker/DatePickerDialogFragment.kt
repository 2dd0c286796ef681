/*
 * A dialog fragment that lets the user pick a day within a bounded range using three NumberPickers
 * for year, month and day. Each value-taking constructor clamps the start date into the range and
 * fills allDates with every allowed (year, month, day) triple. The view reads only that list:
 * updatePickers narrows each wheel to the triples that match the wheels above it, and
 * updateDisplay copies the wheel values back into selectedDate. The select button passes
 * selectedDate to dateListener as a joda date and then closes the dialog.
 */
package app.datepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import app.ui.ViewUtils
import app.ui.base.BaseFragment
import com.garvatia.aino.databinding.DialogDatePickerBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.CalendarRange
import org.joda.time.DateTime as DateValue
import saman.zamani.persiandate.PersianDate as DateTimeSnapshot
import saman.zamani.persiandate.PersianDateFormat as PersianDateFormatter

class DatePickerDialogFragment : BaseFragment {
    /**
     * Leaves allDates empty and dateListener null, so onViewCreated dismisses before any picker is
     * set up.
     */
    constructor() : super()

    constructor(
        date: DateValue?,
        minDate: DateValue,
        maxDate: DateValue,
        listener: DateSelectListener?
    ) : super() {
        selectedDate = DateTimeSnapshot((date ?: DateValue()).millis)
        this.minDate = minDate
        this.maxDate = maxDate
        // Clamps the start date into the bounds. For example, a date after maxDate becomes maxDate
        // itself, so the wheels open on a value that exists in allDates.
        if (DateValue(selectedDate.time).isBefore(minDate))
            selectedDate = DateTimeSnapshot(minDate.millis)
        if (DateValue(selectedDate.time).isAfter(maxDate))
            selectedDate = DateTimeSnapshot(maxDate.millis)
        // Must run before the view is created, because updatePickers reads allDates and
        // minOf/maxOf throw on an empty list.
        buildDateList(minDate, maxDate)
        this.dateListener = listener
    }

    constructor(date: DateValue?, range: CalendarRange, listener: DateSelectListener?) : super() {
        selectedDate = DateTimeSnapshot((date ?: DateValue()).millis)

        // The min and max bounds come either from fixed year limits or from parsed strings. Any
        // other range value leaves both null, and buildDateList then falls back to its own default
        // years.
        when (range) {
            CalendarRange.NONE -> {
                val snapshotStart = DateTimeSnapshot()
                snapshotStart.setDate(1390, 1, 1)
                this.minDate = DateValue(snapshotStart.time)

                val snapshotEnd = DateTimeSnapshot()
                snapshotEnd.setDate(1410, 12, 29)
                this.maxDate = DateValue(snapshotEnd.time)
            }

            CalendarRange.START -> {
                val dateString = networkClient.findTitle(loggerManager.now())
                this.minDate = ViewUtils.instance.parseDbDateTime(dateString)

                val snapshotEnd = DateTimeSnapshot()
                snapshotEnd.setDate(1410, 12, 29)
                this.maxDate = DateValue(snapshotEnd.time)
            }

            CalendarRange.BOTH -> {
                val dateStringStart = networkClient.findTitle(loggerManager.now())
                this.minDate = ViewUtils.instance.parseDbDateTime(dateStringStart)

                val dateStringEnd = networkClient.findSymbol(loggerManager.now())
                this.maxDate = ViewUtils.instance.parseDbDateTime(dateStringEnd)
            }

            else -> {}
        }
        if (DateValue(selectedDate.time).isBefore(this.minDate))
            selectedDate = DateTimeSnapshot(this.minDate?.millis)
        if (DateValue(selectedDate.time).isAfter(this.maxDate))
            selectedDate = DateTimeSnapshot(this.maxDate?.millis)
        buildDateList(this.minDate, this.maxDate)
        this.dateListener = listener
    }

    private var _binding: DialogDatePickerBinding? = null
    /**
     * Null outside the onCreateView–onDestroyView window, which is why most calls below go through
     * ?.
     */
    private val binding get() = _binding

    /**
     * Mutated in place by updateDisplay; the select button reads its current value.
     */
    private var selectedDate = DateTimeSnapshot()
    private var minDate: DateValue? = null
    private var maxDate: DateValue? = null
    private val allDates = mutableListOf<Triple<Int, Int, Int>>()
    private val monthNames = arrayOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند",
    )

    var dateListener: DateSelectListener? = null

    fun interface DateSelectListener {
        fun onDateSelected(date: DateValue)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = DialogDatePickerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun getTheme(): Int {
        return R.style.TransparentDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a listener there is nothing to report to, and allDates may be empty, so the
        // dialog closes before touching the pickers.
        if (dateListener == null) return dismiss()
        // With wrapping off, each wheel stops at its min and max instead of cycling past them.
        binding?.numYear?.wrapSelectorWheel = false
        binding?.numMonth?.wrapSelectorWheel = false
        binding?.numDay?.wrapSelectorWheel = false
        updatePickers(selectedDate)
        binding?.tvDate?.text = PersianDateFormatter("l j F Y").format(selectedDate)

        binding?.numYear?.setOnValueChangedListener(valueChangeListener)
        binding?.numMonth?.setOnValueChangedListener(valueChangeListener)
        binding?.numDay?.setOnValueChangedListener(valueChangeListener)

        binding?.btnCancel?.setOnClickListener {
            dismiss()
        }

        binding?.btnNow?.setOnClickListener {
            // Jumps the wheels to today. NumberPicker clamps each value to the wheel's current min
            // and max.
            updatePickers(DateTimeSnapshot())
            updateDisplay()
        }

        binding?.btnSelect?.setOnClickListener {
            dateListener?.onDateSelected(DateValue(selectedDate.time))
            dismiss()
        }
    }

    private val valueChangeListener =
        NumberPicker.OnValueChangeListener { _, _, _ ->
            updateDisplay()
        }

    /**
     * Recomputes the ranges first, because a year change can shrink the month or day range.
     * Setting a new min or max clamps the wheel value, so the values read next are valid triples.
     */
    private fun updateDisplay() {
        updatePickers()
        val now = DateTimeSnapshot()
        val selectedYear = binding?.numYear?.value ?: now.year
        val selectedMonth = binding?.numMonth?.value ?: now.month
        val selectedDay = binding?.numDay?.value ?: now.day
        // Writes the wheel values into selectedDate. The current date is used only if the binding
        // is gone.
        selectedDate.setDate(selectedYear, selectedMonth, selectedDay)
        binding?.tvDate?.text = PersianDateFormatter("l j F Y").format(selectedDate)
    }

    // Limits each picker to the dates in allDates that match the pickers above it
    private fun updatePickers(now: DateTimeSnapshot? = null) {
        // When now is given, the wheels are set to its year, month and day. Without it, each wheel
        // keeps its value, clamped to the new range.
        val minYear = allDates.minOf { it.first }
        val maxYear = allDates.maxOf { it.first }
        binding?.numYear?.minValue = minYear
        binding?.numYear?.maxValue = maxYear
        now?.let { binding?.numYear?.value = now.year }

        val selectedYear = binding?.numYear?.value
        val monthsForYear = allDates.filter { it.first == selectedYear }
        val minMonth = monthsForYear.minOf { it.second }
        val maxMonth = monthsForYear.maxOf { it.second }
        // Clears the labels before changing the range, so a stale label array never has to cover a
        // different range.
        binding?.numMonth?.displayedValues = null
        binding?.numMonth?.minValue = minMonth
        binding?.numMonth?.maxValue = maxMonth
        // Keeps the labels at indices minMonth-1 through maxMonth-1. For example, months 3 to 7
        // give five labels, one for each value in the range.
        binding?.numMonth?.displayedValues = monthNames.filterIndexed { index, _ -> index >= minMonth-1 && index <= maxMonth-1 }.toTypedArray()
        now?.let { binding?.numMonth?.value = now.month }

        val selectedMonth = binding?.numMonth?.value
        // Filters from monthsForYear, so the days shown belong to both the selected year and the
        // selected month.
        val daysForMonth = monthsForYear.filter { it.second == selectedMonth }
        val minDay = daysForMonth.minOf { it.third }
        val maxDay = daysForMonth.maxOf { it.third }
        binding?.numDay?.minValue = minDay
        binding?.numDay?.maxValue = maxDay
        now?.let { binding?.numDay?.value = now.day }
    }

    // Fills allDates with every day between the bounds, inclusive
    private fun buildDateList(minDate: DateValue?, maxDate: DateValue?) {
        val minDateSnapshot = minDate?.let { DateTimeSnapshot(it.millis) }
        val maxDateSnapshot = maxDate?.let { DateTimeSnapshot(it.millis) }

        val minYear = minDateSnapshot?.year ?: 1390
        val minMonth = minDateSnapshot?.month ?: 1
        val minDay = minDateSnapshot?.day ?: 1
        val maxYear = maxDateSnapshot?.year ?: 1410
        val maxMonth = maxDateSnapshot?.month ?: 12
        val maxDay = maxDateSnapshot?.day ?: 30

        // Traces as follows, for a min of 1402/11/20 and a max of 1403/2/5. Year 1402 runs months
        // 11–12: month 11 from day 20, month 12 from day 1, both to the month length. Year 1403
        // runs months 1–2: month 1 is full and month 2 covers days 1–5.
        for (year in minYear..maxYear) {
            val monthStart = if (year == minYear) minMonth else 1
            val monthEnd = if (year == maxYear) maxMonth else 12
            for (month in monthStart..monthEnd) {
                val snapshot = DateTimeSnapshot()
                // Setting day 1 gives monthLength the month being built.
                snapshot.setDate(year, month, 1)
                val dayStart = if (year == minYear && month == minMonth) minDay else 1
                // Inner months run to the real month length from monthLength, so a month with 29
                // or 30 days gets only its valid days; the two boundary months stop at the bound's
                // day instead.
                val dayEnd = if (year == maxYear && month == maxMonth) maxDay else snapshot.monthLength()
                for (day in dayStart..dayEnd) {
                    // Each triple is added once, in calendar order, and allDates is never cleared.
                    allDates.add(Triple(year, month, day))
                }
            }
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
