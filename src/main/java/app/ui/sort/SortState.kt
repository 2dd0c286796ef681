/*
 * Process-wide sort dialog state shared by SortClickListener and SortCleanClickListener; -1 marks
 * no row and empty strings mark no sort.
 */
package app.ui.sort

/**
 * The sort dialog's selection, kept for the whole process: the chosen row, the row that still has
 * to be redrawn after the choice moves, and the chosen field's name and direction.
 */
object SortState {
    @JvmField var selectedPosition = -1
    @JvmField var previousPosition = -1
    @JvmField var sortName = ""
    @JvmField var sortType = ""
}
