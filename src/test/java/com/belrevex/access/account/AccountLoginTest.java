/*
 * Drives the account login screen under Robolectric the way a game would. Each test starts the
 * game through the inherited helpers and opens the login screen. It then acts on the views, looked
 * up by resource name, and checks what reaches the game's callbacks, the screen's state, the
 * toasts or the started intents. A successful sign-in is read from the game's onLoginSuccess
 * callback and cast to LoginResult.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.CounterDownButton;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/**
 * Phone and password login on the account screen that the core opens for the game's login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountGame {

    /**
     * Right after the phone form is filled, the get-code button is counting down and disabled, and
     * the phone field is disabled too, so the number is fixed while a code is pending.
     */
    @Test
    public void phoneLoginSignsInClosesTheScreenAndShowsTheBar() throws Exception {
        startGame(false);
        HLAccountActivity screen = openLogin();
        CounterDownButton getCode = screen.findViewById(id("hl_account_main_counterdownbtn"));

        // fillPhoneLogin leaves the get-code button counting down, so it has asked for a code; the
        // asserts below check the screen in that window.
        fillPhoneLogin(screen, "13800138000");
        assertTrue(getCode.isCountingDown());
        assertFalse(getCode.isEnabled());
        assertFalse(screen.findViewById(id("hl_account_main_et_phone")).isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒"));
        tap(screen.findViewById(id("hl_account_main_btn_login")));

        // The screen's finishing and the floating bar come after the callback, so both are waited
        // for through await with a condition rather than asserted at once.
        LoginResult result = (LoginResult) awaitGame("onLoginSuccess");
        assertTrue(result.getUid() > 0);
        assertFalse(result.getAccessToken().isEmpty());
        await("screen closed", screen::isFinishing);
        await("floating bar", () -> HLFloatingBar.newInstance(gameActivity).isShowing());
    }

    /**
     * Three local checks come before any request, each answered by its own localized text:
     * agreement unticked, then a seven-digit number, then a valid number with no code. A wrong
     * code is only refused later, leaving the screen open and the game without onLoginSuccess.
     */
    @Test
    public void badInputAndAWrongCodeOnlyShowTheirToasts() throws Exception {
        startGame(false);
        HLAccountActivity screen = openLogin();
        View login = screen.findViewById(id("hl_account_main_btn_login"));
        CheckBox agreement = screen.findViewById(id("hl_account_main_checkbox"));

        type(screen, "hl_account_main_et_phone", "13800138000");
        tap(login);
        assertEquals(StringUtils.getString("checkedPrivace"), toast());
        agreement.setChecked(true);
        type(screen, "hl_account_main_et_phone", "1380013");
        tap(login);
        assertEquals(StringUtils.getString("phoneError"), toast());
        type(screen, "hl_account_main_et_phone", "13800138000");
        tap(login);
        assertEquals(StringUtils.getString("vcodeError"), toast());

        fillPhoneLogin(screen, "13800138000");
        EditText code = screen.findViewById(id("hl_account_main_et_vcode"));
        // Picks whichever of two six-digit codes differs from what fillPhoneLogin put in, so the
        // code is wrong whatever the helper typed.
        code.setText(code.getText().toString().equals("111111") ? "222222" : "111111");
        tap(login);
        // awaitToast waits, since this message does not come from the synchronous checks above.
        awaitToast("验证码不正确");
        assertFalse(screen.isFinishing());
        assertFalse(gameGot("onLoginSuccess"));
    }

    /**
     * The image of the user button switches the screen to account-and-password mode: the code row
     * goes and the password row shows, while the same phone field now takes an account name.
     */
    @Test
    public void passwordModeLogsInWithAccountAndPassword() throws Exception {
        startGame(false);
        HLAccountActivity screen = openLogin();
        tap(screen.findViewById(id("hl_account_main_user")).findViewById(id("hl_view_imgbtn_iv")));
        assertEquals(View.GONE, screen.findViewById(id("hl_account_main_vcode_layout")).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(id("hl_account_main_pwdview_layout")).getVisibility());

        type(screen, "hl_account_main_et_phone", "player01");
        type(screen, "hl_account_main_pwdview_et", "secret12");
        TextView pwd = screen.findViewById(id("hl_account_main_pwdview_et"));
        // The password starts masked; tapping the switch layout swaps in
        // HideReturnsTransformationMethod, which shows the text.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(screen.findViewById(id("hl_account_main_switch_layout")));
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CheckBox) screen.findViewById(id("hl_account_main_checkbox"))).setChecked(true);
        tap(screen.findViewById(id("hl_account_main_btn_login")));

        assertTrue(((LoginResult) awaitGame("onLoginSuccess")).getUid() > 0);
        await("screen closed", screen::isFinishing);
    }

    /**
     * Each ClickableSpan in the agreement text is clicked in turn and must start
     * HLBrowserActivity. The collected webUrl extras must equal exactly the two configured URLs,
     * so a span with another URL, or either URL missing, fails.
     */
    @Test
    public void agreementLinksOpenTheBrowser() throws Exception {
        startGame(false);
        TextView agreement = openLogin().findViewById(id("hl_account_main_agreement"));
        Set<String> urls = new HashSet<>();
        for (ClickableSpan link : ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)) {
            link.onClick(agreement);
            // nextStarted is called once per span, so every click must start an activity.
            Intent intent = nextStarted();
            assertEquals(HLBrowserActivity.class.getName(), intent.getComponent().getClassName());
            urls.add(intent.getStringExtra("webUrl"));
        }
        assertEquals(Set.of(Config.privacyAgreementUrl, Config.userAgreementUrl), urls);
        assertTrue(Config.privacyAgreementUrl.startsWith("https://"));
    }
}
