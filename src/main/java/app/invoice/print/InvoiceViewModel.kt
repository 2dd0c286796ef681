/*
 * Backs the invoice screens with cold flows over local repositories and, for printing, turns one
 * invoice into an HTML page. Most public methods only wrap a helper in flow, so nothing runs until
 * a collector subscribes, and each collection runs the helper again. getInvoicePrint reads the
 * invoice id from lastLoadedId. When loading is false it assembles an InvoicePrintModel from the
 * repositories (details, remains, products, receipts or payments, contact), renders it with the
 * companion's buildPrintHtml and emits it; it then asks the server for business data and stores
 * the returned task list locally. buildPrintHtml composes the page from kotlinx.html blocks plus
 * raw fragments written by builder objects, takes display texts from the model's preference list,
 * and gets its print page size from pageStyle.
 */
package app.invoice.print

import android.content.Context
import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceProductRepository
import app.dao.InvoiceRepository
import app.dao.PaymentRepository
import app.dao.ProductRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.ui.AmountFormatter
import app.ui.BusinessImageLoader
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PersianNumberWords
import app.ui.PrefsStore
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.InvoiceGeneralDetails
import com.garvatia.aino.model.InvoiceInfoPrintModel
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceProductServiceListModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.PrintDataForm
import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentType
import com.garvatia.aino.model.SubReceiveType
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.ProductDetailsAddInvoiceModel
import app.data.contact.ProductRecord
import kotlinx.html.b
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr
import kotlinx.html.unsafe

/**
 * Holds the repositories, server API, database helper and formatters that the flows below read.
 * The companion's HTML builders receive this instance to reach priceFormatter, timeProvider,
 * settingsRepository and invoiceFileStore.
 */
