/*
 * Wraps every business-scoped server call as a suspend function that sends one POST and returns
 * the raw HttpResponse for the caller to read. Most calls pass a request model to send, which adds
 * a JSON Accept header, the business headers and, when there is a body, a JSON Content-Type. The
 * product calls and the settings calls that carry a file go through sendForm as multipart instead.
 * Paths join financialYearPath unless businessPath is passed. The class keeps only the client and
 * the repository; every header value is fetched again for each request.
 */
package app.api

import app.dao.SettingsRepository

import com.garvatia.aino.model.AccountId
import com.garvatia.aino.model.AddAccount
import com.garvatia.aino.model.AddDocument
import com.garvatia.aino.model.AddGroup
import com.garvatia.aino.model.AddInvoice
import com.garvatia.aino.model.AddOrEditAccountBalance
import com.garvatia.aino.model.AddOrEditContact
import com.garvatia.aino.model.AddOrEditPaymentChequeBalance
import com.garvatia.aino.model.AddOrEditReceivedChequeBalance
import com.garvatia.aino.model.AddOrEditReceivingChequeBalance
import com.garvatia.aino.model.AddPayment
import com.garvatia.aino.model.AddReceive
import com.garvatia.aino.model.AddSource
import com.garvatia.aino.model.AddSubUser
import com.garvatia.aino.model.AddTransfer
import com.garvatia.aino.model.BalanceId
import com.garvatia.aino.model.CapitalBalance
import com.garvatia.aino.model.ChequeId
import com.garvatia.aino.model.CloseFinancialYear
import com.garvatia.aino.model.ContactBalance
import com.garvatia.aino.model.ContactId
import com.garvatia.aino.model.DeletePayment
import com.garvatia.aino.model.DeleteReceive
import com.garvatia.aino.model.DeleteUser
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.DocumentId
import com.garvatia.aino.model.DocumentItemsList
import com.garvatia.aino.model.EditAccount
import com.garvatia.aino.model.EditDocument
import com.garvatia.aino.model.EditGroup
import com.garvatia.aino.model.EditInvoice
import com.garvatia.aino.model.EditPayment
import com.garvatia.aino.model.EditReceive
import com.garvatia.aino.model.EditSource
import com.garvatia.aino.model.EditTransfer
import com.garvatia.aino.model.GroupId
import com.garvatia.aino.model.GroupType
import com.garvatia.aino.model.InvoiceId
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.PreferenceItem
import com.garvatia.aino.model.ProductId
import com.garvatia.aino.model.ProductInventory
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.PassPaymentCheque
import com.garvatia.aino.model.PassReceivedCheque
import com.garvatia.aino.model.PassReceivingCheque
import com.garvatia.aino.model.ReturnReceivedCheque
import com.garvatia.aino.model.SetReceivingCheque
import com.garvatia.aino.model.ShareholderListModel
import com.garvatia.aino.model.SourceBalance
import com.garvatia.aino.model.SourceId
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.model.SubBusinessType
import com.garvatia.aino.model.TransferId
import com.garvatia.aino.model.UpdateFinancial
import com.garvatia.aino.model.UpdateFinancialYear
import com.garvatia.aino.model.UpdatePreference
import com.garvatia.aino.model.UpdateShareholder
import com.garvatia.aino.model.WarehouseEvaluationMethod

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.invoke
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod

import java.io.File
import java.math.BigDecimal

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The requests made inside a business, in BusinessService's style: each builds one request, runs it
 * with the shared client and returns the HttpResponse unchanged. The server answers a change with
 * TaskData: the tasks the local database runs to catch up, with their database version, and the
 * id of a new row.
 */
class BusinessApi(val apiService: HttpClient, val settingsRepository: SettingsRepository) {
    /**
     * Both base paths end with a slash: suffixes such as "contact/delete" are joined by plain
     * concatenation. The requests about the business itself (its sub-users) use businessPath.
     */
    val businessPath = "api/v1/user/business/"
    /**
     * For example, "account/add" becomes api/v1/user/business/financial_year/account/add, and
     * "sub_user/list" on businessPath becomes api/v1/user/business/sub_user/list.
     */
    val financialYearPath = "api/v1/user/business/financial_year/"

