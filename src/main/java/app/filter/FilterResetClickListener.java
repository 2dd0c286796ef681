/*
 * Clears every filter row in the dialog's adapter and then redraws the list. Rows are changed in
 * place through their setters, so the adapter's own data list holds the filter state afterwards.
 * The financial-date row is the exception: its two bounds are recomputed from SettingsRepository
 * and Clock, both resolved through Koin, and parsed with ViewUtils.parseDbDateTime.
 */
package app.filter;

import android.view.View;

import app.dao.SettingsRepository;
import app.filter2.FilterListAdapter;
import app.ui.Clock;
import app.ui.ViewUtils;
import com.garvatia.aino.model.FilterCompare;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.filter.DialogFilterFragment;
import org.koin.java.KoinJavaComponent;

/**
 * The filter dialog's clear button (moved from app/document/dialog/FragmentClickListener, its kind 2):
 * every row goes back to its empty value; the financial-year date row to the current year.
 */
public final class FilterResetClickListener implements View.OnClickListener {
    /**
     * Typed as Object but final and set only by the constructor from a DialogFilterFragment, so
     * the cast in onClick always succeeds.
     */
    public final Object fragment;

    public FilterResetClickListener(DialogFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
                DialogFilterFragment fragment = (DialogFilterFragment) this.fragment;

                // A null adapter makes the whole click a no-op, since both the reset loop and the
                // redraw check for it.
                FilterListAdapter filterListAdapter = fragment.adapter;
                if (filterListAdapter != null) {
                    Iterable items = filterListAdapter.getData();
                    if (items != null) {
                        // The unchecked cast requires every adapter item to be a FilterListModel;
                        // any other item throws ClassCastException inside the loop.
                        for (FilterListModel it : (Iterable<FilterListModel>) items) {
                            // The financial-date filter is cleared like the others but keeps a
                            // date range set to the start and end of the current financial year.
                            // It also keeps its compare mode, because the continue skips the
                            // compare reset below.
                            if (it.getFinancialDate()) {
                                it.setBool(false);
                                it.setType(0);
                                it.setId(0L);
                                it.setText("");
                                it.setNumber1(null);
                                it.setNumber2(null);
                                // the financial-date filter resets to the current financial year's range
                                String firstDate = KoinJavaComponent.<SettingsRepository>get(SettingsRepository.class).findTitle(KoinJavaComponent.<Clock>get(Clock.class).now());
                                it.setDate1(ViewUtils.parseDbDateTime(firstDate));
                                it.setDate2(ViewUtils.parseDbDateTime(KoinJavaComponent.<SettingsRepository>get(SettingsRepository.class).findSymbol(KoinJavaComponent.<Clock>get(Clock.class).now())));
                                it.setPrice1(null);
                                it.setPrice2(null);
                                continue;
                            }

                            // Filters of item type 1 reset to INCLUDE and all others to EQUAL.
                            if (it.getItemType() == 1) {
                                it.setCompare(FilterCompare.INCLUDE);
                            } else {
                                it.setCompare(FilterCompare.EQUAL);
                            }

                            // Every other row loses all its values, both dates included, so no
                            // bound of any kind is left.
                            it.setBool(false);
                            it.setType(0);
                            it.setId(0L);
                            it.setText("");
                            it.setNumber1(null);
                            it.setNumber2(null);
                            it.setDate1(null);
                            it.setDate2(null);
                            it.setPrice1(null);
                            it.setPrice2(null);
                        }
                    }
                }

                FilterListAdapter baseListAdapter = fragment.adapter;
                if (baseListAdapter != null) {
                    // The adapter is redrawn after every item has been reset, so the whole list
                    // shows the cleared state together.
                    baseListAdapter.notifyItemRangeChanged(0, baseListAdapter.getData().size());
                }
    }
}
