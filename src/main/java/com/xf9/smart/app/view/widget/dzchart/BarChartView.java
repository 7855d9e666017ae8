/*
 * A custom View that draws a vertical bar chart from ChartBean values, with horizontal limit lines
 * labelled on the right and a bottom scale whose ticks depend on the data type. The setters only
 * store state and call invalidate, and onDraw recomputes the whole layout on every pass. The data
 * must be set or nothing is drawn. setLimitLine must be called before data is drawn, because both
 * the limit rows and the bar heights come from its min and max. Bars and limit lines share one
 * vertical scale, so a bar whose value equals a limit reaches exactly that limit's line.
 */
package com.xf9.smart.app.view.widget.dzchart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.xf9.smart.R;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;
import com.xf9.smart.util.DIYViewUtil;

import java.util.Arrays;
import java.util.List;

public class BarChartView extends View {
	
	/**一年*/
	public static final int TYPE_YEAR = 12;
	/**一个月*/
	public static final int TYPE_MONTH = 30;
	/**一星期*/
	public static final int TYPE_WEEK = 7;
	/**一天*/
	public static final int TYPE_DAY = 24 * 60;
	
	/**
	 * Largest and smallest limit values from setLimitLine. Together they set the vertical range
	 * used for both the limit rows and the bar heights.
	 */
	private float max;
	private float min;
	
	/**
	 * Limit values as given. They are compared only after rounding to integers.
	 */
	private float[] lines;
	private Paint barPaint;
	private Paint limitLinePaint;
	private Paint labelPaint;
	private Paint labelScaleLinePaint;
	
	private List<ChartBean> datas;
	
	/**
	 * Chooses the bottom scale in onDraw. Only the four TYPE_ constants draw one; the default 0
	 * draws no scale.
	 */
	private int type;
	
	private float bar_width;