    /**
     * Scopes a request to the open business and financial year, and tells the server the last task
     * the local database has run, so that it answers with the tasks after it. The values are read
     * from the local database for each request.
     */
    private fun HttpRequestBuilder.businessHeaders() {
        header("BusinessId", settingsRepository.currentCompanyId())
        header("FinancialId", settingsRepository.lastSyncId())
        header("LastTaskId", settingsRepository.defaultWarehouseId())
    }

    /** A request with a JSON body (or none) to the path under basePath. */
    private suspend fun send(path: String, body: Any? = null, basePath: String = financialYearPath): HttpResponse {
        // A fresh builder is made for each call, and HttpStatement.execute runs it on the shared
        // client, suspending until the response arrives.
        val response = HttpStatement(HttpRequestBuilder(path = basePath + path).apply {
            header("Accept", ContentType.Application.Json)
            businessHeaders()
            // A null body means no Content-Type and no payload, as with getBusinessData and
            // getUserData.
            if (body != null) {
                header("Content-Type", ContentType.Application.Json)
                // setBody hands the model object to the client, which has to serialize it into the
                // JSON that the Content-Type above announces.
                setBody(body)
            }
            // Every call in this class is a POST, reads included.
            method = HttpMethod.Post
        }, apiService).execute()
        return response
    }

    /**
     * A multipart request: a form such as ImageUploadForm adds its fields and a JPEG image part
     * (Content-Type is left to the multipart body).
     */
    private suspend fun sendForm(path: String, form: (FormBuilder) -> Unit): HttpResponse {
        // sendForm has no basePath parameter, so every form goes under financialYearPath.
        val response = HttpStatement(HttpRequestBuilder(path = financialYearPath + path).apply {
            header("Accept", ContentType.Application.Json)
            businessHeaders()
            // formData runs the form lambda to collect its parts. MultiPartFormDataContent then
            // supplies its own multipart Content-Type with the boundary, which is why no
            // Content-Type header is set here.
            setBody(MultiPartFormDataContent(formData(form)))
            method = HttpMethod.Post
        }, apiService).execute()
        return response
    }

    // No body: the headers are the whole request.
    suspend fun getBusinessData(): HttpResponse = send("get_data")

    /**
     * detailType is the same DetailType that AccountNodeProvider shows as a row's badge.
     */
    suspend fun addAccount(name: String, parentId: Long, detailType: DetailType): HttpResponse =
        send("account/add", AddAccount(name, parentId, detailType))

    /**
     * The edit resends name, parent and type in full along with the id, so a caller changing one
     * field must pass the others unchanged.
     */
    suspend fun editAccount(id: Long, name: String, parentId: Long, detailType: DetailType): HttpResponse =
        send("account/edit", EditAccount(id, name, parentId, detailType))

    /**
     * Only the id is sent, wrapped in AccountId so the body is an object rather than a bare
     * number. The other deletes wrap their ids the same way.
     */
    suspend fun deleteAccount(id: Long): HttpResponse = send("account/delete", AccountId(id))

    // Opening balances
    suspend fun addAccountBalance(accountId: Long, debtor: Long?, creditor: Long?): HttpResponse =
        send("balance/add", AddOrEditAccountBalance(null, accountId, debtor, creditor))

    /**
     * Add and edit share AddOrEditAccountBalance: the add passes null as its id, and the edit
     * passes the id of the balance being changed.
     */
    suspend fun editAccountBalance(id: Long, accountId: Long, debtor: Long?, creditor: Long?): HttpResponse =
        send("balance/edit", AddOrEditAccountBalance(id, accountId, debtor, creditor))

    suspend fun deleteAccountBalance(id: Long): HttpResponse = send("balance/delete", BalanceId(id))

    /**
     * debtor and creditor are both nullable, so either side can be sent empty; accountType travels
     * as a plain Int.
     */
    suspend fun setCapitalBalance(accountType: Int, debtor: Long?, creditor: Long?): HttpResponse =
        send("balance/capital", CapitalBalance(accountType, debtor, creditor))

