/*
 * Lists three warehouse evaluation methods, in the ordinal order FIFO, LIFO, AVERAGE.
 */
package com.garvatia.aino.model

enum class WarehouseEvaluationMethod {
    FIFO, LIFO, AVERAGE
}
