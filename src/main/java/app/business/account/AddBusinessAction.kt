package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

internal suspend fun FlowCollector<Resource<ApiResponse>>.addBusiness(
    viewModel: BusinessViewModel,
    imageFile: File?,
    name: String,
    address: String,
    type: Int,
    phone: String,
    email: String,
    city: String,
    province: String,
    postalCode: String,
    country: String,
    website: String,
    fax: String,
    registrationNumber: String,
    taxNumber: String,
    bankName: String,
    bankAccount: String,
    description: String,
    employeeCount: Int,
    foundedYear: Int,
    category1: Int,
    category2: Int,
    extra1: String,
    extra2: String,
    extra3: String,
) {
    // Loading goes out before the request, and exactly one Success or Fail always follows.
    emit(Resource.Loading)
    val result = try {
        // Every argument is passed through unchanged, in the order of the service's parameters.
        Resource.Success(
            viewModel.repository.addBusiness(
                imageFile,
                name,
                address,
                type,
                phone,
                email,
                city,
                province,
                postalCode,
                country,
                website,
                fax,
                registrationNumber,
                taxNumber,
                bankName,
                bankAccount,
                description,
                employeeCount,
                foundedYear,
                category1,
                category2,
                extra1,
                extra2,
                extra3
            )
        )
    } catch (it: Throwable) {
        // Every failure is caught here and emitted as a Fail carrying the throwable, no data and
        // an empty message, so the flow itself never throws from the repository call.
        Resource.Fail(it, null, "")
    }
    emit(result)
}
