/*
 * Gson type token for decoding a DocumentItemsList JSON argument.
 */
package com.garvatia.aino.ui.document.dialog

import com.garvatia.aino.model.DocumentItemsList
import com.google.gson.reflect.TypeToken

class DocumentItemsTypeToken : TypeToken<DocumentItemsList>()
