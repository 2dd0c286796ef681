/*
 * Wraps an operation's outcome as loading, a success with its value, or a failure with throwable,
 * HTTP status and message; accessors give null in any other state.
 */
package com.garvatia.aino.model

import io.ktor.http.HttpStatusCode

sealed class Resource<out T> {

    data class Success<out T>(val value: T) : Resource<T>()

    data class Fail(val error: Throwable?, val statusCode: HttpStatusCode?, val msg: String?) :
        Resource<Nothing>()

    data object Loading : Resource<Nothing>()

    val data get() = (this as? Success)?.value

    val message get() = (this as? Fail)?.msg

    val status get() = (this as? Fail)?.statusCode

    val throwable get() = (this as? Fail)?.error

    fun isFail() = this is Fail

    fun isLoading() = this is Loading

    fun isSuccess() = this is Success

    // Kotlin callers read the states as properties as well (resource.isLoading).
    @get:JvmName("loading") val isLoading get() = this is Loading
    /**
     * Each getter gets its own JVM name so it does not clash with the same-named function.
     */
    @get:JvmName("success") val isSuccess get() = this is Success
    @get:JvmName("fail") val isFail get() = this is Fail
}
