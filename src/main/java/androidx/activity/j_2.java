/*
 * Runs one of many small deferred UI or bookkeeping actions, chosen by an integer tag fixed at
 * construction, against a target object stored alongside it. run() casts the stored target to the
 * type that the tag's case expects, so tag and target must be paired correctly by whoever creates
 * the instance; a mismatch fails with ClassCastException. Tags with no case of their own,
 * including 10 and 11, fall to the default branch, which finishes an Activity. Anything a case
 * throws, checked or not, leaves run() unchanged through rethrow, so run() needs no throws clause.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.m0_2;

import app.util.StringUtils;

import app.ui.ViewUtils;

import bd.Intrinsics;

import com.garvatia.aino.ui.business.dialog.RestoreBackupFragment;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.a_2$c;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;

import l.HomeTabBinding;

import nc.Unit;

import org.acra.interaction.ToastInteraction;

import app.ui.binding.InputFormBinding;
import app.ui.binding.InvoiceCheckoutBinding;

import zg.AcraGlobals;

public final class j_2 implements Runnable {
    /**
     * Tag that picks the branch of run(); it is set once and never changes.
     */
    public final int d;
    /**
     * Target of the chosen branch; its runtime type must match the cast in that branch.
     */
    public final Object e;

    public j_2(int type, Object target) {
        this.d = type;
        this.e = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.d) {
                case 1:
                    Toolbar.f_2 presenter = ((Toolbar) this.e).O;
                    // Both the presenter and the value read from it may be null; either one makes
                    // this branch a no-op.
                    androidx.appcompat.view.menu.h_2 item = presenter == null ? null : presenter.e;
                    if (item != null) {
                        item.collapseActionView();
                    }
                    break;
                case 2:
                    ((HomeTabBinding) this.e).update(false);
                    break;
                case 3:
                    ((androidx.emoji2.text.m_2.b_2) this.e).c();
                    break;
                case 4:
                    ArrayList arrayList = (ArrayList) this.e;
                    Intrinsics.f(arrayList, "$transitioningViews");
                    m0_2.b(4, arrayList);
                    break;
                case 5:
                    StringUtils.checkNull(this.e);
                    Intrinsics.f(null, "this$0");
                    throw null;
                case 6:
                    m1.TableTracker tracker = (m1.TableTracker) this.e;
                    // Locks are taken as tracker.lock first, then tableFlags; code that takes both
                    // in the opposite order could deadlock with this one.
                    synchronized (tracker.lock) {
                        tracker.started = false;
                        m1.TableTracker.TableFlags tableFlags = tracker.tableFlags;
                        synchronized (tableFlags) {
                            // Clearing every flag and setting changed together inside the
                            // tableFlags lock means no reader holding that lock sees a half-reset
                            // state.
                            Arrays.fill(tableFlags.flags, false);
                            tableFlags.changed = true;
                            Unit unit = Unit.a;
                        }
                        Closeable closeable = tracker.closeable;
                        if (closeable != null) {
                            // close() runs while tracker.lock is still held; an IOException from
                            // it is checked, and it escapes through the catch and rethrow below.
                            closeable.close();
                        }
                    }
                    return;
                case 7:
                    m1.ObserverWrapper observerWrapper = (m1.ObserverWrapper) this.e;
                    Intrinsics.f(observerWrapper, "this$0");
                    observerWrapper.getClass();
                    Intrinsics.l("observer");
                    throw null;
                case 8:
                    Intrinsics.f((m1.TrackerCallback) this.e, "this$0");
                    throw null;
                case 9:
                    RestoreBackupFragment restoreBackupFragment = (RestoreBackupFragment) this.e;
                    int defaultFlag = RestoreBackupFragment.DEFAULT_FLAG;
                    Intrinsics.f(restoreBackupFragment, "this$0");
                    InvoiceCheckoutBinding invoiceCheckoutBinding = restoreBackupFragment.binding;
                    TextInputEditText tertiaryText;
                    // The binding and its field may each be null, and the keyboard is shown only
                    // when both exist; otherwise nothing happens.
                    if (invoiceCheckoutBinding != null && (tertiaryText = (TextInputEditText) invoiceCheckoutBinding.tertiaryText) != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(tertiaryText);
                        break;
                    }
                    break;
                case 12:
                    SideSheetBehavior.c_2 settler = (SideSheetBehavior.c_2) this.e;
                    settler.b = false;
                    SideSheetBehavior sideSheetBehavior = settler.this$0;
                    v0.DragHelper dragHelper = sideSheetBehavior.i;
                    // While the drag helper still reports settling, the same step is run again
                    // with the stored value; otherwise s is called with it, and only when h equals
                    // 2.
                    if (dragHelper != null && dragHelper.isSettling()) {
                        settler.a(settler.a);
                    } else if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.s(settler.a);
                    }
                    break;
                case 13:
                    ((d9.EndIconDelegate) this.e).update(true);
                    break;
                case 14:
                    d9.DropdownIconDelegate delegate = (d9.DropdownIconDelegate) this.e;
                    // Popup visibility is read once, so the icon state and dropdownShowing always
                    // agree.
                    boolean isPopupShowing = delegate.autoCompleteTextView.isPopupShowing();
                    delegate.setIconChecked(isPopupShowing);
                    delegate.dropdownShowing = isPopupShowing;
                    break;
                case 15:
                    com.journeyapps.barcodescanner.a_2.a(((a_2$c) this.e).this$0);
                    break;
                case 16:
                    com.journeyapps.barcodescanner.b_2 manager = (com.journeyapps.barcodescanner.b_2) this.e;
                    manager.getClass();
                    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                    intent.putExtra("TIMEOUT", true);
                    // Result code 0 equals Activity.RESULT_CANCELED, and the intent carries
                    // TIMEOUT set to true, before manager.a() runs.
                    manager.a.setResult(0, intent);
                    manager.a();
                    break;
                case 17:
                    ToastInteraction.a((Looper) this.e);
                    break;
                // Every tag without its own case lands here and needs an Activity target.
                default:
                    Activity activity = (Activity) this.e;
                    Intrinsics.f(activity, "$activity");
                    activity.finish();
                    AcraGlobals acraGlobals = AcraGlobals.INSTANCE;
                    break;
            }
        } catch (Throwable throwable) {
            // rethrow never returns; the throw in front only tells the compiler that this path
            // ends.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as from close()) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so the original Throwable propagates with its
        // own type and stack trace.
        throw (T) thrown;
    }
}
