/*
 * Holds seven integer identifiers, one for each footer state: pulling, release, loading,
 * refreshing, finish, failed and nothing. Their values are consecutive and follow the alphabetical
 * order of the names.
 */
package com.scwang.smart.refresh.footer.ids;

public final class FooterStateIds {
    public static final int srl_footer_failed = 0x7f0e02a0;
    public static final int srl_footer_finish = 0x7f0e02a1;
    public static final int srl_footer_loading = 0x7f0e02a2;
    public static final int srl_footer_nothing = 0x7f0e02a3;
    public static final int srl_footer_pulling = 0x7f0e02a4;
    public static final int srl_footer_refreshing = 0x7f0e02a5;
    public static final int srl_footer_release = 0x7f0e02a6;
}
