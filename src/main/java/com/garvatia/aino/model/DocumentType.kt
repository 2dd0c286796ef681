/*
 * Two document kinds, used as the type field of both list models.
 */
package com.garvatia.aino.model

enum class DocumentType
{
    AUTOMATIC,MANUAL
}
