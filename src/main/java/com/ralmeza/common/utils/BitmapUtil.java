/*
 * Static bitmap helpers: thumbnails, RGB_565 decoding from resources, files and content URIs, EXIF
 * orientation correction, drawable rasterizing, JPEG saving and a brightness value. Each decoder
 * first reads only the bounds with inJustDecodeBounds. It passes them to getMaxScale, which
 * compares the pixel count with getMaxSize and rounds through transferScale to a power of two,
 * then decodes for real with that inSampleSize. Most failure paths log, dump the leak profile and
 * return null instead of throwing.
 */
package com.ralmeza.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.ralmeza.common.config.GlobalConfig;
import com.ralmeza.common.logger.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private final static String TAG = BitmapUtil.class.getSimpleName();
    /**
     * Default JPEG quality used by the two-argument saveBitmapToFile.
     */
    public static final int PHOTO_QUALITY = 85;

    /**
     * Scales each axis independently, so the aspect ratio is not kept; 400x200 into 100x100 uses
     * scales 0.25 and 0.5. The last createBitmap argument turns on filtering.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitMap, int thumbnailWidth,
                                               int thumbnailHeight) {
        // 获得图片的宽高
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        // 设置想要的大小
        int newWidth = thumbnailWidth;
        int newHeight = thumbnailHeight;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);

        return newBitMap;
    }

    /**
     * 根据Resources文件加载位图的RGB_565的创建，免去了拉伸失真的坐标问题
     */
    public static Bitmap getRGB_565Bitmap(Context context, int resId) {
        // Returns null when the bounds can't be read, when the decoded bitmap is not usable, or on
        // any Exception or OutOfMemoryError.
        BitmapFactory.Options options;
        Bitmap bitmap = null;
        try {
            options = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight; no pixels are allocated.
            options.inJustDecodeBounds = true;
            options.inDensity = GlobalConfig.getInstance().getDeviceMetrics().getDensity();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeResource(context.getResources(), resId, options);
            int h = options.outHeight;
            int w = options.outWidth;
            if (0 < w && 0 < h) {
                // Height is passed where getMaxScale names width, but only the product of the two
                // is used, so the order does not change the result.
                int tempInSampleSize = getMaxScale(h, w);
                options.inJustDecodeBounds = false;
                options.inSampleSize = tempInSampleSize;
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        resId, options);
                if (isUsable(bitmap)) {
                    return bitmap;
                }
            }
        } catch (Exception e) {
            MyLog.log(TAG, "exception e=" + e.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        } catch (java.lang.OutOfMemoryError oom){
            MyLog.log(TAG, "error oom=" + oom.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        }
        return null;
    }

    /**
     * 根据文件路径加载位图的RGB_565的创建，并按照图片的orientation信息调整方向
     */
    public static Bitmap getRGB_565Bitmap(String filePath) {
        // Returns null for an empty path, a missing file, unreadable bounds, an unusable decode or
        // any failure; otherwise the decoded bitmap is passed through EXIF orientation correction.
        BitmapFactory.Options options;
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            if (!new File(filePath).exists()) {
                return null;
            }
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDensity = GlobalConfig.getInstance().getDeviceMetrics().getDensity();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(filePath, options);
            int h = options.outHeight;
            int w = options.outWidth;
            if (0 < w && 0 < h) {
                int tempInSampleSize = getMaxScale(h, w);
                options.inJustDecodeBounds = false;
                options.inSampleSize = tempInSampleSize;
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (isUsable(bitmap)) {
                    // If the EXIF read fails, orientation stays UNDEFINED, which lies below
                    // FLIP_HORIZONTAL, so getOrientationBitmap returns the bitmap unchanged.
                    int orientation = ExifInterface.ORIENTATION_UNDEFINED;
                    try {
                        ExifInterface exif = new ExifInterface(
                                filePath);
                        orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return getOrientationBitmap(bitmap, orientation);
                }
            }
        } catch (Exception e) {
            MyLog.log(TAG, "exception e=" + e.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        } catch (java.lang.OutOfMemoryError oom){
            MyLog.log(TAG, "error oom=" + oom.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        }
        return null;
    }

    /**
     * 根据bitmap对象宽高和最大像素值，计算获得合适的size大小
     *
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    public static int getMaxScale(int imageWidth, int imageHeight) {
        // Callers check for positive sizes before calling, so this throw is only reached by other
        // callers.
        if (imageWidth <= 0 || imageHeight <= 0) {
            throw new RuntimeException("the target width and height must larger than zero!");
        }
        int sampleSize = 1;
        int maxPixelNum = getMaxSize();
        // Worked example with a budget of 1,125,000 and a 4000x3000 image: 12,000,000 / 1,125,000
        // = 10.67, sqrt = 3.27, ceil = 4. For 3000x2000: 5.33, sqrt = 2.31, ceil = 3, later
        // rounded to 4.
        double scale = Math.sqrt((float) (imageWidth * imageHeight) / maxPixelNum);
        sampleSize = (int) Math.ceil(scale);
        // Bumps the size if float rounding in the square root left it one too small for the
        // budget.
        while (imageWidth * imageHeight > maxPixelNum * sampleSize * sampleSize) {
            sampleSize++;
        }
        if (sampleSize < 1) {
            sampleSize = 1;
        }
        // BitmapFactory rounds inSampleSize down to a power of two, so rounding up here keeps the
        // decoded pixel count within the budget instead of letting 3 become 2.
        sampleSize = transferScale(sampleSize);
        return sampleSize;
    }


    /**
     * 返回不小于sampleSize的最小的2的幂
     */
    public static int transferScale(int sampleSize) {
        // Examples: 3 gives 4, 4 stays 4, 5 gives 8; zero or negative input gives 1.
        int resultScale = 1;
        while (sampleSize > resultScale) {
            resultScale = resultScale * 2;
        }
        return resultScale;
    }


    /**
     * Pixel budget of 1.2 times the screen's pixels, capped at 1,125,000. A 720x1280 screen gives
     * 1,105,920; a 1080x1920 screen gives 2,488,320, which is capped. Multiplying before dividing
     * keeps integer precision.
     */
    public static int getMaxSize() {
        int width = GlobalConfig.getInstance().getDeviceMetrics().getScreenWidth();
        int height = GlobalConfig.getInstance().getDeviceMetrics().getScreenHeight();
        // 最大尺寸（像素数）：
        int maxSize = Math.min(width * height * 6 / 5, 1125000);
        return maxSize;
    }

    /**
     * 根据图片的orientation信息调整返回的bitmap
     *
     * @param bitmap
     * @param orientation
     * @return
     */
    public static Bitmap getOrientationBitmap(Bitmap bitmap, int orientation) {
        // Values outside FLIP_HORIZONTAL..ROTATE_270 return the input object as is, even if it is
        // null. Inside that range, only ROTATE_180, FLIP_VERTICAL, ROTATE_90 and ROTATE_270 change
        // the image; FLIP_HORIZONTAL, TRANSPOSE and TRANSVERSE reach default and return the input
        // unchanged.
        if (orientation < ExifInterface.ORIENTATION_FLIP_HORIZONTAL
                || orientation > ExifInterface.ORIENTATION_ROTATE_270) {
            return bitmap;
        }
        if (!isUsable(bitmap)) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                try {
                    // The output is RGB_565 whatever the input config, so any alpha channel is
                    // dropped.
                    Bitmap tempBm = Bitmap.createBitmap(width, height,
                            Bitmap.Config.RGB_565); //创建翻转后的图片bitmap
                    Canvas canvas = new Canvas(tempBm); // 建立图片画布
                    canvas.rotate(180); // 旋转180度
                    // After rotate(180), this translation maps a source point (x, y) to (width -
                    // x, height - y), bringing the image back inside the canvas.
                    canvas.translate(-width, -height);
                    if (orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL) {
                        // A left-right mirror on top of the rotation flips vertically, mapping
                        // source (x, y) to (x, height - y).
                        canvas.scale(-1, 1, width / 2f, 0);
                    }
                    canvas.drawBitmap(bitmap, new Matrix(), null); // 在画布上，按矩阵绘制新的图片
                    // On success the input bitmap is recycled, so callers must use only the
                    // returned bitmap afterwards; on failure the input is left as is and null is
                    // returned.
                    bitmap.recycle();
                    bitmap = tempBm;
                } catch (Exception e) {
                    MyLog.log(TAG, "exception e=" + e.getMessage());
                    bitmap = null;
                    GlobalConfig.getInstance().getLeakProfile().dump();
                } catch (java.lang.OutOfMemoryError oom){
                    MyLog.log(TAG, "error oom=" + oom.getMessage());
                    bitmap = null;
                    GlobalConfig.getInstance().getLeakProfile().dump();
                }
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                try {
                    // Width and height are swapped for the quarter turn.
                    Bitmap tempBmRight = Bitmap.createBitmap(height, width,
                            Bitmap.Config.RGB_565); //创建翻转后的图片bitmap
                    Canvas canvasRight = new Canvas(tempBmRight); // 建立图片画布
                    canvasRight.rotate(90); // 旋转90度
                    // rotate(90) then translate(0, -height) maps (x, y) to (height - y, x), a
                    // clockwise quarter turn that fits the height-by-width canvas.
                    canvasRight.translate(0, -height);
                    canvasRight.drawBitmap(bitmap, new Matrix(), null); // 在画布上，按矩阵绘制新的图片
                    bitmap.recycle();
                    bitmap = tempBmRight;
                } catch (Exception e) {
                    MyLog.log(TAG, "exception e=" + e.getMessage());
                    bitmap = null;
                    GlobalConfig.getInstance().getLeakProfile().dump();
                } catch (java.lang.OutOfMemoryError oom){
                    MyLog.log(TAG, "error oom=" + oom.getMessage());
                    bitmap = null;
                    GlobalConfig.getInstance().getLeakProfile().dump();
                }
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                try {
                    Bitmap tempBmLeft = Bitmap.createBitmap(height, width,
                            Bitmap.Config.RGB_565); //创建翻转后的图片bitmap
                    Canvas canvasLeft = new Canvas(tempBmLeft); // 建立图片画布
                    canvasLeft.rotate(-90); // 旋转270度[反转90度]
                    // rotate(-90) then translate(-width, 0) maps (x, y) to (y, width - x), a
                    // counter-clockwise quarter turn.
                    canvasLeft.translate(-width, 0);
                    canvasLeft.drawBitmap(bitmap, new Matrix(), null); // 在画布上，按矩阵绘制新的图片
                    bitmap.recycle();
                    bitmap = tempBmLeft;
                } catch (Exception e) {
                    MyLog.log(TAG, "exception e=" + e.getMessage());
                    bitmap = null;
                    GlobalConfig.getInstance().getLeakProfile().dump();
                } catch (java.lang.OutOfMemoryError oom){
                    MyLog.log(TAG, "error oom=" + oom.getMessage());
                    bitmap = null;
                    GlobalConfig.getInstance().getLeakProfile().dump();
                }
                break;
            default:
                break;
        }
        // Returns a new bitmap, null after a failed rotation, or the input when no case changed
        // it.
        return bitmap;
    }

    /**
     * 判断bitmap是否可用，为非null且非recyled，则可用
     *
     * @param bitmap
     * @return
     */
    public static boolean isUsable(Bitmap bitmap) {
        // Positive dimensions are required too, not just a live, non-recycled bitmap.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Decodes a content URI with the same bounds-then-sample steps as the file variant, but
     * applies no EXIF orientation and returns whatever decodeStream gives without an isUsable
     * check. Returns null when the bounds are not positive or on any failure.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(
                    uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDensity = GlobalConfig.getInstance().getDeviceMetrics().getDensity();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            int w = options.outWidth;
            int h = options.outHeight;
            if (0 < w && 0 < h) {
                options.inJustDecodeBounds = false;
                options.inSampleSize = getMaxScale(w, h);
                // The stream is reopened because the bounds pass has already consumed and closed
                // the first one.
                input = context.getContentResolver().openInputStream(uri);
                try {
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                } finally {
                    input.close();
                }
                return bitmap;
            }
        } catch (Exception e) {
            MyLog.log(TAG, "exception e=" + e.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        } catch (java.lang.OutOfMemoryError oom){
            MyLog.log(TAG, "error oom=" + oom.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        }
        return null;
    }

    /**
     * Rasterizes at the drawable's intrinsic size. A drawable with no intrinsic size reports -1,
     * so createBitmap throws, the exception is caught, and null is returned. RGB_565 has no alpha,
     * so transparent areas do not stay transparent.
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        Bitmap bitmap = null;
        try{
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap.Config config =Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(w, h, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } catch (Exception e) {
            MyLog.log(TAG, "exception e=" + e.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        } catch (java.lang.OutOfMemoryError oom){
            MyLog.log(TAG, "error oom=" + oom.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        }
        return bitmap;
    }

    /**
     * Same as the one-argument version, but keeps alpha: ARGB_8888 when high is true, otherwise
     * ARGB_4444 at half the memory.
     */
    public static Bitmap drawableToBitamp(Drawable drawable, boolean high) {
        Bitmap bitmap = null;
        try{
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            Bitmap.Config config =high ?Bitmap.Config.ARGB_8888 :Bitmap.Config.ARGB_4444;
            bitmap = Bitmap.createBitmap(w, h, config);
            //注意，下面三行代码要用到，否则在View或者SurfaceView里的canvas.drawBitmap会看不到图
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } catch (Exception e) {
            MyLog.log(TAG, "exception e=" + e.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        } catch (java.lang.OutOfMemoryError oom){
            MyLog.log(TAG, "error oom=" + oom.getMessage());
            GlobalConfig.getInstance().getLeakProfile().dump();
        }
        return bitmap;
    }

    public static void saveBitmapToFile(final Bitmap bitmap, String filename) {
        saveBitmapToFile(bitmap, filename, PHOTO_QUALITY);
    }

    /**
     * Always writes JPEG whatever the extension, replacing any existing file. The filename needs a
     * parent directory. Errors from delete, create, flush and close are ignored, and nothing is
     * written if the file can't be opened.
     */
    public static void saveBitmapToFile(final Bitmap bitmap, String filename, int quality) {
        File f = new File(filename);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        try{
            if (f.exists()){
                f.delete();
            }
        } catch (Exception e){
        }
        try{
            f.createNewFile();
        } catch (IOException e){
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            return;
        }
        // quality must be in 0..100, or compress throws IllegalArgumentException.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
        }
        try {
            fOut.close();
        } catch (IOException e) {
        }
    }

    /**
     * 计算颜色亮度
     */
    public static int GetColorbrightness(int dwClr) {
        // The three byte weights sum to 65536, so the shift by 16 yields a weighted average in
        // 0..255; 0xFFFFFF gives 255 and 0 gives 0. Bits above the third byte are ignored.
        return (((19595 * (dwClr & 0xFF)) + (38469 * ((dwClr >> 8) & 0xFF)) + (7472 * ((dwClr >> 16) & 0xFF))) >> 16);
    }
}
