/*
 * Emits Loading first, then fetches the business type list from the view model's data store and
 * emits Success, or Fail carrying any thrown error.
 */
package app.setting.update

import com.garvatia.aino.model.Resource
import io.ktor.client.statement.HttpResponse as ApiResponse
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Resource<ApiResponse>>.getBusinessTypeData(viewModel: SettingViewModel) {
    emit(Resource.Loading)
    val result = try {
        val businessTypeListResponse = viewModel.dataStore.getBusinessTypeList()
        Resource.Success(businessTypeListResponse)
    } catch (e: Throwable) {
        Resource.Fail(e, null, "")
    }
    emit(result)
}
