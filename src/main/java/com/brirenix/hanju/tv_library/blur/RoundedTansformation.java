/*
 * A Glide Bitmap transformation that redraws the source into a new ARGB_8888 bitmap of the same
 * size. The image is inset by margin on every side and, when radius is above zero, clipped to a
 * rounded rectangle. The result is wrapped in a BitmapResource tied to the pool. If anything
 * throws, the original resource is returned unchanged. getId feeds Glide's cache key with radius
 * and margin.
 */
package com.brirenix.hanju.tv_library.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 圆角
 */
public class RoundedTansformation  implements Transformation<Bitmap> {

    private int radius;
    private int margin;
    private boolean hasCorner = false; // 是否描边
    private int cornerWidth, cornerColor;//描边宽度，颜色
    private BitmapPool mBitmapPool ;

    /**
     * Takes the bitmap pool from the application's Glide singleton.
     */
    public RoundedTansformation(Context context, int radius, int margin) {
        this(Glide.get(context).getBitmapPool(), radius, margin);
    }

    public RoundedTansformation(BitmapPool pool, int radius, int margin) {
        mBitmapPool = pool;
        this.radius = radius;
        this.margin = margin;
    }

    /**
     * Chainable. It sets the stroke flag together with its width and colour fields.
     */
    public RoundedTansformation setCorner(int cornerWidth, @ColorInt int cornerColor){
        hasCorner = true;
        this.cornerWidth = cornerWidth;
        this.cornerColor = cornerColor;
        return this;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        try {
            Bitmap mSource = resource.get();
            int mWidth = mSource.getWidth();
            int mHeight = mSource.getHeight();
            //绘制路径
            Path mPath =new Path();
            //绘制画笔
            Paint mSourcePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            mSourcePaint.setAntiAlias(true);

            // The new bitmap starts fully transparent, so the margin band and the areas cut off at
            // the corners stay transparent.
            Bitmap mBackground = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(mBackground);
            //半径大于0时按圆角路径裁剪画布
            if (radius > 0) {
                // Example: a 200x100 source with margin 5 and radius 10 is clipped to the
                // rectangle (5,5)-(195,95) with 10-pixel corner radii.
                RectF mRectF = new RectF(margin,margin,mWidth - margin,mHeight - margin);
                mPath.addRoundRect(mRectF,radius, radius, Path.Direction.CCW);
                mCanvas.clipPath(mPath);
            }
            //最终重新绘制图像
            Rect mSrcRect = new Rect(0,0,mWidth,mHeight);
            // The whole source is scaled into the inset rectangle, so with margin 5 a 200x100
            // image is drawn at 190x90.
            Rect mDestRect = new Rect(margin,margin,mWidth - margin,mHeight - margin);
            mCanvas.drawBitmap(mSource,mSrcRect,mDestRect,mSourcePaint);

            return BitmapResource.obtain(mBackground, mBitmapPool);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return resource;
    }

    @Override
    public String getId() {
        return "RoundedTransformation(radius=" + radius + ", margin=" + margin + ")";
    }

}
