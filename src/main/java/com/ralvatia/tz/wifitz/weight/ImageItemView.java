/*
 * Draws an image resource centred in the upper part of the view and a wrapped, centred text below
 * it, configured from XML attributes or the setters. The constructors share initAttributes, which
 * reads the image, text, color, shadow, wrap-width ratio and image-height divisor and builds the
 * single TextPaint. onMeasure stores the measured size. onDraw then loads the bitmap through
 * ImageLoader at a size derived from that size, places the image, and lays the text out with
 * StaticLayout below it. The image and text setters trigger a redraw.
 */
package com.ralvatia.tz.wifitz.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralvatia.tz.R;
import com.ralvatia.tz.wifitz.CustomAttrs;
import com.ralvatia.tz.wifitz.util.AppLogger;
import com.ralvatia.tz.wifitz.util.ImageLoader;
import com.ralvatia.tz.wifitz.util.MiscUtils;

public class ImageItemView extends View {
    private final String logTag = "ImageItemView";
    private int textSizeDp = 13;
    private int viewWidth;
    private int viewHeight;
    private int imageResId;
    // 绘制文本
    private TextPaint textPaint;
    private String text;
    /**
     * Text wrap width in tenths of the view width: 10 wraps at the full width, 8 at 80 percent.
     */
    private int textWidthRatio = 10;
    /**
     * The bitmap is requested at the view height divided by this value.
     */
    private int imageHeightDivisor = 3;


    public ImageItemView(Context context) {
        super(context);
        initAttributes(context, null, 0, "11");
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, "22");
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, "33");
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, String from) {
        int colorResId = R.color.text_blue_item;
        boolean shadow = false;

        // Without attributes the text and image stay unset, the color is R.color.text_blue_item
        // and there is no shadow; with attributes the shadow defaults to on.
        if (attrs != null) {
            // Values are read by index into CustomAttrs.ImageItemView: 0 image, 1 text, 2 color, 3
            // wrap ratio, 4 shadow, 5 image-height divisor.
            TypedArray ta = context.obtainStyledAttributes(attrs, CustomAttrs.ImageItemView, defStyleAttr, 0);
            imageResId = ta.getResourceId(0, R.drawable.logo_asus);
            int textResId = ta.getResourceId(1, R.string.app_name);
            colorResId = ta.getResourceId(2, R.color.text_blue_item);
            shadow = ta.getBoolean(4, true);
            imageHeightDivisor = ta.getInteger(5, 3);

            text = context.getString(textResId);

            textWidthRatio = ta.getInt(3, textWidthRatio);
        }
        int color = ContextCompat.getColor(context, colorResId);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        if (shadow)
            textPaint.setShadowLayer(5, 0, 0, color);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(color);
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(MiscUtils.dpToPx(context, textSizeDp));
    }

    // #############################################公用方法##############################################


    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
        invalidate();
    }


    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setText(int resId) {
        this.setText(getContext().getString(resId));
    }

    /**
     * Takes a color resource id, not a color value; the change shows on the next redraw.
     */
    public void setTextColor(int textColorId) {
        this.textPaint.setColor(ContextCompat.getColor(getContext(), textColorId));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 返回一个 默认值
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = viewWidth / 6;
        int top = viewHeight / 6;
        // The bitmap is loaded on each draw at one third of the width by height /
        // imageHeightDivisor, e.g. 66 by 100 for a 200 by 300 view with divisor 3.
        Bitmap bitmap = ImageLoader.getInstance().loadBitmap(getContext(), imageResId, viewWidth / 3, viewHeight / imageHeightDivisor);
        if (imageResId != 0 && viewWidth != 0 && bitmap != null) {
            // 图片
            left = (viewWidth - bitmap.getWidth()) / 2;
            top = (viewHeight - bitmap.getHeight()) / 4;

            // 防止高度很大，导出图片和文字重合
            if (viewHeight > viewWidth * 2) {
                top = viewHeight / 3;
            }
            canvas.drawBitmap(bitmap, left, top, textPaint);
        }

        if (!TextUtils.isEmpty(text)) {
            // 文本

            // 文本距离左边位置
            left = (int) (viewWidth / 2 - textPaint.measureText(text) / 2);
            // 文本距离上边位置
            int textTop = viewHeight * 2 / 3 + viewHeight / 8;

            // Text starts at 2/3 plus 1/8 of the height and, with a bitmap, moves down to at least
            // textSizeDp pixels below the image, or to 3/4 of the height in very tall views. E.g.
            // for 400 by 600 with a 133 by 200 bitmap at top 100, 475 already exceeds 313, so it
            // stays 475.
            if (bitmap != null) {
                // 调整位置，避免和图片重合
                int maxTop = textTop;
                if (textTop < top + bitmap.getHeight() + textSizeDp) {
                    maxTop = top + bitmap.getHeight() + textSizeDp;
                }
                if (viewHeight > viewWidth * 2) {
                    maxTop = viewHeight / 4 * 3;
                }
                textTop = maxTop;
            }

            // 文字换行
            StaticLayout layout = new StaticLayout(text,
                    textPaint,
                    viewWidth * textWidthRatio / 10,
                    Layout.Alignment.ALIGN_CENTER,
                    1.0F, 0.0F, true);
            canvas.save();
            AppLogger.logVerbose(logTag, text + "_  mHeight = " + viewHeight);
            // The layout is centred horizontally by its width; views up to 500 pixels tall put it
            // at 3/5 of the height, e.g. 180 for 300, and taller ones at textTop.
            canvas.translate(viewWidth / 2 - layout.getWidth() / 2, viewHeight <= 500 ? viewHeight / 5 * 3 : textTop);
            layout.draw(canvas);
            canvas.restore();
        }

    }
}
