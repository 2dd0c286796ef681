/*
 * One listener class plays two roles, chosen by type. As a scroll listener with type 2, it copies
 * the body's horizontal offset onto the header. As a touch listener with type 4, it consumes every
 * touch. Any other type does nothing in either callback, and onTouch returns false. The
 * one-argument constructor leaves fragment null; only the touch role works without a fragment,
 * because type 2 reads the fragment's binding.
 */
package app.report.accounts;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;

import com.garvatia.aino.databinding.FragmentExplorerAccountsBinding;
import com.garvatia.aino.ui.report.exploreaccounts.ExplorerAccountsFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The accounts explorer's table: its body's horizontal scroll moves the header along (kind 2, moved
 * from the merged SyncScrollListener), and the header takes no touches of its own (kind 4, moved from
 * the merged TouchConsumer).
 */
public final class ExplorerAccountsScrollListener implements View.OnScrollChangeListener, View.OnTouchListener {
    public final Fragment fragment;
    public final int type;

    /**
     * fragment must be an ExplorerAccountsFragment when type is 2.
     */
    public ExplorerAccountsScrollListener(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    public ExplorerAccountsScrollListener(int type) {
        this(type, null);
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int type = this.type;
        Fragment fragment = this.fragment;
        switch (type) {
            case 2:
                // A fragment of any other type throws ClassCastException here.
                ExplorerAccountsFragment explorerAccountsFragment = (ExplorerAccountsFragment) fragment;
                int initialPageIndex = ExplorerAccountsFragment.initialPageIndex;
                // Throws if fragment is null, as it is after the one-argument constructor.
                Intrinsics.checkNotNullParameter(explorerAccountsFragment, "this$0");
                FragmentExplorerAccountsBinding listPageBinding = explorerAccountsFragment.binding;
                // With a null binding or header the header is not moved.
                if (listPageBinding != null) {
                    HorizontalScrollView horizontalScrollView4 = listPageBinding.scrollHeader;
                    if (horizontalScrollView4 != null) {
                        // The header's vertical offset is always set to 0; for example, a body
                        // scrolled to x 120 moves the header to x 120.
                        horizontalScrollView4.scrollTo(scrollX, 0);
                    }
                }
                return;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event handled, so the view's own touch handling does not run.
        switch (this.type) {
            case 4:
                int initialPageIndex = ExplorerAccountsFragment.initialPageIndex;
                return true;
        }
        // For any type but 4 the touch is left to the view's own handling.
        return false;
    }
}
