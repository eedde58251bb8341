/*
 * Holds integer view identifiers for the classics header. The arrow, progress and title values
 * match the footer's constants of the same names.
 */
package com.scwang.smart.refresh.header.ids;

public final class ClassicsHeaderIds {
    public static final int srl_classics_arrow = 0x7f0903a7;
    public static final int srl_classics_center = 0x7f0903a8;
    public static final int srl_classics_progress = 0x7f0903a9;
    public static final int srl_classics_title = 0x7f0903aa;
    public static final int srl_classics_update = 0x7f0903ab;
}
