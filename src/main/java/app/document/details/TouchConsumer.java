/*
 * Swallows touch events on the views it is attached to. onTouch returns true for every type, which
 * marks each event as consumed, so the view's own touch handling does not run.
 */
package app.document.details;

import android.view.MotionEvent;
import android.view.View;

import com.garvatia.aino.ui.fragment.SecurityLockFragment;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.garvatia.aino.ui.report.contact.ContactReportFragment;
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment;
import com.garvatia.aino.ui.report.ledger.LedgerFragment;
import com.garvatia.aino.ui.report.product.ProductReportFragment;

public final class TouchConsumer implements View.OnTouchListener {
    /**
     * Only picks a branch. Types 3 and 4 and any unknown value reach the default, and every branch
     * gives the same result.
     */
    public final int type;

    public TouchConsumer(int type) {
        this.type = type;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.type) {
            case 0:
                int defaultRevision = SubDocumentFragment.defaultRevision;
                return true;
            case 1:
                int noValue = SecurityLockFragment.NO_VALUE;
                return true;
            case 2:
                int initialPosition = ShowTransactionsFragment.INITIAL_POSITION;
                return true;
            case 5:
                int defaultIndex = LedgerFragment.defaultIndex;
                return true;
            default:
                int initialPage = ProductReportFragment.initialPage;
                return true;
        }
    }
}
