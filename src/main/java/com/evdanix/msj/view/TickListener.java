/*
 * Callback that RepeatTimer and TimerController call once per elapsed period.
 */
package com.evdanix.msj.view;

public interface TickListener {

    void onTick();
}