    /**
     * Contact and source balances take a single price, not the debtor and creditor pair used for
     * account balances.
     */
    suspend fun setContactCreditorBalance(contactId: Long, price: Long): HttpResponse =
        send("balance/contact", ContactBalance(contactId, price))

    suspend fun setSourceBalance(sourceId: Long, price: Long): HttpResponse =
        send("balance/source", SourceBalance(sourceId, price))

    /**
     * amount is a BigDecimal, so a fractional quantity is sent exactly, while price and totalPrice
     * are whole Long amounts. totalPrice is passed in by the caller, not computed here from amount
     * and price.
     */
    suspend fun setProductInventory(productId: Long, amount: BigDecimal, price: Long, totalPrice: Long): HttpResponse =
        send("balance/product", ProductInventory(productId, amount, price, totalPrice))

    /**
     * This is keyed by product id, the same key setProductInventory uses, not by a balance id.
     */
    suspend fun deleteProductInventory(productId: Long): HttpResponse =
        send("balance/product_delete", ProductId(productId))

    // Cheques: paid, received, and received ones given to the bank to collect (receiving)
    suspend fun addPaymentChequeBalance(bankId: Long?, dueDate: String?, price: Long, payTo: String, number: String): HttpResponse =
        send("cheque/payment/add_balance", AddOrEditPaymentChequeBalance(null, bankId, dueDate, price, payTo, number))

    /**
     * Unlike the other edits, id is nullable here and is forwarded exactly as given.
     */
    suspend fun editPaymentChequeBalance(
        id: Long?, bankId: Long?, dueDate: String?, price: Long, payTo: String, number: String
    ): HttpResponse =
        send("cheque/payment/edit_balance", AddOrEditPaymentChequeBalance(id, bankId, dueDate, price, payTo, number))

    suspend fun deletePaymentCheque(id: Long): HttpResponse = send("cheque/payment/delete", ChequeId(id))

    suspend fun getNormalPaymentCheque(id: Long): HttpResponse = send("cheque/payment/normal", ChequeId(id))

    /**
     * bankImage is a String field inside the JSON body, not an uploaded file; only sendForm sends
     * files.
     */
    suspend fun addReceivedChequeBalance(
        contactId: Long?, dueDate: String?, price: Long, bankName: String, bankBranch: String, bankImage: String, number: String
    ): HttpResponse = send(
        "cheque/received/add_balance",
        AddOrEditReceivedChequeBalance(null, contactId, dueDate, price, bankName, bankBranch, bankImage, number)
    )

    suspend fun editReceivedChequeBalance(
        id: Long?, contactId: Long?, dueDate: String?, price: Long, bankName: String, bankBranch: String, bankImage: String,
        number: String
    ): HttpResponse = send(
        "cheque/received/edit_balance",
        AddOrEditReceivedChequeBalance(id, contactId, dueDate, price, bankName, bankBranch, bankImage, number)
    )

    suspend fun deleteReceivedCheque(id: Long): HttpResponse = send("cheque/received/delete", ChequeId(id))

    suspend fun getNormalReceivedCheque(id: Long): HttpResponse = send("cheque/received/normal", ChequeId(id))

    /**
     * Takes the same fields as a received cheque plus bankId and receivingDate, which are both
     * required.
     */
    suspend fun addReceivingChequeBalance(
        contactId: Long?, dueDate: String?, price: Long, bankName: String, bankBranch: String, bankImage: String,
        number: String, bankId: Long, receivingDate: String
    ): HttpResponse = send(
        "cheque/receiving/add_balance",
        AddOrEditReceivingChequeBalance(null, contactId, dueDate, price, bankName, bankBranch, bankImage, number, bankId, receivingDate)
    )

    suspend fun editReceivingChequeBalance(
        id: Long?, contactId: Long?, dueDate: String?, price: Long, bankName: String, bankBranch: String, bankImage: String,
        number: String, bankId: Long, receivingDate: String
    ): HttpResponse = send(
        "cheque/receiving/edit_balance",
        AddOrEditReceivingChequeBalance(id, contactId, dueDate, price, bankName, bankBranch, bankImage, number, bankId, receivingDate)
    )

