/*
 * Multi-purpose holder whose three untyped slots take their meaning from kind. Kind 1 holds a
 * coordinator, recycler and toolbar binding. Kind 2 holds a linear layout, tab layout and pager.
 * Kind 4 is a header bound by bind. Kind 6 holds a context, a report config and the enabled report
 * interactions. Kind 7 holds an injection logger, scope and parameters. getView returns the root
 * view that belongs to the kind, and runInteractions works only when container holds the kind-6
 * interaction list.
 */
package reports;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.p_2;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.core.HasView;
import app.report.ReportInteractionTask;
import app.ui.binding.ToolbarBinding;

import checks.Checks;

import collections.IterableHelpers;

import com.garvatia.aino.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging.InjectionLogger;

import org.acra.interaction.ReportInteraction;

import parameters.InjectionParameters;

import reportconfig.ReportConfig;

import reporting.AcraGlobals;

import scopes.InjectionScope;

public final class HeaderDateBinding implements HasView {
    public final Object scope;
    public final Object holder;
    public final Object container;
    public int kind;

    /**
     * General constructor; the caller supplies kind, which getView uses to decide how to cast the
     * root.
     */
    public HeaderDateBinding(ViewGroup viewGroup, Object scope, View view, int kind) {
        this.kind = kind;
        this.holder = viewGroup;
        this.scope = scope;
        this.container = view;
    }

    public HeaderDateBinding(InjectionLogger logger, InjectionScope scope) {
        this(logger, scope, (InjectionParameters) null);
        this.kind = 7;
    }

    public HeaderDateBinding(CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, ToolbarBinding toolbarBinding) {
        this.kind = 1;
        this.holder = coordinatorLayout;
        this.container = recyclerView;
        this.scope = toolbarBinding;
    }

    public HeaderDateBinding(Context context, ReportConfig config) {
        this.kind = 6;
        Checks.checkNotNullParameter(context, "context");
        Checks.checkNotNullParameter(config, "config");
        this.holder = context;
        this.scope = config;
        // The enabled ReportInteraction plugins are loaded once here and kept as the list that
        // runInteractions walks.
        Object interactions = config.pluginLoader.loadEnabled(config, ReportInteraction.class);
        this.container = interactions;
    }

    public HeaderDateBinding(InjectionLogger logger, InjectionScope scope, InjectionParameters parameters) {
        this.kind = 7;
        Checks.checkNotNullParameter(logger, "logger");
        Checks.checkNotNullParameter(scope, "scope");
        this.holder = logger;
        this.scope = scope;
        this.container = parameters;
    }

    public HeaderDateBinding(LinearLayoutCompat linearLayoutCompat, TabLayout tabLayout, ViewPager2 viewPager2) {
        this.kind = 2;
        this.scope = linearLayoutCompat;
        this.container = tabLayout;
        this.holder = viewPager2;
    }

    public static HeaderDateBinding bind(View view) {
        View rootView = view;
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) view;
        // If tv_date is not found, the lookup fails immediately with an exception naming the
        // missing resource, rather than returning a half-built binding.
        MaterialTextView view2 = (MaterialTextView) p_2.D(rootView, R.id.tv_date);
        if (view2 == null) {
            String name = rootView.getResources().getResourceName(R.id.tv_date);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        } else {
            // The root layout fills both holder and scope, and kind 4 falls to getView's default
            // branch, which returns holder.
            return new HeaderDateBinding(linearLayoutCompat, linearLayoutCompat, view2, 4);
        }
    }

    /**
     * Every interaction is run concurrently on a cached thread pool with the report file. The
     * results are then awaited in submission order and combined with AND, so a single false makes
     * the result false. An empty list returns true.
     */
    public final boolean runInteractions(File reportFile) {
        File report = reportFile;
        Checks.checkNotNullParameter(report, "reportFile");
        ExecutorService es = Executors.newCachedThreadPool();
        List interactions = (List) this.container;
        ArrayList list = new ArrayList(IterableHelpers.sizeOrDefault(interactions));
        for (Object item : interactions) {
            Future submit = es.submit(new ReportInteractionTask((ReportInteraction) item, this, report));
            list.add(submit);
        }
        boolean success = true;
        for (Object obj : list) {
            Future future = (Future) obj;
            // an interrupted wait is retried until the task is done; a failed interaction is skipped
            do {
                try {
                    Object result = future.get();
                    Checks.checkNotNullExpressionValue(result, "future.get()");
                    // The Boolean result is unboxed here. An interaction that threw is only logged
                    // and leaves success unchanged.
                    success &= (Boolean) result;
                } catch (InterruptedException e) {
                } catch (ExecutionException e2) {
                    AcraGlobals.log.warn(AcraGlobals.logTag, "Report interaction threw exception, will be ignored.", e2);
                    break;
                }
            } while (!future.isDone());
        }
        return success;
    }

    @Override
    public final View getView() {
        Object holder = this.holder;
        switch (this.kind) {
            case 1:
                return (CoordinatorLayout) holder;
            case 2:
                // For kind 2 the root is the linear layout held in scope, because holder holds the
                // pager there.
                return (LinearLayoutCompat) scope;
            case 3:
                return (MaterialCardView) holder;
            // The default branch covers kind 4 and any other kind whose holder is a
            // LinearLayoutCompat.
            default:
                return (LinearLayoutCompat) holder;
        }
    }

}
