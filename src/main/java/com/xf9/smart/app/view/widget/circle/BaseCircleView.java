/*
 * Draws a progress ring in a View: a grey dashed circle or arc, an accent-coloured part covering
 * currentPercent of the sweep, an optional centred bitmap beneath, and three lines of text.
 * Callers change the angles, texts and percent through setters, and setCurrentText hands a percent
 * change to a ValueAnimator that steps currentPercent and redraws each frame. onMeasure fills
 * width, height and viewMaxWidth, which every drawing step in onDraw reads, so it must run first.
 */
package com.xf9.smart.app.view.widget.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xf9.smart.app.view.widget.util.DimensionUtils;
import com.xf9.smart.util.ThemeUtil;

public abstract class BaseCircleView extends View {
    /**
     * Stroke paint for both arcs; mDrawCircle switches its colour between grey and the accent
     * colour on every draw.
     */
    protected Paint backgroundPaint;
    protected Paint titleTextPaint;
    private Paint imagePaint;
    /**
     * 圆弧绘制起始角度
     * -90代表顶部
     */
    protected int startAnger = -90;
    /**
     * 圆弧绘制扫过角度,默认是个圆.
     */
    protected int sweepAngle = 360;
    /**
     * 绘制动画持续的毫秒数
     */
    protected int duration = 1000;

    /**
     * Dash length and gap in dp; init converts them with DimensionUtils into lineWidth and
     * lineSpace for the DashPathEffect.
     */
    protected int lineWidthDp = 1;
    protected int lineSpaceDp = 3;

    /**
     * 边框宽度
     */
    protected float borderWidth = 30;

    //圆弧背景中要显示的图片
    private Bitmap imageIcon;
    protected Bitmap image;

    //应该需要显示的文字
    protected String title = "";
    protected String current = "";
    protected String target = "";

    /**
     * Accent colour from ThemeUtil, read once in init and used for the filled arc and the target
     * and current text.
     */
    private int main_color;

    //动画起始百分比
    protected float lastPercent = 0;
    //当前百分比
    protected float currentPercent = 0;

    /**
     * Kept so that a later setCurrentText call can cancel the running animation before it writes
     * currentPercent again.
     */
    private ValueAnimator progressAnimator;

    /**
     * Set by onMeasure; viewMaxWidth is the shorter side and gives the ring's outer diameter.
     */
    protected int width,height,viewMaxWidth;

    protected int lineWidth,lineSpace;

    public BaseCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseCircleView(Context context) {
        this(context, null);
    }

    public BaseCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(borderWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);


        lineWidth = DimensionUtils.getSizeInPixels(lineWidthDp,getContext());
        lineSpace = DimensionUtils.getSizeInPixels(lineSpaceDp,getContext());
        // Dashes of lineWidth pixels separated by gaps of lineSpace pixels, starting at phase 0,
        // give the ring its ticked look.
        backgroundPaint.setPathEffect(new DashPathEffect(new float[]{lineWidth, lineSpace}, 0));

        titleTextPaint = new Paint();
        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setTextAlign(Paint.Align.CENTER);

        imagePaint = new Paint();

