/*
 * Handles clicks on the journal screen's controls. Each button gets its own listener with a kind
 * chosen at construction, and onClick switches on that kind. Two of the kinds open dialogs through
 * the navigation graph and pass the fragment's request keys so the dialogs can reply. They also
 * serialise the view model's current filters to JSON with Gson, using DateTimeJsonAdapter for Joda
 * DateTime values.
 */
package app.quatevio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.report.quatevio.JournalFragment;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.ui.DateTimeJsonAdapter;

/**
 * The journal (quateVio) screen's buttons: kind 0 goes back, 1 opens the sort and print menu, 2 the date-range
 * dialog, and 20 the filter dialog (moved from app/document/dialog/FragmentClickListener).
 */
public final class JournalClickListener implements View.OnClickListener {
    public final int kind;
    public final JournalFragment fragment;

    public JournalClickListener(JournalFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Same as the other constructor, with the arguments in the opposite order.
     */
    public JournalClickListener(int kind, JournalFragment fragment) {
        this(fragment, kind);
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // A detached fragment has no activity, and then the click does nothing.
            case 0: {
                FragmentActivity activity = this.fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 1: {
                Context context = this.fragment.getContext();
                if (context != null) {
                    PopupMenu popupMenu = new PopupMenu(context, view);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popupMenu.getMenu());
                    // The menu's choices go to a JournalRefreshListener that receives this
                    // fragment.
                    popupMenu.setOnMenuItemClickListener(new JournalRefreshListener(this.fragment));
                    popupMenu.show();
                }
                break;
            }
            case 20: {
                JournalFragment fragment = (JournalFragment) this.fragment;

                // Any failure in serialising or navigating is swallowed, leaving the screen as it
                // was.
                try {
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("request_key", fragment.listRequestKey);
                    GsonBuilder gsonBuilderFactory5 = new GsonBuilder();
                    gsonBuilderFactory5.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // Every current filter is sent as one JSON string under "list".
                    bundle8.putString("list", gsonBuilderFactory5.create().toJson(fragment.getViewModel().filters));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_quateVioFragment_to_dialogFilterFragment, bundle8, null);
                } catch (Exception e8) {
                }
                break;
            }
            // Every kind not listed above, 2 included, opens the date-range dialog.
            default: {
                // The dialog answers under the date-range key with the "date" filter it was given.
                try {
                    FilterListModel dateFilter = null;
                    // The loop keeps going after a match, so with several "date" filters the last
                    // one is sent. With none, dateFilter stays null and Gson writes the text null.
                    for (FilterListModel filter : this.fragment.getViewModel().filters) {
                        if ("date".equals(filter.getName())) {
                            dateFilter = filter;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", this.fragment.getDateRangeRequestKey());
                    bundle.putString("date_json", new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter()).create().toJson(dateFilter));
                    NavHostFragment.findNavController(this.fragment).navigate(R.id.action_quateVioFragment_to_dialogDateRangeFragment, bundle, null);
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
