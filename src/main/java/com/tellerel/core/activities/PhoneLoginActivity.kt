/*
 * Drives a sign-in screen where the user logs in with a phone number, a country code, an SMS code
 * and a password, or through QQ or WEIXIN authorization via UMShareAPI. onCreate builds the views,
 * and initViews wires every click handler. Requesting an SMS code fills sessionId and
 * needRegister, which the later phone-login call sends back. The same success callback starts a
 * coroutine countdown. That countdown posts one message per second to countdownHandler, which
 * keeps the code button and phone field locked until the count reaches 0. Both the phone login and
 * a successful third-party login close the activity.
 */
package com.tellerel.core.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.elvonex.atools.util.WindowUtils
import com.elvonex.atools.util.setViewPadding
import com.elvonex.core.auth.ThirdLoginRequest
import com.elvonex.core.beans.PhoneCodeBean
import com.elvonex.core.requests.AppRequest
import com.elvonex.core.requests.UserCenterRepository
import com.elvonex.core.settings.AppSettings
import com.elvonex.core.settings.GlobalConsts
import com.elvonex.core.settings.IntentKeys
import com.tellerel.core.R
import com.tellerel.core.adapters.CodeSpinnerAdapter
import org.jetbrains.anko.dip
import com.tellerel.core.util.disableEdit
import com.tellerel.core.util.enableEdit
import com.tellerel.core.util.isNotchScreen
import org.jetbrains.anko.startActivity
import com.tellerel.core.util.showToast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import io.github.armcha.autolink.MODE_URL

