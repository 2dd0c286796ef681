/*
 * Wraps each account, business, backup and subscription endpoint of the server in one suspend
 * method that builds a Ktor request, sends it through the shared client and returns the raw
 * response. Every method takes the same path: a builder gets a relative path, an Accept header
 * asking for JSON, an HTTP method and an optional body, then an HttpStatement pairs it with the
 * client and execute() sends it. Bodies take one of three shapes: a model object marked as JSON, a
 * multipart form of key and value fields, or nothing. Business-scoped calls name the business in a
 * BusinessId header. The class keeps no state besides the client and two path prefixes, so nothing
 * here fixes an order of calls.
 */
package app.api

import io.ktor.client.request.header
import io.ktor.client.request.invoke
import io.ktor.client.request.setBody

import com.garvatia.aino.model.AddSubscribe
import com.garvatia.aino.model.BackupTypes
import com.garvatia.aino.model.BackupsList
import com.garvatia.aino.model.BazaarPayment
import com.garvatia.aino.model.ChangeInformation
import com.garvatia.aino.model.ChangePassword
import com.garvatia.aino.model.ChangeUserPassword
import com.garvatia.aino.model.CheckDiscount
import com.garvatia.aino.model.CheckVerifyCode
import com.garvatia.aino.model.DeleteBusiness
import com.garvatia.aino.model.Market
import com.garvatia.aino.model.Phone
import com.garvatia.aino.model.RestoreBackup
import com.garvatia.aino.model.SignIn
import com.garvatia.aino.model.SignUp

import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData

import io.ktor.client.request.HttpRequestBuilder as RequestBuilder

import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.ContentType as MediaType

import io.ktor.client.HttpClient as ApiService

import java.io.File

import io.ktor.client.statement.HttpResponse as ApiResponse
import io.ktor.client.statement.HttpStatement as RequestExecutor

/**
 * Every request goes through this one client, and no host or default header is set in this class,
 * so any base URL and shared headers must come from how the client was built.
 */
class BusinessService(val client: ApiService) {
    /**
     * The trailing slash lets suffixes be appended directly: businessPath + "backup/list" becomes
     * "api/v1/user/business/backup/list".
     */
    val businessPath = "api/v1/user/business/"
    /**
     * Nested under businessPath: subscriberPath + "add" gives
     * "api/v1/user/business/subscriber/add".
     */
    val subscriberPath = "api/v1/user/business/subscriber/"