    /**
     * date and reference are free strings, and their format is not checked on this side.
     */
    suspend fun setReceivingCheque(id: Long, bankId: Long, date: String, reference: String): HttpResponse =
        send("cheque/receiving/set", SetReceivingCheque(id, bankId, date, reference))

    suspend fun passPaymentCheque(id: Long, date: String): HttpResponse = send("cheque/payment/pass", PassPaymentCheque(id, date))

    /**
     * Only the received pass takes a sourceId. The payment pass sends just id and date, and the
     * receiving pass sends id, date, wagePrice and reference.
     */
    suspend fun passReceivedCheque(id: Long, sourceId: Long, date: String, wagePrice: Long, reference: String): HttpResponse =
        send("cheque/received/pass", PassReceivedCheque(id, sourceId, date, wagePrice, reference))

    suspend fun passReceivingCheque(id: Long, date: String, wagePrice: Long, reference: String): HttpResponse =
        send("cheque/receiving/pass", PassReceivingCheque(id, date, wagePrice, reference))

    suspend fun returnReceivedCheque(id: Long, date: String, description: String): HttpResponse =
        send("cheque/received/return", ReturnReceivedCheque(id, date, description))

    /**
     * Contacts send a whole AddOrEditContact built by the caller, and add and edit differ only in
     * their path.
     */
    suspend fun addContact(contact: AddOrEditContact): HttpResponse = send("contact/add", contact)

    suspend fun editContact(contact: AddOrEditContact): HttpResponse = send("contact/edit", contact)

    suspend fun deleteContact(id: Long): HttpResponse = send("contact/delete", ContactId(id))

    /**
     * Pin, unpin, hide and show each send only the ContactId to their own path, so each toggle is
     * a separate request with no state kept here.
     */
    suspend fun pinContact(id: Long): HttpResponse = send("contact/pin", ContactId(id))

    suspend fun unpinContact(id: Long): HttpResponse = send("contact/unpin", ContactId(id))

    suspend fun hideContact(id: Long): HttpResponse = send("contact/hide", ContactId(id))

    suspend fun showContact(id: Long): HttpResponse = send("contact/show", ContactId(id))

    /**
     * number is nullable and may be left out; list carries the document's lines in the order
     * given.
     */
    suspend fun addDocument(
        number: Long?, date: String, description: String, draft: Boolean, list: List<DocumentItemsList>
    ): HttpResponse = send("document/add", AddDocument(number, date, description, draft, list))

    suspend fun editDocument(
        id: Long, number: Long?, date: String, description: String, draft: Boolean, list: List<DocumentItemsList>
    ): HttpResponse = send("document/edit", EditDocument(id, number, date, description, draft, list))

    suspend fun deleteDocument(id: Long): HttpResponse = send("document/delete", DocumentId(id))

    /**
     * This posts to "close" directly under financialYearPath, with all nine values in one
     * CloseFinancialYear body.
     */
    suspend fun closeFinancialYear(
        totalPrice: Long, isProfit: Boolean, totalTax: Long, totalAccumulated: Long, accountId: Long?,
        financialYearTitle: String, startDate: String, endDate: String, warehouseEvaluationMethod: WarehouseEvaluationMethod
    ): HttpResponse = send(
        "close",
        CloseFinancialYear(totalPrice, isProfit, totalTax, totalAccumulated, accountId, financialYearTitle, startDate, endDate, warehouseEvaluationMethod)
    )

    /**
     * type is nullable, and editGroup sends only id and name, so a group's type can be given only
     * when it is added.
     */
    suspend fun addGroup(name: String, type: GroupType?): HttpResponse = send("group/add", AddGroup(name, type))

    suspend fun editGroup(id: Long, name: String): HttpResponse = send("group/edit", EditGroup(id, name))

    suspend fun deleteGroup(id: Long): HttpResponse = send("group/delete", GroupId(id))

    /**
     * contactId and returnId may be null. Additions and deductions travel as separate
     * InvoicePriceList lists next to the item list.
     */
    suspend fun addInvoice(
        invoiceType: InvoiceType, contactId: Long?, returnId: Long?, date: String, dueDate: String, number: Long?,
        reference: String, transportationPrice: Long, description: String, draft: Boolean, list: List<InvoiceItemsList>,
        additionsList: List<InvoicePriceList>, deductionsList: List<InvoicePriceList>
    ): HttpResponse = send(
        "invoice/add",
        AddInvoice(invoiceType, contactId, returnId, date, dueDate, number, reference, transportationPrice, description, draft, list, additionsList, deductionsList)
    )

