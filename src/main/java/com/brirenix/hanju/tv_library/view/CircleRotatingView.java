/*
 * Draws a ring of small filled dots, colored in turn from a three-color palette, and keeps them
 * turning by requesting another redraw at the end of each draw pass; setPointCount changes how
 * many dots share the ring.
 */
package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleRotatingView extends View {

    private Paint mPaint;
    private int[] colors = new int[]{0xffe5282c, 0xff1f909a, 0xfffc9e12};
    private int pointCount = 9;

    public CircleRotatingView(Context context) {
        super(context);
        init();
    }

    public CircleRotatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleRotatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A count of zero or less draws nothing and also ends the redraw loop, because the
        // postInvalidate call below is never reached.
        if (pointCount <=0) return;

        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int min = Math.min(width, height);
        int cx = width / 2;
        int cy = height / 2;
        int radius = min / 3;
        // Dot size shrinks as the count grows: with a 300-pixel short side and 9 dots, each dot
        // gets a radius of 300 / 24 = 12 pixels on a ring of radius 100.
        int pointRadius = min / (pointCount * 2 + 6);
        long curTime = System.currentTimeMillis();
        // The phase comes from the wall clock, so the ring turns at a steady 2 radians per second
        // whatever the frame rate or dot count; each whole unit of phase shifts the ring by one
        // dot spacing.
        double phase = pointCount * curTime / (Math.PI * 1000);
        for (int i = 0; i < pointCount; i++) {
            // Colors cycle by index, so with 9 dots the three colors repeat three times around the
            // ring.
            int color = colors[i % colors.length];
            mPaint.setColor(color);
            double radian = (i + phase) / pointCount * 2 * Math.PI;
            int x = (int) (cx + radius * Math.sin(radian));
            int y = (int) (cy + radius * Math.cos(radian));
            canvas.drawCircle(x, y, pointRadius, mPaint);
        }
        postInvalidate();
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        postInvalidate();
    }
}
