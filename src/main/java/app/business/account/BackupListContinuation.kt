/*
 * Turns the repository's backup listing for one business and backup type into a two-step flow:
 * Loading first, then Success holding the raw HTTP response or Fail holding the caught error.
 */
package app.business.account

import com.garvatia.aino.model.BackupTypes
import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

class BackupListContinuation(private val viewModel: BusinessViewModel,
                             private val businessId: Long,
                             private val backupType: BackupTypes) {
    suspend operator fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
        collector.emit(Resource.Loading)
        val resource = try {
            // No status check happens here, so only a thrown error yields Fail.
            Resource.Success(viewModel.repository.listBackups(businessId, backupType))
        } catch (e: Throwable) {
            Resource.Fail(e, null, "")
        }
        collector.emit(resource)
    }
}
