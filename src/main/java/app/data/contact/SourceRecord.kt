package app.data.contact

import com.garvatia.aino.model.SourceType

/**
 * Value holder for one source row; id, previousId and financialYearId may be null, while the text
 * fields are never null.
 */
data class SourceRecord(
    val financialYearId: Long?,
    val id: Long?,
    val previousId: Long?,
    val accountingCode: Long,
    val name: String,
    val type: SourceType,
    val image: String,
    val branch: String,
    val accountNo: String,
    val cardNo: String,
    val description: String,
    val isDefault: Boolean,
    val isPinned: Boolean,
    val pinDate: String?,
    val isHidden: Boolean
)
