/*
 * Stand-in for the publisher's sign-in service (a sign-in service is not rebuilt here). It runs in-process and knows
 * only the accounts that a run or a test registers, each with what it may read (entitlements such as "plus" for paid
 * live news, "epaper" for the issues, "rss"). No account exists and nobody is signed in until a run or a test does so.
 */
package signin

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object SignInService {

    class Account(val email: String, val password: String, val username: String, val entitlements: Set<String>)

    private val accounts = ConcurrentHashMap<String, Account>()
    private val sessions = ConcurrentHashMap<String, Account>()

    fun register(email: String, password: String, username: String, entitlements: Set<String>) {
        accounts[email] = Account(email, password, username, entitlements)
    }

    /** A session token for the account, or null when the e-mail or password is wrong. */
    fun signIn(email: String, password: String): String? {
        val account = accounts[email]?.takeIf { it.password == password } ?: return null
        return UUID.randomUUID().toString().also { sessions[it] = account }
    }

    fun signOut(token: String) {
        sessions.remove(token)
    }

    /** The account of a running session, or null when the token is unknown or signed out. */
    fun account(token: String): Account? = sessions[token]
}
