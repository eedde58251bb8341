// Stand-in for com.weigan.loopview.OnItemSelectedListener (the LoopView library, not served).
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
