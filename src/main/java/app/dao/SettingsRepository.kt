/*
 * Declares access to settings: the current company, locale, default warehouse and last sync id;
 * lookups of ids, labels, names, titles, values and symbols; feature and system flags; warehouse
 * evaluation method and system type; and preferences. Only loadDefaultLabel, loadCurrency and
 * listPreferences suspend. The rest are plain calls that can run outside a coroutine.
 */
package app.dao

import app.data.contact.FinancialYear
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.model.WarehouseSystemType

interface SettingsRepository {
    suspend fun loadDefaultLabel(): String
    suspend fun loadCurrency(): String

    fun currentCompanyId(): Long
    fun currentLocale(): String
    fun defaultWarehouseId(): Long
    fun lastSyncId(): Long

    /**
     * findCodeId returns Long?, so callers must handle null. findIdOf returns a non-null Long.
     */
    fun findCodeId(id: Long): Long?
    fun findIdOf(id: Long): Long
    fun findLabel(pid: Long): String
    fun findNameOf(id: Long): String
    fun findTitle(id: Long): String
    fun findValueOf(id: Long): String
    fun findSymbol(id: Long): String
    fun findDescription(id: Long): String

    fun isFeatureEnabled(): Boolean
    fun isSystemActive(pid: Long): Boolean

    fun findSettingsEntry(id: Long): FinancialYear
    fun findEvaluationMethod(id: Long): WarehouseEvaluationMethod
    fun findSystemType(pid: Long): WarehouseSystemType

    fun resetSetting(id: Long)

    suspend fun listPreferences(nowMillis: Long): List<PreferenceListModel>
}