        main_color = ThemeUtil.getAccentColor();

    }

    /**
     * 外部设置绘制动画的毫秒数
     * @param duration
     */
    public void setDuration(int duration){
        this.duration = duration;
    }

    /**
     * 外部设置圆弧起始角度
     * @param startAnger
     */
    public void setStartAnger(int startAnger){
        this.startAnger = startAnger;
        invalidate();
    }

    /**
     * 外部设置圆弧扫过角度
     * @param sweepAngle
     */
    public void setSweepAngle(int sweepAngle){
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setImage(Bitmap image){
        this.image = image;
        postInvalidate();
    }

    public void setImageIcon(Bitmap image){
        this.imageIcon = image;
        postInvalidate();
    }

    public void setShowText(String title,String current,String target){
        this.title = title;
        this.current = current;
        this.target = target;
    }

    /**
     * 设置当前显示的文字和百分比
     * @param current 要显示的文字
     * @param lastPercent 显示百分比的初始值
     * @param currentPercent 显示百分比的最终值
     */
    public void setCurrentText(String current,float lastPercent,float currentPercent){
        this.current = current;
        this.lastPercent = lastPercent;
        this.currentPercent = currentPercent;

        // With no change in percent there is nothing to animate, so a running animator is
        // cancelled; otherwise it would keep overwriting currentPercent with its own values.
        if(lastPercent == currentPercent){
            if(progressAnimator != null){
                progressAnimator.cancel();
            }
            invalidate();
        }else{
            // The animator starts from lastPercent, so the ring jumps back to that value and then
            // moves to currentPercent over duration milliseconds.
            setAnimation(lastPercent,currentPercent, duration);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used whatever the measure mode and each is raised to at least 100
        // pixels. Example: a 300 by 200 spec gives viewMaxWidth 200.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        if(width < 100){width = 100;}
        if(height < 100){height = 100;}

        //取最小边长
        viewMaxWidth = width < height ? width : height;

        setMeasuredDimension(width,height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //取控件中心的坐标
        float centerX = width / 2;
        // width and height are halved in int arithmetic, so an odd size loses the half pixel.
        // Example: 300 by 200 with borderWidth 30 gives centre (150, 100), maxRadius 100 and
        // radius 85, the middle of the stroke.
        float centerY = height / 2;
        //取最短边的一半
        float maxRadius = viewMaxWidth / 2;
        //圆弧中线半径
        float radius = maxRadius - borderWidth / 2;

        //绘制背景中显示的图片
        if(image != null){
            // Half the image height is the offset on both axes, so a square image is centred.
            float viewSize = image.getHeight() / 2;
            // Drawn before the arcs and the text so that they paint over it.
            drawImage(canvas,centerX - viewSize,centerY - viewSize);
        }

        //绘制圆弧
        mDrawCircle(canvas,centerX,centerY);

        //绘制文字
        drawText(canvas,centerX,centerY,radius);

    }

    protected void drawImage(Canvas canvas,float left,float top){
        if(image != null)
            canvas.drawBitmap(image,left,top,imagePaint);
        // The icon is drawn at the same top-left as image and on top of it; from onDraw it is only
        // reached when image is set.
        if(imageIcon != null)
            canvas.drawBitmap(imageIcon,left,top,null);
    }

    protected void drawText(Canvas canvas, float centerX, float centerY, float radius) {
        // Sizes are raw pixels: 32 for the title and the target, placed radius/2 above and below
        // the centre, and 100 for the current value.
        titleTextPaint.setTextSize(32);
        //设置文字颜色，根据不同主题显示不同的颜色
        titleTextPaint.setColor(Color.parseColor("#878787"));
        canvas.drawText(title, centerX, centerY - radius / 2, titleTextPaint);
        titleTextPaint.setColor(main_color);
        canvas.drawText(target, centerX, centerY + radius / 2, titleTextPaint);

        titleTextPaint.setTextSize(100);
        // The baseline of the large value sits borderWidth/2 below the centre.
        canvas.drawText(current, centerX, centerY + borderWidth / 2, titleTextPaint);
    }

    private void mDrawCircle(Canvas canvas, float centerX, float centerY) {

        // The oval is the viewMaxWidth square around the centre, inset by half the stroke on each
        // side so the thick stroke stays inside that square.
        RectF rectF = new RectF(centerX - viewMaxWidth / 2 + borderWidth / 2,
                centerY - viewMaxWidth / 2 + borderWidth / 2,
                viewMaxWidth / 2 + centerX - borderWidth / 2,
                viewMaxWidth / 2 + centerY - borderWidth / 2);
        backgroundPaint.setColor(Color.parseColor("#878787"));
        // The grey arc over the full sweep is drawn first as the track.
        canvas.drawArc(rectF, startAnger, sweepAngle, false, backgroundPaint);
        // A percent of exactly 0 draws only the grey track.
        if(currentPercent != 0){
            backgroundPaint.setColor(main_color);
            // currentPercent is a fraction of the sweep: 0.25 with the default 360 gives 90
            // degrees clockwise from the top, and values above 1 are capped at the whole sweep.
            float anger = sweepAngle * currentPercent;
            if(anger > sweepAngle)
                anger = sweepAngle;
            canvas.drawArc(rectF, startAnger, anger, false, backgroundPaint);
        }
    }

    /**
     * 绘制进度
     * @param startCurrent
     * @param endCurrent
     * @param duration
     */
    private void setAnimation(float startCurrent, float endCurrent, int duration) {
        if(progressAnimator != null){
            progressAnimator.cancel();
        }
        // Linear interpolation from the start to the end value; each frame stores the value in
        // currentPercent and redraws.
        progressAnimator = ValueAnimator.ofFloat(startCurrent, endCurrent);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cur = (Float)animation.getAnimatedValue();
                currentPercent = cur;
                invalidate();
            }
        });
        progressAnimator.start();
    }
}
