/*
 * Lists two warehouse system types, PERIODICAL then PERMANENT.
 */
package com.garvatia.aino.model

enum class WarehouseSystemType {
    PERIODICAL, PERMANENT
}
