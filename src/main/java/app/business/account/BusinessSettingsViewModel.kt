/*
 * Keeps one settings map and one optional file in the companion object, so every instance and
 * every static caller shares the same state. The business screens' server requests are exposed as
 * cold flows. The map fills lazily: the first getSetting or putSetting runs initDefaults, which
 * writes every default and clears the file. A later initDefaults call discards all earlier puts.
 * Date defaults are built from the current date, wrapped in a DateValue and formatted by
 * ViewUtils.
 */
package app.business.account

import androidx.lifecycle.ViewModel
import app.api.BusinessService
import app.ui.ViewUtils
import saman.zamani.persiandate.PersianDate as DateTimeSnapshot
import org.joda.time.DateTime as DateValue
import com.garvatia.aino.model.BackupTypes
import java.io.File
import kotlinx.coroutines.flow.flow
import java.util.LinkedHashMap

// The business operations in this package (addBusiness, backup, restore, ...) take it as BusinessViewModel.
typealias BusinessViewModel = BusinessSettingsViewModel

class BusinessSettingsViewModel (
    val repository: BusinessService
): ViewModel() {
    // The business list's requests (BusinessFragment), each a flow of Loading then Success or Fail.
    fun getBusinesses() = flow { BusinessDataContinuation(this@BusinessSettingsViewModel, 1)(this) }
    /**
     * As with the other request flows, nothing is sent until the flow is collected, and each
     * collection sends the request again.
     */
    fun acceptInviteBusiness(businessId: Long) = flow { acceptInviteBusiness(this@BusinessSettingsViewModel, businessId) }
    fun denyInviteBusiness(financialId: Long) = flow { denyInviteBusiness(this@BusinessSettingsViewModel, financialId) }
    fun exitBusiness(businessId: Long) = flow { ExitBusinessContinuation(this@BusinessSettingsViewModel, businessId)(this) }
    fun deleteBusiness(businessId: Long, password: String) = flow { deleteBusiness(this@BusinessSettingsViewModel, businessId, password) }

    companion object {
        /**
         * Shared by all instances through the settingsFile property below; initDefaults sets it
         * back to null.
         */
        @JvmField
        var settingsFile: File? = null
        /**
         * Null until the first getSetting, putSetting or initDefaults call. Insertion order keeps
         * keys in the order initDefaults adds them. New keys from putSetting are appended, and
         * existing keys keep their place.
         */
        var settingsMap: LinkedHashMap<String, String>? = null

        @JvmStatic
        fun putSetting(key: String, value: String) {
            if (settingsMap == null)
                initDefaults()
            settingsMap!![key] = value
        }

        fun initDefaults() {
            settingsMap = LinkedHashMap()
            settingsMap!!["BusinessName"] = ""
            settingsMap!!["BusinessLegalName"] = ""
            settingsMap!!["BusinessType"] = "1"
            settingsMap!!["BusinessActivity"] = ""
            settingsMap!!["BusinessNationalId"] = ""
            settingsMap!!["BusinessEconomicCode"] = ""
            settingsMap!!["BusinessRegistrationNumber"] = ""
            settingsMap!!["BusinessCountry"] = ""
            settingsMap!!["BusinessArea"] = ""
            settingsMap!!["BusinessCity"] = ""
            settingsMap!!["BusinessPostalCode"] = ""
            settingsMap!!["BusinessAddress"] = ""
            settingsMap!!["BusinessPhone"] = ""
            settingsMap!!["BusinessFax"] = ""
            settingsMap!!["BusinessWebsite"] = ""
            settingsMap!!["BusinessEmail"] = ""
            settingsMap!!["FinancialWarehouseType"] = "0"
            settingsMap!!["FinancialWarehouseEvaluationMethod"] = "0"
            settingsMap!!["FinancialCurrency"] = "1"
            settingsMap!!["FinancialCalendar"] = "0"
            settingsMap!!["FinancialTax"] = "9"
            // Built from a fresh DateTimeSnapshot, so the start date is the day on which
            // initDefaults runs.
            settingsMap!!["FinancialYearStartDate"] =
                ViewUtils.formatDbDateTime(
                    DateValue(
                        DateTimeSnapshot()
                            .also {
                                it.setDate(it.year, it.month, it.day)
                            }.time
                    )
                )
            settingsMap!!["FinancialYearEndDate"] =
                ViewUtils.formatDbDateTime(getYearEndDate())
            // The title ends with the year-end date formatted by formatDateYmd, while
            // FinancialYearEndDate uses formatDbDateTime.
            settingsMap!!["FinancialYearTitle"] =
                "سال مالی منتهی به ${ViewUtils.formatDateYmd(getYearEndDate())}"
            settingsFile = null
        }

        @JvmStatic
        fun getSetting(key: String): String {
            if (settingsMap == null)
                initDefaults()
            // toString is called on the nullable lookup, so a key with no entry yields the text
            // "null" rather than a Kotlin null.
            return settingsMap!!["$key"].toString()
        }

        // Last day of the current year's last month, at midnight
        fun getYearEndDate() : DateValue {
            return DateTimeSnapshot()
                .also {
                    it.setYear(it.year)
                    it.setMonth(12)
                    // monthLength is read after the month is set to 12, so the day is the last day
                    // of month 12 in that year. For example, if it returns 29, the date becomes
                    // 12/29 at 00:00:00.
                    it.setDay(it.monthLength())

                    it.setHour(0)
                    it.setMinute(0)
                    it.setSecond(0)
                }.time.let { DateValue(it) }
        }
    }

    // The new business's and the backup screens' requests (StepOneFragment, BackupTabFragment), and the
    // settings of the new business as those screens read and write them through the view model.
    fun getBusinessTypeData() = flow { BusinessTypeDataContinuation(this@BusinessSettingsViewModel)(this) }
    fun getBackupList(businessId: Long, type: BackupTypes) =
        flow { BackupListContinuation(this@BusinessSettingsViewModel, businessId, type)(this) }
    @JvmName("putSettingOf") fun putSetting(key: String, value: String) = Companion.putSetting(key, value)
    @JvmName("getSettingOf") fun getSetting(key: String) = Companion.getSetting(key)
    /**
     * Backed by the companion field, so setting it through one instance changes it for all of
     * them.
     */
    var settingsFile: File?
        get() = Companion.settingsFile
        set(value) { Companion.settingsFile = value }
}
