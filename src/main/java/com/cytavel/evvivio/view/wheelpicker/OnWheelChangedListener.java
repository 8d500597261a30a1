package com.cytavel.evvivio.view.wheelpicker;

/**
 * Told when the current item of a WheelView changes.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
