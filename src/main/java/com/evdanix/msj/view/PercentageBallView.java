/*
 * Draws a water-level ball inside the middle half of a square view. It always draws an arc
 * outlining the circle from the water line. While animating it adds a moving sine-wave surface
 * filled with vertical lines, a thick white ring and centred text. setData stores the fill
 * fraction, the label and the spacing value, which onDraw uses as both the wave height and a
 * vertical shift. startAnimation starts a Handler loop that invalidates every 60 ms, each animated
 * onDraw advances frameCount to move the wave, and stopAnimation ends the loop. onMeasure forces a
 * square, and onSizeChanged records the size onDraw uses.
 */
package com.evdanix.msj.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.evdanix.msj.application.MyAppLike;
import com.evdanix.msj.util.DensityUtil;

/**
 * Describe:圆球水运动画
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PercentageBallView extends View {

    /**
     * These pixel widths are computed once, when the field is initialised, from the application's
     * base context.
     */
    private int strokeWidth =  DensityUtil.dip2px(MyAppLike.getMsjApplication().getBaseContext(), 20);
    private int borderWidth =  DensityUtil.dip2px(MyAppLike.getMsjApplication().getBaseContext(), 2);
    private int waveCount = 8;
    private int waveStep = 1;
    private long frameCount = 0;
    private boolean running = false;
    private Handler handler;
    /**
     * Shifts the wave by this fraction of the view width on every animated frame (see the phase
     * term in onDraw).
     */
    private final float frameStep = 0.033f;


    private int waveRange = 50;


    private int viewWidth;
    private int viewHeight;
    private Context context;
    private float waveOffset = 0f;
    private float waveAmplitude = 0f;
    private float percentage = 0f;
    private String text = "";
    private Path wavePath;
    private Paint circlePaint;
    private Paint waveLinePaint;
    private Paint waveFillPaint;
    private Paint textPaint;
    private Paint wavePaint;
    private Paint borderPaint;

    public PercentageBallView(Context context) {
        super(context);
        this.context = context;
        initPaints(this.context);
    }
    public PercentageBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints(this.context);
    }
    public PercentageBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints(this.context);
    }

    /**
     * Only stores the values, without invalidating, so they appear on the next draw. A percentage
     * of 0 puts the water line at the bottom of the circle and 1 at the top.
     */
    public void setData(float percentage, String text, float spaceOfWave, float amplitudeOfWave) {
        this.percentage = percentage;
        this.text = text;
        waveOffset = spaceOfWave;
        waveAmplitude = amplitudeOfWave;
    }

    private void initPaints(Context context) {
        // 圆环画笔
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#ffffff"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);
        circlePaint.setStrokeWidth(strokeWidth);

        //边框线画笔
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);

        textPaint=new Paint();
        textPaint.setColor(Color.parseColor("#325899"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize( DensityUtil.dip2px(this.context,13));
        //弧线画笔
        wavePaint = new Paint();
        wavePaint.setStrokeWidth(1);
        wavePaint.setColor(Color.parseColor("#87ACF1"));
        //波浪框线画笔
        waveLinePaint = new Paint();
        waveLinePaint.setStrokeWidth(1);
        waveLinePaint.setColor(Color.parseColor("#87ACF1"));
        waveFillPaint = new Paint();
        waveFillPaint.setStrokeWidth(1);
        waveFillPaint.setColor(Color.parseColor("#87ACF1"));
        waveFillPaint.setFilterBitmap(true);
        waveFillPaint.setAlpha(60);
        wavePath = new Path();
        // Message 0 invalidates the view and, while running, reposts itself after 60 ms, giving
        // about 16 frames a second. stopAnimation removes any pending message to end the loop.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    invalidate();
                    if (running) {
                        handler.sendEmptyMessageDelayed(0, 60);
                    }
                }
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller side for both dimensions; for example, 300 by 200 measures as 200 by
        // 200.
        int widthSize = measureSize(widthMeasureSpec, true);
        int heightSize = measureSize(heightMeasureSpec, false);
        if(widthSize < heightSize) {
            setMeasuredDimension(widthSize, widthSize);
        } else {
            setMeasuredDimension(heightSize, heightSize);
        }
    }
//计算view真实大小
    private int measureSize(int spec, boolean isWidth) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() :  getPaddingTop() + getPaddingBottom();
        int result = 0;
        // EXACTLY takes the given size. Otherwise the result is the suggested minimum plus
        // padding, which AT_MOST raises to the limit for width but caps at the limit for height.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }
