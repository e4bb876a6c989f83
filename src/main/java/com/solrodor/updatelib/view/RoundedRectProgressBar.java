/*
 * A View that shows a percentage. It draws a white rounded background over the whole view and a
 * thin bar along the bottom tenth of its height, with the completed part in the bar colour. The
 * number and a percent sign are centred. Colours and text sizes come from the
 * RoundedRectProgressBar styleable attributes. setProgress clamps the value and requests a redraw,
 * and onDraw rebuilds every shape from the measured size on each call.
 */
package com.solrodor.updatelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solrodor.updatelib.R;

public class RoundedRectProgressBar extends View {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int backColor;

    private float radius;

    private int barColor;

    private int textColor;

    private float unitSize;

    private float numSize;

    /**
     * Kept within 0 to 100 whenever it is set through setProgress.
     */
    int progress = 0;

    /**
     * Both values are recalculated in onDraw from the current size and progress.
     */
    private float progressWith ;
    private float progressHeight ;

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so attributes are read once in every
     * construction path.
     */
    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar,
                defStyleAttr, 0);
        // 获取自定义属性
        backColor = a.getColor(R.styleable.RoundedRectProgressBar_sfbackColor, Color.GRAY);
        barColor = a.getColor(R.styleable.RoundedRectProgressBar_sfbarColor, Color.GREEN);
        textColor = a.getColor(R.styleable.RoundedRectProgressBar_sfbarTextColor, Color.WHITE);
        // The fallback 12 is taken as raw pixels, not scaled by density.
        numSize = a.getDimension(R.styleable.RoundedRectProgressBar_sfnumSize, 12); // 默认字体大小
        unitSize = a.getDimension(R.styleable.RoundedRectProgressBar_sfunitSize, 12);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 10 / 2 is integer arithmetic giving 5, so the corner radius is 5 px whatever the
        // measured size.
        radius = 10 / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Scales the full width by the percentage; e.g. a 300 px wide view at 40 gives a 120 px
        // bar.
        progressWith = getMeasuredWidth() * progress / 100.0F;
        // Integer division, so a 45 px tall view gives a 4 px bar.
        progressHeight = getMeasuredHeight() / 10;
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL); // 设置填充
        // 整个背景矩形:
        RectF pathRect = new RectF(0, 0, getMeasuredWidth(),
                getMeasuredHeight());
        canvas.drawRoundRect(pathRect, radius, radius, mPaint);
        // 进度条背景
        mPaint.setColor(backColor);
        mPaint.setStyle(Paint.Style.FILL); // 设置填充
        // The unfilled track spans the full width so the completed part, drawn next, sits on top
        // of it.
        pathRect = new RectF(0, getMeasuredHeight()  - progressHeight , getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(pathRect, radius, radius, mPaint);
        // 已完成的进度
        mPaint.setColor(barColor);
        mPaint.setStyle(Paint.Style.FILL); // 设置填充
        pathRect = new RectF(0, getMeasuredHeight()  - progressHeight , progressWith , getMeasuredHeight());
        canvas.drawRoundRect(pathRect, radius, radius, mPaint);
        // 文字
        mPaint.setColor(textColor);
        mPaint.setTextSize(numSize);
        String numText = progress + "";
        float numWidth = mPaint.measureText(numText);

        // drawHeight is the text baseline, so the glyphs sit slightly above the vertical centre.
        float drawWith = getMeasuredWidth() / 2;      // 居中对齐
        float drawHeight = getMeasuredHeight() / 2;
        // Subtracting half the number's width, measured at numSize, centres the digits
        // horizontally.
        canvas.drawText(numText , drawWith - numWidth / 2, drawHeight , mPaint); // 居中对齐

        // The unit size is applied only after numWidth was measured, so the number's placement
        // does not depend on the percent sign's size.
        mPaint.setTextSize(unitSize);
        // The percent sign starts where the centred number ends.
        canvas.drawText("%" , drawWith + numWidth / 2, drawHeight , mPaint);
    }
    /**
     * @param progress
     *            设置进度 0-100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        if (progress > 100) {
            this.progress = 100;
        } else if(progress < 0){
            this.progress = 0;
        } else {
            this.progress = progress;
        }
        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }
}
