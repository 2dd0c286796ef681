/*
 * Decides whether a single text, number, date or price value passes a FilterListModel, and builds
 * the default filter lists for contacts, documents, accounts, products and cheques. The four
 * matchers read the filter's compare mode with its text, number1/number2, date1/date2 or
 * price1/price2 fields. Each returns true when the value is null, when the key it needs is
 * missing, or when the mode has no rule for that type, so an unset filter keeps every row. The
 * factories build a fresh ArrayList of new FilterListModel objects, in a fixed order, on every
 * call. The document and date factories also take preset date bounds from SettingsRepository,
 * looked up with the Clock's current time.
 */
package app.filter

import android.content.Context
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterCompare
import com.garvatia.aino.model.FilterListModel
import app.dao.SettingsRepository
import org.joda.time.DateTime
import app.ui.Clock
import app.ui.ViewUtils

object FilterRules {

    /**
     * Checks mainText against filter.text using filter.compare. INCLUDE and NOT_INCLUDE ignore
     * case, while START, END, EQUAL and NOT_EQUAL are case-sensitive. For example, mainText
     * "Tehran" with text "teh" passes INCLUDE but fails START. Modes with no text rule, such as
     * NONE or the numeric ones, fall to else and pass.
     */
    @JvmStatic
    fun matchesText(mainText: String, filter: FilterListModel): Boolean {
        // A blank key, meaning empty or only whitespace, turns the filter off, so even NOT_INCLUDE
        // and NOT_EQUAL pass every value.
        if (filter.text.isBlank()) return true
        val key = filter.text
        return when (filter.compare) {
            FilterCompare.INCLUDE -> mainText.contains(key, true)
            FilterCompare.NOT_INCLUDE -> !mainText.contains(key, true)
            // The second argument is ignoreCase, so false keeps START and END case-sensitive,
            // unlike the contains calls above.
            FilterCompare.START -> mainText.startsWith(key, false)
            FilterCompare.END -> mainText.endsWith(key, false)
            FilterCompare.EQUAL -> mainText == key
            // Structural String equality, so case and any surrounding spaces must match exactly.
            FilterCompare.NOT_EQUAL -> mainText != key
            else -> true
        }
    }

    /**
     * Compares a Double against number1, and against number2 as well for BETWEEN. Each
     * single-bound mode passes when its bound is null, so a half-filled filter applies only the
     * bounds it has.
     */
    @JvmStatic
    fun matchesNumber(mainValue: Double?, filter: FilterListModel): Boolean {
        // A row with no value is kept, whatever the compare mode.
        if (mainValue == null) return true
        // number1 is the only bound for the single-bound modes and the lower bound for BETWEEN;
        // number2 is read only by BETWEEN, as the upper bound.
        val key = filter.number1
        val key2 = filter.number2

        return when (filter.compare) {
            // Equality is exact on Double, so a sum such as 0.1 + 0.2 does not equal a stored 0.3.
            FilterCompare.EQUAL -> if (key != null) mainValue == key else true
            FilterCompare.NOT_EQUAL -> if (key != null) mainValue != key else true
            FilterCompare.SMALLER -> if (key != null) mainValue < key else true
            FilterCompare.BIGGER -> if (key != null) mainValue > key else true
            FilterCompare.SMALLER_EQUAL -> if (key != null) mainValue <= key else true
            FilterCompare.BIGGER_EQUAL -> if (key != null) mainValue >= key else true
            // BETWEEN includes both ends and falls back to one side when a bound is missing. With
            // number1 = 10 and number2 = null, 12 passes through the second branch and 9 fails.
            // With both bounds null, every value passes.
            FilterCompare.BETWEEN -> when {
                key != null && key2 != null -> mainValue >= key && mainValue <= key2
                key != null -> mainValue >= key
                key2 != null -> mainValue <= key2
                else -> true
            }
            else -> true
        }
    }

