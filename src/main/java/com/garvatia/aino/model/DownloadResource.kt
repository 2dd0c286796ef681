/*
 * Sealed download state as Success, Progress or Fail; typing them Nothing lets each fit any
 * DownloadResource<T>.
 */
package com.garvatia.aino.model

sealed class DownloadResource<out T>{
    data object Success : DownloadResource<Nothing>()

    data class Progress(val progress: Int) : DownloadResource<Nothing>()
    /**
     * Null unless this is Progress; errorMessage and throwable likewise read only from Fail.
     */
    val progressValue: Int?
        get() = (this as? Progress)?.progress


    data class Fail(
        val message: String,
        val error: Exception? = null
    ) : DownloadResource<Nothing>()
    val errorMessage: String?
        get() = (this as? Fail)?.message
    val isSuccess get() = this is Success
    val isProgress get() = this is Progress

    val throwable get() = (this as? Fail)?.error
    val isError get()=  this is Fail



}
