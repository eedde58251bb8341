/*
 * Holds layout identifiers; the footer value equals ClassicsFooterLayout.srl_classics_footer.
 */
package com.scwang.smart.refresh.header.ids;

public final class ClassicsHeaderLayout {
    public static final int srl_classics_footer = 0x7f0c00da;
    public static final int srl_classics_header = 0x7f0c00db;
}
