/*
 * Defines four cheque states, with ordinals 0 to 3 in declared order.
 */
package com.garvatia.aino.model

enum class PaymentChequeType {
    NONE, NORMAL, OVERDUE, PASSED
}
