/*
 * Ties a position and name to a non-null start and end DateTime.
 */
package com.garvatia.aino.model

import org.joda.time.DateTime

data class MonthYear(
    val position: Int,
    val name: String,
    val startDate: DateTime,
    val endDate: DateTime,
)
