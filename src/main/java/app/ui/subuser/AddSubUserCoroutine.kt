/*
 * Runs the add-sub-user request behind SubUserViewModel.addSubUser. It emits Loading first, then
 * one Success holding the HTTP response or one Fail carrying the thrown exception.
 */
package app.ui.subuser

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubBusinessType
import kotlinx.coroutines.flow.FlowCollector

 suspend fun addSubUserCoroutine(
    viewModel: SubUserViewModel,
    titleInfo: String,
    emailInfo: String,
    typeInfo: SubBusinessType,
    flowCollector: FlowCollector<Resource<ApiResponse>>
) {

        flowCollector.emit(Resource.Loading)
        val event=try {
            // The title and email arguments go to the repository as countryCode and phone.
            val voucher =viewModel
                .repository
                .addSubUser(
                    countryCode=titleInfo,
                    phone=emailInfo,
                    type=typeInfo
                )
            Resource.Success(voucher)

        } catch (ex: Throwable) {
            Resource.Fail(ex, null, "")
        }
        flowCollector.emit(event)

}
