package com.example.diyi;

/**
 * Attribute set of DyCommonDesk in the index order it reads: 0 background, 1 selected index, 2 row one, 3 line colour,
 * 4 row count (not read), 5 row two, 6 row three, 7 mode. The ids ascend, as obtainStyledAttributes needs.
 */
public final class DeskStyleables {
    public static final int[] DyCommonDesk = {R.attr.desk_background, R.attr.desk_selected_index, R.attr.desk_row_one,
            R.attr.desk_line_color, R.attr.desk_row_count, R.attr.desk_row_two, R.attr.desk_row_three, R.attr.desk_mode};
}
