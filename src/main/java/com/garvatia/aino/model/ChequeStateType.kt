/*
 * Declares five cheque states, and their ordinals follow the order NORMAL, PASSED, RECEIVING,
 * SPEND, RETURNED.
 */
package com.garvatia.aino.model

enum class ChequeStateType {
    NORMAL, PASSED, RECEIVING, SPEND, RETURNED
}
