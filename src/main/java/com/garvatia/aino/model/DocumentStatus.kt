/*
 * Status values for a document: draft, automatic or manual.
 */
package com.garvatia.aino.model

enum class DocumentStatus
{
    DRAFT,AUTOMATIC,MANUAL
}
