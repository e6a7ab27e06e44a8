/*
 * Checks the rules under the account screens, from the static checks in StringUtils to the views
 * that apply them. It covers which phone, code, password and account strings pass, and where texts
 * come from before and after the game starts. It also covers when the login and get-code buttons
 * are enabled in each mode, what each mode keeps of its input, the password view's switch and the
 * version toast on the logo. The screen tests open the login screen through the inherited helpers;
 * the format and password-view tests need no game.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.HLEditPwd;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.dalverix.platform.library.model.SdkViewFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The rules the account jobs rest on: input formats, the login button's state in each mode, the
 * password switch, the version taps.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountGame {

    /**
     * Each rejected string is passed as the assert message, so a failure names it. From these
     * cases: numbers of ten or twelve digits, a 12 prefix or a letter fail the phone check. A code
     * passes with four to six digits. A password passes with six to twenty characters and no
     * space. An account name passes with one to twenty characters and no space. Null fails all
     * four.
     */
    @Test
    public void inputFormats() {
        assertTrue(StringUtils.isPhoneNum("13800138000"));
        for (String bad : new String[]{null, "", "1380013800", "138001380001", "12800138000", "1380013800a"}) {
            assertFalse(bad, StringUtils.isPhoneNum(bad));
        }
        assertTrue(StringUtils.isValidateCode("1234") && StringUtils.isValidateCode("123456"));
        for (String bad : new String[]{null, "123", "1234567", "12a4"}) {
            assertFalse(bad, StringUtils.isValidateCode(bad));
        }
        assertTrue(StringUtils.isPassword("secret") && StringUtils.isPassword("12345678901234567890"));
        for (String bad : new String[]{null, "12345", "secret 12", "123456789012345678901"}) {
            assertFalse(bad, StringUtils.isPassword(bad));
        }
        assertTrue(StringUtils.isPassport("a") && StringUtils.isPassport("13800138000"));
        for (String bad : new String[]{null, "", "a b", "123456789012345678901"}) {
            assertFalse(bad, StringUtils.isPassport(bad));
        }
    }

    /**
     * Order matters here: the first lookup runs before startGame and gets the built-in text, while
     * after it the localization loaded with the game wins. An unknown key comes back as the key
     * itself.
     */
    @Test
    public void textsComeFromTheLocalizationElseBuiltIn() throws Exception {
        assertEquals("请输入真实姓名", StringUtils.getString("realNameError"));
        startGame(false);
        assertEquals("请输入正确的姓名", StringUtils.getString("realNameError"));
        assertEquals("noSuchKey", StringUtils.getString("noSuchKey"));
    }

    /**
     * Opens phone-code mode directly through HLAccountSDK.login with the flag. Both buttons stay
     * off until the field holds a number passing isPhoneNum. The eleven-digit number with a 12
     * prefix turns login off again, so the button follows the format check, not the length.
     */
    @Test
    public void loginButtonFollowsThePhoneOrTheAccount() throws Exception {
        startGame(false);
        HLAccountSDK.getInstance().login(gameActivity, SdkViewFlag.PHONE_CODE_LOGIN);
        HLAccountActivity screen = accountScreen();
        View login = screen.findViewById(id("hl_account_main_btn_login"));
        View getCode = screen.findViewById(id("hl_account_main_counterdownbtn"));
        assertFalse(login.isEnabled() || getCode.isEnabled());
        type(screen, "hl_account_main_et_phone", "1380013800");
        assertFalse(login.isEnabled() || getCode.isEnabled());
        type(screen, "hl_account_main_et_phone", "13800138000");
        assertTrue(login.isEnabled() && getCode.isEnabled());
        type(screen, "hl_account_main_et_phone", "12800138000");
        assertFalse(login.isEnabled());

        // Password mode: any account name of up to 20 characters.
        tap(screen.findViewById(id("hl_account_main_user")).findViewById(id("hl_view_imgbtn_iv")));
        // The switch re-checks the field under the account rule at once. The get-code button stays
        // off in this mode even with a valid account name.
        assertFalse(login.isEnabled());
        type(screen, "hl_account_main_et_phone", "player01");
        assertTrue(login.isEnabled());
        assertFalse(getCode.isEnabled());
        // The space fails the account check, the same case isPassport rejects.
        type(screen, "hl_account_main_et_phone", "player 01");
        assertFalse(login.isEnabled());
    }

    /**
     * Each mode keeps its own text. The phone typed in phone mode returns when phone mode comes
     * back, with get-code enabled. The 16-character account name returns in password mode with
     * login enabled, so restored text is checked again under that mode's rule.
     */
    @Test
    public void eachModeGetsItsInputBackUnderItsOwnRuleAndThePhoneFieldTakesTouchAfterAPause() throws Exception {
        startGame(false);
        HLAccountActivity screen = openLogin();
        TextView field = screen.findViewById(id("hl_account_main_et_phone"));
        type(screen, "hl_account_main_et_phone", "13800138000");
        tap(screen.findViewById(id("hl_account_main_user")).findViewById(id("hl_view_imgbtn_iv")));
        type(screen, "hl_account_main_et_phone", "player0123456789");
        tap(screen.findViewById(id("hl_account_main_phone")).findViewById(id("hl_view_imgbtn_iv")));
        assertEquals("13800138000", field.getText().toString());
        assertTrue(screen.findViewById(id("hl_account_main_counterdownbtn")).isEnabled());
        tap(screen.findViewById(id("hl_account_main_user")).findViewById(id("hl_view_imgbtn_iv")));
        assertEquals("player0123456789", field.getText().toString());
        assertTrue(screen.findViewById(id("hl_account_main_btn_login")).isEnabled());

        // Away to the agreement page and back: the field can be tapped into again.
        for (Fragment shown : screen.getFragmentManager().getFragments()) {
            shown.onPause();
            shown.onResume();
        }
        assertTrue(field.isFocusableInTouchMode());
    }

    @Test
    public void passwordViewSwitchShowsThenHidesThePassword() {
        // ResUtils.init with the application comes before the view is constructed, as this test
        // runs no startGame.
        ResUtils.init(RuntimeEnvironment.getApplication());
        HLEditPwd view = new HLEditPwd(RuntimeEnvironment.getApplication());
        TextView password = view.findViewById(id("hl_view_pwdview_et"));
        password.setText("secret12");
        // getAccountName returns what was typed into the password field of this view.
        assertEquals("secret12", view.getAccountName());
        // The switch toggles: the first tap unmasks the text, the second masks it again.
        tap(view.findViewById(id("hl_view_pwdview_switch")));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(view.findViewById(id("hl_view_pwdview_switch")));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Five taps 200 ms apart span 800 ms from first to last, inside one second, and only the fifth
     * shows the version toast; the null check before each tap proves earlier taps show nothing.
     * Taps 300 ms apart span 1200 ms and show no toast.
     */
    @Test
    public void fiveTapsOnTheLogoWithinASecondShowTheVersion() throws Exception {
        startGame(false);
        HLAccountActivity screen = openLogin();
        View logo = screen.findViewById(id("hl_account_logo_iv"));
        // A device is up for more than a second (the emulated clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears earlier toasts, so the loop's null checks see only what the logo taps produce.
        ShadowToast.reset();
        for (int i = 0; i < 5; i++) {
            assertNull(toast());
            tap(logo);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("SDK版本:v3.3", toast());

        // Five taps spread over more than a second show nothing.
        ShadowToast.reset();
        for (int i = 0; i < 5; i++) {
            tap(logo);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertNull(toast());
    }
}
