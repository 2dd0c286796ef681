/*
 * Downloads a business's SQLite database through the repository, writes the bytes to an optional
 * file and reports the outcome as a DownloadResource, with no Loading step. A non-success HTTP
 * status and a thrown error each produce Fail, but with different fixed messages.
 */
package app.business.account

import com.garvatia.aino.model.DownloadResource
import io.ktor.client.call.body
import io.ktor.http.isSuccess
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

class DownloadDatabaseContinuation(
    private val viewModel: BusinessViewModel,
    private val businessId: Long,
    private val destinationFile: File?,
) {
    suspend fun invoke(collector: FlowCollector<DownloadResource<Nothing>>) {
        try {
            val response = viewModel.repository.downloadSqlite(businessId)
            println(response.status)
            // The body is read before the status is checked, so an error reply is also read fully
            // into memory as bytes.
            val bytes = response.body<ByteArray>()
            if (response.status.isSuccess()) {
                // Without a destination the download still counts as successful
                destinationFile?.writeBytes(bytes)
                collector.emit(DownloadResource.Success)
            } else {
                collector.emit(DownloadResource.Fail("\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a\u060c \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f"))
            }
        } catch (e: Throwable) {
            collector.emit(DownloadResource.Fail("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637"))
        }
    }
}
