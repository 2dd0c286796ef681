/*
 * Holds four untyped fields whose contents depend on the constructor. The five-argument one stores
 * views. Mode 1 builds a map of FragmentStateManagers keyed by each fragment's h, a map of Bundles
 * and a list of added fragments. Any other mode builds what sortDependencies walks. The methods
 * cast the fields to the types they need, so each works only on an instance built the matching
 * way; otherwise the cast throws ClassCastException. makeActive and makeInactive share the active
 * map, where a deactivated key stays mapped to null.
 */
package app.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerViewModel;
import androidx.fragment.app.FragmentStateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import r.g_2;

import t.e_2;

/**
 * Shared holder whose fields depend on how it was created: the views of a layout,
 * the fragment bookkeeping of a manager (mode 1) or a dependency graph (any other mode).
 */
public final class FragmentStore implements z1.a_2 {
    /**
     * Picks the layout: in the one-argument constructor, 1 means fragment bookkeeping and any
     * other value means the graph; d() also branches on it.
     */
    public final int mode;
    public final Object activeFragments;
    public final Object savedStates;
    public final Object addedFragments;
    /**
     * Not final; it holds the fourth view, stays null for mode 1, or is a HashSet in graph mode,
     * while makeInactive casts it to FragmentManagerViewModel.
     */
    public Object listener;

    public FragmentStore(ViewGroup contentView, View bottomSheet, View dragHandle, View bottomSheetBehavior, int mode) {
        this.mode = mode;
        this.activeFragments = contentView;
        this.savedStates = bottomSheet;
        this.addedFragments = dragHandle;
        this.listener = bottomSheetBehavior;
    }

