/*
 * Declares one suspend query that returns the label strings of a company.
 */
package app.dao

interface LabelRepository {
    suspend fun listLabels(companyId: Long): List<String>
}
