/*
 * Collects the app's own response statuses as Ktor HttpStatusCode values, each pairing a number
 * with a short description. The codes run from 500 to 547 with one entry per number, and
 * UpdateDatabase stands apart at 1000. A caller returns one entry to report one outcome, from
 * database and validation errors to rules on accounts, invoices, cheques, shareholders, SMS and
 * backups.
 */
package app.ui

import io.ktor.http.HttpStatusCode as ResponseStatus

object ApiErrors {
    /**
     * Codes 500 to 505 are also standard HTTP server error numbers, so a client that reads only
     * the number, and not the description, sees these as ordinary HTTP server errors.
     */
    val SqlError: ResponseStatus = ResponseStatus(500,"SqlError")

    val InvalidUser: ResponseStatus = ResponseStatus(501,"InvalidUser")

    val InvalidParameter: ResponseStatus = ResponseStatus(502,"InvalidParameter")

    val InvalidBusiness: ResponseStatus = ResponseStatus(503,"InvalidBusiness")

    val InvalidFinancialYear: ResponseStatus = ResponseStatus(504,"InvalidFinancialYear")

    val ExpireSubscribe: ResponseStatus = ResponseStatus(505,"ExpireSubscribe")

    val FinancialYearClosed: ResponseStatus = ResponseStatus(506,"FinancialYearClosed")

    /**
     * This description starts in lowercase while the property name is capitalized. The same holds
     * for DiscountInvalid, both NotOnlyCheque entries and three of the Repeat entries, and
     * SmsLimit and ErrorSendingSms spell SMS in capitals, so any match on the description must use
     * these exact strings.
     */
    val AccessDenied: ResponseStatus = ResponseStatus(507,"accessDenied")

    val BusinessFull: ResponseStatus = ResponseStatus(508,"BusinessFull")

    val SubscriberFull: ResponseStatus = ResponseStatus(509,"SubscriberFull")

    val DiscountInvalid: ResponseStatus = ResponseStatus(510,"discountInvalid")

    /**
     * Success and UnSuccess sit in the same 5xx range as the errors, so success is told by which
     * entry comes back, not by the numeric class.
     */
    val Success: ResponseStatus = ResponseStatus(511,"Success")

    val UnSuccess: ResponseStatus = ResponseStatus(512,"UnSuccess")

    val Exist: ResponseStatus = ResponseStatus(513,"Exist")

    val UnExist: ResponseStatus = ResponseStatus(514,"UnExist")

    val BlockUser: ResponseStatus = ResponseStatus(515,"BlockUser")

    val SmsLimit: ResponseStatus = ResponseStatus(516,"SMSLimit")

    val CheckLimit: ResponseStatus = ResponseStatus(517,"CheckLimit")

    val ErrorSendingSms: ResponseStatus = ResponseStatus(518,"ErrorSendingSMS")

    val NotVerify: ResponseStatus = ResponseStatus(519,"NotVerify")

    val RepeatAccountingCode: ResponseStatus = ResponseStatus(520,"repeatAccountingCode")

    val RepeatName: ResponseStatus = ResponseStatus(521,"repeatName")

    val RepeatBarcode: ResponseStatus = ResponseStatus(522,"repeatBarcode")

    val ProductInventory: ResponseStatus = ResponseStatus(523,"ProductInventory")

    val ContactTransaction: ResponseStatus = ResponseStatus(524,"ContactTransaction")

    val ContactShareholder: ResponseStatus = ResponseStatus(525,"ContactShareholder")

    val SourceTransaction: ResponseStatus = ResponseStatus(526,"SourceTransaction")

    val AccountTransaction: ResponseStatus = ResponseStatus(527,"AccountTransaction")

    val AccountIsLock: ResponseStatus = ResponseStatus(528,"AccountIsLock")

    val AccountHasChild: ResponseStatus = ResponseStatus(529,"AccountHasChild")

    val ShareholderRepeat: ResponseStatus = ResponseStatus(530,"ShareholderRepeat")

    val ShareholderPercent: ResponseStatus = ResponseStatus(531,"ShareholderPercent")

    val RepeatNumber: ResponseStatus = ResponseStatus(532,"RepeatNumber")

    val OriginEqDestination: ResponseStatus = ResponseStatus(533,"OriginEqDestination")

    val FinancialYearDateInvalid: ResponseStatus = ResponseStatus(534,"FinancialYearDateInvalid")

    val NotEqDocumentSum: ResponseStatus = ResponseStatus(535,"NotEqDocumentSum")

    val NoInventory: ResponseStatus = ResponseStatus(536,"NoInventory")

    val NoShareholder: ResponseStatus = ResponseStatus(537,"NoShareholder")

    val InvoiceHasPayment: ResponseStatus = ResponseStatus(538,"InvoiceHasPayment")

    val InvoiceHasReceive: ResponseStatus = ResponseStatus(539,"InvoiceHasReceive")

    val ChangeCheque: ResponseStatus = ResponseStatus(540,"ChangeCheque")

    val NotOnlyChequeInPayment: ResponseStatus = ResponseStatus(541,"notOnlyChequeInPayment")

    val NotOnlyChequeInReceive: ResponseStatus = ResponseStatus(542,"notOnlyChequeInReceive")

    val YourselfPhone: ResponseStatus = ResponseStatus(543,"YourselfPhone")

    val ReRequest: ResponseStatus = ResponseStatus(544,"ReRequest")

    val BackupTimeLimit: ResponseStatus = ResponseStatus(545,"BackupTimeLimit")

    val BackupCountLimit: ResponseStatus = ResponseStatus(546,"BackupCountLimit")

    val BackupError: ResponseStatus = ResponseStatus(547,"BackupError")

    /**
     * A new entry keeps every code unique by taking the next free number after 547, or another
     * value apart from 1000.
     */
    val UpdateDatabase: ResponseStatus = ResponseStatus(1000,"UpdateDatabase")

}
