/*
 * Forwards ticks from a lazily created RepeatTimer to a callback, using itself as the timer's
 * listener. stop cancels and drops the timer because a cancelled Timer cannot schedule again, so
 * the next start builds a new one.
 */
package com.evdanix.msj.view;

public class TimerController implements TickListener{

    private long interval = 1000;
    private RepeatTimer timer;
    private TickListener callback;

    public TimerController( TickListener callback, long interval ) {
        this.callback = callback;
        this.interval = interval;
    }

    private RepeatTimer getTimer() {
        if( timer == null ) {
            timer = new RepeatTimer(this, interval);
        }
        return timer;
    }

    @Override
    public void onTick() {
        callback.onTick();
    }

    public void start() {
        getTimer().start();
    }

    public void stop() {
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
    }
}
