/*
 * Handles clicks on the income statement screen, and the kind given at construction picks the
 * action. Kind 0 asks the fragment's activity to go back. Any other kind finds the single filter
 * named "date" in the fragment's view model, turns it into a JSON string and navigates to the date
 * range dialog, passing that string and the fragment's result key as arguments. Every failure on
 * the dialog path is swallowed, so the click then has no visible effect.
 */
package app.report.income;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui.DateTimeJsonAdapter;

import bd.j_2;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.income.IncomeStatementFragment;

import java.util.NoSuchElementException;

/**
 * Click handler of the income statement screen: back, or open the date range
 * dialog with the current "date" filter.
 */
public final class IncomeStatementClickListener
implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        IncomeStatementFragment tabsFragment = (IncomeStatementFragment) this.owner;

        switch (this.kind) {
            case 0: {
                int defaultIndex = IncomeStatementFragment.DEFAULT_INDEX;
                j_2.f(tabsFragment, "this$0");
                // When f() returns null, the click does nothing and no back action happens.
                ComponentActivity activity = tabsFragment.f();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            default: {
                int defaultIndex = IncomeStatementFragment.DEFAULT_INDEX;
                j_2.f(tabsFragment, "this$0");
                // A duplicate or missing date filter, a serialization error and a navigation error
                // all land in the empty catch, and no dialog opens.
                try {
                    Bundle args = new Bundle();
                    args.putString("request_key", tabsFragment.resultKey);
                    i9.j_2 gsonBuilderFactory = new i9.j_2();
                    gsonBuilderFactory.b(new DateTimeJsonAdapter());
                    i9.i_2 gson = gsonBuilderFactory.a();

                    FilterListModel date = null;

                    // exactly one filter named "date" is expected
                    boolean matchFound = false;
                    // The loop runs over the whole list instead of stopping at the first match, so
                    // a second "date" filter is still caught. For filters named amount, date,
                    // date, the third element throws.
                    for (FilterListModel element : tabsFragment.getViewModel().filters) {
                        if (j_2.a(element.getName(), "date")) {
                            if (matchFound) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            date = element;
                            matchFound = true;
                        }
                    }

                    if (!matchFound) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    args.putString("date_json", gson.g(date));
                    ec.a_2.o(tabsFragment).l(R.id.action_incomeStatementFragment_to_dialogDateRangeFragment,
                            args,
                            null);
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }

    public final int kind;
    public final IncomeStatementFragment owner;

    public IncomeStatementClickListener(IncomeStatementFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
