/*
 * Bitmap and drawable helpers for SDK UI: scaling, rotation, blurring, loading drawables from
 * assets, saving a view snapshot as a PNG, and building rounded GradientDrawable backgrounds. All
 * methods except setBitmapSize are static. They take resources, assets and the RenderScript
 * context from the context held by SdkUtils. Sizes given in dp are converted with
 * DisplayUtils.dp2px.
 */
package com.jaltano.sdk.utils_sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public Bitmap setBitmapSize(Bitmap bm, int newWidth, int newHeight) {
        // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Each axis gets its own factor, so the aspect ratio can change. For example, 200x100
        // resized to 100x100 uses factors 0.5 and 1.0.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public static Drawable getDrawableImg(String fileName) {
        Drawable drawable = null;
        // try-with-resources closes the asset stream. A missing asset or a decode error is logged,
        // and null is returned.
        try (InputStream is = SdkUtils.getInstance().getContext().getAssets().open(fileName)) {
            drawable = Drawable.createFromStream(is, null);
        } catch (Throwable tx) {
            BnLog.catchLog(tx);
        }
        return drawable;
    }

    /**
     * 旋转背景封装方法
     *
     * @param bg       要旋转的图的资源id，bitmap为空时使用
     * @param bitmap   要旋转的图，不为空时优先使用
     * @param rotation 要旋转的角度
     * @return new BitmapDrawable(bo)
     */
    public static Drawable getRotationImage(int bg, Bitmap bitmap, int rotation) {
        Resources res = SdkUtils.getInstance().getContext().getResources();
        //未传入图片时从资源加载
        if (bitmap == null) {
            // A non-null bitmap is used first. The resource id is decoded only when no bitmap is
            // passed.
            bitmap = BitmapFactory.decodeResource(res, bg);
        }
        //这里是实现旋转功能操作类
        Matrix matrix = new Matrix();
        //设置旋转角度
        matrix.postRotate(rotation);
        //旋转后的新图
        Bitmap bo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap with a rotation matrix sizes the result to the rotated bounds. A 45-degree
        // turn therefore yields a larger bitmap than the source.
        return new BitmapDrawable(bo);
    }

    /**
     * 截图 保存为图片（只截图某个控件）
     *
     * @param activity
     * @param view     控件
     * @param fileName 文件名
     * @return
     */
    public static Boolean screenshot(Activity activity, View view, String fileName) {
        Boolean isSuccess = true;
        // 手机存储文件的根目录
        String mSavePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        // 把视图生产图片
        int height = view.getHeight();
        int width = view.getWidth();
        // A view that has not been laid out has zero size and cannot back a bitmap, so the method
        // returns false before creating any file.
        if (height == 0 || width == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view's current contents into an ARGB_8888 bitmap of the same size.
        view.draw(canvas);
        // 生成文件
        File file = new File(mSavePath, fileName + ".png");
        File mFile = new File(mSavePath);
        // The mkdirs result is not checked. If the directory still does not exist, opening the
        // stream throws FileNotFoundException and the method returns false.
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect.
            boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            if (success) {
                // The media-scanner broadcast asks the system to index the new file so it shows up
                // in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                activity.sendBroadcast(intent);
            } else {
                isSuccess = false;
            }
        } catch (FileNotFoundException e) {
            BnLog.catchLog(e);
            isSuccess = false;
        } catch (IOException e) {
            BnLog.catchLog(e);
            isSuccess = false;
        }
        return isSuccess;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, float radius) {
        // 先缩小图片再模糊
        int scaledWidth = Math.round(bitmap.getWidth() * 0.4f);
        int scaledHeight = Math.round(bitmap.getHeight() * 0.4f);
        Bitmap mInputBmp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // A second bitmap of the same size serves as the output buffer that the blur writes into.
        Bitmap mOutBmp = Bitmap.createBitmap(mInputBmp);
        RenderScript renderScript = RenderScript.create(SdkUtils.getInstance().getContext());//获取系统计算模糊的api
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, mInputBmp);
        Allocation tmpOu = Allocation.createFromBitmap(renderScript, mOutBmp);
        // ScriptIntrinsicBlur accepts a radius greater than 0 and up to 25; values outside that
        // range throw.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(tmpIn);
        scriptIntrinsicBlur.forEach(tmpOu);
        tmpOu.copyTo(mOutBmp);
        // The allocations, script and RenderScript context are created fresh on each call and
        // released here before returning.
        tmpIn.destroy();
        tmpOu.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();
        return mOutBmp;
    }

    public static GradientDrawable getBackgroundDrawable(int radius, String bgColor) {
        // strokeWidth 0 skips the stroke branch, so the empty stroke colour is never parsed.
        return getBackgroundDrawable(radius, bgColor, 0, "");
    }

    public static GradientDrawable getBackgroundDrawable(int radius, String bgColor, int strokeWidth, String strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (strokeWidth > 0) {
            // Width and radius are in dp. Colours use Color.parseColor, which throws
            // IllegalArgumentException on a string it cannot parse.
            gradientDrawable.setStroke(DisplayUtils.dp2px(strokeWidth), Color.parseColor(strokeColor));
        }
        gradientDrawable.setCornerRadius(DisplayUtils.dp2px(radius));
        gradientDrawable.setColor(Color.parseColor(bgColor));
        return gradientDrawable;
    }

    public static GradientDrawable getBackgroundDrawable(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, String bgColor) {
        // strokeWidth 0 skips the stroke branch, so the empty stroke colour is never parsed.
        return getBackgroundDrawable(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius, bgColor, 0, "");
    }

    public static GradientDrawable getBackgroundDrawable(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius, String bgColor, int strokeWidth, String strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(DisplayUtils.dp2px(strokeWidth), Color.parseColor(strokeColor));
        }
        topLeftRadius = DisplayUtils.dp2px(topLeftRadius);
        topRightRadius = DisplayUtils.dp2px(topRightRadius);
        bottomRightRadius = DisplayUtils.dp2px(bottomRightRadius);
        bottomLeftRadius = DisplayUtils.dp2px(bottomLeftRadius);
        // The array holds x and y radii pairs for top-left, top-right, bottom-right and
        // bottom-left. Each value is repeated so every corner is a circular arc.
        gradientDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        gradientDrawable.setColor(Color.parseColor(bgColor));
        return gradientDrawable;
    }
}
