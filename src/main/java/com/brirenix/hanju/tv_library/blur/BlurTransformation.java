/*
 * Glide calls transform with the loaded bitmap. It shrinks the bitmap by SAMPLING, copies the
 * pixels into an int array and blurs them with four blurRows calls. It then builds a new ARGB_8888
 * bitmap at the reduced size, so a 400x300 source comes back as 100x75, and outWidth and outHeight
 * are not used. On any exception the input resource is returned unchanged.
 */
package com.brirenix.hanju.tv_library.blur;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 模糊：先缩小，再在像素上做两遍横竖方向的均值模糊
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private static final int SAMPLING = 4; // 缩小倍数
    private static final int RADIUS = 8;   // 模糊半径（缩小后的像素）
    private BitmapPool mBitmapPool;

    public BlurTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public BlurTransformation(BitmapPool pool) {
        mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        try {
            Bitmap mSource = resource.get();
            // Integer division with a floor of 1, so a 3-pixel-wide source gives a 1-pixel copy
            // instead of 0, which createScaledBitmap would reject.
            int mWidth = Math.max(1, mSource.getWidth() / SAMPLING);
            int mHeight = Math.max(1, mSource.getHeight() / SAMPLING);
            Bitmap mScaled = Bitmap.createScaledBitmap(mSource, mWidth, mHeight, true);

            // The two buffers alternate. The first call reads pixels and writes temp transposed,
            // and the second reads temp back into pixels, restoring the orientation.
            int[] pixels = new int[mWidth * mHeight];
            int[] temp = new int[mWidth * mHeight];
            mScaled.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            // 每遍把行模糊后转置写出，两次调用即横竖各一遍；重复两次更接近高斯模糊
            for (int i = 0; i < 2; i++) {
                blurRows(pixels, temp, mWidth, mHeight);
                blurRows(temp, pixels, mHeight, mWidth);
            }
            Bitmap mBlurred = Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);

            // Wrapping the bitmap with the pool lets Glide put it back into mBitmapPool when the
            // resource is released.
            return BitmapResource.obtain(mBlurred, mBitmapPool);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resource;
    }

    /**
     * Averages each row of in over 2 * RADIUS + 1 pixels (edges repeated) and writes the row as a
     * column of out, which is height wide and width high.
     */
    private static void blurRows(int[] in, int[] out, int width, int height) {
        // A window of 17 pixels for RADIUS 8. Each channel sum stays at or below 255 * 17 = 4335,
        // and dividing it by 17 gives at most 255, so no channel spills into another when they are
        // shifted back.
        int div = RADIUS * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for x = 0. Negative indices clamp to the first pixel, which is
            // counted 9 times, plus pixels 1..8. In rows narrower than 9, the last pixel is
            // repeated as well.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha unsigned. The other channels use >> with a mask.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Written before the window slides, with x becoming the row and y the column of
                // out.
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Moves the window one step: it adds the pixel entering at x + RADIUS + 1 and
                // drops the one leaving at x - RADIUS, both clamped to the row. Each output pixel
                // therefore costs the same work whatever RADIUS is.
                int pIn = in[row + Math.min(x + RADIUS + 1, width - 1)];
                int pOut = in[row + Math.max(x - RADIUS, 0)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        // Glide uses this string in the cache key of transformed images, so it changes whenever
        // RADIUS or SAMPLING does.
        return "BlurTransformation(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
    }

}
