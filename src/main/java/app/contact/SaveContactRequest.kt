/*
 * Sends the contact form to the server and, once the server accepts it, stores the returned task
 * list locally before emitting the new id.
 */
package app.contact

import app.ui.ApiErrors
import com.garvatia.aino.model.AddOrEditContact
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Adds a contact (editId 0) or edits contact editId on the server, then runs the returned tasks
 * locally. It emits once, when the save is over, as the contact form closes on the first value.
 */
fun ContactViewModel.saveContact(
    editId: Long, groupId: Long?, accountingCode: Long?, alias: String, title: String, firstName: String,
    lastName: String, company: String, nationalId: String, economicCode: String, registrationNumber: String,
    description: String, country: String, area: String, city: String, postalCode: String, address: String,
    phone: String, mobile: String, website: String, email: String
): Flow<Resource<InsertId>> = flow {
    try {
        // Any editId above 0 edits that contact; 0 or a negative value adds a new one, with a null
        // id in the request.
        val contact = AddOrEditContact(
            if (editId > 0) editId else null, groupId, accountingCode, alias, title, firstName, lastName, company,
            nationalId, economicCode, registrationNumber, description, country, area, city, postalCode, address,
            phone, mobile, website, email
        )
        val response = if (editId > 0) businessApi.editContact(contact) else businessApi.addContact(contact)
        if (response.status == ApiErrors.Success) {
            val data = response.body<TaskData>()
            // The local database version, or 0 when any step of this lookup yields null.
            val appVersion = databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
            // Tasks are stored only when the server's database version matches the local one;
            // otherwise nothing is inserted and UpdateDatabase is reported.
            if (data.databaseVersion == appVersion) {
                // collect {} runs the insert flow to its end and discards its values, so Success
                // is emitted only after that flow completes.
                databaseHelper.insertTasks(data.taskList).collect {}
                emit(Resource.Success(InsertId(data.id)))
            } else {
                emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }
        } else {
            emit(Resource.Fail(null, response.status, null))
        }
    } catch (e: Throwable) {
        // Any thrown error becomes a Fail that carries the error and has no status.
        emit(Resource.Fail(e, null, null))
    }
}
