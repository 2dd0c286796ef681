/*
 * Three-valued classification whose members are DEBTOR, CREDITOR and ZERO.
 */
package com.garvatia.aino.model

enum class DiagnosisType{
    DEBTOR,
    CREDITOR,
    ZERO
}
