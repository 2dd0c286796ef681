// Server replacement (stubs/): accounts. A phone number gets a verification code (kept in the SMS
// outbox) and a device session whose bearer token the app keeps; a verified session signs up or
// resets the password; sign-in opens a session with the password. Sessions are listed and signed
// out, one or the others.
package server

import java.util.UUID
import kotlin.random.Random

private fun ServerReplacement.newSession(userId: Long, deviceName: String, verified: Boolean, reset: Boolean): String {
    val token = UUID.randomUUID().toString()
    store.insert("sessions", mapOf("user_id" to userId, "token" to token, "device_name" to deviceName,
        "last_active_date" to ServerReplacement.now(), "reset" to reset, "verified" to verified))
    return token
}

/** Sends a new code to the session's phone: a 4-digit number, kept until it is checked. */
private fun ServerReplacement.sendCode(sessionToken: String, user: User) {
    val code = Random.nextInt(1000, 10000)
    store.exec("UPDATE sessions SET code = ? WHERE token = ?", code, sessionToken)
    sms.send(user.countryCode + user.phone, code)
}

private fun ServerReplacement.codeSession(call: Call): Session =
    store.session(call.token) ?: throw Refused(Status.INVALID_USER)

fun ServerReplacement.accountRoutes() {
    // Phone number entry: a registered number goes on to sign-in (Exist); any other gets a code.
    route("phone") { call ->
        val countryCode = call.string("country_code")
        val phone = call.string("phone")
        if (countryCode.isBlank() || phone.isBlank()) throw Refused(Status.INVALID_PARAMETER)
        val existing = store.user(countryCode, phone)
        if (existing?.registered == true) throw Refused(Status.EXIST)
        val userId = existing?.id ?: store.insert("users", mapOf("country_code" to countryCode, "phone" to phone))
        val token = newSession(userId, call.string("device_name"), verified = false, reset = false)
        sendCode(token, store.user(userId)!!)
        call.reply(Status.SUCCESS, mapOf("api_token" to token))
    }

    // Forgotten password: a code to a registered number, for a session that may set a new one.
    route("reset_password") { call ->
        val user = store.user(call.string("country_code"), call.string("phone"))
        if (user?.registered != true) throw Refused(Status.UN_SUCCESS)
        val token = newSession(user.id, call.string("device_name"), verified = false, reset = true)
        sendCode(token, user)
        call.reply(Status.SUCCESS, mapOf("api_token" to token))
    }

    route("resend_code") { call ->
        val session = codeSession(call)
        if (session.verified) throw Refused(Status.UN_SUCCESS)
        sendCode(session.token, store.user(session.userId)!!)
        call.reply(Status.SUCCESS)
    }

    route("check_verify_code") { call ->
        val session = codeSession(call)
        if (session.code == null || session.code != call.int("verify_code")) throw Refused(Status.UN_SUCCESS)
        store.exec("UPDATE sessions SET verified = 1, code = NULL WHERE id = ?", session.id)
        // reset tells the app to go on to a new password rather than to sign-up.
        call.reply(Status.SUCCESS, mapOf("reset" to session.reset))
    }

    route("sign_up") { call ->
        val session = codeSession(call)
        if (!session.verified) throw Refused(Status.NOT_VERIFY)
        if (store.user(session.userId)!!.registered) throw Refused(Status.EXIST)
        val password = call.string("password")
        if (password.isBlank()) throw Refused(Status.INVALID_PARAMETER)
        store.exec("UPDATE users SET first_name = ?, last_name = ?, password = ?, app_market = ? WHERE id = ?",
            call.string("first_name"), call.string("last_name"), password, call.optString("app_market") ?: "", session.userId)
        call.reply(Status.SUCCESS, mapOf("api_token" to session.token))
    }

    // The new password after a reset; the verified reset session stays signed in.
    route("change_password") { call ->
        val session = codeSession(call)
        if (!session.verified || !session.reset) throw Refused(Status.NOT_VERIFY)
        val password = call.string("password")
        if (password.isBlank()) throw Refused(Status.INVALID_PARAMETER)
        store.exec("UPDATE users SET password = ? WHERE id = ?", password, session.userId)
        store.exec("UPDATE sessions SET reset = 0 WHERE id = ?", session.id)
        call.reply(Status.SUCCESS)
    }

    route("sign_in") { call ->
        val user = store.user(call.string("country_code"), call.string("phone"))
        if (user?.registered != true) throw Refused(Status.INVALID_USER)
        // A wrong password is UnExist, as the app reads it ("رمز عبور اشتباه است").
        if (user.password != call.string("password")) throw Refused(Status.UN_EXIST)
        val token = newSession(user.id, call.string("device_name"), verified = true, reset = false)
        call.reply(Status.SUCCESS, mapOf("api_token" to token))
    }

    route("user/get_user_data") { call ->
        val user = store.user(call.session.userId)!!
        store.exec("UPDATE sessions SET last_active_date = ? WHERE id = ?", ServerReplacement.now(), call.session.id)
        val sessions = store.rows("SELECT id, device_name, last_active_date FROM sessions WHERE user_id = ? AND active = 1 AND verified = 1 ORDER BY id", user.id)
        call.reply(Status.SUCCESS, mapOf(
            "page_size" to PAGE_SIZE,
            "first_name" to user.firstName,
            "lastName" to user.lastName,
            "phone" to user.phone,
            "session_list" to page(sessions, call.optString("page")),
        ))
    }

    route("user/change_information") { call ->
        store.exec("UPDATE users SET first_name = ?, last_name = ? WHERE id = ?",
            call.string("first_name"), call.string("last_name"), call.session.userId)
        call.reply(Status.SUCCESS)
    }

    route("user/change_user_password") { call ->
        val user = store.user(call.session.userId)!!
        if (user.password != call.string("current_password")) throw Refused(Status.UN_EXIST)
        val password = call.string("new_password")
        if (password.isBlank()) throw Refused(Status.INVALID_PARAMETER)
        store.exec("UPDATE users SET password = ? WHERE id = ?", password, user.id)
        call.reply(Status.SUCCESS)
    }

    // Signs out the session that sends it.
    route("user/sign_out_session") { call ->
        store.exec("UPDATE sessions SET active = 0 WHERE id = ?", call.session.id)
        call.reply(Status.SUCCESS)
    }

    route("user/sign_out_other_session") { call ->
        val id = call.long("session_id")
        store.row("SELECT id FROM sessions WHERE id = ? AND user_id = ? AND active = 1", id, call.session.userId)
            ?.takeIf { id != call.session.id } ?: throw Refused(Status.INVALID_PARAMETER)
        store.exec("UPDATE sessions SET active = 0 WHERE id = ?", id)
        call.reply(Status.SUCCESS)
    }
}

const val PAGE_SIZE = 20

/** The rows of one page (numbered from 1; a missing or lower page is the first). */
fun <T> page(rows: List<T>, page: String?): List<T> {
    val number = maxOf(page?.toIntOrNull() ?: 1, 1)
    return rows.drop((number - 1) * PAGE_SIZE).take(PAGE_SIZE)
}
