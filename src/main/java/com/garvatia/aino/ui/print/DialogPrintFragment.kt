/*
 * Shows a dialog where the user sets up how a named report is exported: which table columns
 * appear, in what order and at what width, whether output is a PDF or images, and which page size
 * to use. The view model's load flow supplies the column rows, and PrintColumnsCollector applies
 * them to the draggable list adapter. The buttons pass this fragment and the print name to click
 * listener objects. buildPrintHtml fills the placeholders in the HTML argument with page CSS and a
 * column script. The nested callbacks take the exported file and view, share, save or print it,
 * then close the dialog. Choices are kept in preferences under the print name, with "/_type" and
 * "/_page" suffixes for the tab indexes.
 */
package com.garvatia.aino.ui.print

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.lifecycle.withResumed as a
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.PrintTableAdapter
import app.ui.base.BaseFragment
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.garvatia.aino.databinding.DialogPrintBinding
import handlers.AdapterCallback
import androidx.navigation.fragment.findNavController
import app.print.PdfPageRenderer
import app.print.PrintColumnsCollector
import app.print.PrintJobMonitorService
import app.print.PrintOptionClickListener
import app.print.PrintPreviewClickListener
import app.print.PrintViewModel
import app.print.load
import com.google.gson.Gson
import app.ui.PermissionRequester
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern

class DialogPrintFragment : BaseFragment() {

    private val viewModel: PrintViewModel by viewModel()

    /**
     * Non-null only between onCreateView and onDestroyView, so the callbacks below reach every
     * view through safe calls and do nothing once the view is gone.
     */
    @JvmField var binding: DialogPrintBinding? = null

    /**
     * Created in onAttach, before any view exists, so onViewCreated can attach it to the
     * RecyclerView and the collector can fill it.
     */
    var tableAdapter: PrintTableAdapter? = null

