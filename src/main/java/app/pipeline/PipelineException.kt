/*
 * An error carrying a message, thrown as a plain Throwable.
 */
package app.pipeline

class PipelineException(message: String, kind: Int) : Throwable(message) {
}
