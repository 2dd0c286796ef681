package app.ui.daterange;

import android.view.View;

import app.ui.Clock;
import app.ui.ViewUtils;

import bd.j_2;

import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment;

import app.dao.SettingsRepository;

import nc.d_2;

/**
 * Click handler of the date range dialog; {@code kind} selects the action.
 */
public final class DateRangeClickListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        DialogDateRangeFragment DialogDateRangeFragment = (DialogDateRangeFragment) this.owner;

        // Kind 0 sends no result. Kinds 1, 2 and every other value end in sendDateRangeResult.
        switch (this.kind) {
            case 0: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                ec.a_2.o(DialogDateRangeFragment).n();
                break;
            }
            case 1: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                // Each bound is guarded on its own. With a null filterModel both setters are
                // skipped, but sendDateRangeResult still runs.
                FilterListModel filter = DialogDateRangeFragment.filterModel;
                if (filter != null) {
                    // Lower bounds take r(0, 0, 0, 0) and upper bounds r(23, 59, 59, 999). Keep
                    // the pair matched when adding a branch. Here both pass through n() first,
                    // unlike kind 0 of the shortcut listener.
                    filter.setDate1(new qh.b_2().n().r(0, 0, 0, 0));
                }

                FilterListModel filter2 = DialogDateRangeFragment.filterModel;
                if (filter2 != null) {
                    filter2.setDate2(new qh.b_2().n().r(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            case 2: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                g7.a_2 today = new g7.a_2();
                today.t(1);
                g7.a_2 selectedFinalDate = new g7.a_2();
                selectedFinalDate.t(selectedFinalDate.j());
                FilterListModel filter3 = DialogDateRangeFragment.filterModel;
                if (filter3 != null) {
                    // The i field is cast to Number, so any other type throws ClassCastException
                    // before this bound is set.
                    long longValue = ((Number) today.i).longValue();
                    filter3.setDate1(new qh.b_2(longValue).r(0, 0, 0, 0));
                }

                FilterListModel filter4 = DialogDateRangeFragment.filterModel;
                if (filter4 != null) {
                    long longValue2 = ((Number) selectedFinalDate.i).longValue();
                    filter4.setDate2(new qh.b_2(longValue2).r(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            default: {
                int code = DialogDateRangeFragment.DEFAULT_CODE;
                j_2.f(DialogDateRangeFragment, "this$0");
                FilterListModel filter5 = DialogDateRangeFragment.filterModel;
                d_2 clock$delegate = DialogDateRangeFragment.clockDelegate;
                d_2 settingsRepository$delegate = DialogDateRangeFragment.settingsRepositoryDelegate;
                // The delegates are read only inside the null checks, so a null filterModel skips
                // both repository lookups.
                if (filter5 != null) {
                    ViewUtils viewUtils = ViewUtils.instance;
                    SettingsRepository settingsRepository = (SettingsRepository) settingsRepository$delegate.getValue();
                    Clock clock = (Clock) clock$delegate.getValue();
                    // Date1 comes from findTitle and Date2 from findSymbol, both keyed by the
                    // clock value. Each string must be in a form that parseDbDateTime reads.
                    String findTitle = settingsRepository.findTitle(clock.getValue());
                    viewUtils.getClass();
                    filter5.setDate1(ViewUtils.parseDbDateTime(findTitle));
                }

                FilterListModel filter6 = DialogDateRangeFragment.filterModel;
                if (filter6 != null) {
                    ViewUtils viewUtils = ViewUtils.instance;
                    SettingsRepository settingsRepository2 = (SettingsRepository) settingsRepository$delegate.getValue();
                    Clock clock = (Clock) clock$delegate.getValue();
                    String findSymbol = settingsRepository2.findSymbol(clock.getValue());
                    viewUtils.getClass();
                    filter6.setDate2(ViewUtils.parseDbDateTime(findSymbol));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
        }
    }

    public final int kind;
    public final DialogDateRangeFragment owner;

    public DateRangeClickListener(DialogDateRangeFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
