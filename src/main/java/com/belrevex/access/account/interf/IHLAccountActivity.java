/*
 * Activity contract for swapping in a given HLBaseFragment and showing a close button.
 */
package com.belrevex.access.account.interf;

import com.belrevex.access.account.base.HLBaseFragment;

public interface IHLAccountActivity {
    void changeFragment(HLBaseFragment selectedFragment);

    void showCloseBtn();
}
