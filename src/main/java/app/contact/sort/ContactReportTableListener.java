/*
 * Serves as both the touch and the horizontal scroll listener for the contact report table.
 * onTouch consumes every event whatever the type, so views it is attached to ignore touches.
 * onScrollChange copies the table's horizontal offset onto separatorOne and scrollView and keeps
 * their vertical offset at 0.
 */
package app.contact.sort;

import android.view.MotionEvent;
import android.view.View;

import com.garvatia.aino.ui.report.contact.ContactReportFragment;

import app.ui.binding.ListPageBinding;

/**
 * The contact report table's header and footer rows: they take no touches (kind 3, moved from
 * app/document/details/TouchConsumer) and follow the table when it scrolls sideways.
 */
public final class ContactReportTableListener implements View.OnTouchListener, View.OnScrollChangeListener {
    public final int type;

    public final ContactReportFragment fragment;

    /**
     * This constructor leaves fragment null, so such an instance fits onTouch only, because
     * onScrollChange reads fragment.binding.
     */
    public ContactReportTableListener(int type) {
        this(null, type);
    }

    public ContactReportTableListener(ContactReportFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event handled, so the view's own touch handling does not run.
        switch (this.type) {
            // Type 3 and every other type give the same result.
            case 3:
                int defaultValue = ContactReportFragment.defaultValue;
                return true;
            default:
                return true;
        }
    }

    /** The table scrolled sideways: its header and footer rows follow. */
    @Override
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The binding is checked on each event, so scrolls that arrive while it is null do
        // nothing.
        ListPageBinding binding = fragment.binding;
        if (binding != null) {
            // Only scrollX is forwarded: a table scrolled to x 240 moves both rows to x 240, y 0.
            binding.separatorOne.scrollTo(scrollX, 0);
            binding.scrollView.scrollTo(scrollX, 0);
        }
    }
}
