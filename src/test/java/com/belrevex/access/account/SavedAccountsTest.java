/*
 * Saved accounts are built up by signing phones in and out, then the screens that use them are
 * checked. These are the quick-login screen that openLogin reaches once accounts are saved, and
 * its popup account list with pick and delete. The tests also cover the way to phone login, the
 * sub-account chooser for an account with children, and the auto-login screen. AccessFetchMgr's
 * AuthVector is read as the saved list. Each test compares it, the shown account name and the uid
 * from onLoginSuccess.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevex.access.account.base.HLBaseActivity;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.ui.AutoLoginActivity;
import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.ui.HLSubAccountActivity;
import com.belrevex.access.account.ui.QuickLoginFragment;
import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.model.Account;
import com.dalverix.platform.library.model.ChildAccount;
import com.dalverix.platform.library.model.SdkViewFlag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The saved accounts: the quick-login screen the core opens when there are some, its account list,
 * the sub-account screen and the auto-login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest extends AccountGame {

    /** Signs a phone in through the phone login screen and out again; its uid. */
    private long saved(String phone) {
        game.clear();
        // Opens phone login by flag, not through openLogin, which brings up quick login once any
        // account is saved.
        HLAccountSDK.getInstance().login(gameActivity, SdkViewFlag.PHONE_CODE_LOGIN);
        long uid = loginByPhone(accountScreen(), phone).getUid();
        // Waits for onLogout before returning, so the next saved call or the test starts signed
        // out.
        FastSdk.logout();
        awaitGame("onLogout");
        game.clear();
        return uid;
    }

    /**
     * Same phone-form steps as elsewhere, with the number chosen by the caller.
     */
    private LoginResult loginByPhone(Activity screen, String phone) {
        fillPhoneLogin(screen, phone);
        tap(screen.findViewById(id("hl_account_main_btn_login")));
        return (LoginResult) awaitGame("onLoginSuccess");
    }

    private static List<Long> savedUids() {
        // Uids in AuthVector's own order; tests compare whole lists, so order matters.
        return AccessFetchMgr.fetchInstance().AuthVector().stream().map(Account::getUid).collect(Collectors.toList());
    }

    private static String shown(Activity screen) {
        return ((TextView) screen.findViewById(id("hl_view_textview_textview"))).getText().toString();
    }

    /** The arrow of the account field: the saved-account list. */
    private static RecyclerView openList(Activity screen) {
        // The arrow beside the shown account opens a PopupWindow, taken as Robolectric's latest
        // popup.
        tap(screen.findViewById(id("hl_view_textview_right")));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id("hl_sdk_popup_recyclerView"));
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be bound; findViewHolderForAdapterPosition returns null for
        // positions without a view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * After two saves the second number is shown and is row 0, with the older one at row 1.
     * Picking row 1 replaces the shown name, and quick login signs in with that account's uid.
     */
    @Test
    public void quickLoginShowsTheLastAccountAndSignsInTheOnePicked() throws Exception {
        startGame(false);
        long first = saved("13800138001");
        saved("13800138002");
        HLAccountActivity screen = openLogin();
        assertEquals("13800138002", shown(screen));

        RecyclerView list = openList(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("13800138001", ((TextView) row(list, 1).findViewById(id("hl_account_item_name"))).getText().toString());
        tap(row(list, 1));
        assertEquals("13800138001", shown(screen));

        tap(screen.findViewById(id("hl_account_quicklogin_login")));
        assertEquals(first, ((LoginResult) awaitGame("onLoginSuccess")).getUid());
        await("screen closed", screen::isFinishing);
    }

    @Test
    public void deletingAnAccountTakesItOffTheListAndTheCore() throws Exception {
        startGame(false);
        long first = saved("13800138001");
        long second = saved("13800138002");
        // Newest first: the second save heads the list.
        assertEquals(List.of(second, first), savedUids());
        HLAccountActivity screen = openLogin();
        // Picks the older account, leaving row 0 as the newer one.
        tap(row(openList(screen), 1));

        // The account above the picked one goes; the login stays on the one picked.
        tap(row(openList(screen), 0).findViewById(id("hl_account_item_delete")));
        await("core forgets it", () -> savedUids().equals(List.of(first)));
        assertEquals(1, openList(screen).getAdapter().getItemCount());
        assertEquals("13800138001", shown(screen));
        tap(screen.findViewById(id("hl_account_quicklogin_login")));
        assertEquals(first, ((LoginResult) awaitGame("onLoginSuccess")).getUid());
        // Logging out lets the next openLogin come back to quick login with the one account left.
        FastSdk.logout();

        // The last one goes: phone login, without a back button.
        screen = openLogin();
        tap(row(openList(screen), 0).findViewById(id("hl_account_item_delete")));
        await("core forgets it", () -> savedUids().isEmpty());
        assertNotNull(screen.findViewById(id("hl_account_main_et_phone")));
        // Unlike phone login reached through the other-login link, which keeps the back button,
        // this phone login has it hidden.
        assertEquals(View.GONE, screen.findViewById(id("hl_account_btn_back")).getVisibility());
    }

    @Test
    public void otherLoginGoesToPhoneLogin() throws Exception {
        startGame(false);
        saved("13800138001");
        HLAccountActivity screen = openLogin();
        tap(screen.findViewById(id("hl_account_quicklogin_other")));
        assertEquals(View.VISIBLE, screen.findViewById(id("hl_account_btn_back")).getVisibility());
        assertTrue(loginByPhone(screen, "13900139000").getUid() > 0);
    }

    @Test
    public void withChildrenLoginAsksWhichAccountToEnter() throws Exception {
        // childAccounts 2 in the config gives the account two children. After login,
        // HLSubAccountActivity lists both, with row 1 showing the second child's passport.
        // Entering it signs the game in with that child's uid and finishes the chooser.
        startGame(config -> config.put("childAccounts", 2));
        HLAccountSDK.getInstance().login(gameActivity, SdkViewFlag.PHONE_CODE_LOGIN);
        HLAccountActivity login = accountScreen();
        fillPhoneLogin(login, "13800138000");
        tap(login.findViewById(id("hl_account_main_btn_login")));
        HLSubAccountActivity subs = started(HLSubAccountActivity.class);
        List<ChildAccount> children = AccessFetchMgr.fetchInstance().AccountChildren();
        RecyclerView list = subs.findViewById(id("hl_sdk_sub_recyclerView"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(children.get(1).getPassport(), ((TextView) row(list, 1).findViewById(id("hl_account_item_sub_name"))).getText().toString());
        tap(row(list, 1).findViewById(id("hl_account_item_sub_enter")));
        assertEquals(children.get(1).getUid(), ((LoginResult) awaitGame("onLoginSuccess")).getUid());
        assertTrue(subs.isFinishing());

        // Next time from the saved account, the main account.
        long main = AccessFetchMgr.fetchInstance().AuthVector().get(0).getUid();
        FastSdk.logout();
        game.clear();
        tap(openLogin().findViewById(id("hl_account_quicklogin_login")));
        subs = started(HLSubAccountActivity.class);
        tap(subs.findViewById(id("hl_sdk_sub_main_account_enter")));
        assertEquals(main, ((LoginResult) awaitGame("onLoginSuccess")).getUid());
    }

    @Test
    public void autoLoginCloseButtonClosesIt() throws Exception {
        startGame(false);
        saved("13800138001");
        // Built after one save. Its close button finishes it and starts the account screen with
        // QuickLoginFragment named in FRAGMENT_NAME.
        AutoLoginActivity auto = Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
        tap(auto.findViewById(id("hl_account_autologin_close")));
        assertTrue(auto.isFinishing());
        Intent next = nextStarted();
        assertEquals(QuickLoginFragment.class.getName(), next.getStringExtra(HLBaseActivity.FRAGMENT_NAME));
        // Its sign-in goes on.
        awaitGame("onLoginSuccess");
    }
}
