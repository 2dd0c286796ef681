/*
 * Builds an Engine and the objects it depends on when constructed, keeping the engine in
 * scanController and a DefaultRunner in cache. One main-looper runner is shared by the navigation
 * helper, both context workers and the engine. One Store and one TypeConverters are shared by the
 * navigation helper and the header count binding. mode is fixed at 2, and getView reads cache as a
 * MaterialCardView.
 */
package app.ui.binding;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import app.core.HasView;
import callbacks.Callback;
import com.google.android.material.card.MaterialCardView;
import converters.TypeConverters;
import engine.Engine;
import items.ItemHeaderCountBinding;
import navigation.NavigationHelper;
import runners.DefaultRunner;
import runners.LooperRunner;
import runners.Runner;
import stores.Store;
import workers.ContextWorker;

public final class ScannerHolder implements HasView {
    public Object firstItem;
    public Object secondItem;
    public Object thirdItem;
    public Object fourthItem;
    public Object fifthItem;
    public Object sixthItem;
    public Object seventhItem;
    public Object eighthItem;
    public final int mode;
    public final Object cache;
    public final Object scanController;

    /**
     * The scanner callback goes to both the navigation helper and the engine. Every collaborator
     * is created fresh here, so each holder has its own store, converters and runners.
     */
    public ScannerHolder(Context context, Callback scannerCallback) {
        this.mode = 2;
        DefaultRunner cache = new DefaultRunner();
        this.cache = cache;

        // Posting through the main looper means this runner targets the UI thread, and the same
        // instance is passed to every collaborator below that needs one.
        LooperRunner nav = new LooperRunner(Looper.getMainLooper());

        Store store = new Store();

        TypeConverters typeConverters = new TypeConverters(0);

        NavigationHelper switchHelper = new NavigationHelper(typeConverters
                , store
                , scannerCallback
                , nav);

        // The two workers share the same context and main-looper runner and differ only in their
        // third argument.
        ContextWorker firstWorker = new ContextWorker(context, nav, 1);
        ContextWorker secondWorker = new ContextWorker(context, nav, 2);

        ItemHeaderCountBinding headerCountBinding = new ItemHeaderCountBinding(typeConverters, store);

        // cache is passed as one Runner and the main-looper runner as another, so the engine
        // receives both a default runner and a UI-thread runner.
        this.scanController = new Engine(context
                , scannerCallback
                , (Runner) this.cache
                , switchHelper
                , firstWorker
                , headerCountBinding
                , secondWorker
                , (Runner) nav);
    }

    @Override
    public final View getView() {
        // mode is always 2, so the outer default branch and then its inner default run. Every
        // branch performs the same cast of cache to MaterialCardView.
        Object cache = this.cache;
        int mode = this.mode;
        switch (mode) {
            case 0: {
                MaterialCardView view;
                switch (mode) {
                    case 0:
                        view = (MaterialCardView) cache;
                        break;
                    default:
                        view = (MaterialCardView) cache;
                        break;
                }
                return view;
            }
            default: {
                MaterialCardView view;
                switch (mode) {
                    case 0:
                        view = (MaterialCardView) cache;
                        break;
                    default:
                        view = (MaterialCardView) cache;
                        break;
                }
                return view;
            }
        }
    }

}
