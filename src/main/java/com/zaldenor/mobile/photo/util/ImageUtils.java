/*
 * Bitmap helpers for reading EXIF rotation, rotating, blurring, decoding, watermarking and
 * downsizing images. rotateBitmap, blurBitmap and scaleBitmap return a new bitmap and recycle the
 * one passed in when a copy was made, so callers must switch to the returned reference.
 * blurFileInPlace instead writes the blur back into the bitmap it decoded. Blurring runs a
 * RenderScript intrinsic blur from an input allocation into an output allocation of the same type,
 * then copies the result back. scaleToLimit caps size with maxWidth and maxHeight before
 * delegating to scaleBitmap.
 */
package com.zaldenor.mobile.photo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.util.TypedValue;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static final String TAG = "ContentValues";

    /**
     * Static limits read only by scaleToLimit; a bitmap with both sides below them is returned
     * untouched.
     */
    private static int maxWidth = 1440;
    private static int maxHeight = 2560;

    /**
     * 得到照片的旋转角度
     * @param filepath
     * @return 0,90,180,270
     */
    public static int getExifRotation(String filepath) {
        // Stays 0 when the file cannot be read, when the tag is missing, or for the mirrored EXIF
        // orientations 2, 4, 5 and 7, which fall to the default branch.
        int rotation = 0;
        try {
            ExifInterface exifReader = new ExifInterface(filepath);
            // A missing tag reads as 1, the normal orientation.
            int orientation = exifReader.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // The IOException is swallowed, so callers receive 0 rather than an error.
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * 旋转图片，若生成了新图片则回收原图。
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap,int degrees) {
        // createBitmap shifts the rotated result so that it fits its bounds: a 4000x3000 bitmap
        // rotated by 90 comes back as 3000x4000.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap newbitmap = null;
        try {
            // An OutOfMemoryError is swallowed and leaves newbitmap null, so the original is
            // returned unrotated. A null bitmap is not caught here and throws a
            // NullPointerException.
            newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError ex) {
        }
        if (newbitmap == null) {
            newbitmap = bitmap;
        }
        // createBitmap can hand back the source itself when the matrix is the identity, for
        // example at 0 degrees, which is why the recycle is guarded.
        if (bitmap != newbitmap) {
            bitmap.recycle();
        }
        return newbitmap;
    }

    /**
     * 加载本地文件并模糊化，默认缩放8倍
     * @param context
     * @param filePath 文件地址
     * @param radius 模糊层次
     * @return
     * @throws Exception
     */
    public static Bitmap loadBlurredFile(Context context, String filePath, int radius) throws Exception {
        // Scale 8 divides each side by 8, so a 4000x3000 file is blurred at 500x375.
        return loadScaledBlurredFile(context, filePath, radius, 8);
    }


    /**
     * 加载本地文件并模糊化
     * @param context
     * @param filePath 文件地址
     * @param radius 模糊层次
     * @param scale 缩放比例
     * @return
     * @throws Exception
     */
    public static Bitmap loadScaledBlurredFile(Context context, String filePath, int radius, int scale) throws Exception {
        // The stream opens before the try, so a missing file throws FileNotFoundException with
        // nothing to close. Close failures are printed, not thrown.
        FileInputStream fis = new FileInputStream(filePath);
        Bitmap ret;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            ret = blurBitmap(context, bitmap, radius, scale);
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * 模糊，其中动态缩放图片
     * @param context
     * @param bitmap
     * @param radius
     * @param scale
     * @return
     * @throws Exception
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int scale) throws Exception {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        // The division is integer division before Math.round: 1001 * 1 / 8 gives 125. A scale of 0
        // throws ArithmeticException.
        int scaleWidth = Math.round(bitmap.getWidth() * 1 / scale);
        int scaleHeight = Math.round(bitmap.getHeight() * 1 / scale);
        Log.i(TAG,"原宽高:"+bitmap.getWidth()+" *"+bitmap.getHeight());
        Log.i(TAG,"宽高计算的值:"+scaleWidth+" *"+scaleHeight);
        // Filtering is off, so pixels are sampled without smoothing. With scale 1 the result can
        // be the source bitmap itself, the case the recycle check below guards.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap,scaleWidth,scaleHeight,false);
        rs = RenderScript.create(context);
        Log.i(TAG,"新生成的input的宽高:"+scaleBitmap.getWidth()+"*"+scaleBitmap.getHeight());
        // The output allocation copies the input's Type, so copyTo writes back into a bitmap of
        // exactly that size and format.
        input = Allocation.createFromBitmap(rs, scaleBitmap);
        output = Allocation.createTyped(rs, input.getType());
        // The U8_4 element means four 8-bit channels per pixel. RenderScript's setRadius accepts
        // values above 0 up to 25 and throws otherwise.
        blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setInput(input);
        // 模糊程度
        blur.setRadius(radius);
        // 模糊变换
        blur.forEach(output);
        // The blurred pixels overwrite scaleBitmap, which is returned. The source bitmap is
        // recycled below unless it is the returned one, so callers must use only the result.
        output.copyTo(scaleBitmap);
        // RenderScript objects are released only after the pixels have been copied out.
        blur.destroy();
        rs.destroy();
        input.destroy();
        output.destroy();
        if (scaleBitmap != bitmap) {
            bitmap.recycle();
        }
        return scaleBitmap;
    }


    /**
     * 加载本地文件并模糊化，不缩放
     * @param context
     * @param filePath 文件地址
     * @param radius 模糊层次
     * @return
     * @throws Exception
     */
    public static Bitmap blurFileInPlace(Context context, String filePath, int radius) throws Exception {
        // Blurs at full resolution with no downscaling, so large files cost far more than
        // loadScaledBlurredFile.
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        // Opened before the try, so a missing file throws before any RenderScript object exists.
        FileInputStream fis = new FileInputStream(filePath);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            Log.i(TAG,"原宽高:"+bitmap.getWidth()+" *"+bitmap.getHeight());
            rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, bitmap);
            output = Allocation.createTyped(rs, input.getType());
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            // 模糊程度
            blur.setRadius(radius);
            // 模糊变换
            blur.forEach(output);
            // The blurred pixels are written over the decoded bitmap itself; no copy is made.
            output.copyTo(bitmap);
            // The finally block releases each object that was created, then closes the stream,
            // before the caller receives the bitmap. The null checks cover a failure before an
            // object was made. An IOException from close propagates.
            return bitmap;
        } finally {
            if (blur != null) {
                blur.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            fis.close();
        }
    }


    /**
     * Returns null when the file is missing (the exception is printed) or cannot be decoded; close
     * errors are ignored.
     */
    public static Bitmap decodeFile(Context context, String fileName){
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        return bitmap;
    }

    /**
     * Decode a bitmap from a raw resource.
     *
     * @param res The resources object containing the image data
     * @return The decoded bitmap, or null if the image data could not be
     * decoded, or, if opts is non-null, if opts requested only the
     * size be returned (in opts.outWidth and opts.outHeight)
     */
    public static Bitmap decodeResource(Resources res, int rawId,
                                        BitmapFactory.Options opts) {
        // Any exception is swallowed and leaves bm null. That covers failing to open the raw
        // resource as well as a failing decode.
        Bitmap bm = null;
        InputStream is = null;

        try {
            final TypedValue value = new TypedValue();
            is = res.openRawResource(rawId, value);
            // openRawResource fills the TypedValue with the resource's density, which
            // decodeResourceStream uses to scale the result; no padding rect is requested.
            bm = BitmapFactory.decodeResourceStream(res, value, is, null,
                    opts);
        } catch (Exception e) {
            /*  do nothing.
                If the exception happened on open, bm will be null.
                */
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        // When the caller asked to decode into an existing bitmap, an empty result throws instead
        // of returning null.
        if (bm == null && opts != null && opts.inBitmap != null) {
            throw new IllegalArgumentException("Problem decoding into existing bitmap");
        }

        return bm;
    }

    /**
     * <p>添加水印回传</p>
     *
     * @param src 图片
     * @param mark 水印
     * @param context 上下文
     * @return 处理后的图片
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap mark, Context context) {
        // Scales src to the screen width, scales the mark to two thirds of that width, and draws
        // the mark centred on a new ARGB_8888 bitmap. Neither input is recycled.
        final int w = src.getWidth();
        final int h = src.getHeight();
        Log.i("WaterMask","原图宽: "+w);
        Log.i("WaterMask","原图高: "+h);
        //按照与手机尺寸的比例缩放
        final float screenW = DisplayUtils.getScreenWidth(context);
        final float oldH = h;
        final float ratio = screenW/w;
        final Matrix matrix = new Matrix();
        // oldH * ratio / oldH equals ratio, so both axes scale alike: a 3000x4000 source on a 1080
        // px screen gives ratio 0.36 and becomes 1080x1440.
        matrix.postScale(ratio, oldH * ratio / oldH);
        Bitmap SrcBmp = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);

        //按照第一张图中水印的比例
        final int markW = w / 5;

        //water
        final int mw = mark.getWidth();
        final int mh = mark.getHeight();
        // 使用Matrix来缩放图片
        final Matrix mMatrix = new Matrix();

        // Float division, because screenW is a float: on a 1080 px screen a 360 px wide mark gets
        // 2160 / 3 / 360 = 2, so it is drawn 720 px wide.
        final float markRatio = screenW * 2 / 3 / mw;
        // 横向缩放与纵向缩放的倍数
        mMatrix.postScale(markRatio, markRatio);
        // 生成新的缩放后的markBitmap
        Bitmap newBMp = Bitmap.createBitmap(mark, 0, 0, mw, mh, mMatrix, true);

        final int mnewWidth = newBMp.getWidth();
        final int mnewhHeight = newBMp.getHeight();

        // create the bitmap
        final Bitmap newb = Bitmap
                .createBitmap(SrcBmp.getWidth(), SrcBmp.getHeight(),
                        Bitmap.Config.ARGB_8888);

        final Canvas cv = new Canvas(newb);
        cv.drawBitmap(SrcBmp, 0, 0, null);

        // Centring uses integer division, e.g. (1080 - 720) / 2 = 180. A mark larger than the
        // image gets a negative offset and is clipped.
        cv.drawBitmap(newBMp, (SrcBmp.getWidth() - mnewWidth) / 2,
                (SrcBmp.getHeight() - mnewhHeight) / 2, null);

        // store
        cv.save();
        // Restore
        cv.restore();

        return newb;
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleToLimit(Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        float originWidth = originBitmap.getWidth();
        float originHeight = originBitmap.getHeight();

        Log.d(TAG, "toScaleBitmap originWidth : " + originWidth
                + " originHeight : " + originHeight);

        // Both sides must be strictly below the limits to skip scaling: a 1440-wide bitmap is
        // still scaled.
        if (originWidth < maxWidth && originHeight < maxHeight) {
            return originBitmap;
        }

        float ratio = originWidth / originHeight;

        Log.d(TAG, "toScaleBitmap ratio : " + ratio);

        float newWidth;
        float newHeigth;

        // The width branch is tried first and keeps the aspect ratio. 2000x3000 becomes 1440x2160,
        // and 1000x3000 takes the height branch, giving 853x2560 after truncation. Because width
        // wins, 1500x6000 becomes 1440x5760, still taller than maxHeight.
        if (originWidth >= maxWidth) {
            newWidth = maxWidth;
            newHeigth = newWidth / ratio;

        } else if (originHeight >= maxHeight) {
            newHeigth = maxHeight;
            newWidth = newHeigth * ratio;

        } else {
            return originBitmap;
        }

        Log.d(TAG, "toScaleBitmap newWidth : " + newWidth + " newHeigth : " + newHeigth);

        // The int casts truncate, so a side can come out one pixel short of the exact ratio.
        return scaleBitmap(originBitmap, (int) newWidth, (int) newHeigth);
    }

    /**
     * Each axis gets its own factor, so a target size with a different aspect ratio stretches the
     * image. Filtering is off, so pixels are sampled without smoothing.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        if (bitmap == null) {
            return null;
        }

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, false);

        // The source is recycled when a copy was made, so callers must use only the returned bitmap.
        if (mBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return mBitmap;
    }

}
