/*
 * Supplies the print screen with a table's column layout, keyed by a table name. On the first
 * request for a name the preferences do not yet hold, a hard-coded default list for that name is
 * built, turned into JSON with Gson and saved under the same name. Every request then reads that
 * saved JSON back and parses it through ColumnListTypeToken. The result reaches a flow collector
 * as Loading followed by Success, and the PrintViewModel.load extension wraps a new loader in a
 * cold flow, so each collection repeats the whole sequence. Once a name is saved, the defaults
 * here are never consulted again for it.
 */
package app.print

import android.content.Context
import app.common.TypeConverters
import app.ui.ViewUtils.getStringOrEmpty
import com.garvatia.aino.R
import com.garvatia.aino.model.PrintTableListModel
import com.garvatia.aino.model.Resource
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

/**
 * Holds one table name, the view model whose repository stores the layouts, and the context used
 * to resolve column labels. load creates a fresh instance for each flow collection, so nothing
 * carries over between calls except what the repository keeps.
 */
class PrintColumnDataLoader(
    private val viewModel: PrintViewModel, private val tableKey: String, private val context: Context
) {
    /**
     * Emits to the given collector instead of returning a value, so it has to run inside a flow
     * builder or another caller that owns the collector. It suspends at each emit. Storage is
     * written at most once per call, and only when the key is absent and the name has non-empty
     * defaults.
     */
    suspend operator fun invoke(
        collector: FlowCollector<Resource<List<PrintTableListModel>>>
    ) {
        // Loading goes out before any preference access, so the screen can show progress even
        // while defaults are being built and stored.
        collector.emit(Resource.Loading)
        // Any stored value under the name, whatever its content, skips the defaults entirely.
        // Editing a list below therefore changes nothing for installs that already saved this
        // table, and a saved edited layout is kept as it is. The check goes through
        // repository.prefs, while the write and read use repository.putString and getString, so
        // all three must address the same store for the skip to hold.
        val savedColumnList = viewModel.repository.prefs.contains(tableKey)
        if (!savedColumnList) {
            // Collects the chosen defaults so the emptiness check and serialization below work on
            // one local mutable list, whichever branch ran.
            val resultList = mutableListOf<PrintTableListModel>()
            // Each branch returns a fresh list for one table name. The first argument numbers the
            // columns from 0, with "#" first, and the third argument is true for every default
            // column. The fourth values of each hard-coded list add up to 100, for example
            // 5+7+7+10+14+14+24+12+7 for receipts and payments. Labels from getStringOrEmpty are
            // resolved now and stored as text, so a saved layout keeps the wording of the locale
            // in use at first save. Names are matched exactly, so case and spelling matter.
            val tempList: List<PrintTableListModel> = when (tableKey) {
                "ReceiveList",
                "PaymentList" -> {
                    // Shared by ReceiveList and PaymentList, so a change here alters both print
                    // layouts. Two labels are literal text rather than string resources, so they
                    // stay the same whatever language the app uses.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 7F),
                        PrintTableListModel(2, "سند حسابداری", true, 7F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.account), true, 14F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.contact), true, 14F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.description_sh), true, 24F),
                        PrintTableListModel(7, getStringOrEmpty(context, R.string.price_amount), true, 12F),
                        PrintTableListModel(8, "پروژه", true, 7F),
                    )
                }

                "ReceivedChequeList" -> {
                    // Two columns, at indexes 2 and 9, both take the R.string.date label, so on
                    // paper only their position tells them apart. The widths
                    // 5+8+8+10+12+10+10+9+12+8+8 make 100.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 8F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.price_amount), true, 10F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.payer), true, 12F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.bank), true, 10F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.branch), true, 10F),
                        PrintTableListModel(7, "وضعیت", true, 9F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.receiving_bank), true, 12F),
                        PrintTableListModel(9, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(10, "تاریخ دریافت", true, 8F),
                    )
                }

                "PaymentChequeList" -> {
                    // Eight columns; the R.string.pay_to and bank columns take 20 and 22 of the
                    // 100, the widest shares in this layout.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 9F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.price_amount), true, 12F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.pay_to), true, 20F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.bank), true, 22F),
                        PrintTableListModel(6, "وضعیت", true, 12F),
                        PrintTableListModel(7, "تاریخ پرداخت", true, 10F),
                    )
                }

                "TransferList" -> {
                    // R.string.reference appears twice, at index 6 right after the
                    // literal-labelled column at 5 and at index 8 right after the one at 7.
                    // Reordering these columns would separate each reference from the column it
                    // follows.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, "سند حسابداری", true, 7F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 7F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.description_sh), true, 15F),
                        PrintTableListModel(5, "از", true, 12F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.reference), true, 8F),
                        PrintTableListModel(7, "به", true, 12F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.reference), true, 8F),
                        PrintTableListModel(9, getStringOrEmpty(context, R.string.price_amount), true, 12F),
                        PrintTableListModel(10, "پروژه", true, 6F),
                    )
                }

                "GalreVik" -> {
                    // Four columns where the description takes 52 of the 100, leaving 8 for "#"
                    // and 20 each for the amount and date.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 8F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.description_sh), true, 52F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.price_amount), true, 20F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.date), true, 20F),
                    )
                }

                "ExplorerAccounts" -> {
                    // Only the account label comes from a resource; the two 32-wide columns after
                    // it carry literal labels.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 6F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.account), true, 30F),
                        PrintTableListModel(2, "گردش حساب", true, 32F),
                        PrintTableListModel(3, "تراز", true, 32F),
                    )
                }

                "Ledge" -> {
                    // Ten columns: account and description take 20 each, the debtor and creditor
                    // resources 9 each, and the final literal column only 5.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 6F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 5F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.account), true, 20F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.detail), true, 12F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.description_sh), true, 20F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.debtor), true, 9F),
                        PrintTableListModel(7, getStringOrEmpty(context, R.string.creditor), true, 9F),
                        PrintTableListModel(8, "تراز", true, 9F),
                        PrintTableListModel(9, "تش", true, 5F),
                    )
                }

                //region QuateVio
                "QuateVio" -> {
                    // Same first eight columns as Ledge, without its last two. The freed width
                    // goes to date (7), account (23), detail (14), description (24) and the two
                    // amount columns (11 each), bringing the total back to 100.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 7F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 5F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.account), true, 23F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.detail), true, 14F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.description_sh), true, 24F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.debtor), true, 11F),
                        PrintTableListModel(7, getStringOrEmpty(context, R.string.creditor), true, 11F),
                    )
                }
                //endregion

                //region Contact
                "ContactList" -> {
                    // Every label after "#" is literal text, so this layout does not change with
                    // the app language. With fifteen columns sharing 100, no column gets more than
                    // 9.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 4F),
                        PrintTableListModel(1, "کد", true, 5F),
                        PrintTableListModel(2, "گروه", true, 8F),
                        PrintTableListModel(3, "نام مستعار", true, 8F),
                        PrintTableListModel(4, "شرکت", true, 7F),
                        PrintTableListModel(5, "کشور", true, 6F),
                        PrintTableListModel(6, "استان", true, 6F),
                        PrintTableListModel(7, "شهر", true, 6F),
                        PrintTableListModel(8, "موبایل", true, 7F),
                        PrintTableListModel(9, "تلفن", true, 7F),
                        PrintTableListModel(10, "ایمیل", true, 9F),
                        PrintTableListModel(11, "شناسه ملی", true, 7F),
                        PrintTableListModel(12, "کد اقتصادی", true, 7F),
                        PrintTableListModel(13, "شماره ثبت", true, 6F),
                        PrintTableListModel(14, "آدرس", true, 7F),
                    )
                }

                "ContactDraft" -> {
                    // Description gets 70 of the 100, leaving 5, 10 and 15 for the other three
                    // columns.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.description_sh), true, 70F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.price_amount), true, 15F),
                    )
                }

                "ContactReport" -> {
                    // Mixes literal labels with resources. Debtor, creditor and the literal column
                    // after them take 10 each, and the name column takes 12.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, "کد", true, 8F),
                        PrintTableListModel(2, "گروه", true, 10F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.name), true, 12F),
                        PrintTableListModel(4, "تلفن", true, 7F),
                        PrintTableListModel(5, "موبایل", true, 7F),
                        PrintTableListModel(6, "تامین کننده", true, 7F),
                        PrintTableListModel(7, "مشتری", true, 7F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.shareholder), true, 7F),
                        PrintTableListModel(9, getStringOrEmpty(context, R.string.debtor), true, 10F),
                        PrintTableListModel(10, getStringOrEmpty(context, R.string.creditor), true, 10F),
                        PrintTableListModel(11, "تراز", true, 10F),
                    )
                }

                "ContactTransaction" -> {
                    // Identical in columns and widths to the SourceTransaction defaults below. The
                    // two are separate lists, so a change to one does not reach the other.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.description_sh), true, 27F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.debtor), true, 14F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.creditor), true, 14F),
                        PrintTableListModel(6, "تراز", true, 14F),
                        PrintTableListModel(7, "تشخیص", true, 8F),
                    )
                }

                "ContactTransactionDetails" -> {
                    // Adds R.string.amount and R.string.unit_price columns (8 and 11) ahead of the
                    // debtor and creditor columns. Description narrows to 22 so the total stays at
                    // 100.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 7F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.description_sh), true, 22F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.amount), true, 8F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.unit_price), true, 11F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.debtor), true, 11F),
                        PrintTableListModel(7, getStringOrEmpty(context, R.string.creditor), true, 11F),
                        PrintTableListModel(8, "تراز", true, 11F),
                        PrintTableListModel(9, "تشخیص", true, 6F),
                    )
                }

                "ContactReceivedCheque" -> {
                    // Seven columns; bank and branch take 20 each, and the literal column at the
                    // end takes 15.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 6F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 12F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 12F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.price_amount), true, 15F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.bank), true, 20F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.branch), true, 20F),
                        PrintTableListModel(6, "وضعیت", true, 15F),
                    )
                }
                //endregion

                "DocumentList" -> {
                    // Nine columns; description is the widest at 27, and three literal-labelled
                    // columns close the row at 10, 10 and 8.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 8F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.reference), true, 10F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.description_sh), true, 27F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.price_amount), true, 12F),
                        PrintTableListModel(6, "وضعیت", true, 10F),
                        PrintTableListModel(7, "دستی", true, 10F),
                        PrintTableListModel(8, "پروژه", true, 8F),
                    )
                }

                "InvoiceWasteList" -> {
                    // Uses R.string.description rather than the description_sh resource used by
                    // the other layouts, and gives it 45 of the 100.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 6F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 12F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.description), true, 45F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.price_amount), true, 15F),
                        PrintTableListModel(5, "پروژه", true, 12F),
                    )
                }

                "SourceTransaction" -> {
                    // Same columns and widths as ContactTransaction above; keep the two in step by
                    // hand if they are meant to match.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.description_sh), true, 27F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.debtor), true, 14F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.creditor), true, 14F),
                        PrintTableListModel(6, "تراز", true, 14F),
                        PrintTableListModel(7, "تشخیص", true, 8F),
                    )
                }

                "ProductDraft" -> {
                    // Two literal columns of 15 each sit between the contact column and the amount
                    // column.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.description_sh), true, 20F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.contact), true, 20F),
                        PrintTableListModel(4, "ورود", true, 15F),
                        PrintTableListModel(5, "خروج", true, 15F),
                        PrintTableListModel(6, getStringOrEmpty(context, R.string.price_amount), true, 15F),
                    )
                }

                "ProductTransaction" -> {
                    // Like ProductDraft, plus a number column and a literal column at index 7.
                    // Contact keeps 20, while description drops to 18.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.date), true, 10F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.number), true, 7F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.description_sh), true, 18F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.contact), true, 20F),
                        PrintTableListModel(5, "ورود", true, 10F),
                        PrintTableListModel(6, "خروج", true, 10F),
                        PrintTableListModel(7, "تراز", true, 10F),
                        PrintTableListModel(
                            8, getStringOrEmpty(context, R.string.price_amount), true, 10F
                        ),
                    )
                }

                "ContactBuySell",
                "ProductCustomerSeller" -> {
                    // Both names take whatever list TypeConverters.buySellColumns returns. It is
                    // stored below exactly like a hard-coded list, and if it is empty it is not
                    // saved.
                    TypeConverters.buySellColumns(context)
                }

                "ProductReport" -> {
                    // Fourteen columns with widths between 4 and 10; only the name, amount and
                    // price_amount labels come from resources.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 4F),
                        PrintTableListModel(1, "کد", true, 6F),
                        PrintTableListModel(2, "بارکد", true, 7F),
                        PrintTableListModel(3, "گروه", true, 9F),
                        PrintTableListModel(4, getStringOrEmpty(context, R.string.name), true, 10F),
                        PrintTableListModel(5, "قیمت فروش", true, 7F),
                        PrintTableListModel(6, "قیمت خرید", true, 7F),
                        PrintTableListModel(7, "موجودی اولیه", true, 6F),
                        PrintTableListModel(8, "افزایش", true, 6F),
                        PrintTableListModel(9, "کاهش", true, 6F),
                        PrintTableListModel(10, getStringOrEmpty(context, R.string.amount), true, 8F),
                        PrintTableListModel(11, "تعداد - واحد فرعی", true, 8F),
                        PrintTableListModel(12, "میانگین قیمت", true, 8F),
                        PrintTableListModel(13, getStringOrEmpty(context, R.string.price_amount), true, 8F),
                    )
                }

                "ProductList" -> {
                    // Eleven columns; name takes 18, and the two literal columns at indexes 7 and
                    // 8 take 11 each.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 5F),
                        PrintTableListModel(1, "کد", true, 7F),
                        PrintTableListModel(2, "گروه", true, 12F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.name), true, 18F),
                        PrintTableListModel(4, "کد کالا", true, 8F),
                        PrintTableListModel(5, "واحد اصلی", true, 8F),
                        PrintTableListModel(6, "واحد فرعی", true, 8F),
                        PrintTableListModel(7, "قیمت فروش", true, 11F),
                        PrintTableListModel(8, "قیمت خرید", true, 11F),
                        PrintTableListModel(9, getStringOrEmpty(context, R.string.amount), true, 6F),
                        PrintTableListModel(10, "نوع کالا", true, 6F),
                    )
                }

                "InvoiceSaleList" -> {
                    // Has the same shape as the three invoice lists below: eleven columns with
                    // identical widths. Among the four, only the literal labels at indexes 4 and 6
                    // differ.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 4F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 6F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.reference), true, 8F),
                        PrintTableListModel(4, "مشتری", true, 16F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.price_amount), true, 11F),
                        PrintTableListModel(6, "دریافت شده", true, 11F),
                        PrintTableListModel(7, "باقیمانده", true, 11F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.due_date), true, 8F),
                        PrintTableListModel(9, "وضعیت", true, 10F),
                        PrintTableListModel(10, "پروژه", true, 7F),
                    )
                }

                "InvoiceReturnFromSaleList" -> {
                    // Differs from InvoiceSaleList only in the literal label at index 6.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 4F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 6F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.reference), true, 8F),
                        PrintTableListModel(4, "مشتری", true, 16F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.price_amount), true, 11F),
                        PrintTableListModel(6, "پرداخت شده", true, 11F),
                        PrintTableListModel(7, "باقیمانده", true, 11F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.due_date), true, 8F),
                        PrintTableListModel(9, "وضعیت", true, 10F),
                        PrintTableListModel(10, "پروژه", true, 7F),
                    )
                }

                "InvoicePurchaseList" -> {
                    // Differs from InvoiceReturnFromSaleList only in the literal label at index 4.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 4F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 6F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.reference), true, 8F),
                        PrintTableListModel(4, "تامین کننده", true, 16F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.price_amount), true, 11F),
                        PrintTableListModel(6, "پرداخت شده", true, 11F),
                        PrintTableListModel(7, "باقیمانده", true, 11F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.due_date), true, 8F),
                        PrintTableListModel(9, "وضعیت", true, 10F),
                        PrintTableListModel(10, "پروژه", true, 7F),
                    )
                }

                "InvoiceReturnFromPurchaseList" -> {
                    // Takes its index 4 label from InvoicePurchaseList and its index 6 label from
                    // InvoiceSaleList; the widths match both.
                    mutableListOf(
                        PrintTableListModel(0, "#", true, 4F),
                        PrintTableListModel(1, getStringOrEmpty(context, R.string.number), true, 6F),
                        PrintTableListModel(2, getStringOrEmpty(context, R.string.date), true, 8F),
                        PrintTableListModel(3, getStringOrEmpty(context, R.string.reference), true, 8F),
                        PrintTableListModel(4, "تامین کننده", true, 16F),
                        PrintTableListModel(5, getStringOrEmpty(context, R.string.price_amount), true, 11F),
                        PrintTableListModel(6, "دریافت شده", true, 11F),
                        PrintTableListModel(7, "باقیمانده", true, 11F),
                        PrintTableListModel(8, getStringOrEmpty(context, R.string.due_date), true, 8F),
                        PrintTableListModel(9, "وضعیت", true, 10F),
                        PrintTableListModel(10, "پروژه", true, 7F),
                    )
                }

                else -> {
                    // Any other name, including a misspelled one, gets no defaults. Nothing is
                    // stored, so every later call repeats this check, and the read below falls
                    // back to an empty list.
                    mutableListOf()
                }
            }
            resultList.addAll(tempList)

            // Skipping the write for an empty list keeps the key absent. A name handled by the
            // else branch, or an empty buySellColumns result, is therefore checked again next time
            // instead of being fixed as an empty layout.
            if (resultList.isNotEmpty()) {
                // Serializes with a new Gson instance. The read below parses this same string
                // against List<PrintTableListModel>, so what is written here and the type token
                // used there must describe the same shape.
                val jsonToString = Gson().toJson(resultList)
                // Saved under the table name itself, the same key that the contains check above
                // and the read below use.
                viewModel.repository.putString(tableKey, jsonToString)
            }
        }

        //region Loading Saved Column List
        val tableColumnList = viewModel.repository.getString(tableKey, "")
        // ColumnListTypeToken carries the element type that a plain List class would lose to
        // erasure. Without it, Gson would not know to build PrintTableListModel objects from the
        // JSON entries.
        val columnListModel: Type = ColumnListTypeToken().type
        // A table without columns of its own (the income statement, the balance sheet) has nothing
        // saved: it prints without a column list.
        val tableColumnModelList: List<PrintTableListModel> =
            Gson().fromJson<List<PrintTableListModel>>(tableColumnList, columnListModel) ?: listOf()

        // Success follows Loading on the same collector. A stored string that is not valid JSON
        // for this type makes fromJson throw before this point, so that call emits no Success.
        collector.emit(Resource.Success(tableColumnModelList))
        //endregion
    }
}

/** The print screen's column layout of one table: the saved one, else its defaults (saved on first use). */
fun PrintViewModel.load(printName: String, context: Context?): Flow<Resource<List<PrintTableListModel>>> =
    flow { PrintColumnDataLoader(this@load, printName, context!!)(this) }
