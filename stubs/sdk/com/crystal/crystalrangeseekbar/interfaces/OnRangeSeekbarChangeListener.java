package com.crystal.crystalrangeseekbar.interfaces;

/**
 * Stand-in for the CrystalRangeSeekbar library's listener (the library is not served by Maven
 * Central): told the selected range whenever it changes.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
