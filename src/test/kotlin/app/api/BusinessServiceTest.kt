/*
 * Starts a fresh server replacement before each test and points the app's real HTTP client at it.
 * The tests drive the account flow: request a code for a phone, read that code from the server,
 * verify, sign up, sign in, then read user or business data. Every reply that hands out a session
 * token is stored in both the preferences and the TokenStore the client was built with, so the
 * next request carries it. Refused steps are checked by their ApiErrors status alone.
 */
package app.api

import android.preference.PreferenceManager
import app.network.ApiClient
import app.network.TokenStore
import app.ui.ApiErrors
import app.ui.PrefsStore
import com.garvatia.aino.model.ApiTokenResult
import com.garvatia.aino.model.BusinessData
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.model.SubBusinessType
import com.garvatia.aino.model.UserData
import com.garvatia.aino.model.VerifyResult
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ServerReplacement

/** The account and business requests, through the app's own client against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class BusinessServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: ServerReplacement
    private lateinit var prefs: PrefsStore
    private lateinit var tokenStore: TokenStore
    private lateinit var service: BusinessService

    @Before
    fun startServer() {
        // A new data directory under filesDir for each test; start returns the running server.
        server = ServerReplacement(File(context.filesDir, "server")).start()
        prefs = PrefsStore(PreferenceManager.getDefaultSharedPreferences(context))
        tokenStore = TokenStore(prefs)
        // The client holds this tokenStore, so setting its token later changes what following
        // requests send.
        service = BusinessService(ApiClient(context, tokenStore).httpClient)
    }

    @After
    fun stopServer() = server.stop()

    /** Keeps the token a reply hands out, as SignInFragment does. */
    private suspend fun keepToken(response: HttpResponse) {
        val token = response.body<ApiTokenResult>().apiToken
        // Both places are written: prefs as the app keeps the token, and tokenStore for this
        // client's next request.
        prefs.putString("api_token", token)
        tokenStore.token = token
    }

    /** Phone number, the code the SMS would bring, then name and password. */
    private suspend fun signUp(phone: String, password: String) {
        // updatePhone sends Phone(country_code, phone, device_name)
        val codeSent = service.updatePhone("98", phone, "First phone")
        assertEquals(ApiErrors.Success, codeSent.status)
        keepToken(codeSent)
        // The !! fails the test if the server issued no code for that number.
        val verified = service.checkVerifyCode(server.verificationCode("98", phone)!!)
        assertEquals(ApiErrors.Success, verified.status)
        // reset is expected to be false on this first verification.
        assertFalse(verified.body<VerifyResult>().reset)
        // signUp sends SignUp(first_name, last_name, password, app_market)
        assertEquals(ApiErrors.Success, service.signUp("Sara", "Ahmadi", password, "direct").status)
    }

    @Test
    fun signUpVerifySignInAndReadTheUserData() = runBlocking {
        signUp("9121234567", "secret1")

        // signIn sends SignIn(country_code, phone, password, device_name)
        val signedIn = service.signIn("98", "9121234567", "secret1", "Second phone")
        assertEquals(ApiErrors.Success, signedIn.status)
        keepToken(signedIn)
        // Accepted only with the token kept from the sign-in.
        val response = service.getUserData(1)

        assertEquals(ApiErrors.Success, response.status)
        val user = response.body<UserData>()
        assertEquals("Sara", user.firstName)
        assertEquals("Ahmadi", user.lastName)
        assertEquals("9121234567", user.phone)
        // Both the sign-up and the sign-in device names are listed, in that order, so each session
        // adds a device.
        assertEquals(listOf("First phone", "Second phone"), user.userList.map { it.deviceName })
    }

    @Test
    fun aWrongCodeOrPasswordIsRefused() = runBlocking {
        val codeSent = service.updatePhone("98", "9127654321", "First phone")
        keepToken(codeSent)
        val code = server.verificationCode("98", "9127654321")!!
        // The wrong code always differs from the issued one: code + 1, or 1000 when the code is
        // 9999.
        assertEquals(ApiErrors.UnSuccess, service.checkVerifyCode(if (code == 9999) 1000 else code + 1).status)
        // an unverified session can't sign up
        assertEquals(ApiErrors.NotVerify, service.signUp("Sara", "Ahmadi", "secret1", "direct").status)
        // The earlier refusal does not use up the code; the right one still verifies.
        assertEquals(ApiErrors.Success, service.checkVerifyCode(code).status)
        assertEquals(ApiErrors.Success, service.signUp("Sara", "Ahmadi", "secret1", "direct").status)

        // The right phone with the wrong password.
        val signedIn = service.signIn("98", "9127654321", "secret2", "Second phone")

        assertEquals(ApiErrors.UnExist, signedIn.status)
        // the refused sign-in gave no session: the user data asks for one
        tokenStore.token = "not a session"
        // A token matching no server session is refused with InvalidUser.
        assertEquals(ApiErrors.InvalidUser, service.getUserData(1).status)
    }

    @Test
    fun aBusinessAddedShowsInTheList() = runBlocking {
        signUp("9121234567", "secret1")

        // Positional arguments in the order addBusiness declares them. The year title, start date
        // and end date at the end use the same form as the local seeds.
        val added = service.addBusiness(
            null, "Shop", "Shop Co", 1, "Retail", "", "", "", "Iran", "Tehran", "Tehran", "", "", "", "", "", "",
            9, 1, 0, 2, "1403", "2024-03-20 00:00:00.000000", "2025-03-20 00:00:00.000000",
        )
        assertEquals(ApiErrors.Success, added.status)
        val response = service.getBusinessList(1)

        assertEquals(ApiErrors.Success, response.status)
        // single fails the test unless the new user has exactly one business.
        val business = response.body<BusinessData>().businessList.single()
        assertEquals("Shop", business.name)
        // The creator's new business is listed as accepted and owned by that user.
        assertEquals(BusinessItems.ACCEPT, business.itemType)
        assertEquals(SubBusinessType.OWNER, business.type)
        // the version the app opens, and the trial a new business starts with
        assertEquals(2, business.version)
        assertTrue(business.isTrial)
        assertFalse(business.expire)
    }
}
