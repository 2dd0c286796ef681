package app.data.contact

import com.garvatia.aino.model.DocumentType

/**
 * number and reference are separate fields; isFirst, isLast and isDraft are independent flags, so
 * any combination is representable.
 */
data class Document(
    val financialYearId: Long?,
    val id: Long?,
    val projectId: Long?,
    val number: Long,
    val reference: Int,
    val description: String,
    val type: DocumentType,
    val isFirst: Boolean,
    val isLast: Boolean,
    val isDraft: Boolean,
    val date: String?
)
