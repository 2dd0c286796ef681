/*
 * Handles three clicks on the contact details screen, chosen by the action code fixed at
 * construction. Code 0 opens the phone dialer with the fragment's sortOrder string. Code 1
 * navigates to the contact editing screen with the view model's contact id. Any other code opens a
 * date-range dialog seeded with a newly built date filter. Codes 1 and up also put a request key
 * from the fragment (startDateKey or endDateKey) in the bundle under "request_key".
 */
package app.contact.report;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterCompare;
import com.garvatia.aino.model.FilterListModel;

import app.ui.DateTimeJsonAdapter;
import java.util.ArrayList;
import org.joda.time.DateTime;
import app.ui.ViewUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.text.StringsKt;

public final class ContactCallEditDateClickListener implements View.OnClickListener {
    public final int action;
    public final ContactDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
               // reading the static field makes sure the fragment class is initialized
               int callInit = ContactDetailsFragment.initialTab;
                // Blank or whitespace-only values skip the dialer. ACTION_DIAL only fills in the
                // number, so the user still places the call.
                if (!StringsKt.isBlank(fragment.sortOrder)) {
                    Uri uri = Uri.fromParts("tel", fragment.sortOrder, null);
                    fragment.startActivity(new Intent("android.intent.action.DIAL", uri));
                }
                return;
            case 1:
               // reading the static field makes sure the fragment class is initialized
               int editInit = ContactDetailsFragment.initialTab;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putLong("edit_id", fragment.getViewModel().getContactId());
                    bundle.putString("request_key", fragment.startDateKey);
                    // navigate throws if no NavController is found or if the action isn't valid
                    // from the current destination, for example on a quick double tap. The catch
                    // drops that error and leaves the screen as it is.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactViewFragment_to_operationContactFragment, bundle, null);
                } catch (Exception ignored) {
                }
                return;
            default:
                // reading the static field makes sure the fragment class is initialized
                int dateInit = ContactDetailsFragment.initialTab;
                try {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("request_key", fragment.endDateKey);
                    GsonBuilder gsonBuilderFactory = new GsonBuilder();
                    // Without this adapter, Gson would serialize Joda DateTime fields reflectively
                    // instead of through DateTimeJsonAdapter.
                    gsonBuilderFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    Gson serializer = gsonBuilderFactory.create();
                    FilterCompare filterCompare = FilterCompare.BETWEEN;
                    // The filter is named "date" and uses a BETWEEN comparison. Its start and end
                    // come from contactViewFragment, and both are null when that reference is
                    // null, so the dialog then opens with no preset range.
                    bundle2.putString("date_json", serializer.toJson(new FilterListModel(0, filterCompare, "date", ViewUtils.instance.getStringOrEmpty(fragment.getContext(), R.string.date), R.drawable.ic_txt_calendar_20dp, true, true, false, 0, 0L, "", null, null, fragment.contactViewFragment != null ? fragment.contactViewFragment.startDate : null, fragment.contactViewFragment != null ? fragment.contactViewFragment.endDate : null, null, null, new ArrayList<>())));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactViewFragment_to_dialogDateRangeFragment, bundle2, null);
                } catch (Exception ignored) {
                }
                return;
        }
    }

    public ContactCallEditDateClickListener(ContactDetailsFragment contactDetailsFragment, int action) {
        this.action = action;
        this.fragment = contactDetailsFragment;
    }
}
