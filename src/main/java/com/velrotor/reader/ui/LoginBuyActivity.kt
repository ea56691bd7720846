package com.velrotor.reader.ui

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.R
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import kotlinx.coroutines.launch

/**
 * Signs the user in through the sign-in service. A refusal shows its message and the screen stays; a sign-in closes it
 * with RESULT_OK and hands back what it was given (an issue to open, see BaseActivity.onActivityResult).
 */
class LoginBuyActivity : BaseActivity() {

    override lateinit var authenticateManager: AuthenticateManager

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectLoginBuyActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_buy_activity)
        findViewById<TextView>(R.id.login_button).setOnClickListener {
            lifecycleScope.launch {
                try {
                    authenticateManager.signIn(findViewById<EditText>(R.id.login_email).text.toString(),
                        findViewById<EditText>(R.id.login_password).text.toString())
                    setResult(RESULT_OK, Intent().putExtras(intent))
                    finish()
                } catch (e: Exception) {
                    findViewById<TextView>(R.id.login_error).text = e.message
                }
            }
        }
    }
}