    /**
     * The edit has no invoiceType or returnId, so those two are sent only when an invoice is
     * added.
     */
    suspend fun editInvoice(
        id: Long, contactId: Long?, date: String, dueDate: String, number: Long?, reference: String,
        transportationPrice: Long, description: String, draft: Boolean, list: List<InvoiceItemsList>,
        additionsList: List<InvoicePriceList>, deductionsList: List<InvoicePriceList>
    ): HttpResponse = send(
        "invoice/edit",
        EditInvoice(id, contactId, date, dueDate, number, reference, transportationPrice, description, draft, list, additionsList, deductionsList)
    )

    suspend fun deleteInvoice(id: Long): HttpResponse = send("invoice/delete", InvoiceId(id))

    /**
     * Only the invoice id is sent; the request carries no new checkout value.
     */
    suspend fun changeInvoiceCheckout(id: Long): HttpResponse = send("invoice/checkout", InvoiceId(id))

    /**
     * invoiceId is sent only on add, and editPayment has no such parameter.
     */
    suspend fun addPayment(
        type: PaymentType, accountId: Long?, contactId: Long?, invoiceId: Long?, number: Long?, date: String,
        description: String, list: List<PaymentItemsList>
    ): HttpResponse = send("payment/add", AddPayment(type, accountId, contactId, invoiceId, number, date, description, list))

    suspend fun editPayment(
        id: Long, accountId: Long?, contactId: Long?, number: Long?, date: String, description: String,
        list: List<PaymentItemsList>
    ): HttpResponse = send("payment/edit", EditPayment(id, accountId, contactId, number, date, description, list))

    suspend fun deletePayment(id: Long): HttpResponse = send("payment/delete", DeletePayment(id))

    /**
     * Mirrors addPayment field for field, using ReceiveType and ReceiveItemsList.
     */
    suspend fun addReceive(
        type: ReceiveType, accountId: Long?, contactId: Long?, invoiceId: Long?, number: Long?, date: String,
        description: String, list: List<ReceiveItemsList>
    ): HttpResponse = send("receive/add", AddReceive(type, accountId, contactId, invoiceId, number, date, description, list))

    suspend fun editReceive(
        id: Long, accountId: Long?, contactId: Long?, number: Long?, date: String, description: String,
        list: List<ReceiveItemsList>
    ): HttpResponse = send("receive/edit", EditReceive(id, accountId, contactId, number, date, description, list))

    suspend fun deleteReceive(id: Long): HttpResponse = send("receive/delete", DeleteReceive(id))

    suspend fun deleteProduct(productId: Long): HttpResponse = send("product/delete", ProductId(productId))

    /**
     * Product pin, unpin, hide and show follow the contact calls, each keyed by ProductId.
     */
    suspend fun pinProduct(productId: Long): HttpResponse = send("product/pin", ProductId(productId))

    suspend fun unpinProduct(productId: Long): HttpResponse = send("product/unpin", ProductId(productId))

    suspend fun hideProduct(productId: Long): HttpResponse = send("product/hide", ProductId(productId))

    suspend fun showProduct(productId: Long): HttpResponse = send("product/show", ProductId(productId))

    /**
     * CreateProductForm is passed as the (FormBuilder) -> Unit that sendForm expects, so it adds
     * the product's fields and parts itself. UpdateProductForm works the same way for edits.
     */
    suspend fun addProduct(form: CreateProductForm): HttpResponse = sendForm("product/add", form)

    suspend fun editProduct(form: UpdateProductForm): HttpResponse = sendForm("product/edit", form)

    // Settings of the business and its financial year
    suspend fun updatePreference(list: List<PreferenceItem>): HttpResponse =
        send("setting/preference", UpdatePreference(list))

