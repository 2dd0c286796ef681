/*
 * Runs the print dialog's buttons, choosing by option index and using the type string as the key
 * for saved settings. Reset restores defaults for the type and reloads the print data. Export and
 * print both first require valid column widths and save settings. Export then requests external
 * storage permissions with a callback bound to the fragment and type. Print swaps the print icon
 * for a progress view, builds HTML, and renders it in an offscreen WebView whose client is given a
 * PrintCallback.
 */
package app.print;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.ui.PermissionRequester;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.print.DialogPrintFragment;
import com.garvatia.aino.ui.print.DialogPrintFragment.PrintCallback;
import com.garvatia.aino.ui.print.DialogPrintFragment.WebRenderCallback;

import com.garvatia.aino.databinding.DialogPrintBinding;

import com.garvatia.aino.ui.print.PrintHelper.PrintWebViewClient;

/**
 * Print dialog buttons for reset, export after a permission request, and direct print; the type
 * string keys the saved settings.
 * Option 7 is the back button, which closes the dialog.
 */
public final class PrintOptionClickListener implements View.OnClickListener {
    // Index of the button this listener was created for.
    public final int option;
    /**
     * Checked for null in every option except 7, which does not use it.
     */
    public final String type;

    public final DialogPrintFragment fragment;

    public PrintOptionClickListener(DialogPrintFragment dialogPrintFragment, String t, int i) {
        this.option = i;
        this.fragment = dialogPrintFragment;
        this.type = t;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        String type = this.type;
        DialogPrintFragment this$0 = this.fragment;
        switch (i) {
            case 0:
                int i2 = DialogPrintFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(type, "$type");
                this$0.resetSettings(type);
                // getContext may return null here, and it is passed on unchanged.
                this$0.loadPrintData(this$0.getContext(), type);
                return;
            case 1:
                int i3 = DialogPrintFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(type, "$type");
                // If validation fails, nothing is saved and no permission step runs.
                if (this$0.validateColumnWidths()) {
                    this$0.saveSettings(type);
                    String[] strArr = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                    PermissionRequester permissionRequester = new PermissionRequester();
                    // The permission result goes to a WebRenderCallback that holds this fragment
                    // and type, so the export continues with the settings just saved.
                    permissionRequester.requestPermissions(this$0.getActivity(), strArr, new WebRenderCallback(this$0, type));
                    return;
                }
                return;
            // Leaves through navigateUp without validating or saving anything.
            case 7: {
                DialogPrintFragment fragment = this.fragment;
                int defaultTab = DialogPrintFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            default:
                int i4 = DialogPrintFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(type, "$type");
                if (this$0.validateColumnWidths()) {
                    this$0.saveSettings(type);
                    DialogPrintBinding dialogPrintBinding = this$0.binding;
                    WebView webView = null;
                    // Each read of binding is null-checked; with no binding the icon and progress
                    // swap is skipped, but the render still proceeds.
                    View view2 = dialogPrintBinding == null ? null : dialogPrintBinding.imgPrint;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                    DialogPrintBinding dialogPrintBinding2 = this$0.binding;
                    View view3 = dialogPrintBinding2 == null ? null : dialogPrintBinding2.progressLoadingPrint;
                    if (view3 != null) {
                        view3.setVisibility(0);
                    }
                    Context context = this$0.getContext();
                    String html = this$0.buildPrintHtml();
                    int pageTypeIndex = this$0.getPageTypeIndex();
                    // The callback is bound to this fragment and handed to the WebView client
                    // below.
                    PrintCallback printCallback = new PrintCallback(this$0);
                    if (context != null) {
                        // With no context no WebView is created, and every following step is
                        // skipped.
                        webView = new WebView(context);
                    }
                    if (webView != null) {
                        // The client is attached before loading so it is in place for the page
                        // load, and it also receives the page type index and the WebView itself.
                        webView.setWebViewClient(new PrintWebViewClient(pageTypeIndex, context, webView, printCallback));
                    }
                    WebSettings webSettings = webView == null ? null : webView.getSettings();
                    if (webSettings != null) {
                        // File access and JavaScript are turned on before the load so the
                        // generated HTML can use local files and scripts.
                        webSettings.setAllowFileAccess(true);
                    }
                    WebSettings settings = webView == null ? null : webView.getSettings();
                    if (settings != null) {
                        settings.setJavaScriptEnabled(true);
                    }
                    if (webView != null) {
                        webView.loadDataWithBaseURL("file:///", html, "text/HTML", "UTF-8", null);
                    }
                    return;
                }
                return;
        }
    }
}
