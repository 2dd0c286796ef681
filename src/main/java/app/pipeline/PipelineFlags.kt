/*
 * Reads one system property once; true only for the exact text "true".
 */
package app.pipeline

object PipelineFlags {
    val isSfgDisabled = System.getProperty("io.ktor.internal.disable.sfg") == "true"
}
