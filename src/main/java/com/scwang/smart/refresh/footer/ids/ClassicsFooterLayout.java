/*
 * Holds a single integer layout identifier for the classics footer.
 */
package com.scwang.smart.refresh.footer.ids;

public final class ClassicsFooterLayout {
    public static final int srl_classics_footer = 0x7f0c00da;
}
