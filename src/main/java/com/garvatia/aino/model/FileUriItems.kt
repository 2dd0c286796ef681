/*
 * Pairs an Android Uri with a java.io.File in one value.
 */
package com.garvatia.aino.model

import android.net.Uri
import java.io.File

data class FileUriItems(
    val uri: Uri,
    val file: File,
)
