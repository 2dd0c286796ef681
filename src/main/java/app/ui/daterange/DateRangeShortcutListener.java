package app.ui.daterange;

import android.view.View;

import bd.j_2;

import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment;

/**
 * Shortcut buttons of the date range dialog; {@code kind} selects the range.
 */
public final class DateRangeShortcutListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        DialogDateRangeFragment DialogDateRangeFragment = (DialogDateRangeFragment) this.owner;

        switch (this.kind) {
            case 0: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                FilterListModel filter = DialogDateRangeFragment.filterModel;
                if (filter != null) {
                    // Each bound comes from its own new qh.b_2(), with no n() call, unlike kind 1
                    // of DateRangeClickListener.
                    filter.setDate1(new qh.b_2().r(0, 0, 0, 0));
                }

                FilterListModel filter2 = DialogDateRangeFragment.filterModel;
                if (filter2 != null) {
                    filter2.setDate2(new qh.b_2().r(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            case 1: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                g7.a_2 start = new g7.a_2();
                // Example: if g returns 2 for both instances, start gets w(0, 2) and end gets e(0,
                // 4), six steps in total.
                int startWeekDay = g7.a_2.g(start);
                int daysToSubtract = startWeekDay;
                // A result of 0 skips w. For end, a result of 6 or more makes daysToAdd zero or
                // negative, so e is skipped.
                if (daysToSubtract > 0) {
                    start.w(0L, daysToSubtract);
                }

                // start and end are separate instances, each passed to g on its own, so they can
                // differ if built at different moments.
                g7.a_2 end = new g7.a_2();
                int endWeekDay = g7.a_2.g(end);
                int daysToAdd = 6 - endWeekDay;
                if (daysToAdd > 0) {
                    end.e(0L, daysToAdd);
                }

                FilterListModel filter2 = DialogDateRangeFragment.filterModel;
                if (filter2 != null) {
                    long longValue = ((Number) start.i).longValue();
                    filter2.setDate1(new qh.b_2(longValue).r(0, 0, 0, 0));
                }

                FilterListModel filter3 = DialogDateRangeFragment.filterModel;
                if (filter3 != null) {
                    long longValue2 = ((Number) end.i).longValue();
                    filter3.setDate2(new qh.b_2(longValue2).r(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            case 2: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                g7.a_2 selectedFirstDate = new g7.a_2();
                selectedFirstDate.u(1);
                selectedFirstDate.t(1);
                g7.a_2 selectedFinalDate = new g7.a_2();
                // Keep u(12) before t, because j() is evaluated only after u has run on this
                // instance.
                selectedFinalDate.u(12);
                selectedFinalDate.t(selectedFinalDate.j());
                FilterListModel filter4 = DialogDateRangeFragment.filterModel;
                if (filter4 != null) {
                    long longValue3 = ((Number) selectedFirstDate.i).longValue();
                    filter4.setDate1(new qh.b_2(longValue3).r(0, 0, 0, 0));
                }

                FilterListModel filter5 = DialogDateRangeFragment.filterModel;
                if (filter5 != null) {
                    long longValue4 = ((Number) selectedFinalDate.i).longValue();
                    filter5.setDate2(new qh.b_2(longValue4).r(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            // Any other kind sends the result without touching filterModel.
            default: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
        }
    }

    public final int kind;
    public final DialogDateRangeFragment owner;

    public DateRangeShortcutListener(DialogDateRangeFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
