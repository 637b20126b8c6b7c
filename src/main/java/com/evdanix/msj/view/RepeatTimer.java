/*
 * A Timer that, once started, calls the listener's onTick repeatedly on the timer's background
 * thread, first after one period and then once every period milliseconds.
 */
package com.evdanix.msj.view;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatTimer extends Timer {

    private long period;
    private TimerTask task;
    private TickListener listener;

    public RepeatTimer( final TickListener listener, long period ) {
        this.listener = listener;
        this.period = period;
        this.task = new TimerTask() {
            @Override
            public void run() {
                listener.onTick();
            }
        };
    }

    public void start() {
        if( this.task == null ) {
            this.task = new TimerTask() {
                @Override
                public void run() {
                    listener.onTick();
                }
            };
        }
        // The initial delay and the repeat interval are both period, so with 1000 the first tick
        // comes one second after start.
        schedule(this.task, period, period);
    }
}
