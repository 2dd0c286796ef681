/*
 * Builds a multipart body holding at most one JPEG part named image. With a null file, invoking it
 * appends nothing and the form stays empty.
 */
package app.api

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import java.io.File

class ImageUploadForm(
    val file: File?,
) : (FormBuilder) -> Unit {

    override fun invoke(fb: FormBuilder) {
        with(fb) {
            file?.let {
                append("image", it.readBytes(), Headers.build {
                    set(HttpHeaders.ContentType, "image/jpeg")
                    set(HttpHeaders.ContentDisposition, "filename=image")
                })
            }
        }
    }
}
