/*
 * Dispatches clicks on the source view screens by an int selector chosen when the listener is
 * built. The untyped target is cast to the fragment each selector expects, so pairing a selector
 * with the wrong fragment throws ClassCastException. Selector 20 only asks the host activity to go
 * back. Selector 21 only shows a confirmation and leaves the deletion to the
 * SourceDetailsDeleteListener it passes in. Selector 28 hands the report's current filters to the
 * filter dialog as JSON. Any other selector does nothing.
 */
package app.source.operation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.source.fragment.SourceViewFragment;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.report2.SourceDetailsDeleteListener;
import app.report2.SourceDetailsFragment;
import app.report2.SourceReportFragment;
import app.ui.DateTimeJsonAdapter;
import app.ui.click.ConfirmationDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * The source view's clicks, moved with their kinds from the merged listeners: back (20, from
 * app/document/details/ClickDispatcher; target is the view), the details tab's delete (21, from the same; target
 * is the tab) and the report tab's filter (28, from app/document/dialog/FragmentClickListener; target is the tab).
 */
public final class SourceViewClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public SourceViewClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 20: {
                SourceViewFragment fragment = (SourceViewFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity activity = fragment.getActivity();
                // getActivity() is null when the fragment is not attached, and the click is then
                // ignored.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 21: {
                SourceDetailsFragment fragment = (SourceDetailsFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The message embeds the fragment's typeLabel, so one dialog serves every source
                // type.
                String message = "آیا از حذف این " + fragment.typeLabel + " مطمئن هستید؟";
                // Both button labels come from string resources; the message is built from a
                // literal plus typeLabel.
                String deleteLabel = fragment.getString(R.string.delete);
                Intrinsics.checkNotNullExpressionValue(deleteLabel, "getString(...)");
                String cancelLabel = fragment.getString(R.string.cancel);
                Intrinsics.checkNotNullExpressionValue(cancelLabel, "getString(...)");
                // The dialog is created with type 2 and the cancelable flag true, and it is shown
                // on the fragment's parent FragmentManager. Nothing is deleted in this method.
                new ConfirmationDialog("", message, deleteLabel, cancelLabel, 2, true, new SourceDetailsDeleteListener(fragment)).show(fragment.getParentFragmentManager(), "CustomDialog");
                return;
            }
            case 28: {
                SourceReportFragment fragment = (SourceReportFragment) this.target;

                try {
                    Bundle bundle10 = new Bundle();
                    bundle10.putString("request_key", fragment.listResultKey);
                    GsonBuilder gsonBuilderFactory6 = new GsonBuilder();
                    // Registering DateTimeJsonAdapter makes Gson write Joda DateTime values inside
                    // the filters through that adapter rather than by reflecting over their
                    // fields.
                    gsonBuilderFactory6.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // The filters travel as one JSON string under list, next to the report's
                    // listResultKey under request_key.
                    bundle10.putString("list", gsonBuilderFactory6.create().toJson(fragment.getViewModel().getFilters()));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_sourceViewFragment_to_dialogFilterFragment, bundle10, null);
                } catch (Exception e10) {
                }
                break;
            }
        }
    }
}