    suspend fun updateFinancialYear(financialYearTitle: String, startDate: String, endDate: String): HttpResponse =
        send("setting/financial_year", UpdateFinancialYear(financialYearTitle, startDate, endDate))

    suspend fun updateFinancialSettings(tax: Int): HttpResponse = send("setting/financial", UpdateFinancial(tax))

    /**
     * file may be null and is handed to ImageUploadForm as it is.
     */
    suspend fun updateBusinessLogo(file: File?): HttpResponse = sendForm("setting/logo", ImageUploadForm(file))

    /**
     * All seventeen values go into one SaveBusinessForm, so the logo and the text fields arrive in
     * a single multipart request.
     */
    suspend fun updateBusinessSettings(
        file: File?, name: String, legalName: String, businessType: Int, activity: String, nationalId: String,
        economicCode: String, registrationNumber: String, country: String, area: String, city: String,
        postalCode: String, phone: String, fax: String, address: String, website: String, email: String
    ): HttpResponse = sendForm(
        "setting/business",
        SaveBusinessForm(file, name, legalName, businessType, activity, nationalId, economicCode, registrationNumber, country, area, city, postalCode, phone, fax, address, website, email)
    )

    /**
     * The whole shareholder list is sent at once as ShareholderListModel, the same model that
     * ShareholderAdapter shows.
     */
    suspend fun updateShareholder(list: List<ShareholderListModel>): HttpResponse =
        send("shareholder/update", UpdateShareholder(list))

    /**
     * image is a String here, like bankImage on cheques, and accountingCode may be null.
     */
    suspend fun addSource(
        type: SourceType, accountingCode: Long?, name: String, image: String, branch: String, accountNo: String,
        cardNo: String, description: String
    ): HttpResponse = send("source/add", AddSource(type, accountingCode, name, image, branch, accountNo, cardNo, description))

    suspend fun editSource(
        id: Long, accountingCode: Long?, name: String, image: String, branch: String, accountNo: String,
        cardNo: String, description: String
    ): HttpResponse = send("source/edit", EditSource(id, accountingCode, name, image, branch, accountNo, cardNo, description))

    suspend fun deleteSource(id: Long): HttpResponse = send("source/delete", SourceId(id))

    /**
     * date is nullable here, unlike on documents and invoices. Origin and destination each carry
     * their own reference and wage price.
     */
    suspend fun addTransfer(
        number: Long?, originId: Long, destinationId: Long, price: Long, description: String, originReference: String,
        destinationReference: String, originWagePrice: Long, destinationWagePrice: Long, date: String?
    ): HttpResponse = send(
        "transfer/add",
        AddTransfer(number, originId, destinationId, price, description, originReference, destinationReference, originWagePrice, destinationWagePrice, date)
    )

    suspend fun editTransfer(
        id: Long, number: Long?, originId: Long, destinationId: Long, price: Long, description: String,
        originReference: String, destinationReference: String, originWagePrice: Long, destinationWagePrice: Long, date: String?
    ): HttpResponse = send(
        "transfer/edit",
        EditTransfer(id, number, originId, destinationId, price, description, originReference, destinationReference, originWagePrice, destinationWagePrice, date)
    )

    suspend fun deleteTransfer(id: Long): HttpResponse = send("transfer/delete", TransferId(id))

    // The business's sub-users: listed as SubUserData, added by phone number with their role
    suspend fun getUserData(): HttpResponse = send("sub_user/list", basePath = businessPath)

    /**
     * These two pass businessPath positionally as the third argument, so they reach
     * api/v1/user/business/sub_user/... and still carry the business headers.
     */
    suspend fun addSubUser(countryCode: String, phone: String, type: SubBusinessType): HttpResponse =
        send("sub_user/add", AddSubUser(countryCode, phone, type), businessPath)

    suspend fun deleteUser(userId: Long): HttpResponse = send("sub_user/delete", DeleteUser(userId), businessPath)

    /**
     * Each get() resolves one constructor argument by its type: first the HttpClient, then the
     * SettingsRepository.
     */
    companion object : KoinComponent {
        /**
         * Takes the shared client and the open business's settings from Koin, so it can only be
         * called once Koin has started.
         */
        fun create(): BusinessApi = BusinessApi(get(), get())
    }
}
