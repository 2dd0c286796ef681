/*
 * Declares three constants whose ordinals follow the order NONE, START, BOTH.
 */
package com.garvatia.aino.model

enum class CalendarRange {
    NONE, START, BOTH
}
