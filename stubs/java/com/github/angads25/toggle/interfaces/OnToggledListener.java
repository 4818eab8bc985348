package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.LabeledSwitch;

/**
 * Stand-in for the toggle library's listener (no registry serves the library): told each time
 * a LabeledSwitch is toggled by a tap.
 */
public interface OnToggledListener {
    void onSwitched(LabeledSwitch labeledSwitch, boolean isOn);
}
