/*
 * Decodes, scales, crops, rotates and recompresses bitmaps. Each scale factor is the target size
 * divided by the source size, computed with BigDecimal to four decimals rounded down and applied
 * through a Matrix with Bitmap.createBitmap. The two decode helpers scale an image to the target
 * width and pass it to cropBitmap to trim the height. compressImage reads a file, turns it upright
 * through rotateBitmap from its EXIF orientation, shrinks it to fit a box and writes it as JPEG,
 * and retries at half resolution when memory runs out.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class BitmapHelper {

    /**
     * Scales each axis by its own ratio, or with keepAspectRatio by the smaller ratio so the
     * result fits inside the box; e.g. 2000x1000 into 1000x1000 gives 0.5 and 1.0, both become
     * 0.5, and the result is 1000x500. A null bmp returns null.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bmp, int screenWidth, int screenHeight, boolean keepAspectRatio) {
        float scaleWidth, scaleHeight;
        Bitmap newbmp = null;
        if (bmp != null) {
            // Rounding down at four decimals keeps each factor at or below the exact ratio, e.g.
            // 1000/3000 becomes 0.3333.
            BigDecimal bgScaleWidth = new BigDecimal(screenWidth).divide(new BigDecimal(bmp.getWidth()), 4, BigDecimal.ROUND_DOWN);
            BigDecimal bgScaleHeight = new BigDecimal(screenHeight).divide(new BigDecimal(bmp.getHeight()), 4, BigDecimal.ROUND_DOWN);
            scaleWidth = bgScaleWidth.floatValue();
            scaleHeight = bgScaleHeight.floatValue();
            if (keepAspectRatio) {
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }
            }
            // 创建操作图片用的Matrix对象
            Matrix matrix = new Matrix();
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        }
        return newbmp;
    }

    /**
     * 图像加载至界面并按屏幕宽度比例缩放
     *
     * @param resources
     * @param resId
     * @param screenWidth 目标屏幕宽度
     * @return
     */
    public static Bitmap loadScaledResource(Resources resources, int resId, int screenWidth) {
        // Decodes a drawable and scales it uniformly so its width matches screenWidth, with the
        // height following the same factor; e.g. a 540x300 image with screenWidth 1080 gets 2.0
        // and becomes 1080x600.
        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and has no alpha, which halves memory
        // for opaque artwork.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bmp = BitmapFactory.decodeResource(resources, resId, options);

        BigDecimal bgWidth = new BigDecimal(screenWidth).divide(new BigDecimal(bmp.getWidth()), 4, BigDecimal.ROUND_DOWN);
        float scale = bgWidth.floatValue();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Keeps the top screenHeight rows. A taller bitmap is drawn into a screenWidth by
     * bitmap-height rectangle on a new screenWidth x screenHeight canvas, so rows below
     * screenHeight fall off and the width is fitted to screenWidth; e.g. 1080x2400 into 1080x1920
     * drops the bottom 480 rows. Otherwise bmp itself is returned.
     */
    public static Bitmap cropBitmap(Bitmap bmp, int screenWidth, int screenHeight) {
        Bitmap rz = bmp;
        if (screenHeight < bmp.getHeight()) {
            RectF rectF = new RectF(0, 0, screenWidth, bmp.getHeight());
            Bitmap bmp2 = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bmp2);
            Paint paint = new Paint();
            canvas2.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas2.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp
                    .getHeight()), rectF, paint);
            // The source is recycled once it has been copied, so a caller must not use the bitmap
            // it passed in after a crop; in the uncropped case the same object comes back and
            // stays usable.
            bmp.recycle();
            bmp = null;
            rz = bmp2;
        }
        return rz;
    }

    /**
     * Rotates about the centre; createBitmap sizes the result to the rotated bounds, so 90 or 270
     * degrees swap the sides, e.g. 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateBitmap(Bitmap bmp, int rotateDegree, String path) {
        Bitmap rz;
        Matrix matrix = new Matrix();
        // 指定待处理的矩阵沿 x 轴和 y 轴的中心点旋转 rotateDegree 度。
        matrix.setRotate(rotateDegree, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
        try {
            rz = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // When the rotated copy cannot be allocated, the file at path is decoded again with
            // inSampleSize 2, which gives half the width and half the height of the stored image,
            // and rotateDegree is not applied to it.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 2;
            rz = BitmapFactory.decodeFile(path, opt);
        }
        return rz;
    }

    /**
     * Decodes at full size, scales uniformly to the target width, then crops to height; e.g.
     * 2000x3000 for 1000x1200 is scaled by 0.5 to 1000x1500 and then cut to its top 1200 rows.
     */
    public static Bitmap decodeStreamScaled(InputStream is, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        BigDecimal bgWidth = new BigDecimal(width).divide(new BigDecimal(bitmap.getWidth()), 4, BigDecimal.ROUND_DOWN);
        float scale = bgWidth.floatValue();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return BitmapHelper.cropBitmap(bitmap, width, height);
    }

    public static Bitmap decodeFileScaled(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        BigDecimal bgWidth = new BigDecimal(width).divide(new BigDecimal(bitmap.getWidth()), 4, BigDecimal.ROUND_DOWN);
        float scale = bgWidth.floatValue();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return BitmapHelper.cropBitmap(bitmap, width, height);
    }

    /**
     * 压缩图片，防止OOM
     *
     * @param originfile
     * @param desFile
     * @param width
     * @param height
     * @param percent
     */
    public static void compressImage(String originfile, String desFile, int width, int height, int percent) {
        // percent is the JPEG quality passed to compress. Nothing is returned and IO errors are
        // printed and swallowed, so the file at desFile is the only sign of success.
        int rotateDegree = 0;
        try {
            FileOutputStream out = null;
            // A null decode skips all writing, so desFile is never created in that case.
            Bitmap compressImage = BitmapFactory.decodeFile(originfile);//原始的内存图片
            ExifInterface ei = new ExifInterface(originfile);
            // A missing tag reads as -1 and, like the normal and mirrored orientations, falls to
            // the default of no rotation; only the three pure rotations turn the image.
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateDegree = 270;
                    break;
                default:
                    rotateDegree = 0;
                    break;
            }
            if (compressImage != null) {
                if (rotateDegree != 0) {
                    // The width and height read next are those of the upright image, because
                    // rotateBitmap returns a new bitmap sized to the rotated bounds.
                    compressImage = BitmapHelper.rotateBitmap(compressImage, rotateDegree, originfile);
                }

                int compressImageWidth = compressImage.getWidth();
                int compressImageHeight = compressImage.getHeight();
                // Resizing is skipped only when both sides are strictly smaller than the box; e.g.
                // 800x600 in 1280x1280 is written as is, while 1280x600 still goes through
                // scaling, with factor min(1.0, 2.13) = 1.0.
                if (compressImageWidth < width && compressImageHeight < height) {
                    File f = new File(desFile);
                    out = new FileOutputStream(f);
                    if (compressImage.compress(Bitmap.CompressFormat.JPEG, percent, out)) {
                        out.flush();
                        out.close();
                    }
                    if (!compressImage.isRecycled()) {
                        compressImage.recycle();
                    }
                    return;
                }
                // The factor is the smaller of the two ratios so the image fits the box; e.g.
                // 4000x3000 into 1280x1280 gives 0.32 and 0.4266, both become 0.32, and the output
                // is 1280x960.
                float scaleWidth = new BigDecimal(width).divide(new BigDecimal(compressImageWidth), 4, BigDecimal.ROUND_DOWN).floatValue();
                float scaleHeight = new BigDecimal(height).divide(new BigDecimal(compressImageHeight), 4, BigDecimal.ROUND_DOWN).floatValue();
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap w_bitmap = Bitmap.createBitmap(compressImage, 0, 0, compressImageWidth,
                        compressImageHeight, matrix, false);
                File f = new File(desFile);
                out = new FileOutputStream(f);
                if (w_bitmap.compress(Bitmap.CompressFormat.JPEG, percent, out)) {
                    out.flush();
                    out.close();
                }
                if (!compressImage.isRecycled()) {
                    compressImage.recycle();
                }
                if (!w_bitmap.isRecycled()) {
                    w_bitmap.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Repeats the whole pipeline on a decode with inSampleSize 2, which has half the
            // width, half the height and a quarter of the pixels; each IO step here has its own
            // catch so that later steps still run.
            FileOutputStream out2 = null;
            e.printStackTrace();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 2;
            Bitmap compressImage = BitmapFactory.decodeFile(originfile, opt);
            ExifInterface ei2 = null;
            try {
                ei2 = new ExifInterface(originfile);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            int orientation2 = ei2.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation2) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateDegree = 270;
                    break;
                default:
                    rotateDegree = 0;
                    break;
            }
            if (compressImage != null) {
                if (rotateDegree != 0) {
                    compressImage = BitmapHelper.rotateBitmap(compressImage, rotateDegree, originfile);
                }

                int compressImageWidth = compressImage.getWidth();
                int compressImageHeight = compressImage.getHeight();
                // This test sees the half-resolution image, so e.g. a 2000x2000 original decodes
                // to 1000x1000 and is written into a 1280x1280 box without further scaling.
                if (compressImageWidth < width && compressImageHeight < height) {
                    File f = new File(desFile);
                    try {
                        out2 = new FileOutputStream(f);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    if (compressImage.compress(Bitmap.CompressFormat.JPEG, percent, out2)) {
                        try {
                            out2.flush();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        try {
                            out2.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (!compressImage.isRecycled()) {
                        compressImage.recycle();
                    }
                    return;
                }
                float scaleWidth = new BigDecimal(width).divide(new BigDecimal(compressImageWidth), 4, BigDecimal.ROUND_DOWN).floatValue();
                float scaleHeight = new BigDecimal(height).divide(new BigDecimal(compressImageHeight), 4, BigDecimal.ROUND_DOWN).floatValue();
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                } else {
                    scaleWidth = scaleHeight;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap w_bitmap = Bitmap.createBitmap(compressImage, 0, 0, compressImageWidth,
                        compressImageHeight, matrix, false);
                File f = new File(desFile);
                try {
                    out2 = new FileOutputStream(f);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
                if (w_bitmap.compress(Bitmap.CompressFormat.JPEG, percent, out2)) {
                    try {
                        out2.flush();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        out2.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (!compressImage.isRecycled()) {
                    compressImage.recycle();
                }
                if (!w_bitmap.isRecycled()) {
                    w_bitmap.recycle();
                }
            }
        }
    }
}
