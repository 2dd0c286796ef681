package com.garvatia.aino.model

import j9.b_2

/**
 * id is nullable, so readers must handle a missing source_id value.
 */
data class SourceId(
    @b_2("source_id")
    val id: Long?
)
