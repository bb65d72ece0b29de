package com.brirenix.hanju.tv_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image (an avatar) with a border of the set colour and width in pixels. No border is
 * drawn until a width above 0 is set.
 */
public class CornerImageView extends ImageView {

    private Paint mPaint;
    private Path mPath = new Path();
    private int borderColor;
    private int borderWidth;

    public CornerImageView(Context context) {
        super(context);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        this.borderColor = color;
        invalidate();
    }

    public void setWitdth(int width) {
        this.borderWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);

        // The image is clipped to the circle, and the border is drawn on its edge.
        mPath.reset();
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();

        if (borderWidth > 0) {
            mPaint.setColor(borderColor);
            mPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, mPaint);
        }
    }
}
