/*
 * Three outcomes of choosing a phase: one phase, absent, or empty.
 */
package app.pipeline

internal sealed class PhaseSelection {
    class Selected(val phase: Phase) : PhaseSelection()
    object Absent : PhaseSelection()
    class Empty : PhaseSelection()
}
