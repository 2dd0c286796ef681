/*
 * An Exception subclass with no message or cause; only its type distinguishes it.
 */
package errors

class AppException : Exception()