//将当前图片输出到画布
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        setBackgroundColor(Color.parseColor("#00000000"));
        //绘制圆形波浪
        //进度条由百分比确定，进度条可以确定扇形边缘开始点位置。
        float leftX = viewWidth / 4;
        // The circle's bounding box runs from a quarter to three quarters of each side, so its
        // radius is viewWidth / 4.
        float top = viewHeight / 4;
        float bottom = viewHeight * 3 / 4;
        float right = viewWidth * 3 / 4;
        int x;//x方向每次循环点的坐标
        int y;//y方向每次循环点的坐标
        int endX;//x方向循环的结束坐标
        float startAngle;
        float sweepAngle;
        //水位线到圆心的距离，转化为角度
        float centerOffset = Math.abs(viewWidth / 2 * percentage - viewWidth / 4);
        float arcAngle = (float) (Math.asin(centerOffset / (viewWidth / 4)) * 180 / Math.PI);
        if(percentage > 0.5f) {
            startAngle = 360f - arcAngle;
            sweepAngle = 180f + 2 * arcAngle;
        } else {
            startAngle = arcAngle;
            sweepAngle = 180f - 2 * arcAngle;
        }

        //文字打印
        float textLength = textPaint.measureText(text);
        // Before the view has a size, or while not animating, only the arc is drawn; the wave,
        // ring and text appear only while running.
        if(!running || viewWidth == 0 || viewHeight == 0){
            canvas.drawArc(new RectF(leftX, top - DensityUtil.dip2px(context,1), right, bottom), startAngle,  sweepAngle, false, wavePaint);

        }else{
            canvas.save();
            RectF oval = new RectF(leftX, top - DensityUtil.dip2px(context,1), right, bottom);
            canvas.drawArc(oval, startAngle,  sweepAngle, false, wavePaint);
            float currentY;

            //溢出处理
            if (frameCount >= 8388607L) {
                frameCount = 0;
            }
            frameCount++;
            // Gives the water line's y minus the wave offset. Example: height 400 and percentage
            // 0.5 give 400 * (1 - 0.5) = 200, minus waveOffset.
            currentY = viewHeight * (1 - (percentage / 2 + 0.25f)) - waveOffset;
            //波浪随进度变化
            float distance = viewWidth * viewWidth / 16 - centerOffset * centerOffset;
            // Gives half the chord of the circle at the water level, sqrt(r² - d²) with r =
            // viewWidth / 4. Example: width 400 and d = 50 give sqrt(10000 - 2500) ≈ 86.6.
            float midRightX = (float) Math.sqrt(distance);
            //圆的边缘线的x坐标.
            float edgeLeftX = leftX - midRightX;
            // bottomY is the unshifted water level; each column is filled from the wave point down
            // to it.
            int bottomY = (int) (currentY + waveOffset);
            wavePath.reset();
            // The x range spans the chord around the centre, from viewWidth / 2 - halfChord to
            // viewWidth / 2 + halfChord; for width 400 that is about 113 to 286. At half full or
            // below, it widens by waveOffset on each side.
            if (percentage > 0.5f) {
                x = (int) (edgeLeftX + viewWidth / 4);
                endX = (int) (viewWidth / 2 + viewWidth / 4 - edgeLeftX);
            } else {
                x = (int) (edgeLeftX + viewWidth / 4 - waveOffset);
                endX = (int) (viewWidth / 2 + viewWidth / 4 - edgeLeftX + waveOffset);
            }

            for (; x < endX; x++) {
                // 4πx / width puts two full wave periods across the view. The frameCount term adds
                // 0.132π per frame, so one period passes in about 15 frames, or roughly 0.9 s at
                // the 60 ms tick.
                y = (int) (currentY - waveOffset * Math.sin(Math.PI * (4.0f * (x + frameCount * width * frameStep)) /  width));

                // A cosine copy a quarter period out of phase is drawn first with the translucent
                // fill paint (alpha 60), so a lighter band shows beside the solid wave.
                canvas.drawLine(x, (int) (currentY - waveOffset * Math.cos(Math.PI * (4.0f * (x + frameCount * width * frameStep)) /  width)), x, bottomY, waveFillPaint);
                canvas.drawLine(x, y, x, bottomY, waveLinePaint);
            }
            // The stroke is centred on r + strokeWidth / 2 - borderWidth. It covers from
            // borderWidth inside the circle's edge outward, which hides wave columns that reach
            // past the edge.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 4+strokeWidth/2 - borderWidth, circlePaint);
            // Centres the text horizontally by its measured width, with its baseline at the
            // vertical centre.
            canvas.drawText(text, viewWidth * 4 / 8 - textLength / 2, viewHeight * 4 / 8, textPaint);
            canvas.restore();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Narrowed to int; the reset in onDraw keeps the count inside int range.
        ss.frameCount = (int) frameCount;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Requires the state to be the SavedState built by onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        frameCount = ss.frameCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    /**
     * Does nothing while already running, so a second message loop is never started. frameCount is
     * reset so the wave starts again from phase zero.
     */
    public void startAnimation() {
        if (!running) {
            frameCount = 0;
            running = true;
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The invalidate makes the next draw take the non-running branch, leaving only the arc.
     */
    public void stopAnimation() {
        if (running) {
            frameCount = 0;
            running = false;
            invalidate();
            handler.removeMessages(0);
        }
    }

    /**
     * Carries frameCount across state saving; the parcel constructor reads the int in the same
     * order writeToParcel writes it, after the superclass state.
     */
    static class SavedState  extends View.BaseSavedState {
        int frameCount;
        SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in) {
            super(in);
            this.frameCount = in.readInt();
        }
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.frameCount);
        }
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }

}
