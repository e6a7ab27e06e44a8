/*
 * Theme name strings kept as constants inside an annotation with SOURCE retention, so the
 * annotation itself is not kept after compilation.
 */
package com.belrevex.access.account.interf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description： 主题
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ThemeType {

    String BELREVEX = "belrevex";
    String WANDA = "wanda";
}
