/*
 * Runs the phone and verification-code login screen and hands all network work to
 * LoginPresenterImpl, which reports back through the LoginView callbacks. initView reads the
 * launch extras and wires every listener. The get-code button starts a 60-step countdown whose
 * subscription is kept so onDestroy can end it. The login button sends a request only after
 * validateInput passes. onLoginSuccess then either opens MainActivity or returns a result to the
 * caller, depending on the "from" extra.
 */
package com.meldalia.lawyeryuyao.ui.login

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import app.util.RxSchedulers
import com.meldalia.lawyermanager.frame.mvp.MvpActivity
import com.meldalia.lawyermanager.utils.isPhoneNumber
import com.meldalia.lawyermanager.utils.isVerifyCode
import com.meldalia.lawyermanager.utils.showToast
import com.meldalia.lawyeryuyao.App
import com.meldalia.lawyeryuyao.R
import com.meldalia.lawyeryuyao.ui.MainActivity
import com.meldalia.lawyeryuyao.ui.agreement.AgreementActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_login.*
import me.leon.devsuit.android.SpanUtils

class LoginActivity : MvpActivity<LoginPresenterImpl, LoginView>(), LoginView {

    companion object LoginLauncher {
        /**
         * Callers outside an Activity can use this, since FLAG_ACTIVITY_NEW_TASK lets
         * startActivity work from any Context; the "phone" and "from" keys must match the reads in
         * initView.
         */
        fun start(ctx: Context, from: Int = -1, phone: String = "") {
            ctx.startActivity(Intent(ctx, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("phone", phone)
                putExtra("from", from)
            })
        }
    }

    /**
     * Both getters reread and trim the field on every access, so validateInput and login always
     * see the current text.
     */
    private val account: String
        get() = etAccount.text.toString().trim()
    private val verifyCode: String
        get() = etVerifyCode.text.toString().trim()
    /**
     * Replaced on each successful get-code click and disposed in onDestroy so countdown ticks
     * cannot reach views of a destroyed screen.
     */
    private var countdownDisposable: Disposable? = null
    /**
     * Makes its text open AgreementActivity and draws it in the accent colour without an
     * underline; privacyPolicySpan differs only in passing false.
     */
    private val userAgreementSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            AgreementActivity.start(this@LoginActivity)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.color_FFCF83)
            ds.isUnderlineText = false
        }
    }
    private val privacyPolicySpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            AgreementActivity.start(this@LoginActivity, false)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.color_FFCF83)
            ds.isUnderlineText = false
        }
    }
    /**
     * Only the value 1 changes behaviour: in onLoginSuccess it returns a result instead of opening
     * MainActivity.
     */
    private var sourceFrom = -1

    override fun createPresenter() = LoginPresenterImpl()
    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {

        sourceFrom = intent.getIntExtra("from", -1)

        etAccount.setText(intent.getStringExtra("phone"))

        ivBack.setOnClickListener {
            finish()
        }

        // LinkMovementMethod is required for the ClickableSpans below to receive taps.
        tvAgree.movementMethod = LinkMovementMethod.getInstance()
        // Each setClickSpan call follows the text it marks, so the separator between the two
        // titles stays plain.
        tvAgree.text = SpanUtils().apply {
            append(getString(R.string.privacy_policy))
            setClickSpan(privacyPolicySpan)
            append("、")
            append(getString(R.string.user_agreement))
            setClickSpan(userAgreementSpan)
        }.create()

        tvGetVerifyCode.setOnClickListener {
            val phone = etAccount.text.toString().trim()
            if (phone.isPhoneNumber()) {
                presenter?.sendVerifyCode(phone)

                // The first tick (0) disables the button so repeat taps cannot start another
                // countdown, and each tick shows the seconds left, e.g. tick 0 shows "60 S" and
                // tick 5 shows "55 S". On completion the colour and label are restored and the
                // button is enabled again.
                countdownDisposable = RxSchedulers.intervalSeconds(1, 60)
                        .subscribe(
                                {
                                    if (it == 0L) {
                                        tvGetVerifyCode.isEnabled = false
                                    }
                                    tvGetVerifyCode.setTextColor(
                                            resources.getColor(R.color.common_blue_3)
                                    )
                                    tvGetVerifyCode.text = "${60 - it} S"
                                },
                                {
                                },
                                {
                                    tvGetVerifyCode.setTextColor(
                                            resources.getColor(R.color.common_blue_2)
                                    )
                                    tvGetVerifyCode.setText(R.string.get_verify_code)
                                    tvGetVerifyCode.isEnabled = true
                                }
                        )
            } else {
                showToast("手机号码不合法")
            }
        }

        // Thickens the underline view while the code field has focus, e.g. density 3.0 gives 6 px
        // focused and 3 px otherwise. Reassigning layoutParams makes the new height take effect.
        etVerifyCode.setOnFocusChangeListener { _, hasFocus ->
            vUnderLine.layoutParams.apply {
                height = (resources.displayMetrics.density * (if (hasFocus) 2 else 1)).toInt()
            }.also {
                vUnderLine.layoutParams = it
            }
        }

        // Only warns on uncheck; login is still blocked by the same check in validateInput.
        cbAgree.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                showToast("请勾选服务协议")
            }
        }

        btnLogin.setOnClickListener {
            if (validateInput()) {
                presenter?.login(account, verifyCode)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        countdownDisposable?.dispose()
    }

    /**
     * A missing housekeeperLawyer skips MainActivity silently; lawyerType falls back to 2 when
     * null. Both branches clear App.kickingOut and finish this screen.
     */
    override fun onLoginSuccess() {
        App.ctx.bindJpushAlias()
        if (sourceFrom != 1) {
            App.housekeeperLawyer?.run {
                MainActivity.start(this@LoginActivity, lawyerType ?: 2)
            }
        } else {
            // The caller that launched with from = 1 receives result code 888 and a login_success
            // flag instead of a new main screen.
            setResult(888, Intent().apply {
                putExtra("login_success", true)
            })
        }
        App.kickingOut = false
        finish()
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Checks run in order and the first failure shows its own toast, so an empty account is
     * reported before a badly formatted one, and the agreement box is checked last.
     */
    private fun validateInput(): Boolean = when {
        account.isEmpty() -> {
            showToast("请输入手机号")
            false
        }
        !account.isPhoneNumber() -> {
            showToast("请输入正确的手机号码")
            false
        }
        verifyCode.isEmpty() -> {
            showToast("请输入验证码")
            false
        }
        !verifyCode.isVerifyCode() -> {
            showToast("验证码错误")
            false
        }
        !cbAgree.isChecked -> {
            showToast("请勾选服务协议")
            false
        }
        else -> true
    }

}
