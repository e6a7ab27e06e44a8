/*
 * Lets a host be told which HLBaseFragment is now the selected one.
 */
package com.belrevex.access.account.interf;

import com.belrevex.access.account.base.HLBaseFragment;

public interface BackFragmentInterface {
    public void setSelectedFragment(HLBaseFragment selectedFragment);
}
