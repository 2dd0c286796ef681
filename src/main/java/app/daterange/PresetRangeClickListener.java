/*
 * Applies a preset to the date range dialog's filter when a button is clicked, then returns the
 * result. Kind 0 only closes the dialog. Each other branch reads owner.getFilterModel() again
 * before each bound, writes Date1 and Date2 through Joda DateTime, and ends with
 * owner.sendDateRangeResult(). Kind 1 gives yesterday and kind 2 the current PersianDate month.
 * Any other kind takes both bounds as strings from SettingsRepository for the injected Clock's
 * current time, parsed by ViewUtils.parseDbDateTime.
 */
package app.daterange;

import android.view.View;

import app.ui.Clock;
import app.ui.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.daterange.DialogDateRangeFragment;

import app.dao.SettingsRepository;

import kotlin.Lazy;

import org.joda.time.DateTime;
import org.koin.java.KoinJavaComponent;

import saman.zamani.persiandate.PersianDate;

/**
 * Click handler of the date range dialog; {@code kind} selects the action.
 */
public final class PresetRangeClickListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // The owner field is already declared as DialogDateRangeFragment, so this cast always
        // succeeds. Every branch then passes it to Intrinsics.checkNotNullParameter, which throws
        // for a null owner before any filter change.
        DialogDateRangeFragment DialogDateRangeFragment = (DialogDateRangeFragment) this.owner;

        // Kind 0 sends no result. Kinds 1, 2 and every other value end in sendDateRangeResult.
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                // navigateUp leaves filterModel unchanged and closes the dialog through the
                // owner's own NavController.
                androidx.navigation.fragment.NavHostFragment.findNavController(DialogDateRangeFragment).navigateUp();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                // Each bound is guarded on its own. With a null filterModel both setters are
                // skipped, but sendDateRangeResult still runs.
                FilterListModel filter = DialogDateRangeFragment.getFilterModel();
                if (filter != null) {
                    // Lower bounds take withTimeAtStartOfDay() and upper bounds withTime(23, 59, 59,
                    // 999). Keep the pair matched when adding a branch. Here both go back a day
                    // first (yesterday), unlike kind 0 of the shortcut listener.
                    filter.setDate1(new DateTime().minusDays(1).withTimeAtStartOfDay());
                }

                FilterListModel filter2 = DialogDateRangeFragment.getFilterModel();
                if (filter2 != null) {
                    filter2.setDate2(new DateTime().minusDays(1).withTime(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                // Both dates start from the current moment. The first gets day 1 and the second
                // the value of its own monthLength(), so together they mark the first and last day
                // of the current PersianDate month.
                PersianDate today = new PersianDate();
                today.setDay(1);
                PersianDate selectedFinalDate = new PersianDate();
                selectedFinalDate.setDay(selectedFinalDate.monthLength());
                FilterListModel filter3 = DialogDateRangeFragment.getFilterModel();
                if (filter3 != null) {
                    // The time is read as a Number and taken as milliseconds for this bound.
                    long longValue = ((Number) today.getTime()).longValue();
                    // Only the calendar day of the PersianDate matters here, because
                    // withTimeAtStartOfDay and withTime(23, 59, 59, 999) replace the time of day
                    // carried in the milliseconds.
                    filter3.setDate1(new DateTime(longValue).withTimeAtStartOfDay());
                }

                FilterListModel filter4 = DialogDateRangeFragment.getFilterModel();
                if (filter4 != null) {
                    long longValue2 = ((Number) selectedFinalDate.getTime()).longValue();
                    filter4.setDate2(new DateTime(longValue2).withTime(23, 59, 59, 999));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(DialogDateRangeFragment, "this$0");
                FilterListModel filter5 = DialogDateRangeFragment.getFilterModel();
                // Both Koin lookups are lazy and are created again on every click. The first
                // getValue resolves each one, and the second bound reuses the same instance.
                Lazy<Clock> clock$delegate = KoinJavaComponent.inject(Clock.class);
                Lazy<SettingsRepository> settingsRepository$delegate = KoinJavaComponent.inject(SettingsRepository.class);
                // The delegates are read only inside the null checks, so a null filterModel skips
                // both repository lookups.
                if (filter5 != null) {
                    ViewUtils viewUtils = ViewUtils.INSTANCE;
                    SettingsRepository settingsRepository = (SettingsRepository) settingsRepository$delegate.getValue();
                    Clock clock = (Clock) clock$delegate.getValue();
                    // Date1 comes from findTitle and Date2 from findSymbol, both keyed by the
                    // clock value. Each string must be in a form that parseDbDateTime reads.
                    String findTitle = settingsRepository.findTitle(clock.now());
                    viewUtils.getClass();
                    filter5.setDate1(ViewUtils.parseDbDateTime(findTitle));
                }

                FilterListModel filter6 = DialogDateRangeFragment.getFilterModel();
                if (filter6 != null) {
                    ViewUtils viewUtils = ViewUtils.INSTANCE;
                    SettingsRepository settingsRepository2 = (SettingsRepository) settingsRepository$delegate.getValue();
                    Clock clock = (Clock) clock$delegate.getValue();
                    // clock.now() is read again for this bound rather than shared with Date1.
                    // Unlike the other kinds, the parsed string becomes the upper bound as
                    // parseDbDateTime returns it, with no withTime(23, 59, 59, 999).
                    String findSymbol = settingsRepository2.findSymbol(clock.now());
                    viewUtils.getClass();
                    filter6.setDate2(ViewUtils.parseDbDateTime(findSymbol));
                }

                DialogDateRangeFragment.sendDateRangeResult();
                break;
            }
        }
    }

    /**
     * Read on each click to pick the branch: 0 closes, 1 gives yesterday, 2 the current month, and
     * anything else the SettingsRepository range.
     */
    public final int kind;
    public final DialogDateRangeFragment owner;

    /**
     * Only a reference to owner is kept, so filterModel is read when the click happens, not when
     * the listener is built.
     */
    public PresetRangeClickListener(DialogDateRangeFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
