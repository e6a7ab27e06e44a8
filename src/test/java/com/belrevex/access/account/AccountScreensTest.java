/*
 * Walks the screens around login. These are the account manager opened from the demo MainActivity
 * for a signed-in user, bind phone inside it, and the real-name screen that follows login in the
 * test started with startGame(true). Also covered are the login screen's back and close, the exit
 * dialog raised by FastSdk.exit and each demo button. Outcomes are read from the game callbacks,
 * toasts, dialogs and started intents exposed by the inherited helpers and Robolectric's shadows.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.test.MainActivity;
import com.belrevex.access.account.ui.AccountManagerFragment;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.ui.LoginPhoneFragment;
import com.belrevex.access.account.utils.StringUtils;
import com.belrevex.access.account.view.CounterDownButton;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account manager, bind phone, real name, the title buttons and back key, the exit dialog and
 * the demo screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountGame {

    /** The account demo screen's manager button, once the game has signed in. */
    private HLAccountActivity managerOfSignedInUser() throws Exception {
        // Signs in by phone first so the manager has a user; the manager's name field must then
        // show that login's uid as a decimal string.
        startGame(false);
        long uid = loginByPhone(openLogin()).getUid();
        // A fresh demo activity is built and its manager button opens the account screen, which
        // accountScreen picks up.
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(demo.findViewById(id("manager")));
        HLAccountActivity screen = accountScreen();
        assertEquals(String.valueOf(uid), ((TextView) screen.findViewById(id("hl_account_manager_name"))).getText().toString());
        return screen;
    }

    /**
     * Logout from the manager reaches the game as onLogout, finishes the screen, clears the static
     * HLAccountSDK.mUserInfo and leaves the floating bar hidden.
     */
    @Test
    public void managerShowsTheAccountAndLogsOut() throws Exception {
        HLAccountActivity screen = managerOfSignedInUser();
        assertEquals(View.VISIBLE, screen.findViewById(id("hl_account_btn_close")).getVisibility());
        tap(screen.findViewById(id("hl_account_manager_logout")));

        awaitGame("onLogout");
        assertTrue(screen.isFinishing());
        assertNull(HLAccountSDK.mUserInfo);
        assertFalse(HLFloatingBar.newInstance(gameActivity).isShowing());
    }

    /**
     * Formats are checked at tap time with their own toasts. A five-digit phone stops the
     * countdown from starting. A valid phone enables bind even with no code yet, but a two-digit
     * code is refused on tapping bind. With a valid phone, the get-code tap starts counting and
     * disables itself.
     */
    @Test
    public void bindPhoneChecksItsFormatsAndCountsDownAndBackReturns() throws Exception {
        HLAccountActivity screen = managerOfSignedInUser();
        tap(screen.findViewById(id("hl_account_manager_bind")));
        CounterDownButton getCode = screen.findViewById(id("hl_account_bind_counterdownbtn"));
        View bind = screen.findViewById(id("hl_account_bind_btn_bind"));
        assertFalse(bind.isEnabled());

        type(screen, "hl_account_bind_et_phone", "12345");
        tap(getCode);
        assertEquals("手机号码格式不正确", toast());
        assertFalse(getCode.isCountingDown());
        type(screen, "hl_account_bind_et_phone", "13900139000");
        assertTrue(bind.isEnabled());
        type(screen, "hl_account_bind_et_vcode", "12");
        tap(bind);
        assertEquals("验证码格式不正确", toast());
        tap(getCode);
        assertTrue(getCode.isCountingDown());
        assertFalse(getCode.isEnabled());

        // The title back button pops the bind screen off the manager.
        tap(screen.findViewById(id("hl_account_btn_back")));
        // The bind fields are no longer found while the manager's name is, and the activity stays
        // open, so back acted within the screen rather than finishing it.
        assertNull(screen.findViewById(id("hl_account_bind_et_phone")));
        assertNotNull(screen.findViewById(id("hl_account_manager_name")));
        assertFalse(screen.isFinishing());
    }

    /**
     * With startGame(true), login goes on to a second account screen for real name instead of
     * signing in, and back is ignored there. An empty name, then an empty ID card, are refused
     * with the localized texts. A three-character ID card passes those checks and is only refused
     * later, hence awaitToast.
     */
    @Test
    public void realNameIsAskedAfterLoginAndChecksNameAndIdCard() throws Exception {
        startGame(true);
        HLAccountActivity login = openLogin();
        fillPhoneLogin(login, "13800138000");
        tap(login.findViewById(id("hl_account_main_btn_login")));
        HLAccountActivity realName = accountScreen();
        View commit = realName.findViewById(id("hl_account_realname_commit"));

        realName.onBackPressed();
        assertFalse(realName.isFinishing());
        tap(commit);
        assertEquals(StringUtils.getString("realNameError"), toast());
        type(realName, "hl_account_realname_et_name", "张三");
        tap(commit);
        assertEquals(StringUtils.getString("idCardError"), toast());
        type(realName, "hl_account_realname_et_idcard", "123");
        tap(commit);
        awaitToast("身份信息不正确");

        // The same screen takes the correction; no second real-name screen opens.
        type(realName, "hl_account_realname_et_idcard", "11010119900307123X");
        tap(commit);
        assertTrue(((LoginResult) awaitGame("onLoginSuccess")).getUid() > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(login.isFinishing() && realName.isFinishing());
    }

    /**
     * Back finishes the login screen, with no callback checked. The close button finishes it and
     * also sends the game onLoginFailed with the fixed failure text, and no success.
     */
    @Test
    public void backKeyClosesTheLoginScreenAndCloseCancelsTheLogin() throws Exception {
        startGame(false);
        HLAccountActivity screen = openLogin();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        screen = openLogin();
        tap(screen.findViewById(id("hl_account_btn_close")));
        assertTrue(screen.isFinishing());
        assertEquals("登录失败", awaitGame("onLoginFailed"));
        assertFalse(gameGot("onLoginSuccess"));
    }

    /**
     * FastSdk.exit raises the dialog, which exitDialog waits for. Cancel dismisses it with no
     * onExitSuccess. A second exit followed by the exit button dismisses it and delivers
     * onExitSuccess.
     */
    @Test
    public void exitDialogConfirmsOrCancels() throws Exception {
        startGame(false);
        FastSdk.exit();
        Dialog dialog = exitDialog();
        tap(dialog.findViewById(id("hl_cancel_btn")));
        assertFalse(dialog.isShowing());
        assertFalse(gameGot("onExitSuccess"));

        FastSdk.exit();
        dialog = exitDialog();
        tap(dialog.findViewById(id("hl_exit_btn")));
        assertFalse(dialog.isShowing());
        awaitGame("onExitSuccess");
    }

    @Test
    public void demoScreenButtonsDoWhatItsCodeSays() throws Exception {
        startGame(false);
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keeps the listener set by startGame, so the demo's init can be shown to replace it with
        // a different non-null one, compared by reference.
        Object gameListener = HLAccountSDK.getInstance().mHLAccountListener;
        tap(demo.findViewById(id("init")));
        assertNotNull(HLAccountSDK.getInstance().mHLAccountListener);
        assertFalse(gameListener == HLAccountSDK.getInstance().mHLAccountListener);

        tap(demo.findViewById(id("login")));
        assertNotNull(accountScreen().findViewById(id("hl_account_main_et_phone")));
        tap(demo.findViewById(id("manager")));
        // With nobody signed in, the manager button starts an account screen whose FRAGMENT_NAME
        // extra is AccountManagerFragment's class name; that intent is then built into an activity
        // by hand.
        Intent manager = nextStarted();
        assertEquals(AccountManagerFragment.class.getName(), manager.getStringExtra(HLBaseActivity.FRAGMENT_NAME));
        // Nobody is signed in: the manager asks to log in and closes.
        HLAccountActivity screen = Robolectric.buildActivity(HLAccountActivity.class, manager).setup().get();
        // idle runs before the checks, so the toast and finish that follow setup are in place.
        idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The bar is shown directly, so that the demo's logout can be seen to hide it.
        HLFloatingBar.newInstance(demo).show();
        tap(demo.findViewById(id("logout")));
        assertFalse(HLFloatingBar.newInstance(demo).isShowing());

        tap(demo.findViewById(id("exit")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(id("hl_exit_btn")));
        tap(dialog.findViewById(id("hl_exit_btn")));
        assertFalse(dialog.isShowing());
        // Exiting from the demo dismisses the dialog but leaves the demo activity running.
        assertFalse(demo.isFinishing());
    }

    private Dialog exitDialog() {
        // Waits until the latest dialog is showing and holds an exit button, so a different dialog
        // shown last doesn't count; then returns that dialog.
        await("exit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id("hl_exit_btn")) != null);
        return ShadowDialog.getLatestDialog();
    }
}
