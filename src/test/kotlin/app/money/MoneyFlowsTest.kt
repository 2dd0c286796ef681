/*
 * Seeds one business database with a single financial year, three sources, an account tree with
 * opening balances, a draft sale, a purchase with two payments, a three-item receipt that includes
 * a returned cheque, a transfer and a two-row journal document. Each test builds one money view
 * model on the repositories, preferences, API and clock of a fresh LocalBusiness. It then reads
 * the first Success that the view model's flow or fetcher emits, or the first value of flows that
 * emit plain values. The seeded amounts are chosen so that every expected total traces back to
 * rows in seed.
 */
package app.money

import app.LocalBusiness
import androidx.sqlite.db.SupportSQLiteDatabase
import app.balance.AccountBalanceViewModel
import app.cheque.ChequeViewModel
import app.cheque.ReceiveChequeDetailsCollector
import app.document.DocumentViewModel
import app.document.SubDocumentDataFetcher
import app.invoice.print.InvoiceViewModel
import app.network.ApiClient
import app.network.TokenStore
import app.payment.PaymentViewModel
import app.receive.ReceiveDetailsFetchLambda
import app.receive.ReceiveViewModel
import app.source.SourceDataFetcher
import app.source.SourceViewModel
import app.transfer.TransferViewModel
import app.transfer.fetchTransferDetails
import app.ui.AmountFormatter
import app.ui.BusinessImageLoader
import app.ui.ExportManager
import com.garvatia.aino.data.database.MyDatabase
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PrintDataForm
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.SubReceiveType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The money view models' flows over a business database, built as the program builds them: the
 * database opened by ExportManager, the DAOs MyDatabase hands out, the view models on top. Each flow
 * first emits what the local database holds; that emission is what is read here (the server's task
 * sync after it comes with each screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MoneyFlowsTest {
    private lateinit var business: LocalBusiness
    private val context get() = business.context
    private val prefs get() = business.prefs
    private val db get() = business.database
    private val databaseHelper get() = business.databaseHelper
    private val api get() = business.api
    private val clock get() = business.clock

    /**
     * Waits for the first Resource.Success, blocking the test thread, and returns its value; if
     * none is emitted, first throws.
     */
    private fun <T> Flow<Resource<T>>.firstLocal(): T =
        runBlocking { (first { it is Resource.Success } as Resource.Success).value }

    /**
     * The fetchers write into a FlowCollector, so this runs one inside a new flow and reads that
     * flow's first Success.
     */
    private fun <T> local(body: suspend FlowCollector<Resource<T>>.() -> Unit): T = flow(body).firstLocal()

    private fun seed(db: SupportSQLiteDatabase) {
        // Passes the varargs on as the bound-argument array, so rows built as arrays are spread
        // into it with *.
        fun sql(statement: String, vararg args: Any?) = db.execSQL(statement, args)
        sql("INSERT INTO tbl_financial_years (id, title, currency) VALUES (1, '1403', 'ریال')")
        // The business name and the draft print title are among the texts that the print test
        // looks for in the HTML.
        for ((name, value) in listOf("FinancialYearId" to "1", "LastTaskId" to "0", "BusinessLegalName" to "Aino shop",
            "DraftInvoicePrintTitle" to "پیش فاکتور", "DraftInvoicePrintSubtitle" to "", "DraftInvoicePrintSignature" to "0")) {
            sql("INSERT INTO tbl_preferences (name, value) VALUES (?, ?)", name, value)
        }
        // The contact's alias and address appear on the print. The same contact owns the sale, the
        // purchase, the receipt and the cheque.
        sql("INSERT INTO tbl_contacts (financial_year_id, id, alias, address) VALUES (1, 1, 'Sara', 'Tehran')")
        sql("INSERT INTO tbl_products (financial_year_id, id, name, accounting_code) VALUES (1, 1, 'Tea', 1), (1, 2, 'Sugar', 2)")
        // id, name, parent, account type, detail type
        for (row in listOf(arrayOf<Any>(1, "Assets", 0, 1, 0), arrayOf<Any>(2, "Banks", 1, 89, 3), arrayOf<Any>(3, "Cash", 1, 88, 4),
            arrayOf<Any>(4, "Wallets", 1, 87, 5), arrayOf<Any>(5, "Furniture", 1, 30, 1), arrayOf<Any>(6, "Capital", 0, 49, 1))) {
            sql("INSERT INTO tbl_accounts (financial_year_id, id, name, parent_id, account_type, detail_type) VALUES (1, ?, ?, ?, ?, ?)", *row)
        }
        // Sources: a bank, a cash box and a wallet (types 0, 1, 2).
        sql("INSERT INTO tbl_sources (financial_year_id, id, name, type) VALUES (1, 1, 'Melli', 0), (1, 2, 'Box', 1), (1, 3, 'Petty', 2)")
        // Document 1 is the opening document, flagged is_first like its rows below.
        sql("INSERT INTO tbl_documents (financial_year_id, id, number, reference, is_first, date) VALUES (1, 1, 1, 0, 1, '2024-03-20 00:00:00.000000')")
        // Opening balances: 5,000 in the bank, 800 in the box, furniture 1,200 against capital.
        for (row in listOf(arrayOf<Any?>(2, 1, 5000, null), arrayOf<Any?>(3, 2, 800, null), arrayOf<Any?>(5, null, 1200, null), arrayOf<Any?>(6, null, null, 7000))) {
            // The opening rows balance, with 5,000 + 800 + 1,200 debtor against 7,000 creditor.
            // Only the bank and box rows carry a source id.
            sql("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, debtor, creditor, is_first, date) " +
                "VALUES (1, 1, ?, ?, ?, ?, 1, '2024-03-20 00:00:00.000000')", *row)
        }
        // A draft sale (type 3) to Sara: 2 x 1,500 tea with 400 off, and 2 x 1,000 sugar.
        sql("INSERT INTO tbl_invoices (financial_year_id, id, contact_id, number, type, total_price, is_draft, date) " +
            "VALUES (1, 1, 1, 7, 3, 4600, 1, '2024-04-01 10:00:00.000000')")
        // Each line total is amount × unit price less the discount: 2 × 1,500 − 400 = 2,600 and 2
        // × 1,000 = 2,000, which sum to the invoice's 4,600.
        sql("INSERT INTO tbl_sub_invoices (financial_year_id, invoice_id, product_id, description, amount, unit_price, discount_price, total_price) " +
            "VALUES (1, 1, 1, 'Tea', 2, 1500, 400, 2600), (1, 1, 2, 'Sugar', 2, 1000, 0, 2000)")
        // A purchase (type 1) of 10,000 with two payments of 3,000 and 2,000 against it.
        sql("INSERT INTO tbl_invoices (financial_year_id, id, contact_id, number, type, total_price) VALUES (1, 2, 1, 8, 1, 10000)")
        // Two payments on invoice 2, ids 1 and 2, whose sub rows carry 3,000 and 2,000.
        sql("INSERT INTO tbl_payments (financial_year_id, id, invoice_id, contact_id, number) VALUES (1, 1, 2, 1, 1), (1, 2, 2, 1, 2)")
        sql("INSERT INTO tbl_sub_payments (financial_year_id, payment_id, invoice_id, price) VALUES (1, 1, 2, 3000), (1, 2, 2, 2000)")
        // A receipt in the bank (with a 20 wage), in cash, and a cheque from Sara that came back.
        sql("INSERT INTO tbl_receives (financial_year_id, id, contact_id, number, date) VALUES (1, 1, 1, 3, '2024-05-01 00:00:00.000000')")
        // The bank item (type 0) and the cash item (type 1) both store a wage of 20; the receipt
        // test expects only the bank item to show it.
        sql("INSERT INTO tbl_sub_receives (financial_year_id, id, receive_id, price, source_id, wage_price, type) VALUES (1, 1, 1, 1000, 1, 20, 0), (1, 2, 1, 500, 2, 20, 1)")
        // The cheque item has no source, cheque_status 4 and type 4. Together, 1,000 + 500 + 700
        // make the receipt's 2,200.
        sql("INSERT INTO tbl_sub_receives (financial_year_id, id, receive_id, price, cheque_contact_id, cheque_no, cheque_bank_name, cheque_status, type) " +
            "VALUES (1, 3, 1, 700, 1, 'A-1', 'Saman', 4, 4)")
        // The history is keyed by the cheque's sub-receive id 3: state 2 at source 1, then state 4
        // with no source.
        sql("INSERT INTO tbl_cheque_status (financial_year_id, received_cheque_id, source_id, state, date) " +
            "VALUES (1, 3, 1, 2, '2024-05-02 00:00:00.000000'), (1, 3, NULL, 4, '2024-05-09 00:00:00.000000')")
        // Goes from source 1, a bank, to source 2, a cash box, matching origin_type 0 and
        // destination_type 1.
        sql("INSERT INTO tbl_transfers (financial_year_id, id, number, origin_id, destination_id, price, origin_type, destination_type, origin_wage) " +
            "VALUES (1, 1, 5, 1, 2, 300, 0, 1, 10)")
        // A journal document: the creditor row was written before the debtor row.
        sql("INSERT INTO tbl_documents (financial_year_id, id, number, reference, date) VALUES (1, 2, 2, 0, '2024-06-01 00:00:00.000000')")
        // The cash row carries source 2, which gives the document row its detail name and lowers
        // the box's balance by 250.
        sql("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, source_id, creditor, description) VALUES (1, 2, 3, 2, 250, 'paid')")
        sql("INSERT INTO tbl_transactions (financial_year_id, document_id, account_id, debtor, description) VALUES (1, 2, 5, 250, 'chair')")
    }

    /**
     * Each test gets a freshly seeded database of its own.
     */
    @Before
    fun openBusiness() {
        business = LocalBusiness("money", ::seed)
    }

    @After
    fun closeBusiness() = business.close()

    @Test
    fun draftSaleIsPrintedFromItsRowsWithTheDiscountColumnForcedOn() {
        val viewModel = InvoiceViewModel(db.invoiceRepository(), db.invoiceProductRepository(), db.paymentRepository(),
            db.receiveRepository(), db.productRepository(), db.contactRepository(), api, databaseHelper, prefs,
            db.settingsRepository(), BusinessImageLoader(context, db.settingsRepository(), TokenStore(prefs),
                ApiClient(context, TokenStore(prefs)).imageLoader), AmountFormatter(db.settingsRepository(), clock, context), clock)
        // Selects the draft sale, invoice 1, for printing.
        viewModel.lastLoadedId = 1
        // getInvoicePrint receives this form, and the assertions read its flags back after the
        // call, so they check what the call left in the form.
        val form = PrintDataForm(0, 0, 0, false, true, true, true, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, true, false, false)

        val html = viewModel.getInvoicePrint(form, context).firstLocal()

        assertTrue(form.showDiscount)
        assertFalse(form.showTax)
        // Amounts print with thousands separators, for example the tea line's 2,600 and the
        // invoice total of 4,600 = 2,600 + 2,000.
        for (part in listOf("Aino shop", "پیش فاکتور", "Sara", "Tehran", "Tea", "Sugar", "تخفیف", "2,600", "4,600", "5,000"))
            assertTrue(part, html.contains(part))
        // A draft prints no payment box and no contact balance.
        assertFalse(html.contains("box-transaction"))
        assertFalse(html.contains("مانده حساب از قبل"))
    }

    @Test
    fun paymentAgainstAnInvoiceLeavesOutThePaymentBeingEdited() {
        val viewModel = PaymentViewModel(db.itemRepository(), db.contactRepository(), db.sourceRepository(), db.paymentRepository(),
            db.invoiceRepository(), db.receiveRepository(), db.labelRepository(), api, databaseHelper, prefs, db.settingsRepository(), clock)

        // The second argument is the payment being edited, 0 for a new one. This flow emits a
        // plain value, so first() is read directly rather than through firstLocal.
        val forNewPayment = runBlocking { viewModel.invoiceRemainContact(2, 0).first() }
        val forSecondPayment = runBlocking { viewModel.invoiceRemainContact(2, 2).first() }

        // A new payment has 10,000 − 3,000 − 2,000 = 5,000 left to pay, owed by contact 1.
        assertEquals(5000L to 1L, forNewPayment.remain to forNewPayment.contactId)
        // Editing payment 2 leaves its own 2,000 out of the sum: 10,000 − 3,000 = 7,000.
        assertEquals(7000L, forSecondPayment.remain)
    }

    @Test
    fun receiptItemsKeepTheirKindAndOnlyBankKeepsTheWage() {
        val viewModel = ReceiveViewModel(db.itemRepository(), db.contactRepository(), db.sourceRepository(), db.invoiceRepository(),
            db.receiveRepository(), db.labelRepository(), api, databaseHelper, prefs, db.settingsRepository(), clock)
        // Selects receipt 1, whose three items the fetcher loads.
        viewModel.receiveId = 1

        // The fetcher emits the items, the receipt details and a preference list as one triple.
        val (items, details, preferences) = local { ReceiveDetailsFetchLambda(viewModel, 0).invoke(this) }

        // Newest item first; view codes 5 (cheque), 2 (cash), 1 (bank).
        assertEquals(listOf(5, 2, 1), items!!.map { it.itemType })
        assertEquals(listOf(SubReceiveType.CHEQUE, SubReceiveType.CASH, SubReceiveType.BANK), items.map { it.type })
        // The cash item's stored wage of 20 comes back as 0.
        assertEquals(listOf(0L, 0L, 20L), items.map { it.wagePrice })
        // The cheque item has no source, so its source name is empty.
        assertEquals(listOf("", "Box", "Melli"), items.map { it.sourceName })
        // A cheque that is no longer NORMAL is marked.
        assertEquals(listOf(true, false, false), items.map { it.disable })
        // The receipt's price is the sum of its three items: 1,000 + 500 + 700 = 2,200.
        assertEquals(2200L to "Sara", details!!.price to details.contact_name)
        assertEquals(emptyList<Any>(), preferences)
    }

    @Test
    fun receivedChequeShowsItsDetailsAndStatusHistory() {
        val viewModel = ChequeViewModel(db.receiveRepository(), db.paymentRepository(), db.sourceRepository(), db.settingsRepository(),
            api, databaseHelper, prefs, clock)
        // Here the id is the cheque's sub-receive id 3, not receipt 1.
        viewModel.receiveId = 3

        // This collector's value is nullable, so it is unwrapped with !! after the first Success.
        val (hasPreviousYear, cheque, statuses) = runBlocking {
            (flow { ReceiveChequeDetailsCollector(viewModel)(this) }.first { it is Resource.Success } as Resource.Success).value!!
        }

        // Only one financial year is seeded.
        assertFalse(hasPreviousYear)
        assertEquals(listOf("A-1", "Saman", "Sara"), listOf(cheque!!.cheque_no, cheque.cheque_bank_name, cheque.contact_name))
        assertEquals(700L to ChequeStateType.RETURNED, cheque.price to cheque.cheque_status)
        // States run oldest first, unlike the newest-first item list. The second state has no
        // source and shows an empty source name.
        assertEquals(listOf(ChequeStateType.RECEIVING, ChequeStateType.RETURNED), statuses!!.map { it.state })
        assertEquals(listOf("Melli", ""), statuses.map { it.source_name })
    }

    @Test
    fun sourcesOfEveryKindAreListedNewestFirstWithTheirBalance() {
        val viewModel = SourceViewModel(db.sourceRepository(), api, databaseHelper, prefs, clock)

        // The receipt items and the transfer have no transaction rows, and the expected balances
        // leave them out: the bank stays at its opening 5,000.
        val sources = local { SourceDataFetcher(viewModel)(this) }

        // Sources are listed by descending id: the wallet (3), the box (2), then the bank (1).
        assertEquals(listOf("Petty", "Box", "Melli"), sources.map { it.name })
        assertEquals(listOf(SourceType.WALLET, SourceType.CASH, SourceType.BANK), sources.map { it.type })
        // The box paid 250 in the journal document after its opening 800; the wallet has no rows.
        assertEquals(listOf(0L, 550L, 5000L), sources.map { it.inventory })

        // Only the banks, filtered by name.
        viewModel.isSaving = true
        // With isSaving on, only bank sources are listed. So "Box" finds nothing even though that
        // source exists, while "ell" matches inside the bank source's name.
        viewModel.filterText = "ell"
        assertEquals(listOf("Melli"), local { SourceDataFetcher(viewModel)(this) }.map { it.name })
        viewModel.filterText = "Box"
        assertEquals(emptyList<String>(), local { SourceDataFetcher(viewModel)(this) }.map { it.name })
    }

    @Test
    fun transferDetailsNameBothSources() {
        val viewModel = TransferViewModel(db.transferRepository(), db.sourceRepository(), api, databaseHelper, prefs, clock)

        // Loads transfer 1.
        val transfer = local { fetchTransferDetails(viewModel, 1) }

        assertEquals(listOf("Melli", "Box"), listOf(transfer.origin_name, transfer.destination_name))
        // The stored origin and destination types 0 and 1 come back as BANK and CASH.
        assertEquals(listOf(SourceType.BANK, SourceType.CASH), listOf(transfer.origin_type, transfer.destination_type))
        assertEquals(Triple(5L, 300L, 10L), Triple(transfer.number, transfer.price, transfer.origin_wage))
    }

    @Test
    fun documentRowsPutTheDebtorsFirstAndAreNumberedInThatOrder() {
        val viewModel = DocumentViewModel(db.itemRepository(), db.productRepository(), db.contactRepository(), db.sourceRepository(),
            db.documentRepository(), db.reportRepository(), db.labelRepository(), api, databaseHelper, prefs, db.settingsRepository(), clock)
        // cacheDuration is set to 2, and the rows fetched are those of journal document 2.
        viewModel.cacheDuration = 2

        // fetch() is a suspend function that returns the flow, so it runs under runBlocking before
        // firstLocal reads that flow.
        val rows = runBlocking { SubDocumentDataFetcher(viewModel).fetch() }.firstLocal()

        // The furniture debtor row comes first, even though it was inserted after the cash
        // creditor row.
        assertEquals(listOf("Furniture", "Cash"), rows.map { it.account_name })
        assertEquals(listOf(1L, 2L), rows.map { it.row_num })
        // Furniture has no source and shows an empty detail name; the cash row shows its source's
        // name.
        assertEquals(listOf("", "Box"), rows.map { it.detail_name })
        assertEquals(listOf(250L to null, null to 250L), rows.map { it.debtor to it.creditor })
    }

    @Test
    fun openingBalancesOfTheAssetsExcludeTheSourcesAndStartWithAHeaderRow() {
        val viewModel = AccountBalanceViewModel(db.reportRepository(), db.itemRepository(), db.settingsRepository(), api, databaseHelper, clock)

        // Of the opening rows under Assets, the bank and box rows carry a source and are not
        // listed. Furniture's 1,200 follows a type-0 header row with an empty name, and capital is
        // not under Assets.
        val rows = viewModel.getOperationBalance(1).firstLocal()

        assertEquals(listOf(0, 1), rows.map { it.itemType })
        assertEquals(listOf("", "Furniture"), rows.map { it.name })
        assertEquals(1200L, rows[1].price)
    }
}
