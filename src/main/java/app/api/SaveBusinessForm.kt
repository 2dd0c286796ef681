package app.api

import forms.FormBuilder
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

    /**
     * Writes the business fields; an attached logo is added first as a JPEG part read fully into
     * memory.
     */
    override fun invoke(fb: FormBuilder) {
        with(fb) {
            file?.let {
                addPart(it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
            // Every text field is always sent, even when empty, so empty strings reach the server
            // as values.
            addString("name", name)
            addString("legal_name", legalName)
            // The business type is the only numeric field here and goes through addNumber.
            addNumber("business_type", businessType)
            addString("activity", activity)
            addString("national_id", nationalId)
            addString("economic_code", economicCode)
            addString("registration_number", registrationNumber)
            addString("country", country)
            addString("area", area)
            addString("city", city)
            addString("postal_code", postalCode)
            addString("phone", phone)
            addString("fax", fax)
            addString("address", address)
            addString("website", website)
            addString("email", email)
        }
    }
}