class InvoiceViewModel(
	val invoiceRepository: InvoiceRepository,
	val invoiceProductRepository: InvoiceProductRepository,
	val paymentRepository: PaymentRepository,
	val receiveRepository: ReceiveRepository,
	val productRepository: ProductRepository,
	val contactRepository: ContactRepository,
	val businessApi: BusinessApi,
	val databaseHelper: DatabaseHelper,
	val prefsStore: PrefsStore,
	val settingsRepository: SettingsRepository,
	val invoiceFileStore: BusinessImageLoader,
	val priceFormatter: AmountFormatter,
	val timeProvider: Clock,
) : ViewModel() {

	/**
	 * sortItems returns this same list object, so assigning a new list here also changes what
	 * sortItems returns.
	 */
	var preferenceList: List<FilterListModel> = arrayListOf()
	/**
	 * Id of the invoice the screen loaded last. The print flow reads it through idInvoice, so
	 * while it is still 0 the local print reads invoice 0.
	 */
	var lastLoadedId = 0L
	/**
	 * Read under several names: needsRefresh is delegated to it, so writing needsRefresh writes
	 * this field; canRefresh and checkoutPrint only read it.
	 */
	var loading = false
	var isRefresh = false
	val sortItems get() = preferenceList

	/**
	 * Each collection of the returned cold flow runs InvoiceDataCollector's body again with this
	 * model and the given type.
	 */
	fun getInvoiceList(invoiceType: InvoiceType) = flow(InvoiceDataCollector(this, invoiceType))
	/**
	 * The collector is handed to deleteInvoiceCoroutine, which emits into it; deleteInvoiceFlow
	 * below returns this same flow.
	 */
	fun deleteInvoice(id: Long) = flow { deleteInvoiceCoroutine(this, id) }

	// The invoice form: its tax settings and the invoice to edit, copy or return (none for 0); saving it (a positive
	// id edits); the products and contact it names; whether a product may be on it twice; a new sale's default contact.
	fun loadInvoice(id: Long) = flow(OperationInvoiceFetch(this, id)::invoke)
	fun saveInvoice(
		id: Long, invoiceType: InvoiceType, contactId: Long?, date: String, dueDate: String, number: Long?, reference: String,
		transportationPrice: Long, description: String, draft: Boolean, list: List<InvoiceItemsList>,
		additionsList: List<InvoicePriceList>, deductionsList: List<InvoicePriceList>, returnId: Long?
	) = flow(AddOrEditInvoiceContinuation(id, this, contactId, date, dueDate, number, reference, transportationPrice,
		description, draft, list, additionsList, deductionsList, invoiceType, returnId)::invoke)
	/**
	 * Each collection runs BarcodeLookupFetch's invoke again with the same barcode text.
	 */
	fun returnBarcodeFlow(barcode: String) = flow(BarcodeLookupFetch(this, barcode)::invoke)
	/**
	 * The body emits untyped values and the map casts each one to ProductDetailsAddInvoiceModel,
	 * so a null or a value of another type makes collection throw instead of reaching the screen.
	 * returnCommodityPurchase below works the same way with the purchase helper.
	 */
	fun returnCommoditySell(id: Long) =
		flow<Any?> { GetProductSaleDetailsContinuation(this, this@InvoiceViewModel, id) }.map { it as ProductDetailsAddInvoiceModel }
	fun returnCommodityPurchase(id: Long) =
		flow<Any?> { GetProductPurchaseDetailsContinuation(this, this@InvoiceViewModel, id) }.map { it as ProductDetailsAddInvoiceModel }
	/**
	 * Same cast pattern as above, here to ProductRecord.
	 */
	fun getProductById(id: Long) =
		flow<Any?> { GetProductByIdContinuation(this, this@InvoiceViewModel, id) }.map { it as ProductRecord }
	/**
	 * The id may be null and is passed on unchanged to contactAliasByIdCoroutine.
	 */
	fun getContactAliasById(id: Long?) = flow<String?> { contactAliasByIdCoroutine(id, this) }
	/**
	 * The two-argument allowRepeatRow called inside is a separate function taking the model and
	 * the collector, not a recursive call to this method.
	 */
	fun allowRepeatRow() = flow<Any?> { allowRepeatRow(this@InvoiceViewModel, this) }
	/**
	 * Each emitted pair keeps its Long, and its second part is cast to String?, so any non-null
	 * value that is not a String throws.
	 */
	fun invoiceTypeChanges() = flow<Pair<Long, Any?>> { getOperationDialogData(this) }.map { it.first to it.second as String? }

	// An invoice's view (the invoice loaded last): its details with its additions and deductions, its items, its
	// checkout (the payments or receipts that settle it, their total, what remains and whether it is settled), its draft
	// state; its delete and its checkout mark's toggle. A tab's pull to refresh asks for the server's changes only.
	var needsRefresh by this::loading
	/**
	 * Reads the same loading flag that needsRefresh writes and checkoutPrint reads.
	 */
	val canRefresh get() = loading
	fun fetchInvoiceDetailsFlow() = flow { fetchInvoiceDetails(this) }
	/**
	 * Returns the same flow as deleteInvoice, so both paths delete through deleteInvoiceCoroutine.
	 */
	fun deleteInvoiceFlow(id: Long) = deleteInvoice(id)
	fun getProductsOfInvoice() = flow { getInvoiceProductService(this) }
	/**
	 * A new CheckoutDataCoroutine is built on each collection, so state held in that object does
	 * not carry over between collections; getReceiveData returns this same flow.
	 */
	fun getCheckoutData() = flow { CheckoutDataCoroutine(this@InvoiceViewModel).collectCheckout(this) }
	fun getReceiveData() = getCheckoutData()
	/**
	 * Each collection runs InvoiceDraftStateLoader's body again for the given id.
	 */
	fun getInvoiceDraftState(id: Long) = flow(InvoiceDraftStateLoader(this, id))
	fun changeInvoiceCheckout(id: Long) = flow(ChangeInvoiceCheckoutContinuation(this, id)::invoke)

	/**
	 * The only flow in this class moved to Dispatchers.IO with flowOn. The repository read runs
	 * there, and the single result reaches the collector in the collector's own context.
	 */
	fun getInvoiceGeneralDetails(id: Long): Flow<InvoiceGeneralDetails> {
		return flow { emit(invoiceRepository.findInvoiceGeneralDetails(id)) }.flowOn(Dispatchers.IO)
	}

	// The print flow reads the invoice the screen loaded; loading set skips the local build.
	private val idInvoice get() = lastLoadedId
	private val checkoutPrint get() = loading

	/**
	 * Instance shortcut to the companion builder, passing this model so the builder can reach the
	 * formatter, clock and settings.
	 */
	fun buildPrintHtml(model: InvoicePrintModel, printDataForm: PrintDataForm, context: Context) =
		buildPrintHtml(this, model, printDataForm, context)

	/**
	 * Emits Loading first. When loading is false, the invoice is read and rendered locally and
	 * Success is emitted with the HTML. The server request below runs in both cases, so a
	 * collector may see a local Success followed by whatever the server path emits.
	 */
	fun getInvoicePrint(printDataForm: PrintDataForm, context: Context) = flow {
		emit(Resource.Loading)
		if (!checkoutPrint) {
			// Starts from nulls, empty lists, zeros and false. The fields the renderer reads are
			// assigned by name below.
			val invoicePrint = InvoicePrintModel(
				null,
				null,
				ArrayList(),
				null,
				null,
				0L,
				0L,
				false,
				ArrayList(),
				null,
			)
			// Display texts that the renderer looks up by name with single(), such as
			// BusinessLegalName and the print titles, come from this list.
			invoicePrint.preferenceList = settingsRepository.listPreferences(timeProvider.now())
			// Only the invoice's type is read here. It chooses the details query and the checkout
			// branch below.
			val invoice = invoiceRepository.findInvoiceGeneral(idInvoice)
			// The details query depends on the type. Purchases and returns from sale use one
			// query, sales and returns from purchase use another, and any other type, such as
			// waste, uses a third.
			val agent = when (invoice.type) {
				InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
					invoiceRepository.findInvoiceDetailsById(idInvoice, timeProvider.now())
				}
				InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
					invoiceRepository.findInvoiceDetails(idInvoice, timeProvider.now())
				}
				else -> {
					invoiceRepository.findInvoiceDetailsByVersion(idInvoice, timeProvider.now())
				}
			}
			var remainTotal = 0L
			var remainBefore = 0L
			// Despite its name it collects document ids: the invoice's own document plus those
			// listed for it. Each remain's document_id is later checked against this list.
			val receivedContacts = ArrayList<Long>()
			// Waste invoices and drafts get no remains, so both remain figures stay 0 for them.
			// For all other invoices, document_id must be non-null or the !! throws.
			if (invoice.type != InvoiceType.WASTE && !agent.is_draft) {
				receivedContacts.add(agent.document_id!!)

				// Purchases and returns from sale add listInvoiceIds, sales and returns from
				// purchase add listInvoiceTags, and any other type adds nothing.
				when (invoice.type) {
					InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
						receivedContacts.addAll(invoiceRepository.listInvoiceIds(idInvoice))
					}
					InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
						receivedContacts.addAll(invoiceRepository.listInvoiceTags(idInvoice))
					}
					else -> {
					}
				}
				// Documents belonging to this invoice are left out of the remain before it
				invoiceRepository.listContactRemains(agent.contact_id, timeProvider.now()).forEach {
					// Every remain counts toward the total, but only those outside the list count
					// toward the figure before the invoice. Example: remains of 500 on this
					// invoice's document, and -200 and 300 elsewhere, give remainTotal 600 and
					// remainBefore 100.
					remainTotal += it.price
					if (!receivedContacts.contains(it.document_id))
						remainBefore += it.price
				}
			}
			// Set for every type, including waste and drafts, where both values are 0.
			agent.remain_before_invoice = remainBefore
			agent.remain_with_invoice = remainTotal
			invoicePrint.details = agent
			invoicePrint.invoicePrice =
				invoiceRepository.listInvoiceFeatures(idInvoice)
			// Product items for the table rows; their amounts are summed next into the details'
			// count.
			invoicePrint.invoiceProduct =
				invoiceProductRepository.listInvoiceProducts(idInvoice, timeProvider.now())
			// Sums the item amounts as a Double into agent.count, and an invoice with no items
			// leaves 0.0. Example: amounts 2.5 and 3 give 5.5.
			var totalAmount = 0.0
			invoicePrint.invoiceProduct.forEach {
				totalAmount += it.amount
			}
			agent.count = totalAmount

			// Drafts get no receipts or payments, so their lists, totals and checkout flag keep
			// the starting values.
			if (!agent.is_draft) {
				when (invoice.type) {
					InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
						// Sales and returns from purchase are settled by receipts. Each kind maps
						// to a ReceiveItemsList whose first argument is a fixed code from 1 to 5.
						// Only bank keeps its wage; only contact keeps a contact and drops the
						// source; only cheque keeps cheque fields, and a cheque is disabled when
						// its status is not NORMAL. Any other kind is dropped.
						val receiveList =
							receiveRepository.listSubReceives(idInvoice, timeProvider.now())
						val invoiceReceiveList = arrayListOf<ReceiveItemsList>()
						receiveList.forEach {
							when (it.type) {
								SubReceiveType.BANK -> {
									invoiceReceiveList.add(
										ReceiveItemsList(
											1,
											it.id,
											it.receive_id,
											SubReceiveType.BANK,
											contactId = null,
											contactName = "",
											sourceId = it.source_id,
											sourceName = it.source_name,
											price = it.price,
											reference = it.reference,
											wagePrice = it.wage_price,
											chequeNo = "",
											chequeContactId = null,
											chequeContactName = "",
											chequeDate = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											disable = false,
											date = it.date,
										)
									)
								}
								SubReceiveType.CASH -> {
									invoiceReceiveList.add(
										ReceiveItemsList(
											2,
											it.id,
											it.receive_id,
											SubReceiveType.CASH,
											contactId = null,
											contactName = "",
											sourceId = it.source_id,
											sourceName = it.source_name,
											price = it.price,
											reference = it.reference,
											wagePrice = 0L,
											chequeNo = "",
											chequeContactId = null,
											chequeContactName = "",
											chequeDate = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											disable = false,
											date = it.date,
										)
									)
								}
								SubReceiveType.WALLET -> {
									invoiceReceiveList.add(
										ReceiveItemsList(
											3,
											it.id,
											it.receive_id,
											SubReceiveType.WALLET,
											contactId = null,
											contactName = "",
											sourceId = it.source_id,
											sourceName = it.source_name,
											price = it.price,
											reference = it.reference,
											wagePrice = 0L,
											chequeNo = "",
											chequeContactId = null,
											chequeContactName = "",
											chequeDate = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											disable = false,
											date = it.date,
										)
									)
								}
								SubReceiveType.CONTACT -> {
									invoiceReceiveList.add(
										ReceiveItemsList(
											4,
											it.id,
											it.receive_id,
											SubReceiveType.CONTACT,
											contactId = it.contact_id,
											contactName = it.contact_name,
											sourceId = null,
											sourceName = "",
											price = it.price,
											reference = it.reference,
											wagePrice = 0L,
											chequeNo = "",
											chequeContactId = null,
											chequeContactName = "",
											chequeDate = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											disable = false,
											date = it.date,
										)
									)
								}
								SubReceiveType.CHEQUE -> {
									invoiceReceiveList.add(
										ReceiveItemsList(
											5,
											it.id,
											it.receive_id,
											SubReceiveType.CHEQUE,
											contactId = null,
											contactName = "",
											sourceId = null,
											sourceName = "",
											price = it.price,
											reference = "",
											date = it.date,
											wagePrice = 0L,
											chequeNo = it.cheque_no,
											chequeContactId = it.cheque_contact_id,
											chequeContactName = it.cheque_contact_name,
											chequeDate = it.cheque_date,
											chequeBankName = it.cheque_bank_name,
											chequeBankBranch = it.cheque_bank_branch,
											chequeBankImage = it.cheque_bank_image,
											disable = (it.cheque_status != ChequeStateType.NORMAL),
										)
									)
								}
								else -> {
								}
							}
						}
						// The remainder is totalInvoice less the settled total, floored at 0.
						// Example: 1,000,000 against receipts of 1,200,000 gives -200,000, which
						// is stored as 0.
						val totalCheckout = receiveRepository.countReceives(idInvoice)
						val totalInvoice =
							invoiceRepository.countInvoiceAttachments(idInvoice)
						var totalRemain = totalInvoice - totalCheckout
						if (totalRemain <= 0) totalRemain = 0

						invoicePrint.invoiceReceiveList = invoiceReceiveList
						invoicePrint.totalCheckout = totalCheckout
						invoicePrint.totalRemain = totalRemain
						// checkout is the invoice's locked flag from isInvoiceLocked, not a
						// comparison of the totals above.
						invoicePrint.checkout =
							invoiceRepository.isInvoiceLocked(idInvoice)
					}
					InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
						// Purchases and returns from sale are settled by payments, mapped like the
						// receipts but with codes 1 to 6. The sixth kind, a spent cheque, takes
						// its cheque fields from the spend_cheque columns, records spendChequeId
						// and is never disabled.
						val paymentList =
							paymentRepository.listSubPaymentsOf(idInvoice, timeProvider.now())
						val invoicePaymentList = arrayListOf<PaymentItemsList>()
						paymentList.forEach {
							when (it.type) {
								SubPaymentType.BANK -> {
									invoicePaymentList.add(
										PaymentItemsList(
											1,
											it.id,
											it.payment_id,
											SubPaymentType.BANK,
											contactId = null,
											contactName = "",
											sourceId = it.source_id,
											sourceName = it.source_name,
											price = it.price,
											reference = it.reference,
											wagePrice = it.wage_price,
											chequeNo = "",
											chequePayTo = "",
											chequeDate = null,
											chequeBankId = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											spendChequeId = null,
											disable = false,
											date = it.date,
										)
									)
								}
								SubPaymentType.CASH -> {
									invoicePaymentList.add(
										PaymentItemsList(
											2,
											it.id,
											it.payment_id,
											SubPaymentType.CASH,
											contactId = null,
											contactName = "",
											sourceId = it.source_id,
											sourceName = it.source_name,
											price = it.price,
											reference = it.reference,
											wagePrice = 0L,
											chequeNo = "",
											chequePayTo = "",
											chequeDate = null,
											chequeBankId = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											spendChequeId = null,
											disable = false,
											date = it.date,
										)
									)
								}
								SubPaymentType.WALLET -> {
									invoicePaymentList.add(
										PaymentItemsList(
											3,
											it.id,
											it.payment_id,
											SubPaymentType.WALLET,
											contactId = null,
											contactName = "",
											sourceId = it.source_id,
											sourceName = it.source_name,
											price = it.price,
											reference = it.reference,
											wagePrice = 0L,
											chequeNo = "",
											chequePayTo = "",
											chequeDate = null,
											chequeBankId = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											spendChequeId = null,
											disable = false,
											date = it.date,
										)
									)
								}
								SubPaymentType.CONTACT -> {
									invoicePaymentList.add(
										PaymentItemsList(
											4,
											it.id,
											it.payment_id,
											SubPaymentType.CONTACT,
											contactId = it.contact_id,
											contactName = it.contact_name,
											sourceId = null,
											sourceName = "",
											price = it.price,
											reference = it.reference,
											wagePrice = 0L,
											chequeNo = "",
											chequePayTo = "",
											chequeDate = null,
											chequeBankId = null,
											chequeBankName = "",
											chequeBankBranch = "",
											chequeBankImage = "",
											spendChequeId = null,
											disable = false,
											date = it.date,
										)
									)
								}
								SubPaymentType.CHEQUE -> {
									invoicePaymentList.add(
										PaymentItemsList(
											5,
											it.id,
											it.payment_id,
											SubPaymentType.CHEQUE,
											contactId = null,
											contactName = "",
											sourceId = null,
											sourceName = "",
											price = it.price,
											reference = "",
											date = it.date,
											wagePrice = 0L,
											chequeNo = it.cheque_no,
											chequePayTo = it.cheque_pay_to,
											chequeDate = it.cheque_date,
											chequeBankId = it.cheque_bank_id,
											chequeBankName = it.cheque_bank_name,
											chequeBankBranch = it.cheque_bank_branch,
											chequeBankImage = it.cheque_bank_image,
											spendChequeId = null,
											disable = (it.cheque_status != ChequeStateType.NORMAL),
										)
									)
								}
								SubPaymentType.CHEQUE_SPEND -> {
									invoicePaymentList.add(
										PaymentItemsList(
											6,
											it.id,
											it.payment_id,
											SubPaymentType.CHEQUE_SPEND,
											contactId = null,
											contactName = "",
											sourceId = null,
											sourceName = "",
											price = it.price,
											reference = "",
											date = it.date,
											wagePrice = 0L,
											chequeNo = it.spend_cheque_no,
											chequePayTo = it.spend_cheque_pay_to,
											chequeDate = it.spend_cheque_date,
											chequeBankId = null,
											chequeBankName = it.spend_cheque_bank_name,
											chequeBankBranch = it.spend_cheque_bank_branch,
											chequeBankImage = it.spend_cheque_bank_image,
											spendChequeId = it.spend_cheque_id,
											disable = false,
										)
									)
								}
								else -> {
								}
							}
						}
						// Same floor at 0 as for receipts, with payments as the settled total.
						val totalCheckout = paymentRepository.countPayments(idInvoice)
						val totalInvoice =
							invoiceRepository.countInvoiceAttachments(idInvoice)
						var totalRemain = totalInvoice - totalCheckout
						if (totalRemain <= 0) totalRemain = 0

						invoicePrint.invoicePaymentList = invoicePaymentList
						invoicePrint.totalCheckout = totalCheckout
						invoicePrint.totalRemain = totalRemain
						invoicePrint.checkout =
							invoiceRepository.isInvoiceLocked(idInvoice)
					}
					else -> {
					}
				}
			}
			// Without a contact id, the model's contact keeps its starting value; if that is null,
			// buildInfoHtml lists no contact fields.
			val contactId = agent.contact_id
			if (contactId != null)
				invoicePrint.contact = contactRepository.findContactSummary(contactId)

			val result = if (invoicePrint.details != null)
				buildPrintHtml(invoicePrint, printDataForm, context)
			else
				""
			emit(Resource.Success(result))
		}
		try {
			// Runs after the local build, or on its own when loading is true. A Success status
			// leads to the task list being stored locally; other statuses and thrown errors become
			// Fail.
			val res = businessApi.getBusinessData()
			if (res.status == ApiErrors.Success) {
				val data = res.body<TaskData>()
				val versionDataBase = data.databaseVersion
				// A missing local database counts as version 0
				if (versionDataBase == (databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
					// Tasks are inserted only when the server's database version equals the local
					// one. Each value the insert flow emits goes to InvoicePrintCollector, which
					// is given this collector, the model, the form and the context. A different
					// version emits Fail with UpdateDatabase and inserts nothing.
					databaseHelper.insertTasks(data.taskList).collect(
						InvoicePrintCollector(
							this,
							this@InvoiceViewModel,
							printDataForm,
							context,
						)
					)
				} else
					emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
			} else {
				// The error body is read for a message; if it cannot be parsed as TaskData, Fail
				// carries just the status.
				try {
					val data = res.body<TaskData>()
					emit(Resource.Fail(null, res.status, data.message))
				} catch (t: Throwable) {
					emit(Resource.Fail(null, res.status, null))
				}
			}
		} catch (error: Throwable) {
			// Any throwable from the request, the body parsing, the version lookup, or the task
			// insert and its collector ends up here as a Fail carrying the error.
			emit(Resource.Fail(error, null, null))
		}
	}

	companion object {
		/**
		 * Renders the whole print page as one string: a header box, a main table, product rows, a
		 * totals footer, and then optional transactions, description, subtitle and signature
		 * blocks.
		 */
		fun buildPrintHtml(
			viewModel: InvoiceViewModel,
			model: InvoicePrintModel,
			printDataForm: PrintDataForm,
			context: Context
		): String {
			val priceSuffix = viewModel.priceFormatter.currencySymbol
			// details must be set, or this !! throws.
			val invoiceDetail = model.details!!
			// Turns the tax and discount columns on when the invoice has any tax or discount,
			// writing into the caller's form. This method never turns them off, so a form reused
			// for later prints keeps them on.
			if (invoiceDetail.total_tax > 0)
				printDataForm.showTax = true
			if (invoiceDetail.total_discount > 0)
				printDataForm.showDiscount = true

			// The business id is looked up from timeProvider.now(), and the logo is loaded for it.
			// The logo is placed on the page only when that id is positive.
			val activeBusiness = viewModel.timeProvider.now()
			val businessId = viewModel.settingsRepository.findIdOf(activeBusiness)
			val businessLogo = viewModel.invoiceFileStore.loadBusinessLogo(businessId, null)

			// The body built here is wrapped by ViewUtils.buildInvoiceHtml with a fixed title.
			// Every empty style element in the result is then replaced by pageStyle's block, so if
			// the wrapper has none, no page size is set.
			return buildString {
				appendHTML().header {
					div("box-title") {
						span("business-name") {
							// single() throws if the preference list lacks this name or holds it
							// twice. The same holds for every single lookup below, so each named
							// preference must appear exactly once.
							text(model.preferenceList.single { it.name == "BusinessLegalName" }.value)
						}
						// Only sales take their subtitle from preferences, choosing the draft or
						// the sale print title by is_draft. Other types use fixed titles, and a
						// type not listed gets an empty title.
						if (invoiceDetail.type == InvoiceType.SALE) {
							val isDraft = invoiceDetail.is_draft
							val typefaceValue = if (isDraft)
								model.preferenceList.single { it.name == "DraftInvoicePrintTitle" }.value
							else
								model.preferenceList.single { it.name == "SaleInvoicePrintTitle" }.value
							span("subtitle") {
								text(typefaceValue)
							}
						} else span("subtitle") {
							val typefaceValue = when (invoiceDetail.type) {
								InvoiceType.PURCHASE -> {
									"فاکتور خرید"
								}

								InvoiceType.RETURN_FROM_PURCHASE -> {
									"فاکتور برگشت از خرید"
								}

								InvoiceType.RETURN_FROM_SALE -> {
									"فاکتور برگشت از فروش"
								}

								InvoiceType.WASTE -> {
									"فاکتور ضایعات"
								}

								else -> {
									""
								}
							}
							text(typefaceValue)
						}
						if (businessId > 0)
							unsafe(InvoiceLogoRow(this@buildString, businessLogo))
						// Number, reference and date rows, with a blank reference printed as a
						// dash. The due-date row is added only when the form asks for it and the
						// invoice is not waste.
						table("box-details") {
							tr {
								td {
									text("شماره : ")
								}
								td {
									style = "text-align: right;padding-right: 8px;font-weight: 500;"
									text("${invoiceDetail.number}")
								}
							}
							tr {
								td {
									text("ارجاع : ")
								}
								td {
									style = "text-align: right;padding-right: 8px;font-weight: 500;"
									val value = invoiceDetail.reference
									text(if (value.isBlank()) "-" else value)
								}
							}
							tr {
								td {
									text("تاریخ : ")
								}
								td {
									style = "text-align: right;padding-right: 8px;font-weight: 500;"
									text(ViewUtils.formatDateYmd(invoiceDetail.date))
								}
							}
							if (printDataForm.showDueDate && invoiceDetail.type != InvoiceType.WASTE)
								unsafe(InvoiceDueDateRow(this@buildString, invoiceDetail))
						}
					}
				}
				// i counts the optional columns and picks the widths of the fixed ones. With
				// neither column, the seven fixed columns fill 100%. With one, they take 87%,
				// leaving 13%. With both, they take 76%, leaving 24% for the discount and tax
				// headers, which are also given i.
				val i = when {
					printDataForm.showTax && printDataForm.showDiscount -> 2
					printDataForm.showTax || printDataForm.showDiscount -> 1
					else -> 0
				}
				appendHTML().table("tbl-main") {
					// reserves room for the page header on every printed page
					thead {
						tr {
							td {
								div("header-space") {
									style = "height:100px;"
								}
							}
						}
					}
					tbody {
						tr {
							td {
								// unsafe writes each builder's output into the page as raw markup
								// without escaping; this applies to every unsafe call below.
								unsafe(
									InvoicePrintHeader(
										printDataForm,
										this@buildString,
										invoiceDetail,
										viewModel,
										model
									)
								)
								table("tbl-product") {
									thead {
										tr {
											th {
												style = "width: 5%"
												unsafe(InvoiceSeparatorRow(this@buildString))
											}
											th {
												style = when (i) {
													1 -> "width: 24%"
													2 -> "width: 20%"
													else -> "width: 27%"
												}
												unsafe(DescriptionLabelRenderer(this@buildString, context))
											}
											th {
												style = when (i) {
													1 -> "width: 10%"
													2 -> "width: 8%"
													else -> "width: 12%"
												}
												unsafe(AmountLabelRenderer(this@buildString, context))
											}
											th {
												style = when (i) {
													1 -> "width: 9%"
													2 -> "width: 7%"
													else -> "width: 12%"
												}
												unsafe(UnitLabelBuilder(this@buildString))
											}
											th {
												style = when (i) {
													1 -> "width: 13%"
													2 -> "width: 12%"
													else -> "width: 14%"
												}
												unsafe(ElementClassBuilder(priceSuffix, this@buildString))
											}
											th {
												style = when (i) {
													1 -> "width: 13%"
													2 -> "width: 12%"
													else -> "width: 15%"
												}
												unsafe(PriceAmountWriter(this@buildString, context, priceSuffix))
											}
											// The discount header comes before the tax header, and
											// both sit between the line price and total columns.
											if (printDataForm.showDiscount)
												unsafe(
													DiscountTableBuilder(
														this@buildString,
														printDataForm,
														i,
														context,
														priceSuffix
													)
												)
											if (printDataForm.showTax)
												unsafe(
													TaxTableBuilder(
														this@buildString,
														printDataForm,
														i,
														context,
														priceSuffix
													)
												)
											th {
												style = when (i) {
													1 -> "width: 13%"
													2 -> "width: 12%"
													else -> "width: 15%"
												}
												unsafe(TotalAmountRowBuilder(this@buildString, context, priceSuffix))
											}
										}
									}
									tbody {
										// One row per product item, each given its zero-based
										// index; an invoice with no items prints only the header
										// row.
										model.invoiceProduct.forEachIndexed { index: Int, data: InvoiceProductServiceListModel ->
											unsafe {
												ProductServiceRow(
													this@buildString,
													printDataForm,
													index,
													data,
													viewModel,
												)
											}
										}
									}
								}
								table("tbl-footer") {
									tr {
										td {
											style = "padding-left: 10px;"
											div {
												span("total-text") {
													// total_price spelled out by
													// PersianNumberWords.toPersianWords, followed by the
													// currency symbol.
													val typefaceValue1 =
														PersianNumberWords.toPersianWords(
															invoiceDetail.total_price
														)
													val typefaceValue = "$typefaceValue1 $priceSuffix"
													text("مبلغ کل : ")
													b {
														style = "font-weight: 500;"
														text(typefaceValue)
													}
												}
												// The cash-type section is skipped for waste, and
												// the balance section for waste and drafts. This
												// matches getInvoicePrint, which fills remains only
												// for invoices that are neither waste nor drafts.
												if (printDataForm.cashType != 0 && invoiceDetail.type != InvoiceType.WASTE)
													unsafe(CashTypeSectionBuilder(this@buildString, printDataForm))
												if (printDataForm.showContactRemain &&
													invoiceDetail.type != InvoiceType.WASTE &&
													!invoiceDetail.is_draft
												)
													unsafe(
														InvoiceBalanceSectionBuilder(
															context,
															invoiceDetail,
															viewModel,
															this@buildString
														)
													)
											}
										}
										td {
											table("tbl-total") {

												// count
												var increaseWidth = false
												if (printDataForm.showCount) {
													unsafe(
														InvoiceDetailsTableBuilder(
															this@buildString,
															context,
															invoiceDetail
														)
													)
													increaseWidth = true
												}
												// The subtotal row appears only when sum_price,
												// rounded to a whole number, differs from
												// total_price. Example: 1,000,000.4 rounds to
												// 1,000,000, so the row is hidden against a total of
												// 1,000,000 but shown against 1,090,000. round goes
												// half to even, so 2.5 becomes 2.
												if (kotlin.math.round(invoiceDetail.sum_price).toLong() != invoiceDetail.total_price) {
													unsafe(
														InvoiceSumRowBuilder(
															context,
															invoiceDetail,
															viewModel,
															this@buildString
														)
													)
													increaseWidth = true
												}
												if (invoiceDetail.total_discount > 0) {
													unsafe(
														DiscountRowBuilder(
															context,
															invoiceDetail,
															viewModel,
															this@buildString
														)
													)
													increaseWidth = true
												}
												if (invoiceDetail.total_tax > 0) {
													unsafe(
														TaxRowBuilder(
															context,
															invoiceDetail,
															viewModel,
															this@buildString
														)
													)
													increaseWidth = true
												}
												if (invoiceDetail.transportation_price > 0) {
													unsafe(
														TransportationRowBuilder(
															this@buildString,
															viewModel,
															invoiceDetail
														)
													)
													increaseWidth = true
												}
												// Each entry in invoicePrice adds a row, and a null
												// list adds none.
												model.invoicePrice?.forEach { data ->
													unsafe(InvoicePriceRow(this@buildString, data, viewModel, priceSuffix))
													increaseWidth = true
												}

												// total row
												tr {
													td {
														style =
															"width: 35%;${if (increaseWidth) "border-top: 1px solid #000;" else ""}"
														span {
															style =
																"font-weight: 500;line-height: 30px;"
															text(
																ViewUtils.getStringOrEmpty(
																	context,
																	R.string.total_amount
																)
															)
														}
													}
													td {
														style =
															"width: 65%;${if (increaseWidth) "border-top: 1px solid #000;" else ""}"
														span {
															style =
																"text-align: left;font-weight: 500;line-height: 30px;"
															text(
																viewModel.priceFormatter.format(
																	invoiceDetail.total_price,
																	true,
																	false
																)
																	.toString()
															)
														}
													}
												}


											}
										}
									}
								}
								// The flag holds isEmpty(), so true means there is nothing to
								// list. It stays false when the list is null, and other types such
								// as waste set it to true. Sales and returns from purchase check
								// receipts, while purchases and returns from sale check payments,
								// the same split getInvoicePrint uses to fill them.
								var isReceiveOrPaymentNotEmpty = false
								when (invoiceDetail.type) {
									InvoiceType.SALE -> {
										if (model.invoiceReceiveList != null) isReceiveOrPaymentNotEmpty =
											model.invoiceReceiveList!!.isEmpty()
									}

									InvoiceType.PURCHASE -> {
										if (model.invoicePaymentList != null) isReceiveOrPaymentNotEmpty =
											model.invoicePaymentList!!.isEmpty()
									}

									InvoiceType.RETURN_FROM_SALE -> {
										if (model.invoicePaymentList != null) isReceiveOrPaymentNotEmpty =
											model.invoicePaymentList!!.isEmpty()
									}

									InvoiceType.RETURN_FROM_PURCHASE -> {
										if (model.invoiceReceiveList != null) isReceiveOrPaymentNotEmpty =
											model.invoiceReceiveList!!.isEmpty()
									}

									else -> {
										isReceiveOrPaymentNotEmpty = true
									}
								}

								// Transactions print only when the form asks for them, the flag is
								// false and the invoice is not a draft.
								if (printDataForm.showTransaction &&
									!isReceiveOrPaymentNotEmpty &&
									!invoiceDetail.is_draft
								)
									unsafe(InvoiceHtmlBuilder(this@buildString, invoiceDetail, model, viewModel))

								// isBlank treats a description made only of spaces as empty.
								if (!invoiceDetail.description.isBlank())
									unsafe(DescriptionBoxBuilder(this@buildString, context, invoiceDetail))
								// The subtitle preference is looked up for every type, so it must
								// exist even where it is not printed. It prints only for sales and
								// returns from sale, and only when not blank.
								val typeface = if (invoiceDetail.is_draft)
									model.preferenceList.single { it.name == "DraftInvoicePrintSubtitle" }.value
								else model.preferenceList.single { it.name == "SaleInvoicePrintSubtitle" }.value
								if (!typeface.isBlank() && invoiceDetail.type in arrayOf(
										InvoiceType.SALE,
										InvoiceType.RETURN_FROM_SALE
									)
								)
									unsafe(SubtitleBoxBuilder(typeface, this@buildString))

								// Sales and returns from sale use the draft or sale signature
								// switch by is_draft; other types use the sale switch. A switch
								// prints only when its value is exactly 1 as a string. Drafts use
								// SignatureTableBuilder, and the others use PreferenceListBlock or
								// PreferenceListSection.
								if (invoiceDetail.type in arrayOf(
										InvoiceType.SALE,
										InvoiceType.RETURN_FROM_SALE
									)
								) {
									if (invoiceDetail.is_draft) {
										if (model.preferenceList.single { it.name == "DraftInvoicePrintSignature" }.value == "1")
											unsafe(SignatureTableBuilder(this@buildString, model))
									} else {
										if (model.preferenceList.single { it.name == "SaleInvoicePrintSignature" }.value == "1")
											unsafe { PreferenceListBlock(viewModel, model) }
									}

								} else {
									if (model.preferenceList.single { it.name == "SaleInvoicePrintSignature" }.value == "1")
										unsafe { PreferenceListSection(viewModel, model) }
								}
							}
						}
					}
				}
			}.let { ViewUtils.buildInvoiceHtml("چاپ فاکتور", it, true) }
				.replace(Regex("<style></style>"), pageStyle(printDataForm))
		}

		/**
		 * Builds one party block for the print: the business from named preferences when
		 * isBusinessTable is true, otherwise the contact from model.contact. Each field switched
		 * on in the form adds a label and value pair, with a blank value printed as a dash. A null
		 * contact adds no pairs.
		 */
		fun buildInfoHtml(
			viewModel: InvoiceViewModel,
			isBusinessTable: Boolean,
			model: InvoicePrintModel,
			title: String,
			printDataForm: PrintDataForm,
		): String {
			// Pairs are added in a fixed order for either party: economic code, registration
			// number, national id, country, area, city, postal code, phone.
			val invoiceInfoPrintList = arrayListOf<InvoiceInfoPrintModel>()
			if (isBusinessTable) {
				if (printDataForm.businessEconomicCode) {
					val name = model.preferenceList.single { it.name == "BusinessEconomicCode" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel(
							"کد اقتصادی : ",
							if (name.isBlank()) "-" else name
						)
					)
				}
				if (printDataForm.businessRegistrationNumber) {
					val name =
						model.preferenceList.single { it.name == "BusinessRegistrationNumber" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel(
							"شماره ثبت : ",
							if (name.isBlank()) "-" else name
						)
					)
				}
				if (printDataForm.businessNationalId) {
					val name = model.preferenceList.single { it.name == "BusinessNationalId" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel(
							"شناسه ملی : ",
							if (name.isBlank()) "-" else name
						)
					)
				}
				if (printDataForm.businessCountry) {
					val name = model.preferenceList.single { it.name == "BusinessCountry" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel("کشور : ", if (name.isBlank()) "-" else name)
					)
				}
				if (printDataForm.businessArea) {
					val name = model.preferenceList.single { it.name == "BusinessArea" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel("استان : ", if (name.isBlank()) "-" else name)
					)
				}
				if (printDataForm.businessCity) {
					val name = model.preferenceList.single { it.name == "BusinessCity" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel("شهر : ", if (name.isBlank()) "-" else name)
					)
				}
				if (printDataForm.businessPostalCode) {
					val name = model.preferenceList.single { it.name == "BusinessPostalCode" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel(
							"کد پستی : ",
							if (name.isBlank()) "-" else name
						)
					)
				}
				if (printDataForm.businessPhone) {
					val name = model.preferenceList.single { it.name == "BusinessPhone" }.value
					invoiceInfoPrintList.add(
						InvoiceInfoPrintModel("تلفن : ", if (name.isBlank()) "-" else name)
					)
				}
			} else {
				val detail = model.contact
				if (detail != null) {
					if (printDataForm.contactEconomicCode) {
						val name = detail.economicCode
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel(
								"کد اقتصادی : ",
								if (name.isBlank()) "-" else name
							)
						)
					}
					if (printDataForm.contactRegistrationNumber) {
						val name = detail.registrationNumber
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel(
								"شماره ثبت : ",
								if (name.isBlank()) "-" else name
							)
						)
					}
					if (printDataForm.contactNationalId) {
						val name = detail.nationalID
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel(
								"شناسه ملی : ",
								if (name.isBlank()) "-" else name
							)
						)
					}
					if (printDataForm.contactCountry) {
						val name = detail.country
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel("کشور : ", if (name.isBlank()) "-" else name)
						)
					}
					if (printDataForm.contactArea) {
						val name = detail.area
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel("استان : ", if (name.isBlank()) "-" else name)
						)
					}
					if (printDataForm.contactCity) {
						val name = detail.city
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel("شهر : ", if (name.isBlank()) "-" else name)
						)
					}
					if (printDataForm.contactPostalCode) {
						val name = detail.postalCode
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel(
								"کد پستی : ",
								if (name.isBlank()) "-" else name
							)
						)
					}
					if (printDataForm.contactPhone) {
						val name = detail.phone
						invoiceInfoPrintList.add(
							InvoiceInfoPrintModel("تلفن : ", if (name.isBlank()) "-" else name)
						)
					}
				}
			}

			// tag passes the form's address switch to the table builders along with the address
			// text.
			val tag = if (isBusinessTable) printDataForm.businessAddress
			else printDataForm.contactAddress
			// For the business, a blank address or legal name prints as a dash. For the contact, a
			// missing contact gives empty strings, and a blank value is kept as it is.
			val address = if (isBusinessTable)
				model.preferenceList.single { it.name == "BusinessAddress" }.value.let {
					if (it.isBlank()) "-" else it
				} else model.contact?.address ?: ""
			val legalName =
				if (isBusinessTable) model.preferenceList.single { it.name == "BusinessLegalName" }.value.let {
					if (it.isBlank()) "-" else it
				} else model.contact?.alias ?: ""

			// Page type 2, which pageStyle prints as A5 portrait, uses the compact table with
			// InvoiceInfoTable; every other page type uses InvoiceInfoTable2.
			return if (printDataForm.pageType == 2)
				buildString {
					appendHTML().div("tbl-info") {
						span("title") {
							text(title)
						}
						table("tbl-info-details-a5") {
							unsafe {
								InvoiceInfoTable(
									title,
									legalName,
									address,
									this@buildString,
									invoiceInfoPrintList,
									tag
								)
							}
						}
					}
				}
			else
				buildString {
					appendHTML().div("tbl-info") {
						span("title") {
							text(title)
						}
						table("tbl-info-details") {
							unsafe(
								InvoiceInfoTable2(
									title,
									legalName,
									address,
									this@buildString,
									invoiceInfoPrintList,
									tag
								)
							)
						}
					}
				}


		}

		/**
		 * Five centred cells holding SaleInvoicePrintSignature1 to 5 in that order; each name must
		 * appear exactly once in the list, or single throws.
		 */
		fun buildSignatureHtml(
			viewModel: InvoiceViewModel,
			list: List<PreferenceListModel>,
		) = buildString {
			appendHTML().table("tbl-signature") {
				tr {
					td {
						span {
							style = "text-align: center"
							val typefaceValue =
								list.single { it.name == "SaleInvoicePrintSignature1" }.value
							text(typefaceValue)
						}
					}
					td {
						span {
							style = "text-align: center"
							val typefaceValue =
								list.single { it.name == "SaleInvoicePrintSignature2" }.value
							text(typefaceValue)
						}
					}
					td {
						span {
							style = "text-align: center"
							val typefaceValue =
								list.single { it.name == "SaleInvoicePrintSignature3" }.value
							text(typefaceValue)
						}
					}
					td {
						span {
							style = "text-align: center"
							val typefaceValue =
								list.single { it.name == "SaleInvoicePrintSignature4" }.value
							text(typefaceValue)
						}
					}
					td {
						span {
							style = "text-align: center"
							val typefaceValue =
								list.single { it.name == "SaleInvoicePrintSignature5" }.value
							text(typefaceValue)
						}
					}
				}
			}
		}

		/**
		 * Maps the form's page type to a CSS page size: 0 is A4, 1 is A4 landscape, 2 is A5, 3 is
		 * A5 landscape, and anything else is A4. The size applies only when printing, with 20px
		 * margins on every side.
		 */
		fun pageStyle(printDataForm: PrintDataForm): String {
			val pageSize = when (printDataForm.pageType) {
				0 -> "A4"
				1 -> "A4 landscape"
				3 -> "A5 landscape"
				2 -> "A5"
				else -> "A4"
			}
			return """<style>
                @media print {
                    @page {
                        size: $pageSize;
                        margin: 20px 20px 20px 20px;
                    }
                }
                </style>"""
		}
	}

}