    /**
     * Uses the same table of modes as matchesNumber, but over Joda DateTime values, with date1 and
     * date2 as bounds. All three values are cut to the start of their day before any comparison.
     */
    @JvmStatic
    fun matchesDate(mainValue: DateTime?, filter: FilterListModel): Boolean {
        if (mainValue == null) return true
        // Dates are compared by day, with the time of day cleared
        val value = mainValue.withTimeAtStartOfDay()
        // Each bound is cut to midnight in its own DateTime's zone. isEqual, isBefore and isAfter
        // then compare instants, so values in different zones are compared on the time line after
        // that cut.
        val key = filter.date1?.withTimeAtStartOfDay()
        val key2 = filter.date2?.withTimeAtStartOfDay()

        return when (filter.compare) {
            // Example: a value at 14:30 and a date1 at 09:00 on the same day both become midnight.
            // EQUAL then passes, SMALLER fails and SMALLER_EQUAL passes.
            FilterCompare.EQUAL -> if (key != null) value.isEqual(key) else true
            FilterCompare.NOT_EQUAL -> if (key != null) !value.isEqual(key) else true
            FilterCompare.SMALLER -> if (key != null) value.isBefore(key) else true
            FilterCompare.BIGGER -> if (key != null) value.isAfter(key) else true
            // The "or equal" modes are built from the strict comparison combined with isEqual, so they
            // change if either of those calls changes.
            FilterCompare.SMALLER_EQUAL -> if (key != null) value.isBefore(key) || value.isEqual(key) else true
            FilterCompare.BIGGER_EQUAL -> if (key != null) value.isAfter(key) || value.isEqual(key) else true
            FilterCompare.BETWEEN -> when {
                // Both ends are included, by whole day. If date1 and date2 fall on the same day,
                // only values from that day pass.
                key != null && key2 != null -> (value.isAfter(key) || value.isEqual(key)) && (value.isBefore(key2) || value.isEqual(key2))
                key != null -> value.isAfter(key) || value.isEqual(key)
                key2 != null -> value.isBefore(key2) || value.isEqual(key2)
                else -> true
            }
            else -> true
        }
    }

    /**
     * Mirrors matchesNumber for Long prices, using price1 and price2 as bounds. For example, with
     * price1 = 1000 and price2 = 5000, BETWEEN keeps 1000 and 5000 and drops 5001.
     */
    @JvmStatic
    fun matchesPrice(mainValue: Long?, filter: FilterListModel): Boolean {
        if (mainValue == null) return true
        val key = filter.price1
        val key2 = filter.price2

        // Long comparisons are exact, so EQUAL has no rounding to deal with.
        return when (filter.compare) {
            FilterCompare.EQUAL -> if (key != null) mainValue == key else true
            FilterCompare.NOT_EQUAL -> if (key != null) mainValue != key else true
            FilterCompare.SMALLER -> if (key != null) mainValue < key else true
            FilterCompare.BIGGER -> if (key != null) mainValue > key else true
            FilterCompare.SMALLER_EQUAL -> if (key != null) mainValue <= key else true
            FilterCompare.BIGGER_EQUAL -> if (key != null) mainValue >= key else true
            FilterCompare.BETWEEN -> when {
                key != null && key2 != null -> mainValue >= key && mainValue <= key2
                key != null -> mainValue >= key
                key2 != null -> mainValue <= key2
                else -> true
            }
            else -> true
        }
    }

