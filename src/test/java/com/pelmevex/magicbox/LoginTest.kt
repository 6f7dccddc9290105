/*
 * Drives the login screens end to end under Robolectric. Each test starts the app through
 * AppDriver and opens the login or third-party login activity from the router's intent. It types
 * into fields, clicks views and idles the main looper so posted work runs before it asserts.
 * Results are checked in three places: the latest dialog's text, whether the activity is
 * finishing, and the StubServer record for the token SettingPreference holds. Static hooks on
 * WXAPIFactory, GoogleSignIn and LoginManager decide how each SDK answers, so a test that needs
 * success sets its hook before the click.
 */
package com.pelmevex.magicbox

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.pelmevex.magicbox.activity.MainActivity
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.router.RounterApi
import com.renlabex.cms.router.RounterBus
import com.renlabex.main.R
import com.renlabex.main.page.activity.LoginActivity
import com.renlabex.main.page.activity.ThirdpartyLoginActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubserver.StubServer
import java.time.Duration

/** J17 Google and Facebook sign-in, J18 phone + SMS code and WeChat login, and their checks. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Runs after every test so one test's hooks don't leak into the next: WeChat answers cancel
     * again, no Google account or Facebook profile is offered, and the login switch is off.
     */
    @After
    fun reset() {
        WXAPIFactory.testErrCode = BaseResp.ErrCode.ERR_USER_CANCEL
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
        GoogleSignIn.testAccount = null
        LoginManager.testProfile = null
        AccessToken.setCurrentAccessToken(null)
        Profile.setCurrentProfile(null)
        // Constant.Switch.isLogin is global state asserted true by the WeChat and Facebook tests,
        // so it must go back to false here.
        Constant.Switch.isLogin = false
    }

    /**
     * Starts the app first so AppDriver and the stub server are up, then launches the router's
     * login intent; the cast fails the test if that intent opens another activity.
     */
    private fun loginScreen(): LoginActivity {
        AppDriver.startApp()
        return AppDriver.launch(RounterBus.getRounter(RounterApi::class.java).getIntentLogin()) as LoginActivity
    }

    /**
     * setText replaces the whole text and fires the field's text watchers, but sends no key
     * events.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * performClick runs the listener at once; idling the main looper then runs whatever it posted,
     * such as dialogs or requests due now, before the caller asserts.
     */
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the latest dialog shows [text]. */
    private fun dialogShows(text: String) = AppDriver.waitUntil {
        // Only the most recent dialog is checked, so an older one with the same text doesn't
        // count; with no dialog yet the null result is not true and the wait goes on.
        ShadowDialog.getLatestDialog()?.let { it.isShowing && AppDriver.texts(it.window!!.decorView).contains(text) } == true
    }

    /** The user leaves the screen for another app and comes back. */
    private fun leaveAndReturn(a: Activity) {
        // Calls Activity's hidden performPause and performResume by reflection, so onPause and
        // onResume run on the same instance without recreating it; performResume takes a boolean
        // and a reason string.
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, a, "performPause")
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, a, "performResume",
                ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "test"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logsInWithPhoneAndSmsCode() {
        val login = loginScreen()
        val phone = "13800138000"
        // An 11-digit number, which passes the client check that rejects the 10-digit number in
        // the next test.
        type(login, R.id.id_activity_login_edit_phone, phone)
        click(login, R.id.id_activity_login_edit_phone_getcode)
        val getCode = login.findViewById<TextView>(R.id.id_activity_login_edit_phone_getcode)
        // The code button turns into a countdown starting with this prefix and stays disabled
        // while it runs.
        assertTrue(AppDriver.waitUntil { getCode.text.startsWith("重新发送(") })
        assertFalse(getCode.isEnabled)
        assertTrue(dialogShows(login.getString(R.string.get_sms_code_success)))

        // Reads the code the stub server issued for this phone, so the right code is typed without
        // a real SMS; !! fails the test if no code was issued.
        type(login, R.id.id_activity_login_edit_code, StubServer.smsCode(phone)!!)
        click(login, R.id.id_activity_login_btn)
        AppDriver.follow(MainActivity::class.java, login)
        assertTrue(login.isFinishing)
        // The token now stored must belong to the server user whose phone is the one typed,
        // proving the login created or found that user.
        assertEquals(phone, StubServer.user(SettingPreference.getUserToken())!!["phone"])
    }

    @Test
    fun phoneAndCodeAreCheckedBeforeAndByTheServer() {
        val login = loginScreen()
        // The token from app start must be unchanged at the end, which shows that none of the
        // failed steps logged in.
        val token = SettingPreference.getUserToken()
        // Ten digits are rejected on the client, so the stub server never issues a code for this
        // number.
        type(login, R.id.id_activity_login_edit_phone, "1380013800")
        click(login, R.id.id_activity_login_edit_phone_getcode)
        assertTrue(dialogShows("手机号码错误"))
        assertNull(StubServer.smsCode("1380013800"))

        // The checks run in order: empty phone first, then empty code, then the server's verdict
        // on a wrong code; each step fixes only the previous error.
        type(login, R.id.id_activity_login_edit_phone, "")
        click(login, R.id.id_activity_login_btn)
        assertTrue(dialogShows("手机号不能为空"))
        type(login, R.id.id_activity_login_edit_phone, "13800138000")
        click(login, R.id.id_activity_login_btn)
        assertTrue(dialogShows("验证码不能为空"))
        type(login, R.id.id_activity_login_edit_code, "000000")
        click(login, R.id.id_activity_login_btn)
        // "000000" is not the stub's code for this phone, so this error comes back from the
        // server, not from a client check.
        assertTrue(dialogShows("Wrong code"))
        assertEquals(token, SettingPreference.getUserToken())
        assertFalse(login.isFinishing)
    }

    /** Password mode: the shown password stays text, and a login with no request to send ends its wait in a failure. */
    @Test
    fun passwordLoginEndsItsWait() {
        val login = loginScreen()
        val token = SettingPreference.getUserToken()
        // Switching the login type shows the password field. The eye toggle must then set its
        // input class to plain text; masking with TYPE_MASK_CLASS is needed because inputType also
        // carries variation flags.
        click(login, R.id.id_activity_login_switch_type)
        click(login, R.id.id_activity_login_edit_password_show)
        val password = login.findViewById<EditText>(R.id.id_activity_login_edit_password)
        assertEquals(InputType.TYPE_CLASS_TEXT, password.inputType and InputType.TYPE_MASK_CLASS)
        type(login, R.id.id_activity_login_edit_phone, "13800138000")
        type(login, R.id.id_activity_login_edit_password, "secret1")
        // Per the doc comment, nothing is sent in password mode, so the wait has to end in the
        // failure dialog while the token stays as it was.
        click(login, R.id.id_activity_login_btn)
        assertTrue(dialogShows("登录失败"))
        assertEquals(token, SettingPreference.getUserToken())
    }

    @Test
    fun weChatLoginBindsTheAccount() {
        val login = loginScreen()
        // Set after the screen opens and before the click, so the WeChat stub answers success for
        // this login.
        WXAPIFactory.testErrCode = BaseResp.ErrCode.ERR_OK
        click(login, R.id.id_activity_login_wx)
        AppDriver.follow(MainActivity::class.java, login) // through WXEntryActivity
        val user = StubServer.user(SettingPreference.getUserToken())!!
        // The stub user record keeps an "accounts" map; a "wechat" key shows the WeChat identity
        // was bound to the user of the stored token.
        assertTrue((user["accounts"] as Map<*, *>).containsKey("wechat"))
        assertTrue(Constant.Switch.isLogin)
    }

    @Test
    fun aCancelledWeChatLoginIsShownOnReturn() {
        val login = loginScreen()
        val token = SettingPreference.getUserToken()
        // testErrCode still holds the cancel value set by reset().
        click(login, R.id.id_activity_login_wx)
        AppDriver.launch(AppDriver.nextIntent()!!) // WeChat answers through WXEntryActivity
        // The login screen acts on the cancelled result when it resumes; the 2000 ms idle lets
        // delayed work after the resume run before the dialog is checked.
        leaveAndReturn(login)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(dialogShows("取消登录"))
        assertEquals(token, SettingPreference.getUserToken())
    }

    @Test
    fun signsInWithGoogleFromTheUserCenter() {
        val main = AppDriver.startApp()
        // The user tab shows its login button only after its content loads, hence the wait before
        // clicking it.
        click(main, R.id.id_view_navigation_bottom_user)
        val loginButton = main.findViewById<View>(R.id.id_login_btn)
        assertTrue(AppDriver.waitUntil { loginButton.isShown })
        click(main, R.id.id_login_btn)
        val third = AppDriver.follow(ThirdpartyLoginActivity::class.java, main)

        // Offered to the next Google sign-in: the id must end up under accounts.google and the
        // name as the user's nickname.
        GoogleSignIn.testAccount = GoogleSignInAccount("g-42", "Gina", Uri.parse("https://img.example/gina.png"))
        click(third, R.id.id_ll_google_login)
        // The sign-in activity was started for a result; receiveResult sends RESULT_OK back
        // through onActivityResult with an empty Intent, so the account comes from testAccount.
        val signIn = shadowOf(third).nextStartedActivityForResult
        shadowOf(third).receiveResult(signIn.intent, Activity.RESULT_OK, Intent())
        assertTrue(AppDriver.waitUntil { third.isFinishing })
        val user = StubServer.user(SettingPreference.getUserToken())!!
        assertEquals("g-42", (user["accounts"] as Map<*, *>)["google"])
        assertEquals("Gina", user["nickname"])

        // Back on the main screen after a resume, the user center must have hidden its login
        // button now that a logged-in user is stored.
        leaveAndReturn(main)
        assertFalse(loginButton.isShown)
    }

    @Test
    fun signsInWithFacebook() {
        AppDriver.startApp()
        val third = AppDriver.launch(RounterBus.getRounter(RounterApi::class.java).getIntentActivityThirdPartLogin())
        // Set before the click so the profile is there when the Facebook helper reads it after its
        // delay.
        LoginManager.testProfile = Profile("fb-7", "Fay", Uri.parse("https://img.example/fay.png"))
        click(third, R.id.id_ll_facebook_login)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)) // the helper reads the profile after 1 s
        assertTrue(AppDriver.waitUntil { third.isFinishing })
        val user = StubServer.user(SettingPreference.getUserToken())!!
        assertEquals("fb-7", (user["accounts"] as Map<*, *>)["facebook"])
        assertTrue(Constant.Switch.isLogin)
    }

    @Test
    fun signInsAreCancelledByDefault() {
        AppDriver.startApp()
        val token = SettingPreference.getUserToken()
        val third = AppDriver.launch(RounterBus.getRounter(RounterApi::class.java).getIntentActivityThirdPartLogin())
        // After reset() no Google account is offered; the sign-in returns RESULT_CANCELED with no
        // data, and the screen must show "login error".
        click(third, R.id.id_ll_google_login)
        shadowOf(third).receiveResult(shadowOf(third).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(dialogShows("login error"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        click(third, R.id.id_ll_facebook_login)
        assertTrue(dialogShows("login error"))
        // Both failed sign-ins leave the screen open and the stored token unchanged.
        assertFalse(third.isFinishing)
        assertEquals(token, SettingPreference.getUserToken())
    }
}