    /**
     * Sends a POST with no body and no session id, unlike signOutOtherSession, which names the
     * session in a form field.
     */
    suspend fun signOut(): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/sign_out_session").apply {
            header("Accept", MediaType.Application.Json)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Sends only the new password in a ChangePassword body. Compare changeUserPassword, which
     * posts both the old and the new password to a different path.
     */
    suspend fun changePassword(password: String): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/change_password").apply {
            header("Accept", MediaType.Application.Json)
            // The JSON Content-Type is what marks the ChangePassword object as JSON. The object is
            // sent only if the client can convert that type, and otherwise the request fails
            // before it is sent.
            header("Content-Type", MediaType.Application.Json)
            setBody(ChangePassword(password))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Posts phone, code and new password as a Phone body. updatePhone sends the same Phone shape
     * to api/v1/phone, so only the path tells the server which action is meant.
     */
    suspend fun resetPassword(
        phone: String,
        code: String,
        password: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/reset_password").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(Phone(phone, code, password))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The device name and id travel in the same JSON body as the credentials, so the server
     * receives them together with the sign-in.
     */
    suspend fun signIn(
        username: String,
        password: String,
        deviceName: String,
        deviceId: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/sign_in").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(SignIn(username, password, deviceName, deviceId))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * All four values go in one SignUp JSON body, and no verification code is part of this call.
     */
    suspend fun signUp(
        name: String,
        phone: String,
        email: String,
        password: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/sign_up").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(SignUp(name, phone, email, password))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    suspend fun acceptInvite(businessId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/accept_invite_business").apply {
            header("Accept", MediaType.Application.Json)
            // The id goes as a multipart form field rather than JSON, so no Content-Type header is
            // set. MultiPartFormDataContent supplies its own multipart type, which carries the
            // boundary that separates the parts.
            setBody(MultiPartFormDataContent(formData {
                // The Long is written as decimal text, so business 42 becomes the field value
                // "42".
                append("business_id", businessId)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Every argument maps to one snake_case form field in a single multipart request. Strings and
     * ints become text fields, and the optional file becomes a binary part, so renaming a field
     * name here changes what the server receives.
     */
    suspend fun addBusiness(
        file: File?,
        name: String,
        legalName: String,
        businessType: Int,
        activity: String,
        nationalId: String,
        economicCode: String,
        registrationNumber: String,
        country: String,
        area: String,
        city: String,
        postalCode: String,
        phone: String,
        fax: String,
        address: String,
        website: String,
        email: String,
        tax: Int,
        currency: Int,
        warehouseSystemType: Int,
        warehouseEvaluationMethod: Int,
        financialYearTitle: String,
        financialYearStartDate: String,
        financialYearEndDate: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/add_business").apply {
            header("Accept", MediaType.Application.Json)
            setBody(MultiPartFormDataContent(formData {
                // When file is null the image part is left out entirely, and only the text fields
                // are sent.
                if (file != null) {
                    append(
                        "image",
                        file.readBytes(),
                        Headers.build {
                            // The part is labelled image/jpeg regardless of the file's actual
                            // format.
                            append("Content-Type", "image/jpeg")
                            append("Content-Disposition", "filename=image")
                        }
                    )
                }
                append("name", name)
                append("legal_name", legalName)
                // Int fields such as business_type, tax and currency are sent as their decimal
                // text, for example 3 becomes "3".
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
                append("tax", tax)
                append("currency", currency)
                append("warehouse_system_type", warehouseSystemType)
                append(
                    "warehouse_evaluation_method",
                    warehouseEvaluationMethod
                )
                append("financial_year_title", financialYearTitle)
                append("financial_year_start_date", financialYearStartDate)
                append("financial_year_end_date", financialYearEndDate)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The business goes in the BusinessId header, while plan, title and code go in the JSON body.
     */
    suspend fun addSubscribe(
        businessId: Long,
        planId: Long,
        title: String,
        code: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = subscriberPath + "add").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            // header() turns the Long into text, so business 42 is sent as "BusinessId: 42". Every
            // business-scoped method here uses this same header name.
            header("BusinessId", businessId)

            setBody(AddSubscribe(planId, title, code))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The only GET in this class: its inputs travel as query parameters, so versionCode 57 yields
     * version_code=57 in the query string alongside market.
     */
    suspend fun getAndroidVersion(versionCode: Int, market: Market): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/android_version").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            url.parameters.append("version_code", versionCode.toString())
            // Whatever market.name holds is sent verbatim, so changing that value changes the
            // query the server sees.
            url.parameters.append("market", market.name)
            method = HttpMethod.Get
        }, client).execute()
        return response
    }

    /**
     * Scoped only by the BusinessId header, and the POST carries no body.
     */
    suspend fun getUserBackup(businessId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = businessPath + "backup/user_backup").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            header("BusinessId", businessId)

            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Sends the purchase token and product id as JSON. The response comes back unchecked, so the
     * caller decides from it whether the payment was accepted.
     */
    suspend fun bazaarPayment(token: String, productId: String): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/bazaar_payment").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(BazaarPayment(token, productId))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Posts name and email together, so both must be supplied even when only one of them changes.
     */
    suspend fun changeInformation(
        name: String,
        email: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/change_information").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(ChangeInformation(name, email))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Both passwords share one JSON body, so the server can compare the old password before it
     * accepts the new one.
     */
    suspend fun changeUserPassword(
        oldPassword: String,
        newPassword: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/change_user_password").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(ChangeUserPassword(oldPassword, newPassword))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Uses the same split as addSubscribe, with the business in the header and the plan and code
     * in the body, but with no title, under the same subscriber prefix.
     */
    suspend fun checkDiscount(
        businessId: Long,
        planId: Long,
        code: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = subscriberPath + "check_discount").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            header("BusinessId", businessId)
            setBody(CheckDiscount(planId, code))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The code is passed as an Int, so any leading zeros are already lost before it reaches this
     * method.
     */
    suspend fun checkVerifyCode(code: Int): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/check_verify_code").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(CheckVerifyCode(code))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Mixes both scoping styles: the business goes in the header and the backup id goes in a
     * multipart field.
     */
    suspend fun deleteBackup(businessId: Long, backupId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = businessPath + "backup/delete").apply {
            header("Accept", MediaType.Application.Json)
            header("BusinessId", businessId)
            setBody(MultiPartFormDataContent(formData {
                append("backup_id", backupId)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Unlike the other business calls, the business id goes in the JSON body with the password,
     * not in a BusinessId header.
     */
    suspend fun deleteBusiness(businessId: Long, password: String): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/delete_business").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(DeleteBusiness(businessId, password))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Mirrors acceptInvite with the same business_id form field; only the path differs.
     */
    suspend fun denyInvite(businessId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/deny_invite_business").apply {
            header("Accept", MediaType.Application.Json)
            setBody(MultiPartFormDataContent(formData {
                append("business_id", businessId)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * A bodyless POST scoped by header. No parsing happens here, so the caller reads whatever the
     * returned response contains.
     */
    suspend fun downloadSqlite(businessId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = businessPath + "download_sqlite").apply {
            header("Accept", MediaType.Application.Json)
            header("BusinessId", businessId)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Names the business in a form field rather than the BusinessId header, like acceptInvite and
     * denyInvite.
     */
    suspend fun exitBusiness(businessId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/exit_business").apply {
            header("Accept", MediaType.Application.Json)
            setBody(MultiPartFormDataContent(formData {
                append("business_id", businessId)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The BackupTypes filter goes in the JSON body, while the business goes in the header.
     */
    suspend fun listBackups(businessId: Long, types: BackupTypes): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = businessPath + "backup/list").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            header("BusinessId", businessId)
            setBody(BackupsList(types))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * page is sent as a text form field, so page 2 becomes "2". Which pages exist is up to the
     * server.
     */
    suspend fun getBusinessList(page: Int): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/business_list").apply {
            header("Accept", MediaType.Application.Json)
            setBody(MultiPartFormDataContent(formData {
                append("page", page)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Lives under subscriberPath even though it only reads data, and sends nothing but the
     * BusinessId header.
     */
    suspend fun getBusinessData(businessId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = subscriberPath + "get_data").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            header("BusinessId", businessId)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * This method and the next two list fetches take no arguments and send a POST with only an
     * Accept header.
     */
    suspend fun getBusinessTypeList(): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/get_business_type_list").apply {
            header("Accept", MediaType.Application.Json)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    suspend fun getCurrencyList(): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/get_currency_list").apply {
            header("Accept", MediaType.Application.Json)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    suspend fun getSubscribeList(): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/get_subscribe_list").apply {
            header("Accept", MediaType.Application.Json)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Same single page field as getBusinessList, sent as multipart text, to a different path.
     */
    suspend fun getUserData(page: Int): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/get_user_data").apply {
            header("Accept", MediaType.Application.Json)
            setBody(MultiPartFormDataContent(formData {
                append("page", page)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Reuses the Phone body from resetPassword, so the same three values are required here.
     */
    suspend fun updatePhone(
        phone: String,
        code: String,
        password: String
    ): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/phone").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            setBody(Phone(phone, code, password))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * Sends no phone number or body, so nothing in the request itself says where the code should
     * go.
     */
    suspend fun resendCode(): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/resend_code").apply {
            header("Accept", MediaType.Application.Json)
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The new name travels in the JSON body with the backup id, while the target business stays in
     * the header.
     */
    suspend fun restoreBackup(businessId: Long, backupId: Long, name: String): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = businessPath + "backup/restore").apply {
            header("Accept", MediaType.Application.Json)
            header("Content-Type", MediaType.Application.Json)
            header("BusinessId", businessId)
            setBody(RestoreBackup(backupId, name))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }

    /**
     * The session to end goes in a multipart field, for example session 7 becomes "7". Compare
     * signOut, which sends no id at all.
     */
    suspend fun signOutOtherSession(sessionId: Long): ApiResponse {
        val response = RequestExecutor(RequestBuilder(path = "api/v1/user/sign_out_other_session").apply {
            header("Accept", MediaType.Application.Json)
            setBody(MultiPartFormDataContent(formData {
                append("session_id", sessionId)
            }))
            method = HttpMethod.Post
        }, client).execute()
        return response
    }
}
