/*
 * Bundles print options: three integer selectors plus boolean flags named for document, business
 * and contact details. As a data class, it compares, hashes and copies by every property.
 */
package com.garvatia.aino.model

/**
 * The integer types and the show flags through showCode are fixed at construction; showDiscount
 * and everything after it are var and can be toggled later.
 */
data class PrintDataForm(
    val fileType: Int,
    val pageType: Int,
    val cashType: Int,
    val showBusinessInfo: Boolean,
    val showTransaction: Boolean,
    val showContactRemain: Boolean,
    val showDueDate: Boolean,
    val showDateTime: Boolean,
    val showCount: Boolean,
    val showCode: Boolean,
    var showDiscount: Boolean,
    var showTax: Boolean,
    var businessEconomicCode: Boolean,
    var businessRegistrationNumber: Boolean,
    var businessNationalId: Boolean,
    var businessCountry: Boolean,
    var businessArea: Boolean,
    var businessCity: Boolean,
    var businessAddress: Boolean,
    var businessPostalCode: Boolean,
    var businessPhone: Boolean,
    var contactEconomicCode: Boolean,
    var contactRegistrationNumber: Boolean,
    var contactNationalId: Boolean,
    var contactCountry: Boolean,
    var contactArea: Boolean,
    var contactCity: Boolean,
    var contactAddress: Boolean,
    var contactPostalCode: Boolean,
    var contactPhone: Boolean
)
