/*
 * Gson type token that keeps the DocumentItemsList type for runtime deserialisation.
 */
package com.garvatia.aino.ui.document.fragment

import com.garvatia.aino.model.DocumentItemsList
import com.google.gson.reflect.TypeToken as BaseListLoader

internal class DocumentItemsTypeToken : BaseListLoader<DocumentItemsList>()
