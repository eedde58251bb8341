/*
 * Holds integer view identifiers for the arrow, progress and title views of the classics footer.
 */
package com.scwang.smart.refresh.footer.ids;

public final class ClassicsFooterIds {
    public static final int srl_classics_arrow = 0x7f0903a7;
    public static final int srl_classics_progress = 0x7f0903a9;
    public static final int srl_classics_title = 0x7f0903aa;
}
