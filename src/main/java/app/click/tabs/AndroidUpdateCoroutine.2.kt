package app.click.tabs

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Market
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector

class AndroidUpdateCoroutine(private val viewModel: DashboardViewModel, private val marketId: Int, private val market: Market) {

    suspend fun invoke(collector: FlowCollector<Resource<ApiResponse>>) {
        // Loading is always emitted first, so the collector sees exactly two values per call.
        collector.emit(Resource.Loading)
        val resource = try {
            Resource.Success(viewModel.updateApi.getAndroidVersion(marketId,market))
        } catch (e: Throwable) {
            // Any failure, including cancellation, becomes a Fail with an empty message rather
            // than propagating.
            Resource.Fail(e,null,"")
        }
        collector.emit(resource)
    }

}