import kotlinx.android.synthetic.main.activity_phonelogin.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhoneLoginActivity : BaseActivity() {

    /**
     * 用于确定是否需要注册
     */
    private var needRegister: Boolean = false
    /**
     * Empty until an SMS code request succeeds; it is then passed unchanged to phoneLogin.
     */
    private var sessionId: String = ""
    /**
     * Sent with both the SMS request and the login; it keeps "+86" until the spinner reports a
     * selection.
     */
    private var countryCode: String = "+86"
    private lateinit var phoneCodes: ArrayList<PhoneCodeBean>

    private fun initViews() {
        // The country-code picker is hidden when languageConfig is null, empty or the literal
        // "[]".
        if (AppSettings.languageConfig.isNullOrEmpty() || AppSettings.languageConfig == "[]")
            spPhoneCode.visibility = View.GONE
        else
            spPhoneCode.visibility = View.VISIBLE
        // The callback's receiver is the loaded code list, so `this` here is the list and the
        // activity must be named explicitly.
        AppRequest.getPhoneCodes {
            phoneCodes = this
            val adapter = CodeSpinnerAdapter(this@PhoneLoginActivity, R.layout.item_spinner_code, this)
            spPhoneCode.setPopupBackgroundDrawable(
                ContextCompat.getDrawable(this@PhoneLoginActivity, R.drawable.bg_6dp_white)
            )
            spPhoneCode.adapter = adapter
            spPhoneCode.dropDownWidth = dip(300)
            spPhoneCode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    countryCode = this@getPhoneCodes[position].code
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}

            }
        }
        tvQQLogin.isVisible = AppSettings.qqLogin
        tvWxLogin.isVisible = AppSettings.wxLogin

        // The addition applies only to the non-notch branch; for example, at density 3 with a 72px
        // status bar the top padding is 264 + 72 = 336px, while a notch screen gets 174px.
        ivLogo.setViewPadding(0, if (isNotchScreen) dip(58) else dip(88) + WindowUtils.insetsHelper.getStatuBarHeight(this), 0, 0)

        btLogin.setOnClickListener {
            // Login is refused until the agreement box is checked; that choice is saved in
            // AppSettings.loginbox.
            if (!AppSettings.loginbox) {
                getString(R.string.pleasecheck).showToast()
                return@setOnClickListener
            }
            // Fields are trimmed except for the phone sent to sendSmsCode, and etShare's text is
            // forwarded too; the activity closes from the result callback.
            UserCenterRepository.phoneLogin(
                                    etPhone.text.toString().trim(),
                                    countryCode,
                                    needRegister,
                etPassword.text.toString().trim(), sessionId,
                                etCode.text.toString().trim(),
                                etShare.text.toString().trim()
            ) {
                        finish()
                }
            }
        // The curly quotes added here are stripped again in onAutoLinkClick to recover the plain
        // title.
        val quoteFormat = "“%s”"
        val registerAgreement = quoteFormat.format(getString(R.string.registerAgreement))
        val privacyPolicy = quoteFormat.format(getString(R.string.privacyPolicy))
        // Each URL is inserted into loginPrivacy and then shown as its quoted title, colored with
        // colorPrimary.
        tvPact.addAutoLinkMode(MODE_URL)
        tvPact.addUrlTransformations(
            GlobalConsts.registerAgreementUrl to registerAgreement,
            GlobalConsts.privacyPolicyUrl to privacyPolicy
        )
        tvPact.urlModeColor = ContextCompat.getColor(this, R.color.colorPrimary)
        tvPact.text = getString(R.string.loginPrivacy).format(
            GlobalConsts.registerAgreementUrl,
            GlobalConsts.privacyPolicyUrl
        )
        tvPact.onAutoLinkClick {
            // The title drops the first and last characters, which are the quotes, so "“Privacy”"
            // becomes "Privacy"; the original URL is what the browser loads.
            startActivity<BrowserActivity>(
                IntentKeys.title to it.transformedText.substring(1, it.transformedText.length - 1),
                IntentKeys.url to it.originalText
            )
        }
        tvRegister.setOnClickListener {
            startActivity<RegisterActivity>()
            finish()
        }
        tvAccountLogin.setOnClickListener {
            startActivity<LoginActivity>()
            finish()
        }
        ivShowpass.setOnClickListener { v ->
            etPassword.apply {
                // When the field is not in show mode, including its initial state, a tap reveals
                // the password.
                if (transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                    transformationMethod = PasswordTransformationMethod.getInstance()
                    ivShowpass.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@PhoneLoginActivity,
                            R.drawable.ic_login_hidepassword
                        )
                    )
                } else {
                    transformationMethod = HideReturnsTransformationMethod.getInstance()
                    ivShowpass.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@PhoneLoginActivity,
                            R.drawable.ic_login_showpassword
                        )
                    )
                }
            }
        }
        ivDel.setOnClickListener {
            etPhone.setText("")
        }
        tvQQLogin.setOnClickListener {
            UMShareAPI.get(this).getPlatformInfo(
                this@PhoneLoginActivity, SHARE_MEDIA.QQ,
                authListener
            )
        }
        tvWxLogin.setOnClickListener {
            UMShareAPI.get(this)
                .getPlatformInfo(this@PhoneLoginActivity, SHARE_MEDIA.WEIXIN, authListener)
        }
        tvGetCode.setOnClickListener {
            // The keyboard is hidden before the request so the countdown on the button stays
            // visible.
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(tvGetCode.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            UserCenterRepository.sendSmsCode(etPhone.text.toString(), countryCode) {
                startCountdown()
                // reg equal to 0 marks a new number; the group of extra registration fields is
                // shown only then, and needRegister goes to the login call.
                needRegister = reg == 0
                group.isVisible = needRegister
                sessionId = sessionid
            }
        }
    }

    /**
     * QQ sends its accessToken with type "1", and every other platform sends uid with type "2"; a
     * missing key sends an empty string. Errors are silent, and only a cancel shows a toast.
     */
    var authListener: UMAuthListener = object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onComplete(
            platform: SHARE_MEDIA,
            action: Int,
            data: Map<String, String>
        ) {
            if (platform == SHARE_MEDIA.QQ) {
                ThirdLoginRequest.login(data["accessToken"] ?: "", "1") { if (it) finish() }
            } else {
                ThirdLoginRequest.login(data["uid"] ?: "", "2") { if (it) finish() }
            }
        }

        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {}
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            getString(R.string.cancelLogin).showToast()
        }
    }

    private var countdownJob: Job? = null

    /**
     * Created during construction on the main thread, so the UI changes in handleMessage run on
     * that thread even though the countdown coroutine posts from a background one.
     */
    @SuppressLint("HandlerLeak")
    private val countdownHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // 0 is the final tick: it restores the button text and color, makes it
                    // clickable again and unlocks the phone field.
                    if (msg.arg1 == 0) {
                        tvGetCode.text = getString(R.string.getVerifyCode)
                        tvGetCode.setTextColor(
                            ContextCompat.getColor(this@PhoneLoginActivity, R.color.colorPrimary)
                        )
                        tvGetCode.isClickable = true
                        etPhone.enableEdit()
                        ivDel.visibility = View.VISIBLE
                    } else {
                        // While counting, the button shows e.g. "59S" and is unclickable, which
                        // keeps a second countdown from being started from it.
                        tvGetCode.text = "${msg.arg1}S"
                        tvGetCode.setTextColor(Color.parseColor("#cccccc"))
                        tvGetCode.isClickable = false
                        etPhone.disableEdit()
                        ivDel.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Sends 59, 58 … 0, one second apart; i = 0 gives 60 - 1 - 0 = 59, and the 0 arrives after 59
     * seconds.
     */
    fun startCountdown() {
        countdownJob = GlobalScope.launch {
            for (i in 0 until 60) {
                val arg = 60 - 1 - i
                val msg = Message()
                msg.what = 0
                msg.arg1 = arg
                countdownHandler.sendMessage(msg)
                delay(1000)
            }
            cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result lets UMShareAPI finish an authorization and report it to
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phonelogin)
        initViews()

        // The saved state is applied before the listener is attached, so restoring it does not
        // write it back.
        cbloginphone.isChecked = AppSettings.loginbox
        cbloginphone.setOnCheckedChangeListener { _, b -> AppSettings.loginbox = b }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further countdown messages once the screen is gone.
        countdownJob?.cancel()
    }
}
