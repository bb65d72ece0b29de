/*
 * Scales a bitmap by one uniform factor so it covers the requested box, centers it horizontally,
 * aligns it to the top, and crops whatever overflows. transform picks the scale and offset and
 * builds a Matrix. It then takes a target bitmap from Glide's pool or creates one, draws the
 * source through the matrix, and returns the target wrapped so that it goes back to that pool.
 * getId gives the fixed id that Glide associates with this transformation.
 */
package com.ralmeza.common.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.ralmeza.common.config.GlobalConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class TopCenterCropTransformation implements Transformation<Bitmap> {

    private final static String TAG = TopCenterCropTransformation.class.getSimpleName();

    /**
     * Fetched once in the constructor; target bitmaps are taken from it, and the returned resource
     * is tied to it.
     */
    private BitmapPool mBitmapPool;

    public TopCenterCropTransformation(Context context) {
        mBitmapPool = Glide.get(context).getBitmapPool();
    }

    /**
     * @param resource   原始的 Resource<Bitmap>
     * @param outWidth   ImageView 认为的最终宽度
     * @param outHeight  ImageView 认为的最终高度
     * @return 返回最终的 Rresource<Bitmap>，以供 target 展示
     */
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Bitmap 对象，它是要进行转换的
        Bitmap source = resource.get();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        // 如果 outWidth 或者 outHeight 为 Integer.MIN_VALUE，则设置为 原图尺寸
        int width = outWidth == Integer.MIN_VALUE ? sourceWidth : outWidth;
        int height = outHeight == Integer.MIN_VALUE ? sourceHeight : outHeight;

        float scale;
        float dx = 0, dy = 0;
        Matrix m = new Matrix();
        // 求出缩放倍率，横向居中、顶部对齐
        if (sourceWidth * height > width * sourceHeight) {
            // The source is relatively wider than the box, so height decides the scale and dx
            // centers it; for 200x100 into 100x100, the scale is 1.0 and dx = -50, trimming 50 px
            // from each side.
            scale = (float) height / (float) sourceHeight;
            dx = (width - sourceWidth * scale) * 0.5f;
        } else {
            // The source is relatively taller or the same shape, so width decides the scale and dy
            // stays 0; for 100x200 into 100x100, the scale is 1.0 and the bottom 100 rows are
            // cropped.
            scale = (float) width / (float) sourceWidth;
            dy = 0;
        }

        m.setScale(scale, scale);
        // The translation is applied after the scale, so the offset is in output pixels.
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // Bitmap 复用池，从中取出可用的 bitmap 来作为 result
        Bitmap result = mBitmapPool.get(width, height,
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        // On OutOfMemoryError the leak profile is dumped and the untransformed resource is
        // returned, so callers can get the original size back.
        if (result == null) {//result为空  时，创建图片
            try{
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (null != result){
                    GlobalConfig.getInstance().getLeakProfile().trackIt("createBitmap", result);
                }
            } catch (OutOfMemoryError oom) {
                GlobalConfig.getInstance().getLeakProfile().dump();
                return resource;
            }
        }
        // Copies the source's hasAlpha flag onto the target, which may be a reused pool bitmap.
        TransformationUtils.setAlpha(source, result);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, m, paint);

        // 创建可复用的 Bitmap 的 Resource
        return BitmapResource.obtain(result, mBitmapPool);
    }

    @Override
    public String getId() {
        return "TopCenterCropTransformation";
    }

}
