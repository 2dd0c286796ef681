/*
 * Sets the date range dialog's filter to a shortcut range on click and always ends with
 * owner.sendDateRangeResult(). Kinds 0, 1 and 2 give today, the current week and the current year.
 * The week and year bounds are PersianDate values turned into Joda DateTime through their
 * millisecond time, then widened to the start of the first day and the last millisecond of the
 * last day.
 */
package app.daterange;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment;

import org.joda.time.DateTime;

import saman.zamani.persiandate.PersianDate;

/**
 * Shortcut buttons of the date range dialog; {@code kind} selects the range.
 */
public final class ShiftRangeClickListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // owner is already declared as DialogDateRangeFragment, so this cast always succeeds. Each
        // branch still rejects a null owner through checkNotNullParameter.
        DialogDateRangeFragment DialogDateRangeFragment = (DialogDateRangeFragment) this.owner;

        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                FilterListModel filter = DialogDateRangeFragment.getFilterModel();
                if (filter != null) {
                    // Each bound comes from its own new DateTime(), not moved back a day, unlike
                    // kind 1 of PresetRangeClickListener.
                    filter.setDate1(new DateTime().withTimeAtStartOfDay());
                }

                FilterListModel filter2 = DialogDateRangeFragment.getFilterModel();
                if (filter2 != null) {
                    filter2.setDate2(new DateTime().withTime(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                // The arithmetic treats dayOfWeek results as 0 to 6. start moves back to the day
                // numbered 0, and end moves forward to the day numbered 6.
                PersianDate start = new PersianDate();
                // Example: if dayOfWeek returns 2 for both instances, start goes back 2 days and end
                // forward 4, six steps in total.
                int startWeekDay = PersianDate.dayOfWeek(start);
                int daysToSubtract = startWeekDay;
                // A result of 0 skips subtractDays. For end, a result of 6 or more makes daysToAdd
                // zero or negative, so addDays is skipped.
                if (daysToSubtract > 0) {
                    start.subtractDays(daysToSubtract);
                }

                // start and end are separate instances, each passed to dayOfWeek on its own, so they can
                // differ if built at different moments.
                PersianDate end = new PersianDate();
                int endWeekDay = PersianDate.dayOfWeek(end);
                int daysToAdd = 6 - endWeekDay;
                if (daysToAdd > 0) {
                    end.addDays(daysToAdd);
                }

                FilterListModel filter2 = DialogDateRangeFragment.getFilterModel();
                if (filter2 != null) {
                    long longValue = ((Number) start.getTime()).longValue();
                    // withTimeAtStartOfDay drops the time of day carried by start, so only the
                    // calendar day chosen above matters.
                    filter2.setDate1(new DateTime(longValue).withTimeAtStartOfDay());
                }

                FilterListModel filter3 = DialogDateRangeFragment.getFilterModel();
                if (filter3 != null) {
                    long longValue2 = ((Number) end.getTime()).longValue();
                    filter3.setDate2(new DateTime(longValue2).withTime(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                // Both dates start from now and keep the current year. The first gets month 1 and
                // day 1; the second gets month 12 and that month's monthLength(). Example: with
                // today in month 7, the range runs from month 1 day 1 to the last day of month 12
                // of the same year.
                PersianDate selectedFirstDate = new PersianDate();
                selectedFirstDate.setMonth(1);
                selectedFirstDate.setDay(1);
                PersianDate selectedFinalDate = new PersianDate();
                // Keep setMonth(12) before setDay, because monthLength() is evaluated only after
                // setMonth has run on this instance.
                selectedFinalDate.setMonth(12);
                selectedFinalDate.setDay(selectedFinalDate.monthLength());
                FilterListModel filter4 = DialogDateRangeFragment.getFilterModel();
                if (filter4 != null) {
                    long longValue3 = ((Number) selectedFirstDate.getTime()).longValue();
                    filter4.setDate1(new DateTime(longValue3).withTimeAtStartOfDay());
                }

                FilterListModel filter5 = DialogDateRangeFragment.getFilterModel();
                if (filter5 != null) {
                    long longValue4 = ((Number) selectedFinalDate.getTime()).longValue();
                    // withTime(23, 59, 59, 999) makes the upper bound cover the whole last day,
                    // matching the other branches.
                    filter5.setDate2(new DateTime(longValue4).withTime(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            // Any other kind sends the result without touching filterModel.
            default: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
        }
    }

    /**
     * Read on each click: 0 gives today, 1 this week, 2 this year, and any other value sends the
     * current filter unchanged.
     */
    public final int kind;
    public final DialogDateRangeFragment owner;

    public ShiftRangeClickListener(DialogDateRangeFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
