package app.data.contact

import com.garvatia.aino.model.CalendarType
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.model.WarehouseSystemType

/**
 * Nullable start and end dates allow a year without bounds; logoName is a Long while logoFile is a
 * nullable string, so either can be set without the other.
 */
data class FinancialYear(
    val id: Long?,
    val businessId: Long?,
    val previousId: Long?,
    val title: String,
    val startDate: String?,
    val endDate: String?,
    val warehouse: Boolean,
    val warehouseSystemType: WarehouseSystemType,
    val warehouseEvaluationMethod: WarehouseEvaluationMethod,
    val currency: String,
    val calendar: CalendarType,
    val tax: Int,
    val logoName: Long,
    val logoFile: String?,
    val isClosed: Boolean
)