    public void addFragment(Fragment fragment) {
        // Duplicates are rejected with IllegalStateException, so a fragment added through this
        // path appears in the list at most once.
        if (((ArrayList<Fragment>) this.addedFragments).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized (((ArrayList<Fragment>) this.addedFragments)) {
            ((ArrayList<Fragment>) this.addedFragments).add(fragment);
        }
        // The fragment's n flag is set only after it is in the list; removeFragment clears it
        // again.
        fragment.n = true;
    }

    // Depth-first walk that appends every node after its dependencies.
    public void sortDependencies(final Object video, final ArrayList<Object> activitiesResult, final HashSet<Object> set) {
        if (activitiesResult.contains(video)) {
            return;
        }
        // A node still on the visiting path was reached through its own dependencies. Example:
        // with A→B and B→A, visiting A recurses into B, which reaches A while A is still in the
        // set, so this throws.
        if (set.contains(video)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        set.add(video);
        // A null result from the edge map counts as no dependencies, so leaf nodes need no entry.
        var deps = (ArrayList<Object>) ((g_2<Object, ArrayList<Object>>) this.savedStates)
                .getOrDefault(video, null);
        if (deps != null) {
            var item = deps.size();
            var k = 0;
            while (k < item) {
                sortDependencies(deps.get(k), activitiesResult, set);
                ++k;
            }
        }
        // Leaving the path before appending makes every node come after all of its dependencies.
        // Example: if A needs B and C, and B needs C, the output is C, B, A.
        set.remove(video);
        activitiesResult.add(video);
    }

    /**
     * Returns null both for an unknown key and for a key nulled by makeInactive.
     */
    public final Fragment findActiveFragment(final String who) {
        final FragmentStateManager stateManager = ((HashMap<String, FragmentStateManager>) this.activeFragments).get(who);
        if (stateManager != null) {
            return stateManager.c;
        }
        return null;
    }

    /**
     * For each active fragment whose h differs, recurses into the store reached through
     * fragment.x.c, so nested fragments are searched depth-first and the first match in map order
     * wins.
     */
    public final Fragment findFragmentByWho(final String who) {
        for (final FragmentStateManager stateManager : ((HashMap<String, FragmentStateManager>) this.activeFragments).values()) {
            if (stateManager != null) {
                final Fragment fragment = stateManager.c;
                final String fragmentWho = fragment.h;
                Fragment result;
                if (who.equals(fragmentWho)) {
                    result = fragment;
                } else {
                    result = fragment.x.c.findFragmentByWho(who);
                }
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }


    public ArrayList<FragmentStateManager> getActiveFragmentStates() {
        final ArrayList<FragmentStateManager> list = new ArrayList<>();
        for (final FragmentStateManager stateManager : ((HashMap<String, FragmentStateManager>) this.activeFragments).values()) {
            if (stateManager != null) {
                list.add(stateManager);
            }
        }
        return list;
    }

    // Root view: a CoordinatorLayout for modes 2 to 4, otherwise a LinearLayoutCompat.
    @Override
    public final View d() {
        var value = activeFragments;
        switch (mode) {
            case 2:
                return this.getCoordinatorView();
            case 3:
                return this.getCoordinatorView();
            case 5:
            default:
                return switch (mode) {
                    case 5 -> (LinearLayoutCompat) value;
                    default -> (LinearLayoutCompat) value;
                };
            case 4:
                return this.getCoordinatorView();
        }
    }

    /**
     * Unlike getActiveFragmentStates, adds null for each nulled entry, so the list size equals the
     * map size.
     */
    public ArrayList<Fragment> getActiveFragments() {
        final ArrayList<Fragment> list = new ArrayList<>();
        for (final FragmentStateManager stateManager : ((HashMap<String, FragmentStateManager>) this.activeFragments).values()) {
            if (stateManager != null) {
                list.add(stateManager.c);
            } else {
                list.add(null);
            }
        }
        return list;
    }

    public List<Fragment> getAddedFragments() {
        // When nothing is added, the shared immutable empty list comes back, so callers cannot
        // count on modifying the result.
        if (((ArrayList) this.addedFragments).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (((ArrayList<Fragment>) this.addedFragments)) {
            return new ArrayList<Fragment>((Collection<? extends Fragment>) this.addedFragments);
        }
    }

    public CoordinatorLayout getCoordinatorView() {
        int mode;
        Object value;
        mode = this.mode;
        value = this.activeFragments;
        switch (mode) {
            case 2:
                return (CoordinatorLayout) value;
            case 3:
                return (CoordinatorLayout) value;
            default:
                return (CoordinatorLayout) value;
        }
    }

    public void makeActive(final FragmentStateManager stateManager) {
        final Fragment fragment = stateManager.c;
        // A non-null entry already under this h wins and the new manager is ignored; a key nulled
        // by makeInactive is free again.
        if (((HashMap) this.activeFragments).get(fragment.h) != null) {
            return;
        }
        ((HashMap<String, FragmentStateManager>) this.activeFragments).put(fragment.h, stateManager);
        // Level 2 is Log.VERBOSE, so the message string is built only when verbose logging is
        // enabled for this tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    public void makeInactive(final FragmentStateManager stateManager) {
        final Fragment fragment = stateManager.c;
        // For fragments with E set, the listener's g runs before the identity check, even when the
        // map holds another manager.
        if (fragment.E) {
            ((FragmentManagerViewModel) this.listener).g(fragment);
        }
        // Leave the entry alone if another instance has replaced it.
        if (((HashMap<String, FragmentStateManager>) this.activeFragments).get(fragment.h) != stateManager) {
            return;
        }
        // The key is kept with a null value instead of being removed, and getActiveFragments
        // reports it as a null slot.
        if (((HashMap<String, FragmentStateManager>) this.activeFragments).put(fragment.h, null) == null) {
            return;
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    /**
     * Removing an absent fragment leaves the list unchanged but still clears its n flag.
     */
    public void removeFragment(final Fragment fragment) {
        synchronized (((ArrayList<Fragment>) this.addedFragments)) {
            ((ArrayList<Fragment>) this.addedFragments).remove(fragment);
        }
        fragment.n = false;
    }

    public Bundle putSavedState(final String s, final Bundle bundle) {
        // A null bundle removes the key; either way the previous Bundle for the key, or null, is
        // returned.
        if (bundle != null) {
            return ((HashMap<String, Bundle>) this.savedStates).put(s, bundle);
        }
        return ((HashMap<String, Bundle>) this.savedStates).remove(s);
    }

    public FragmentStore(int mode) {
        this.mode = mode;
        if (mode != 1) {
            // Dependency graph: node pool, edges, sorted list and visiting set.
            this.activeFragments = new e_2(10, 1);
            this.savedStates = new g_2<Object, ArrayList<Object>>();
            this.addedFragments = new ArrayList<Object>();
            this.listener = new HashSet<Object>();
            return;
        }
        this.addedFragments = new ArrayList<Fragment>();
        this.activeFragments = new HashMap<String, FragmentStateManager>();
        this.savedStates = new HashMap<String, Bundle>();
    }
}
