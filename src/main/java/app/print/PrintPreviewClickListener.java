/*
 * Runs the print dialog's show and send buttons: option 0 previews the document and every other
 * option shares it. Both paths first require valid column widths and save settings under the type
 * key. Each path then hides its own icon, shows its own progress view, builds the print HTML, and
 * loads it into a new offscreen WebView. That WebView's PrintWebViewClient is given the page type
 * index and a callback: ShowFileCallback for preview and SharePdfCallback for sending.
 */
package app.print;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.print.DialogPrintFragment;
import com.garvatia.aino.ui.print.DialogPrintFragment.ShowFileCallback;
import com.garvatia.aino.ui.print.DialogPrintFragment.SharePdfCallback;

import com.garvatia.aino.databinding.DialogPrintBinding;

import com.garvatia.aino.ui.print.PrintHelper.PrintWebViewClient;

/**
 * The two branches differ only in which icon and progress views they toggle and which callback
 * they give the client.
 */
public final class PrintPreviewClickListener implements View.OnClickListener {
    // Index of the button this listener was created for.
    public final int option;
    /**
     * The settings key, which both branches check for null before use.
     */
    public final String type;

    public final DialogPrintFragment fragment;

    public PrintPreviewClickListener(DialogPrintFragment dialogPrintFragment, String t, int i) {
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
                // Invalid column widths end the click with nothing saved or shown.
                if (this$0.validateColumnWidths()) {
                    this$0.saveSettings(type);
                    DialogPrintBinding dialogPrintBinding = this$0.binding;
                    WebView webView = null;
                    // Each binding read is null-checked; without a binding the views are not
                    // toggled, but the render still runs.
                    View view2 = dialogPrintBinding == null ? null : dialogPrintBinding.imgShow;
                    if (view2 != null) {
                        view2.setVisibility(8);
                    }
                    DialogPrintBinding dialogPrintBinding2 = this$0.binding;
                    View view3 = dialogPrintBinding2 == null ? null : dialogPrintBinding2.progressLoadingShow;
                    if (view3 != null) {
                        view3.setVisibility(0);
                    }
                    Context context = this$0.getContext();
                    String html = this$0.buildPrintHtml();
                    int pageTypeIndex = this$0.getPageTypeIndex();
                    // ShowFileCallback is built from this fragment and passed to the WebView
                    // client.
                    ShowFileCallback showFileCallback = new ShowFileCallback(this$0);
                    if (context != null) {
                        // A null context means no WebView, so the client, settings and load steps
                        // are all skipped.
                        webView = new WebView(context);
                    }
                    if (webView != null) {
                        // Attached before loadDataWithBaseURL so the client is in place for the
                        // load, along with the page type index.
                        webView.setWebViewClient(new PrintWebViewClient(pageTypeIndex, context, webView, showFileCallback));
                    }
                    WebSettings webSettings = webView == null ? null : webView.getSettings();
                    if (webSettings != null) {
                        // File access and JavaScript are enabled before loading so the generated
                        // HTML runs with them.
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
            // Every index other than 0 takes the send path.
            default:
                int i3 = DialogPrintFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(type, "$type");
                if (this$0.validateColumnWidths()) {
                    this$0.saveSettings(type);
                    DialogPrintBinding dialogPrintBinding3 = this$0.binding;
                    // Send toggles its own icon and progress view, so the preview button's views
                    // are left as they are.
                    View view4 = dialogPrintBinding3 == null ? null : dialogPrintBinding3.imgSend;
                    if (view4 != null) {
                        view4.setVisibility(8);
                    }
                    DialogPrintBinding dialogPrintBinding4 = this$0.binding;
                    View view5 = dialogPrintBinding4 == null ? null : dialogPrintBinding4.progressLoadingSend;
                    if (view5 != null) {
                        view5.setVisibility(0);
                    }
                    Context context2 = this$0.getContext();
                    String html2 = this$0.buildPrintHtml();
                    int pageTypeIndex2 = this$0.getPageTypeIndex();
                    // SharePdfCallback is bound to this fragment and given to the client in place
                    // of ShowFileCallback.
                    SharePdfCallback sharePdfCallback = new SharePdfCallback(this$0);
                    // The same null-context rule as the preview path, written as one expression.
                    WebView webView2 = context2 == null ? null : new WebView(context2);
                    if (webView2 != null) {
                        webView2.setWebViewClient(new PrintWebViewClient(pageTypeIndex2, context2, webView2, sharePdfCallback));
                    }
                    WebSettings webSettings2 = webView2 == null ? null : webView2.getSettings();
                    if (webSettings2 != null) {
                        webSettings2.setAllowFileAccess(true);
                    }
                    WebSettings settings2 = webView2 == null ? null : webView2.getSettings();
                    if (settings2 != null) {
                        settings2.setJavaScriptEnabled(true);
                    }
                    if (webView2 != null) {
                        webView2.loadDataWithBaseURL("file:///", html2, "text/HTML", "UTF-8", null);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
