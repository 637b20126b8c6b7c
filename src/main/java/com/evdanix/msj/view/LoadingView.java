/*
 * Draws a 270-degree arc and, while started, turns it by 30 degrees every 80 ms through a runnable
 * that reposts itself on the view's message queue. start posts only when not already running. stop
 * removes the pending runnable. release also resets the angle to 0.
 */
package com.evdanix.msj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Loading spinner: an arc that turns while started.
 */
public class LoadingView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();
    private int angle;
    private boolean running;

    /**
     * Each run advances 30 degrees, a full turn in 12 steps or 960 ms, then redraws and reposts
     * itself. Only stop's removeCallbacks ends the chain.
     */
    private Runnable spin = new Runnable() {
        @Override
        public void run() {
            angle = (angle + 30) % 360;
            invalidate();
            postDelayed(this, 80);
        }
    };

    public LoadingView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Sizes are in dp multiplied by density: a 6 dp stroke and a 48 dp minimum size, which at
        // density 2 are 12 px and 96 px.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        setMinimumWidth((int) (48 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    public void start() {
        if (!running) {
            running = true;
            post(spin);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(spin);
    }

    public void release() {
        stop();
        angle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the bounds by the stroke width keeps the whole stroke inside the view's edges.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
    }
}
