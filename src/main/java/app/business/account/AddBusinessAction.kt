/*
 * Creates a business through the repository and reports progress on a flow collector. The
 * extension addBusiness emits Loading, forwards its twenty-four values to the repository in a
 * single call, and then emits Success with the response or Fail with the thrown error.
 * AddBusinessAction stores one set of values when constructed. When invoked with a collector, it
 * runs addBusiness on that collector, so one object can be passed around as a flow body, and each
 * run sends a new request.
 */
package app.business.account

import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

/**
 * imageFile is the only nullable argument, and nothing here validates any value; checks are left
 * to the repository.
 */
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
    // Loading goes out before the request starts, so a collector can show progress while the
    // suspend call is pending.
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
        // Any Throwable from the repository ends up here and is emitted as a value; the function
        // then returns normally instead of failing the flow.
        Resource.Fail(it, null, "")
    }
    emit(result)
}

/**
 * addBusiness as the flow's body that StepTwoClickListener2 builds from the step's settings, with the
 * service's arguments in its order.
 */
class AddBusinessAction(
    private val viewModel: BusinessViewModel,
    private val imageFile: File?,
    private val name: String,
    private val legalName: String,
    private val businessType: Int,
    private val activity: String,
    private val nationalId: String,
    private val economicCode: String,
    private val registrationNumber: String,
    private val country: String,
    private val area: String,
    private val city: String,
    private val postalCode: String,
    private val phone: String,
    private val fax: String,
    private val address: String,
    private val website: String,
    private val email: String,
    private val tax: Int,
    private val currency: Int,
    private val warehouseSystemType: Int,
    private val warehouseEvaluationMethod: Int,
    private val financialYearTitle: String,
    private val financialYearStartDate: String,
    private val financialYearEndDate: String,
) : suspend (FlowCollector<Resource<ApiResponse>>) -> Unit {
    /**
     * Hands the stored values to addBusiness positionally, in constructor order, with the given
     * collector as receiver, so it emits the same Loading-then-result pair.
     */
    override suspend fun invoke(collector: FlowCollector<Resource<ApiResponse>>) = collector.addBusiness(
        viewModel, imageFile, name, legalName, businessType, activity, nationalId, economicCode, registrationNumber,
        country, area, city, postalCode, phone, fax, address, website, email, tax, currency, warehouseSystemType,
        warehouseEvaluationMethod, financialYearTitle, financialYearStartDate, financialYearEndDate,
    )
}
