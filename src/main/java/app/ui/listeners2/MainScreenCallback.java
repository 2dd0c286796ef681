package app.ui.listeners2;

import app.ui.ViewUtils;

import bd.j_2;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.MainUserFragment;

import f.u_2;

import f1.i_2;
import f1.x_2;

import n0.g1_2;
import n0.n0_2;

/**
 * Dialog button callback; {@code kind} selects whether the owner is the main
 * activity or the user fragment.
 */
public final class MainScreenCallback
implements i_2.b_2 {

    @Override
    public final void a(i_2 dialog, x_2 which) {
        // Only kind 0 takes the activity branch. Every other value casts owner to
        // MainUserFragment, so an owner of the wrong type throws ClassCastException here.
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.owner;
                u_2 progressDialog = MainActivity.activityLauncher;
                j_2.f(activity, "this$0");
                j_2.f(dialog, "<anonymous parameter 0>");
                j_2.f(which, "<anonymous parameter 1>");

                ViewUtils.instance.getClass();

                // insets controller of the activity's decor view
                g1_2 controller = n0_2.h(activity.getWindow().getDecorView());
                // With no controller for the decor view, the click does nothing beyond the
                // argument checks.
                if (controller != null) {
                    controller.a.a();
                    nc.n_2 unit = nc.n_2.a;
                }
                break;
            }
            default: {
                MainUserFragment fragment = (MainUserFragment) this.owner;
                j_2.f(fragment, "this$0");
                j_2.f(dialog, "<anonymous parameter 0>");
                j_2.f(which, "<anonymous parameter 1>");
                ViewUtils.instance.getClass();
                ViewUtils.navigateUp(fragment);
                break;
            }
        }
    }

    public final int kind;
    public final Object owner;

    /**
     * The arguments are (kind, owner), the reverse of FragmentCallback.
     */
    public MainScreenCallback(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
