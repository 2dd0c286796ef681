/*
 * Lists the two supported calendar systems, Jalali and Gregorian, as fixed constants.
 */
package com.garvatia.aino.model

enum class CalendarType {
    JALALI, GREGORIAN
}
