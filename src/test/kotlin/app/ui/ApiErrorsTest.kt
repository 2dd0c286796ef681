/*
 * Checks that ApiErrors' statuses equal Ktor HttpStatusCode values by numeric code alone, and that
 * no two status fields share a code.
 */
package app.ui

import io.ktor.http.HttpStatusCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ApiErrorsTest {

    @Test
    fun serverStatusesMatchByCodeWhateverTheReasonPhrase() {
        // the server answers 511 for success and 1000 when the local database must be updated
        assertEquals(ApiErrors.Success, HttpStatusCode.fromValue(511))
        // The same code with a different description still matches, because equality ignores the
        // description.
        assertEquals(ApiErrors.Success, HttpStatusCode(511, "OK"))
        assertEquals(ApiErrors.UpdateDatabase, HttpStatusCode(1000, ""))
        // HttpStatusCode.OK is 200, so it is not this server's Success.
        assertNotEquals(ApiErrors.Success, HttpStatusCode.OK)
        assertEquals(ApiErrors.InvalidUser, HttpStatusCode(501, "Unknown"))
    }

    @Test
    fun everyStatusHasItsOwnCode() {
        // Reads every HttpStatusCode field of the ApiErrors object by reflection, opening private
        // ones first.
        val statuses = ApiErrors::class.java.declaredFields
            .filter { it.type == HttpStatusCode::class.java }
            .map { it.isAccessible = true; it.get(ApiErrors) as HttpStatusCode }

        // The sorted codes must be exactly 500 to 547 plus 1000, 49 in all. A duplicate or a gap
        // changes the list.
        assertEquals((500..547).toList() + 1000, statuses.map { it.value }.sorted())
    }
}