    /**
     * Position where the current drag began, kept so the drag-end handler can rebind the row's old
     * slot as well as its new one.
     */
    private var lastTabPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment adds the returned root to its container
        // itself.
        binding = DialogPrintBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; later callbacks then see null rather
        // than stale views.
        binding = null
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onResume() {
        super.onResume()
        // A null dialog window passes through the safe call unchanged; this runs on every resume,
        // not only the first.
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorBackground , true , R.color.colorWhite , true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter starts with no data. Dragging is switched on so rows can be reordered, and
        // that row order is the column order buildPrintHtml writes into the script.
        tableAdapter = PrintTableAdapter(R.layout.item_print_table, null).apply {
            draggableModule.setOnItemDragListener(tabSelectionListener)
        }
        tableAdapter?.draggableModule?.isDragEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarTitle?.text = "چاپ"
        binding?.btnNavigateBack?.setOnClickListener(PrintOptionClickListener(this, "", 7))
        binding?.tabFileType?.also {
            // Tab order is significant: file type index 0 means PDF and 1 means images, as the
            // callbacks read it back through getFileTypeIndex.
            it.newTab().apply { setText("پی دی اف") }.also(it::addTab)
            it.newTab().apply { setText("تصویر") }.also(it::addTab)
        }
        binding?.tabPageType?.also {
            // These four tabs are added in the order that buildPrintHtml's when expects: A4
            // portrait, A4 landscape, A5 portrait, A5 landscape.
            it.newTab().apply { setText("A4 عمودی") }.also(it::addTab)
            it.newTab().apply { setText("A4 افقی") }.also(it::addTab)
            it.newTab().apply { setText("A5 عمودی") }.also(it::addTab)
            it.newTab().apply { setText("A5 افقی") }.also(it::addTab)
        }
        val printName = arguments?.getString("print_name", "").toString()
        binding?.recyclerView?.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = tableAdapter
            it.setItemViewCacheSize(20)
        }
        val context = this.context
        val isPdfPic = arguments?.getBoolean("pdf_pic", false) == true
        // The file type strip is shown only when the "pdf_pic" argument is true, and only then is
        // a stored choice restored.
        if (isPdfPic) {
            binding?.tabFileType?.isVisible = true
            // The default is written only when no key exists, so a choice already saved by
            // saveSettings is kept; getInt then reads whichever value is stored.
            if (!preferences.prefs.contains("$printName/_type")) {
                preferences.putInt(0, "$printName/_type")
            }
            binding?.tabFileType?.getTabAt(preferences.getInt(0,"$printName/_type"))?.select()
        }
        val page = arguments?.getBoolean("page", false) ?: false
        val defaultPage = arguments?.getInt("default_page", 0) ?: 0
        // Example: on a first open with "page" true and default_page 1, the value 1 is stored and
        // the A4 landscape tab is selected.
        if (page) {
            binding?.tabPageType?.isVisible = true
            if (!preferences.prefs.contains("$printName/_page")) {
                preferences.putInt(defaultPage, "$printName/_page")
            }
            binding?.tabPageType?.getTabAt(preferences.getInt(defaultPage,"$printName/_page"))?.select()
        } else {
            // The strip stays hidden, but default_page is still selected, because getPageTypeIndex
            // reads the selected tab whether or not it is visible.
            binding?.tabPageType?.getTabAt(defaultPage)?.select()
        }
        // Runs after the adapter is set on the RecyclerView, so the rows the collector applies are
        // displayed.
        loadPrintData(context, printName)
        tableAdapter?.setOnItemClickListener(AdapterCallback(6))
        // Reset, save and print use PrintOptionClickListener, while show and send use
        // PrintPreviewClickListener. Each listener gets this fragment and the print name, and the
        // trailing number tells the buttons apart.
        binding?.btnReset?.setOnClickListener(PrintOptionClickListener(this, printName , 0))
        binding?.btnShow?.setOnClickListener(PrintPreviewClickListener(this , printName, 0))
        binding?.btnSave?.setOnClickListener(PrintOptionClickListener(this, printName , 1))
        binding?.btnSend?.setOnClickListener(PrintPreviewClickListener(this , printName, 1))
        binding?.btnPrint?.setOnClickListener(PrintOptionClickListener(this, printName , 2))
    }

    /**
     * Rebinds rows whose position changed when a drag finishes, so any row content that depends on
     * position is refreshed.
     */
    private val tabSelectionListener = object : OnItemDragListener {
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, i: Int) {
            // When a row is dropped at the top, row 1 now holds the row that was pushed down from
            // position 0, so it is refreshed as well.
            if (i == 0){
                tableAdapter?.notifyItemChanged(0)
                tableAdapter?.notifyItemChanged(1)
            }
            // Example: a drag from 3 to 0 refreshes rows 0 and 1, then 3 (the old slot), then 0
            // again.
            tableAdapter?.notifyItemChanged(lastTabPosition)
            tableAdapter?.notifyItemChanged(i)
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, i: Int) {
            lastTabPosition = i
        }

        // Nothing is done while a row is moving; refreshes happen only at drag end.
        override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {

        }
    }


    /**
     * Loading runs upstream on the IO dispatcher, and each emission is handed to a new
     * PrintColumnsCollector that is invoked at once. The collection is tied to viewLifecycleOwner,
     * so it stops with the view; viewLifecycleOwner throws if it is read before onCreateView or
     * after onDestroyView.
     */
    fun loadPrintData( context: Context? ,printName: String) {

        viewModel.load(printName, context)
            .flowOn(Dispatchers.IO)
            .onEach { PrintColumnsCollector(it, this, context)() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Adds up the widths of the visible rows and accepts only an exact total of 100; hidden rows
     * and an empty list are not checked. Example: 40 + 35 + 25 passes, while 40 + 35 + 20 shows
     * the snackbar with a sum of 95 and returns false.
     */
    fun validateColumnWidths(): Boolean {
        if ((tableAdapter?.data?.size ?: 0) > 0) {
            var checkValue = 0f
            tableAdapter?.data?.forEach { if (it.visible) checkValue += it.width }
            if (checkValue != 100f) {
                SnackbarUtils.make(dialogContentView , "مجموع عرض ستون ها باید 100 درصد باشد. مجموع = ${ViewUtils.formatFloat(checkValue)}" , Snackbar.LENGTH_LONG, 500)?.show()
                return false
            }
        }
        return true
    }

    /**
     * Placeholders must match exactly, as an empty style element and an empty JavaScript script
     * element; if either is missing, that part of the HTML is returned unchanged.
     */
    fun buildPrintHtml(): String {
        var html = arguments?.getString("html", "").toString()
        html = Pattern.compile("<style></style>")
            .matcher(html)
            .replaceAll(when (getPageTypeIndex()) {
                0 -> "<style>\n" + "                @media print {\n" + "                    @page {\n" + "                        size: A4;\n" + "                        margin: 20px 20px 20px 20px;\n" + "                    }\n" + "                }\n" + "                </style>"
                1 -> "<style>\n" + "                @media print {\n" + "                    @page {\n" + "                        size: A4 landscape;\n" + "                        margin: 20px 20px 20px 20px;\n" + "                    }\n" + "                }\n" + "                </style>"
                2 -> "<style>\n" + "                @media print {\n" + "                    @page {\n" + "                        size: A5;\n" + "                        margin: 20px 20px 20px 20px;\n" + "                    }\n" + "                }\n" + "                </style>"
                3 -> "<style>\n" + "                @media print {\n" + "                    @page {\n" + "                        size: A5 landscape;\n" + "                        margin: 20px 20px 20px 20px;\n" + "                    }\n" + "                }\n" + "                </style>"
                else -> "<style>\n" + "                @media print {\n" + "                    @page {\n" + "                        size: A4;\n" + "                        margin: 20px 20px 20px 20px;\n" + "                    }\n" + "                }\n" + "                </style>"
            })
        // The first pass moves each column, found by the class "c" plus its id, to its row's
        // position in the adapter, so the table follows the dragged order.
        var script = "<script type=\"text/javascript\">var tbl = jQuery('.tbl-item');jQuery.rowNum(tbl);"
        tableAdapter?.data?.forEachIndexed { i, printTableColumn ->
            script += "jQuery.moveColumn(tbl, \".c${printTableColumn.id}\", $i);"
        }
        // Every removal shifts later columns one step left, so decrement adjusts the index that
        // later calls use. Example: for visible, hidden, visible rows, removeColumn gets index 1,
        // and the third row is then renamed and resized at index 1.
        var decrement = 0
        tableAdapter?.data?.forEachIndexed { i, printTableColumn ->
            val index = i - decrement
            if (printTableColumn.visible) {
                // The title is placed inside a JavaScript string literal, so it is escaped first
                val title = printTableColumn.title?.replace("\\", "\\\\")?.replace("\"", "\\\"")?.replace("<", "\\u003c")?.replace("\n", "\\n")
                script += "jQuery.changeTextColumn(tbl, $index, \"$title\");"
                // The width is the percentage that validateColumnWidths checks, written as a
                // number literal.
                script += "jQuery.changeWidthColumn(tbl, $index, ${ printTableColumn.width });"
            } else {
                script += "jQuery.removeColumn(tbl, $index);"
                decrement++
            }
        }
        script += "jQuery.removeEmpty(tbl);"
        script += "</script>"
        // quoteReplacement is needed because the script contains backslashes from the escaped
        // titles, and replaceAll would otherwise treat those and any $ as replacement syntax.
        html = Pattern.compile("<script type=\"text/javascript\"></script>")
            .matcher(html)
            .replaceAll(Matcher.quoteReplacement(script))
        return html
    }

    /**
     * TabLayout reports -1 when no tab is selected; 0 is used only when the binding is gone.
     */
    fun getPageTypeIndex(): Int {
        return binding?.tabPageType?.selectedTabPosition ?: 0
    }

    fun getFileTypeIndex(): Int {
        return binding?.tabFileType?.selectedTabPosition ?: 0
    }

    /**
     * Column rows are stored as Gson JSON under the bare print name, and tab indexes under the
     * suffixed keys that onViewCreated reads on the next open.
     */
    fun saveSettings(printName: String) {
        preferences.putString(printName, Gson().toJson(tableAdapter?.data))
        preferences.putInt(getFileTypeIndex(), "$printName/_type")
        preferences.putInt(getPageTypeIndex(), "$printName/_page")
    }

    /** Forgets what saveSettings keeps under the print name, so the defaults show again. */
    fun resetSettings(printName: String) {
        preferences.remove(printName)
        preferences.remove("$printName/_type")
        preferences.remove("$printName/_page")
    }

    /**
     * Takes the exported file, restores the print button, and hands the file to the system print
     * service through PdfPrintAdapter. It then closes the dialog; a null file skips printing but
     * still closes it.
     */
    class PrintCallback(private val fragment: DialogPrintFragment):
        PrintHelper.ExportListener {
        override fun onSuccess(file: File?) {
            fragment.binding?.imgPrint?.isVisible = true
            fragment.binding?.progressLoadingPrint?.isVisible = false
            file?.let {
                fragment.context?.let {context ->
                    try {
                        val printDocumentAdapter = PdfPrintAdapter(context, it)
                        try {
                            // The monitor service is started before the job is submitted; any
                            // exception from either call shows the failure snackbar.
                            context.startService(Intent(context, PrintJobMonitorService::class.java))
                            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                            val jobName = "kestrel"
                            // Empty attributes leave paper and layout choices to the system print
                            // dialog.
                            val printAttrs = PrintAttributes.Builder().build()
                            printManager.print(jobName, printDocumentAdapter, printAttrs)
                        } catch (e: Exception) {
                            SnackbarUtils.make(fragment.activityContentView, "چاپ با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    }catch (e: Exception) {
                        SnackbarUtils.make(fragment.activityContentView, "چاپ با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                    }
                }
            }
            // withResumed suspends until the lifecycle is at least RESUMED, so navigateUp waits
            // until the fragment is back in front, for example after the print dialog closes.
            // lifecycleScope cancels the wait if the fragment is destroyed.
            fragment.lifecycleScope.launch {
                fragment.lifecycle.a {
                    fragment.findNavController().navigateUp()
                }
            }
        }

        /**
         * Connects the exported file to PrintAdapterBase's layout and write steps by building a
         * job object for each request.
         */
        private class PdfPrintAdapter(context: Context, private val file: File) : PrintAdapterBase(context) {
            override fun createWriteTask(pageRanges: Array<PageRange>?, destination: ParcelFileDescriptor?, cancellationSignal: CancellationSignal?, callback: PrintDocumentAdapter.WriteResultCallback?, context: Context): PrintWriteJob {
                return PrintWriteJob(destination, cancellationSignal, callback, file)
            }

            override fun createLayoutTask(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?, callback: PrintDocumentAdapter.LayoutResultCallback?, extras: Bundle?): PrintLayoutJob {
                return PrintLayoutJob(oldAttributes, newAttributes , cancellationSignal , callback)
            }
        }

        /**
         * The dialog stays open on failure, so the user can try again.
         */
        override fun onFailed() {
            fragment.binding?.imgPrint?.isVisible = true
            fragment.binding?.progressLoadingPrint?.isVisible = false
            SnackbarUtils.make(fragment.dialogContentView ,"اشتراک گذاری با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
        }

    }

    /**
     * For PDF mode, shares the file itself; for image mode, shares the rendered page JPEGs. In
     * both cases it then closes the dialog.
     */
    class SharePdfCallback(private val fragment: DialogPrintFragment):
        PrintHelper.ExportListener {
        override fun onSuccess(file: File?) {
            fragment.binding?.imgSend?.isVisible = true
            fragment.binding?.progressLoadingSend?.isVisible = false
            if (fragment.getFileTypeIndex() == 0) {
                try {
                    file?.let {
                        fragment.context?.let { context ->
                            val share = Intent(Intent.ACTION_SEND)
                            // FileProvider turns the file path into a content URI and throws if
                            // the file lies outside its configured paths; the catch below handles
                            // that.
                            val pdfUri = FileProvider.getUriForFile(context, "com.garvatia.aino", it)
                            context.grantUriPermission(context.applicationContext.packageName, pdfUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // The read grant on the intent lets whichever app the user picks open
                            // the content URI.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            share.type = "application/pdf"
                            share.putExtra(Intent.EXTRA_STREAM, pdfUri)
                            context.startActivity(Intent.createChooser(share , "اشتراک گذاری با ..."))
                        }
                    }
                } catch (e: Exception) {
                    SnackbarUtils.make(fragment.activityContentView, "اشتراک گذاری فایل PDF با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                }
            } else if (fragment.getFileTypeIndex() == 1) {
                try {
                    file?.let {
                        fragment.context?.let { context ->
                            val imageUris = PdfPageRenderer.renderPdfPages(context , it)
                            val uriList = arrayListOf<Uri>()
                            imageUris.forEach {fileUriItems -> uriList.add(fileUriItems.uri) }
                            val share = Intent(Intent.ACTION_SEND_MULTIPLE)
                            share.type = "image/jpeg"
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            share.putExtra(Intent.EXTRA_STREAM , uriList)
                            context.startActivity(Intent.createChooser(share , "اشتراک گذاری با ..."))
                        }
                    }
                }catch (e: Exception) {
                    SnackbarUtils.make(fragment.activityContentView, "اشتراک گذاری عکس با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                }
            }

            // The dialog closes whether sharing succeeded or failed.
            fragment.lifecycleScope.launch {
                fragment.lifecycle.a {
                    fragment.findNavController().navigateUp()
                }
            }
        }

        override fun onFailed() {
            fragment.binding?.imgSend?.isVisible = true
            fragment.binding?.progressLoadingSend?.isVisible = false
            SnackbarUtils.make(fragment.dialogContentView ,"اشتراک گذاری با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
        }
    }

    /**
     * Runs once storage permission is granted. It renders the built HTML in an off-screen WebView,
     * whose client exports the result to exportListener, and the listener then copies the PDF or
     * the page images into the folder from getFolder.
     */
    class WebRenderCallback(private val fragment: DialogPrintFragment , val printName: String):
        PermissionRequester.PermissionListener {
        override fun onGranted() {
            fragment.binding?.imgSave?.isVisible = false
            fragment.binding?.progressLoadingSave?.isVisible = true
            val context = fragment.context
            // The HTML and page type are read now, before the asynchronous render starts, so they
            // match the settings shown when the user tapped.
            val htmlDocument = fragment.buildPrintHtml()
            val pageType = fragment.getPageTypeIndex()
            val exportListener = object : PrintHelper.ExportListener {
                override fun onSuccess(file: File?) {
                    fragment.binding?.imgSave?.isVisible = true
                    fragment.binding?.progressLoadingSave?.isVisible = false
                    if (fragment.getFileTypeIndex() == 0) {
                        try {
                            val folder = PdfPageRenderer.getFolder(printName , true)
                            // The millisecond timestamp keeps names distinct between saves; copyTo
                            // refuses to overwrite an existing target and throws, which the catch
                            // reports as a failure.
                            val toFile = File(folder , "${printName}_${Date().time}.pdf")
                            toFile.parent?.let { File(it).mkdirs() }
                            file?.let { it.copyTo(toFile) }
                            SnackbarUtils.make(fragment.activityContentView, "PDF با موفقیت ذخیره شد", Snackbar.LENGTH_SHORT , 200)?.show()
                        } catch (e: Exception) {
                            SnackbarUtils.make(fragment.activityContentView, "ذخیره PDF با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    } else if (fragment.getFileTypeIndex() == 1) {
                        try {
                            file?.let {
                                fragment.context?.let { context ->
                                    val imageUris = PdfPageRenderer.renderPdfPages(context , it)
                                    (0 until imageUris.size).forEach { i ->
                                        val folder = PdfPageRenderer.getFolder(printName , false)
                                        val toFile = File(folder , "${printName}_${Date().time}_${i + 1}.jpg")
                                        toFile.parent?.let { File(it).mkdirs() }
                                        imageUris[i].file.copyTo(toFile)
                                    }
                                    SnackbarUtils.make(fragment.activityContentView, "عکس با موفقیت ذخیره شد", Snackbar.LENGTH_SHORT , 200)?.show()
                                }
                            }
                        }catch (e: Exception) {
                            SnackbarUtils.make(fragment.activityContentView, "ذخیره عکس با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    }
                    fragment.lifecycleScope.launch {
                        fragment.lifecycle.a {
                            fragment.findNavController().navigateUp()
                        }
                    }
                }

                override fun onFailed() {
                    fragment.binding?.imgSave?.isVisible = true
                    fragment.binding?.progressLoadingSave?.isVisible = false
                    SnackbarUtils.make(fragment.dialogContentView ,"ذخیره فایل با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                }
            }
            // With no context no WebView is created, and exportListener is never called.
            val webView = if (context != null) WebView(context) else null
            webView?.let { it.webViewClient = PrintHelper.PrintWebViewClient(pageType, context, it, exportListener) }
            webView?.settings?.allowFileAccess = true
            webView?.settings?.javaScriptEnabled = true
            webView?.loadDataWithBaseURL("file:///", htmlDocument, "text/HTML", "UTF-8", null)
        }

        /**
         * onGranted has not run in this case, so the save button's spinner was never shown and
         * needs no reset.
         */
        override fun onDenied() {
            SnackbarUtils.make(fragment.dialogContentView ,"برای ذخیره فایل در حافظه داخلی باید به برنامه دسترسی محل ذخیره داده شود" , Snackbar.LENGTH_LONG, 500)?.show()
        }

    }

    class ShowFileCallback(private val fragment: DialogPrintFragment):
        PrintHelper.ExportListener {

        /**
         * All of the handling waits inside withResumed, so the button reset and the launch of the
         * viewer happen only while the fragment is resumed.
         */
        override fun onSuccess(file: File?) {
            fragment.lifecycleScope.launch {
                fragment.lifecycle.a {
                    fragment.binding?.imgShow?.isVisible = true
                    fragment.binding?.progressLoadingShow?.isVisible = false
                    if (fragment.getFileTypeIndex() == 0) {
                        try {
                            fragment.context?.let { context ->
                                file?.let {
                                    val pdfUri = FileProvider.getUriForFile(context, "com.garvatia.aino", it)
                                    val pdfOpenIntent = Intent()
                                    pdfOpenIntent.action = Intent.ACTION_VIEW
                                    pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    pdfOpenIntent.setDataAndType(pdfUri, "application/pdf")
                                    context.startActivity(pdfOpenIntent)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            SnackbarUtils.make(fragment.activityContentView ,"نمایش PDF با شکست مواجه شد، لطفا یک برنامه برای خواندن pdf نصب کنید" , Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    } else if (fragment.getFileTypeIndex() == 1) {
                        try {
                            fragment.context?.let {context ->
                                file?.let {
                                    val imageUris = PdfPageRenderer.renderPdfPages(context , it)
                                    val pdfOpenIntent = Intent(Intent.ACTION_VIEW)
                                    pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    // Only the first rendered page is opened; if there are no
                                    // pages, indexing throws and the image failure snackbar is
                                    // shown.
                                    pdfOpenIntent.setDataAndType(imageUris[0].uri, "image/*")
                                    context.startActivity(pdfOpenIntent)
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            SnackbarUtils.make(fragment.activityContentView ,"نمایش عکس با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
                        }
                    }
                    // Closes the dialog after the attempt to open the file, whether or not it
                    // succeeded.
                    fragment.findNavController().navigateUp()
                }
            }
        }

        /**
         * Unlike onSuccess, this restores the show button and leaves the dialog open.
         */
        override fun onFailed() {
            fragment.binding?.imgShow?.isVisible = true
            fragment.binding?.progressLoadingShow?.isVisible = false
            SnackbarUtils.make(fragment.dialogContentView ,"نمایش با شکست مواجه شد" , Snackbar.LENGTH_LONG, 500)?.show()
        }

    }

    companion object {
        /** The first tab of the file and page type strips. */
        const val DEFAULT_TAB = 0
    }
}
