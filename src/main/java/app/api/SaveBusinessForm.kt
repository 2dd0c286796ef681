/*
 * Builds the multipart body for saving a business profile when invoked with a Ktor FormBuilder. It
 * appends an optional image part first, then sixteen fields under snake_case keys in the order
 * listed. Fifteen of those fields are strings.
 */
package app.api

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import java.io.File

class SaveBusinessForm(
    val file: File?,
    val name: String,
    val legalName: String,
    val businessType: Int,
    val activity: String,
    val nationalId: String,
    val economicCode: String,
    val registrationNumber: String,
    val country: String,
    val area: String,
    val city: String,
    val postalCode: String,
    val phone: String,
    val fax: String,
    val address: String,
    val website: String,
    val email: String,
) : (FormBuilder) -> Unit {

    override fun invoke(fb: FormBuilder) {
        with(fb) {
            // The file is read whole with readBytes and labelled as a JPEG named image, whatever
            // its actual format. A null file just leaves the part out.
            file?.let {
                append("image", it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
            // Every string field is appended even when empty, so the server receives blank values
            // rather than missing keys.
            append("name", name)
            append("legal_name", legalName)
            // The business type is the only numeric field here and is appended as a number.
            append("business_type", businessType)
            append("activity", activity)
            append("national_id", nationalId)
            append("economic_code", economicCode)
            append("registration_number", registrationNumber)
            append("country", country)
            append("area", area)
            append("city", city)
            append("postal_code", postalCode)
            append("phone", phone)
            append("fax", fax)
            append("address", address)
            append("website", website)
            append("email", email)
        }
    }
}