    /**
     * Builds the contact list in a fixed order. First come two entries that carry a values list,
     * then twelve text entries that start in INCLUDE mode with an icon and pass true for the
     * boolean after it, and last two bare entries.
     */
    @JvmStatic
    fun createContactFilters(): ArrayList<FilterListModel> {
        val models = ArrayList<FilterListModel>()
        // The first string of this values list is the same one that opens every values list built
        // in this object.
        models.add(
            FilterListModel(
                5,
                FilterCompare.NONE,
                "contact_type",
                "",
                0,
                false,
                values = arrayListOf(
                    "همه",
                    "مشتریان",
                    "تامین کنندگان"
                )
            )
        )
        models.add(
            FilterListModel(
                5,
                FilterCompare.NONE,
                "contact_remain",
                "",
                0,
                false,
                values = arrayListOf(
                    "همه",
                    "بدهکاران",
                    "بستانکاران",
                    "مانده صفر"
                )
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "accounting_code",
                "کد",
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "alias",
                "نام مستعار",
                R.drawable.ic_txt_contact_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "company",
                "شرکت",
                R.drawable.ic_txt_business_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "country",
                "کشور",
                R.drawable.ic_txt_earth_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "area",
                "استان",
                R.drawable.ic_txt_area_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "city",
                "شهر",
                R.drawable.ic_txt_city_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "mobile",
                "موبایل",
                R.drawable.ic_txt_mobile_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "phone",
                "تلفن",
                R.drawable.ic_txt_phone_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "email",
                "ایمیل",
                R.drawable.ic_txt_mail_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "national_id",
                "شناسه ملی",
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "economic_code",
                "کد اقتصادی",
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "registration_number",
                "شماره ثبت",
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        // These last two entries have no title, icon or compare mode. The id strings group_id and
        // visible_hidden are the same two that createProductFilters appends at its end.
        models.add(FilterListModel(0, FilterCompare.NONE, "group_id", "", 0, false))
        models.add(FilterListModel(0, FilterCompare.NONE, "visible_hidden", "", 0, false))
        // Returns a new copy. Because models is local and rebuilt on each call, callers can change
        // the list or its entries without affecting the lists returned by later calls.
        return ArrayList(models)
    }

    /**
     * Builds the document list: a date-range preset, then number and description entries, three
     * money entries in EQUAL mode, and a picker entry with a values list. Every entry except the
     * date passes false for the boolean after the icon. Titles come from string resources through
     * context where a resource id is given.
     */
    @JvmStatic
    fun createDocumentFilters(
        preferencesDao: SettingsRepository,
        financialYearHelper: Clock,
        context: Context?,
    ): ArrayList<FilterListModel> {
        val models = ArrayList<FilterListModel>()
        // The date entry passes a second true flag. It seeds date1 and date2 from
        // preferencesDao.findTitle and findSymbol, each called with its own
        // financialYearHelper.now() reading and parsed by ViewUtils.parseDbDateTime, so the range
        // is taken when the list is built. If either parsed bound is null, matchesDate treats
        // BETWEEN as one-sided on the other.
        models.add(
            FilterListModel(
                0,
                FilterCompare.BETWEEN,
                "date",
                ViewUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true,
                true,
                date1 = ViewUtils.parseDbDateTime(preferencesDao.findTitle(financialYearHelper.now())),
                date2 = ViewUtils.parseDbDateTime(preferencesDao.findSymbol(financialYearHelper.now())),
            )
        )
        models.add(
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "documentNumber",
                ViewUtils.getStringOrEmpty(context, R.string.number),
                R.drawable.ic_txt_hash_20dp,
                false,
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "description",
                ViewUtils.getStringOrEmpty(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp,
                false,
            )
        )
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "debtor",
                ViewUtils.getStringOrEmpty(context, R.string.debtor),
                R.drawable.ic_txt_money_20dp,
                false,
            )
        )
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "creditor",
                ViewUtils.getStringOrEmpty(context, R.string.creditor),
                R.drawable.ic_txt_money_20dp,
                false,
            )
        )
        // This title is a literal string, not a resource, so unlike its neighbours it does not
        // follow the locale of the context's resources.
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "remain",
                "تراز",
                R.drawable.ic_txt_money_20dp,
                false,
            )
        )
        models.add(
            FilterListModel(
                5,
                FilterCompare.NONE,
                "diagnosis",
                "",
                0,
                false,
                values = arrayListOf(
                    "همه",
                    "مانده بدهکار",
                    "مانده بستانکار"
                )
            )
        )
        return ArrayList(models)
    }

    /**
     * Builds a one-entry list with the same date-range preset and the same bounds lookup as
     * createDocumentFilters. The only difference is that the first argument is 4 instead of 0,
     * which is the value the account and cheque date entries use.
     */
    @JvmStatic
    fun createDateFilter(
        preferencesDao: SettingsRepository,
        financialYearHelper: Clock,
        context: Context?,
    ): ArrayList<FilterListModel> {
        val models = ArrayList<FilterListModel>()
        models.add(
            FilterListModel(
                4,
                FilterCompare.BETWEEN,
                "date",
                ViewUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true,
                true,
                date1 = ViewUtils.parseDbDateTime(preferencesDao.findTitle(financialYearHelper.now())),
                date2 = ViewUtils.parseDbDateTime(preferencesDao.findSymbol(financialYearHelper.now())),
            )
        )
        return ArrayList(models)
    }

    /**
     * Builds the account list of seven entries: two number entries in EQUAL mode, a date entry in
     * EQUAL mode with no preset dates, three INCLUDE text entries and one money entry. All seven
     * pass true for the boolean after the icon.
     */
    @JvmStatic
    fun createAccountFilters(context: Context?): ArrayList<FilterListModel> {
        val models = ArrayList<FilterListModel>()
        models.add(
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "number",
                ViewUtils.getStringOrEmpty(context, R.string.number),
                R.drawable.ic_txt_hash_20dp,
                true,
            )
        )
        models.add(
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "document_number",
                "سند حسابداری",
                R.drawable.ic_txt_hash_20dp,
                true,
            )
        )
        // This entry sets no date1 argument. Whenever date1 is null, matchesDate passes every row
        // for EQUAL.
        models.add(
            FilterListModel(
                4,
                FilterCompare.EQUAL,
                "date",
                ViewUtils.getStringOrEmpty(context, R.string.date),
                R.drawable.ic_txt_calendar_20dp,
                true,
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "account_name",
                "نام حساب",
                R.drawable.ic_txt_account_20dp,
                true,
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "contact_name",
                ViewUtils.getStringOrEmpty(context, R.string.contact),
                R.drawable.ic_txt_contact_20dp,
                true,
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "description",
                ViewUtils.getStringOrEmpty(context, R.string.description_sh),
                R.drawable.ic_txt_description_22dp,
                true,
            )
        )
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "price",
                ViewUtils.getStringOrEmpty(context, R.string.price_amount),
                R.drawable.ic_txt_money_20dp,
                true,
            )
        )
        return ArrayList(models)
    }

    /**
     * Builds the product list in the same shape as createContactFilters. It has two pickers, then
     * six INCLUDE text entries, two money entries and an inventory entry in EQUAL mode, and ends
     * with the group_id and visible_hidden entries. The product_type picker mixes a literal first
     * option with two resource strings, so part of its options depend on context.
     */
    @JvmStatic
    fun createProductFilters(context: Context?): ArrayList<FilterListModel> {
        val models = ArrayList<FilterListModel>()
        models.add(
            FilterListModel(
                5,
                FilterCompare.NONE,
                "product_type",
                "",
                0,
                false,
                values = arrayListOf(
                    "همه",
                    ViewUtils.getStringOrEmpty(context, R.string.product),
                    ViewUtils.getStringOrEmpty(context, R.string.service)
                )
            )
        )
        models.add(
            FilterListModel(
                5,
                FilterCompare.NONE,
                "product_remain",
                "",
                0,
                false,
                values = arrayListOf(
                    "همه",
                    "موجودی منفی",
                    "موجودی مثبت",
                    "موجودی صفر"
                )
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "accounting_code",
                "کد",
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "name",
                ViewUtils.getStringOrEmpty(context, R.string.name),
                R.drawable.ic_txt_package_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "code",
                "کد کالا",
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "barcode",
                "بارکد",
                R.drawable.ic_txt_barcode_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "main_unit",
                "واحد اصلی",
                R.drawable.ic_txt_compass_22dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "sub_unit",
                "واحد فرعی",
                R.drawable.ic_txt_compass_22dp,
                true
            )
        )
        // Both price entries use 3 as the first argument, like the other money entries in this
        // object, while inventory below uses 2, like the number entries.
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "sales_price",
                "قیمت فروش",
                R.drawable.ic_txt_money_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "purchase_price",
                "قیمت خرید",
                R.drawable.ic_txt_money_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                2,
                FilterCompare.EQUAL,
                "inventory",
                ViewUtils.getStringOrEmpty(context, R.string.amount),
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(FilterListModel(0, FilterCompare.NONE, "group_id", "", 0, false))
        models.add(FilterListModel(0, FilterCompare.NONE, "visible_hidden", "", 0, false))
        return ArrayList(models)
    }

    /**
     * Builds the cheque list: a priority entry, cheque number, due date, amount, three text
     * entries for the payer, bank and branch, and a second date entry. Every entry starts with
     * true for the boolean after the icon, and neither date entry has preset dates.
     */
    @JvmStatic
    fun createChequeFilters(context: Context?): ArrayList<FilterListModel> {
        val models = ArrayList<FilterListModel>()
        // Priority passes 0 for the icon, where every other titled entry in this list passes a
        // drawable resource.
        models.add(
            FilterListModel(
                0,
                FilterCompare.EQUAL,
                "priority",
                "اولویت",
                0,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "cheque_no",
                ViewUtils.getStringOrEmpty(context, R.string.number),
                R.drawable.ic_txt_hash_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                4,
                FilterCompare.EQUAL,
                "cheque_date",
                ViewUtils.getStringOrEmpty(context, R.string.due_date),
                R.drawable.ic_txt_calendar_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                3,
                FilterCompare.EQUAL,
                "price",
                ViewUtils.getStringOrEmpty(context, R.string.price_amount),
                R.drawable.ic_txt_money_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "contact_name",
                ViewUtils.getStringOrEmpty(context, R.string.payer),
                R.drawable.ic_txt_contact_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "cheque_bank_name",
                ViewUtils.getStringOrEmpty(context, R.string.bank),
                R.drawable.ic_txt_bank_20dp,
                true
            )
        )
        models.add(
            FilterListModel(
                1,
                FilterCompare.INCLUDE,
                "cheque_bank_branch",
                ViewUtils.getStringOrEmpty(context, R.string.branch),
                R.drawable.ic_txt_subset_20dp,
                true
            )
        )
        // This second date entry uses the id string date, the same one used by the date entries in
        // the other lists. The due date above uses cheque_date, so the two date entries in this
        // list can be told apart.
        models.add(
            FilterListModel(
                4,
                FilterCompare.EQUAL,
                "date",
                "تاریخ دریافت",
                R.drawable.ic_txt_calendar_20dp,
                true
            )
        )
        return ArrayList(models)
    }
}
