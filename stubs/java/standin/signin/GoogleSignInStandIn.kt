// Stand-in for Google Sign-In (play-services-auth: GoogleSignIn, GoogleSignInClient, GoogleSignInAccount), which
// needs Google Play services. The sign-in returns the account that a test or run gives it with setAccount, and is
// cancelled otherwise; the signed-in account is kept until signOut.
package standin.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * chosen and signedIn are process-wide; the sign-in result ignores its intent and reads chosen,
 * which it never clears, so every later sign-in returns the same account until setAccount or
 * reset.
 */
object GoogleSignInStandIn {
    /** The parts of GoogleSignInAccount that the app reads. */
    class Account(val id: String?, val displayName: String?, val email: String?, val idToken: String?)

    /** GoogleSignInClient's members: the sign-in screen's intent, and sign out. */
    class Client internal constructor(private val context: Context) {
        val signInIntent: Intent
            get() = Intent(ACTION_SIGN_IN).setPackage(context.packageName)

        fun signOut(): Task<Void> {
            signedIn = null
            return Tasks.forResult(null)
        }
    }

    const val ACTION_SIGN_IN = "standin.signin.SIGN_IN"

    @Volatile private var chosen: Account? = null
    @Volatile private var signedIn: Account? = null

    /** Test/run hook: the account the user picks on the next sign-in; null = the user cancels. */
    @JvmStatic
    fun setAccount(account: Account?) {
        chosen = account
    }

    /** Back to no account chosen and nobody signed in. */
    @JvmStatic
    fun reset() {
        chosen = null
        signedIn = null
    }

    fun getClient(context: Context) = Client(context)

    fun getLastSignedInAccount(context: Context): Account? = signedIn

    /** The result of the sign-in screen: the account chosen (now signed in), or a cancelled sign-in. */
    fun getSignedInAccountFromIntent(data: Intent?): Task<Account> {
        val account = chosen ?: return Tasks.forException(ApiException(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        signedIn = account
        return Tasks.forResult(account)
    }
}
