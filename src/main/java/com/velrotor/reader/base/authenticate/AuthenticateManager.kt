package com.velrotor.reader.base.authenticate

import at.apa.pdfwlclient.lensing.miteVel.MiteVel
import com.velrotor.reader.base.preferences.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import signin.SignInService

/**
 * Signs the user in and checks what the user may open, through the sign-in service. Every check throws an
 * AuthenticationException when the user is not signed in (no message) or lacks the entitlement (a message).
 */
class AuthenticateManager(private val userPreferences: UserPreferences) {

    suspend fun signIn(email: String, password: String) = withContext(Dispatchers.IO) {
        val token = SignInService.signIn(email, password) ?: throw AuthenticationException("Anmeldung fehlgeschlagen")
        val account = SignInService.account(token)!!
        userPreferences.setUser(account.email, account.username, token)
    }

    fun signOut() {
        SignInService.signOut(userPreferences.loginToken)
        userPreferences.setUser("", "", "")
    }

    /** The signed-in user's entitlements; throws when nobody is signed in. */
    private fun entitlements(): Set<String> =
        SignInService.account(userPreferences.loginToken)?.entitlements ?: throw AuthenticationException()

    private fun require(entitlement: String) {
        if (entitlement !in entitlements()) {
            throw AuthenticationException("Kein Zugang zu diesem Inhalt")
        }
    }

    suspend fun validateUser() {
        entitlements()
    }

    suspend fun validate(sourceId: String?) {
        if (sourceId == null) entitlements() else require(sourceId)
    }

    suspend fun validateAccess(parameters: String) = require(PLUS)

    suspend fun validateArticleAccess(parameters: String, miteVel: MiteVel) = validateMiteVel(miteVel)

    suspend fun validateMiteVelAccess(parameters: String, miteVel: MiteVel) = validateMiteVel(miteVel)

    suspend fun validateLogin(parameters: String, miteVel: MiteVel) = validateMiteVel(miteVel)

    private fun validateMiteVel(miteVel: MiteVel) {
        if (miteVel.paidcontent == 1) require(PLUS) else entitlements()
    }

    /** The session token for downloading an issue. */
    suspend fun authenticate(customer: String, catalog: String, forcenew: String = ""): String {
        require(EPAPER)
        return userPreferences.loginToken
    }

    suspend fun reauthenticate(customer: String, catalog: String, forcenew: String, retryAuthIfFailed: Boolean): String =
        authenticate(customer, catalog, forcenew)

    companion object {
        const val PLUS = "plus"
        const val EPAPER = "epaper"
    }
}
