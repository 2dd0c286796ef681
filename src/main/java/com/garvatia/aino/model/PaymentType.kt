/*
 * The kinds of payment that PaymentsModel.type can hold: contact, cost or other.
 */
package com.garvatia.aino.model

enum class PaymentType {
    CONTACT,
    COST,
    OTHER
}
