/*
 * Holds one contact as immutable values: its ids, accounting code, names, tax and registration
 * numbers, address, contact details, and pin and hidden flags.
 */
package app.data.contact

/**
 * Only the four ids and pinDate may be null; every other field must be given a value.
 */
data class Contact(
    val financialYearId: Long?,
    val id: Long?,
    val previousId: Long?,
    val groupId: Long?,
    val accountingCode: Long,
    val company: String,
    val title: String,
    val firstName: String,
    val lastName: String,
    val alias: String,
    val financialCredit: Long,
    val taxType: Int,
    val nationalID: String,
    val economicCode: String,
    val registrationNumber: String,
    val description: String,
    val country: String,
    val area: String,
    val city: String,
    val postalCode: String,
    val address: String,
    val phone: String,
    val mobile: String,
    val email: String,
    val website: String,
    val isPinned: Boolean,
    val pinDate: String?,
    val isHidden: Boolean
)
