/*
 * Lists three receive categories; declaration order fixes each constant's ordinal.
 */
package com.garvatia.aino.model

enum class ReceiveType {
    CONTACT,
    INCOME,
    OTHER,
}