	public BarChartView(Context context) {
		super(context);
		init();
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * defStyleRes is not used here; the view is built as by the three-argument constructor.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BarChartView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init(){
		barPaint = DIYViewUtil.createFillPaint(0xffffffff);
		limitLinePaint = DIYViewUtil.createFillPaint(0xff3e3d3b);
		limitLinePaint.setStrokeWidth(2);
		
		int screenResolution = getResources().getDisplayMetrics().densityDpi;
		// Label text size scales with screen density, e.g. 480 dpi gives 480 / 16 = 30 px.
		labelPaint = DIYViewUtil.createTextPaint(0xffffffff, screenResolution * 1f / 16);
		// This size of 30 is replaced by a width-based size in each case of onDraw's type switch.
		labelScaleLinePaint = DIYViewUtil.createTextPaint(0xffffffff, 30);
		labelScaleLinePaint.setStrokeWidth(3);
	}
	
	/**
	 * 设置数据类型
	 */
	public void setDataType(int type){
		this.type = type;
		invalidate();
	}
	
	/**
	 * 设置Bar 柱宽度,单位px
	 */
	public void setBarWidth(float bar_width){
		this.bar_width = bar_width;
		invalidate();
	}
	
	/**
	 * 设置数据
	 */
	public void setData(List<ChartBean> datas){
		this.datas = datas;
		invalidate();
	}
	
	/**
	 * 设置极限值线<br>
	 * 如你要显示 2 和 6 的极限值
	 * <pre>
	 * {@code
	 * setLimitLine(2, 6);
	 * }
	 * </pre>
	 */
	public void setLimitLine(float... lines){
		this.lines = lines;
		// Starting from the extreme float values lets the first limit replace both, e.g. (2, 6)
		// gives min 2 and max 6.
		min = Float.MAX_VALUE;
		max = -Float.MAX_VALUE;
		
		for(float f: lines){
			min = Math.min(min, f);
			max = Math.max(max, f);
		}
		invalidate();
	}
	
	/**
	 * Reused on every draw so onDraw does not allocate rectangles.
	 */
	private RectF barRect = new RectF();
	private Rect windowsBottomScaleLineRect = new Rect();
	private Rect windowsRect = new Rect();
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (datas == null) {
			return;
		}

		DIYViewUtil.createRect(windowsRect, this);
		Rect maxRect = DIYViewUtil.getTextRect(String.valueOf(max),
				labelPaint);

		int paddingRight = 15;
		int paddingLeft = 15;
		int padding = 30;
		// The margins are sized from the text bounds of max, so the limit labels and the bottom
		// scale fit beside and below the plot.
		int labelTextWidth = maxRect.width() + paddingLeft + paddingRight;
		// Twice the label height, which is also the height of the bottom scale strip built later.
		int setVerticalSpacePadding = (maxRect.height()) * 2;
		DIYViewUtil.paddingRect(windowsRect, 45, padding,
				labelTextWidth,
				setVerticalSpacePadding + padding);

		
		// One row per integer value from min to max inclusive. For min 2 and max 6 this gives 5
		// rows, so a 500 px plot has rows 100 px tall.
		int lineNumber = Math.round(max - min) + 1;

		float spacedom = windowsRect.height() * 1f / lineNumber;
		
		// Walks integer values downward from max. The line for value max - i sits at top +
		// spacedom * (i + 1), e.g. value 6 at top + 100 and value 2 at top + 500 (the bottom),
		// shifted by half the stroke width.
		for(int i = 0; i <= lineNumber; i ++){
			float value = max - i;
			if(isContiansLimit(value)){
				float newHeight =  windowsRect.top + spacedom * (i + 1) + limitLinePaint.getStrokeWidth() / 2f;

				canvas.drawLine(windowsRect.left - padding, 
						newHeight, windowsRect.right + padding - paddingRight, newHeight, limitLinePaint);
				
				// The label sits right of the plot and is lowered by half the text height so it is
				// centred on the line.
				canvas.drawText(String.valueOf(Math.round(value)), windowsRect.right + padding, newHeight + maxRect.height() / 2, labelPaint);
			}
		}
		
		// The gradient runs from canvas y 0 to the plot height with evenly spaced colours
		// (positions are null) and clamps beyond. A bar's colour therefore depends on its absolute
		// y, not on its own length.
		LinearGradient linearGradient = new LinearGradient(0,0, 0, windowsRect.height(),
				new int[] {0xfffc0d18,0xfffc0d18,0xfffc0d18,0xfffc0d18,0xffff3a43,0xffff3a43,0xfffe6269,0xffff989d,0xffffcacd,0xfffdeeee},
				null, Shader.TileMode.CLAMP);
		barPaint.setShader(linearGradient);
		
		int dataSize = datas.size();
		
		barPaint.getStrokeWidth();
		// Step between bar centres: the first bar sits on the left edge and the last on the right
		// edge. A single item has step 0, and an empty list gives a negative step, which selects
		// the fixed width of 2 below.
		float spacedom1 = dataSize == 1 ? 0 : windowsRect.width() * 1f / (dataSize - 1);
		
		// bar_width is derived only while it is not positive, so once set it keeps its value
		// across later draws. It acts as a half-width, because each bar spans left ± bar_width,
		// so a quarter of the step leaves a gap as wide as each bar.
		if(this.bar_width <= 0){
			this.bar_width = spacedom1 < 0 ? 2 : Math.round(spacedom1 / 4) + 1;
		}
		
		for(int i = 0; i < dataSize ; i++){
			ChartBean chartBean = datas.get(i);
			int value = chartBean.getValue();
			
			// A zero value draws no bar at all.
			if(value == 0) continue;
			
			// Uses the same denominator as the limit rows. With min 2, max 6 and a value of 4, the
			// fraction is 2 / 5 = 0.4, so the bar top is at top + 0.6 * 500 = top + 300. That is
			// where the limit line for 4 is drawn.
			float yScaleHeight = (value - min) * 1f / (Math.round(max - min) + 1);
			float newHeight =  windowsRect.height() * (1 - yScaleHeight) + windowsRect.top;
			
			float left = spacedom1 * i + windowsRect.left;
			
			DIYViewUtil.setRectValue(barRect, left - bar_width , newHeight, left + bar_width , windowsRect.bottom);

			canvas.drawRect(barRect, barPaint);
		}
		
		// A strip below the plot, setVerticalSpacePadding tall, that holds the scale ticks and
		// their labels.
		DIYViewUtil.setRectValue(windowsBottomScaleLineRect, windowsRect.left, windowsRect.bottom,
				windowsRect.right, windowsRect.bottom + setVerticalSpacePadding);
		
		switch(type){
		case TYPE_DAY:{
			// The day scale ignores the data size. It treats the width as 1440 minutes and ticks
			// every 240, giving 7 ticks labelled 0, 4, …, 24.
			labelScaleLinePaint.setTextSize(windowsBottomScaleLineRect.width() * 0.035f);
			
			int time = 24 * 60;
			float spacedom2 = windowsBottomScaleLineRect.width() * 1f / (time - 1);
			for(int i = 0; i <= time; i ++){
				if(i == 0 || i % (60 * 4) == 0){
					float left = windowsBottomScaleLineRect.left + i * spacedom2;
					// Each tick runs from the strip top down to 30% of the strip height. Its label
					// is centred on the tick, with the baseline one text height below the strip
					// centre.
					canvas.drawLine(left, windowsBottomScaleLineRect.top,
							left, windowsBottomScaleLineRect.bottom - windowsBottomScaleLineRect.height() * 0.7f,
							labelScaleLinePaint);

					String mBottomScaleLineText = String.valueOf(i / 60);

					Rect mBottomScaleLineTextRect = DIYViewUtil.getTextRect(String.valueOf(mBottomScaleLineText),
							labelScaleLinePaint);
					canvas.drawText(mBottomScaleLineText,
							left - mBottomScaleLineTextRect.width() / 2,
							windowsBottomScaleLineRect.centerY() + mBottomScaleLineTextRect.height(),
							labelScaleLinePaint);
				}
			}
			}
			break;
		case TYPE_WEEK:{
			labelScaleLinePaint.setTextSize(windowsBottomScaleLineRect.width() * 0.03f);
			
			// weeks[i] needs the week_day array to hold at least as many entries as there are data
			// items.
			String[] weeks = getResources().getStringArray(R.array.week_day);
			int timeDatas =  dataSize == 0 ? 7 : dataSize;
			// Math.max(…, 1) avoids dividing by zero when there is only one item.
			float spacedom2 = windowsBottomScaleLineRect.width() * 1f / Math.max(timeDatas - 1, 1);
			
			for(int i = 0; i < timeDatas ; i ++){
				float left = windowsBottomScaleLineRect.left + i * spacedom2;
				canvas.drawLine(left, windowsBottomScaleLineRect.top,
						left, windowsBottomScaleLineRect.bottom - windowsBottomScaleLineRect.height() * 0.7f,
						labelScaleLinePaint);

				String mBottomScaleLineText = weeks[i];

				Rect mBottomScaleLineTextRect = DIYViewUtil.getTextRect(String.valueOf(mBottomScaleLineText),
						labelScaleLinePaint);
				canvas.drawText(mBottomScaleLineText,
						left - mBottomScaleLineTextRect.width() / 2,
						windowsBottomScaleLineRect.centerY() + mBottomScaleLineTextRect.height(),
						labelScaleLinePaint);
			}
			}
			break;
		case TYPE_YEAR:{
			labelScaleLinePaint.setTextSize(windowsBottomScaleLineRect.width() * 0.035f);
			
			// Labels are 1-based indices, 1 to n, one tick per item, or 12 ticks when the list is
			// empty.
			int timeDatas2 = dataSize == 0 ? TYPE_YEAR : dataSize;
			float spacedom3 = windowsBottomScaleLineRect.width() * 1f / Math.max(timeDatas2 - 1, 1);
			
			for(int i = 0; i < timeDatas2 ; i ++){
				float left = windowsBottomScaleLineRect.left + i * spacedom3;
				canvas.drawLine(left, windowsBottomScaleLineRect.top,
						left, windowsBottomScaleLineRect.bottom - windowsBottomScaleLineRect.height() * 0.7f,
						labelScaleLinePaint);

				String mBottomScaleLineText = String.valueOf(i + 1);

				Rect mBottomScaleLineTextRect = DIYViewUtil.getTextRect(String.valueOf(mBottomScaleLineText),
						labelScaleLinePaint);
				canvas.drawText(mBottomScaleLineText,
						left - mBottomScaleLineTextRect.width() / 2,
						windowsBottomScaleLineRect.centerY() + mBottomScaleLineTextRect.height(),
						labelScaleLinePaint);
			}
			}
			break;
		case TYPE_MONTH:{
			labelScaleLinePaint.setTextSize(windowsBottomScaleLineRect.width() * 0.025f);
			
			int day = dataSize == 0 ? TYPE_MONTH : dataSize;
			// 只标注这些日期
			List<Integer> labels = Arrays.asList(1,5,10,15,20,25,30);
			float spacedom3 = windowsBottomScaleLineRect.width() * 1f / Math.max(day - 1, 1);
			
			// Only days found in labels get a tick, so a 28-item month shows 6 ticks and day 31 is
			// never labelled.
			for(int i = 0; i < day ; i ++){
				if(labels.contains(i + 1)){
					float left = windowsBottomScaleLineRect.left + i * spacedom3;
					canvas.drawLine(left, windowsBottomScaleLineRect.top,
							left, windowsBottomScaleLineRect.bottom - windowsBottomScaleLineRect.height() * 0.7f,
							labelScaleLinePaint);

					String mBottomScaleLineText = String.valueOf(i + 1);

					Rect mBottomScaleLineTextRect = DIYViewUtil.getTextRect(String.valueOf(mBottomScaleLineText),
							labelScaleLinePaint);
					canvas.drawText(mBottomScaleLineText,
							left - mBottomScaleLineTextRect.width() / 2,
							windowsBottomScaleLineRect.centerY() + mBottomScaleLineTextRect.height(),
							labelScaleLinePaint);
				}
			}
			}
			break;
		}
	}

	/**
	 * True when any limit rounds to the same integer as value. Math.round rounds halves up, so 2.5
	 * matches a limit of 3.
	 */
	private boolean isContiansLimit(float value) {
		boolean flag = false;
		for(float f : lines){
			if(Math.round(f) == Math.round(value)){
				flag = true;
				break;
			}else{
				continue;
			}
		}
		return flag;
	}
}
