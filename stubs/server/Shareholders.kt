// Server replacement (stubs/): the shareholders of a business's financial year (shareholderFragment).
// The app sends the whole list; it replaces the year's shareholders as one task.
package server

/** The app's ShareholderRepeat and ShareholderPercent statuses. */
const val SHAREHOLDER_REPEAT = 530
const val SHAREHOLDER_PERCENT = 531

fun ServerReplacement.shareholderRoutes() {
    // Each contact once; a list that is not empty totals 100 percent.
    route("user/business/financial_year/shareholder/update") { call ->
        val list = call.objects("list").map { it.get("contact_id").asLong to it.get("percent").asDouble }
        if (list.map { it.first }.toSet().size != list.size) throw Refused(SHAREHOLDER_REPEAT)
        if (list.isNotEmpty() && Math.abs(list.sumOf { it.second } - 100.0) > 1e-9) throw Refused(SHAREHOLDER_PERCENT)
        val year = call.longHeader("FinancialId")
        call.change {
            delete("tbl_shareholders", "`financial_year_id` = ?", year)
            list.forEach { (contact, percent) -> insert("tbl_shareholders", mapOf("financial_year_id" to year, "contact_id" to contact, "percent" to percent)) }
        }
    }
}
