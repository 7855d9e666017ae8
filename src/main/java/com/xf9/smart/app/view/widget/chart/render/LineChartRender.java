/*
 * Draws a line chart on top of the base renderer: five labelled horizontal guide lines, optional
 * vertical grid lines, a dot per data point and a path joining the dots. On each rescale it maps
 * every value in chartBeanList to a screen point, scaled against maxValue within the chart bounds
 * the base class holds. Only the first currentIndex points are drawn. The point at selectIndex
 * also gets its value label and a line down toward the bottom edge. The constructor and
 * setShowShade configure the paints, and the other setters store state that the next draw or
 * rescale reads.
 */
package com.xf9.smart.app.view.widget.chart.render;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.xf9.smart.app.view.widget.chat.model.PointValue;

import java.util.ArrayList;
import java.util.List;

import org.beldaria.lib.util.LogUtil;

public class LineChartRender extends BaseRender{
	
	
	/**
	 * Screen positions parallel to chartBeanList, rebuilt by calculateChartBean and read by index
	 * when drawing.
	 */
	protected List<PointValue> pointValuesList;
	
	private int yLineWidth=3;
	private int yLineColor=Color.parseColor("#3E3D3B");
	private int gradientColor=Color.parseColor("#88e2e0de");
	private int textColor=Color.parseColor("#f0f0f0");
	
	
	/**
	 * Still false when the constructor runs, so chartLinePaint starts as a stroke until
	 * setShowShade changes it.
	 */
	private boolean isShowShade=false;
	
	private int minLevel,maxLevel;
	private int minLevelY,maxLevelY;
	
	protected Paint yLinePaint;
	protected Paint chartLinePaint;
	private Paint chartTextPaint;
	private Paint selectLinePaint;
	
	private Paint levelPaint;
	
	protected Path path=new Path();
	
	/**
	 * Number of points drawn, counting from the first. A value of 0 draws no dots and no line, and
	 * a value above the point count throws when the list is indexed.
	 */
	private int currentIndex=0;
	
	/**
	 * Index of the point whose value is labelled; -1 means no point is selected.
	 */
	private int selectIndex=-1;
	
	private boolean drawXGridLine=false;
	
	public LineChartRender() {
		yLinePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		yLinePaint.setColor(Color.WHITE);
		yLinePaint.setStrokeWidth(yLineWidth);
		yLinePaint.setStyle(Style.STROKE);
		
		
		levelPaint=new Paint();
		levelPaint.setAntiAlias(true);
		levelPaint.setColor(yLineColor);
		levelPaint.setStrokeWidth(yLineWidth);
		levelPaint.setStyle(Style.STROKE);

		chartLinePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		chartLinePaint.setStrokeWidth(yLineWidth);
		chartLinePaint.setColor(Color.WHITE);
		if (isShowShade) {
			chartLinePaint.setStyle(Style.FILL);
		}else{
			chartLinePaint.setStyle(Style.STROKE);
		}
		
		
		chartTextPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		chartTextPaint.setStyle(Style.STROKE);
		chartTextPaint.setTextAlign(Align.CENTER);
		chartTextPaint.setColor(textColor);
		chartTextPaint.setTextSize(22);
		
		
		selectLinePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		selectLinePaint.setStrokeWidth(yLineWidth/2f);
		selectLinePaint.setColor(Color.WHITE);
		selectLinePaint.setStyle(Style.STROKE);
	}
	
	
	/**
	 * FILL paints the area enclosed by the path, while STROKE draws only the line itself.
	 */
	public void setShowShade(boolean isShowShade) {
		if (isShowShade) {
			chartLinePaint.setStyle(Style.FILL);
		}else{
			chartLinePaint.setStyle(Style.STROKE);
		}
		
		this.isShowShade = isShowShade;
	}
	
	public void setGradientColor(int color){
		this.gradientColor=color;
		
	}
	public void setTextColor(int color){
		this.textColor=color;
	}
	
	/**
	 * The base scale step runs first, then the level positions, then the point list, since the
	 * later steps read the scale values.
	 */
	@Override
	protected void calculateScale() {
		super.calculateScale();
		calculateLevelScale();
		calculateChartBean();
		if (isShowShade) {
			chartLinePaint.setStyle(Style.STROKE);
		}else{
			chartLinePaint.setStyle(Style.STROKE);
		}
	}
	
	/**
	 * Rebuilds the point list in place on each rescale. Example: startY 600 and stopY 0 give gap
	 * 100 and stopY1 500. A value equal to maxValue lands at y 92, and 0 lands at y 592. A
	 * maxValue of 0 yields infinite or NaN y values.
	 */
	protected void calculateChartBean() {
		if (pointValuesList==null) {
			pointValuesList = new ArrayList<PointValue>();
		}else{
			pointValuesList.clear();
		}
		
		
		LogUtil.e("spitWidth-->>"+this.spitWidth);
		float gap =(startY-stopY ) * 1.0f /6.0f;
		float startE=startY - 8;
		float stopE=stopY + gap - 8;
		for (int i = 0; i < size; i++) {
			int value=chartBeanList.get(i).getValue();
			
			float vv=value*1.0f /maxValue;
			float vvv=stopE/startE;
			System.out.println("vvvv="+vv+","+vvv);
			
			float stopY1=startE-stopE;
			float xx=value*stopY1*1.0f/maxValue;
			// Each point's x sits 2 px right of the grid line for the same index in drawYLine.
			// With startX 40 and spitWidth 30, point 3 lands at x 132.
			PointValue point=new PointValue(startX+2+i*spitWidth,startE-xx);
			pointValuesList.add(point);
		}
	}
	
	/**
	 * Maps each level to y by its share of maxValue over the full startY height, plus 8. With
	 * startY 600, a level of half maxValue gives y 308.
	 */
	private void calculateLevelScale(){
		float minPercent=minLevel*1.0f/(maxValue*1.0f);
		minLevelY=(int) ((1-minPercent)*startY)+8;
		float maxPercent=maxLevel*1.0f/(maxValue*1.0f);
		maxLevelY=(int) ((1-maxPercent)*startY)+8;
	}
	
	/**
	 * The drawing order sets the layering: grid lines first, guide lines next, and the dots and
	 * data line last on top.
	 */
	@Override
	public void drawLineChart(Canvas canvas) {
		super.drawLineChart(canvas);
		if (drawXGridLine) {
			drawYLine(canvas);
		}
		drawLevel(canvas);
		drawLineAndPoint(canvas);
	}
	
	protected void drawLineAndPoint(Canvas canvas){
		if (currentIndex==0) {
			return;
		}
		chartTextPaint.setColor(textColor);
		//draw point
		for (int i = 0; i < currentIndex; i++) {
			PointValue pointValue=pointValuesList.get(i);
			canvas.drawCircle(pointValue.getX(), pointValue.getY(), 3, yLinePaint);
			
			// The value label sits 8 px above the dot, and the selection line runs from the dot
			// down to startY-8.
			if (selectIndex!=-1&&selectIndex==i) {
				//draw value
				canvas.drawText(chartBeanList.get(i).getValue()+"", pointValue.getX(), pointValue.getY()-8, chartTextPaint);
				canvas.drawLine(pointValue.getX(), pointValue.getY(),pointValue.getX(), startY-8, selectLinePaint);
			}
			
		}
		path.reset();
		for (int i = 0; i < currentIndex; i++) {
			PointValue pointValue=pointValuesList.get(i);
			// The first point starts the path, so a single drawn point still produces a
			// zero-length segment.
			if (i==0) {
				path.moveTo(pointValue.getX(), pointValue.getY());
				path.lineTo(pointValue.getX(), pointValue.getY());
			}else{
				path.lineTo(pointValue.getX(), pointValue.getY());
			}
		}
		if (path!=null) {
			//draw line
			canvas.drawPath(path, chartLinePaint);
		}
	}
	
	/**
	 * Draws five lines spaced a fifth of the chart height apart, starting 16 px above startY,
	 * labelled 50, 70, 90, 110 and 130 from the bottom up whatever maxValue is. With startY 600
	 * and stopY 0 the gap is 120, and the lines fall at y 584, 464, 344, 224 and 104. Each line
	 * runs from startX minus left to stopX, and its label sits 30 px left of stopX. The label
	 * colour is whatever chartTextPaint currently holds, and drawLineAndPoint sets that from
	 * textColor.
	 */
	private void drawLevel(Canvas canvas){
		float gap=(startY-stopY)*1.0f/5.0f;
		int end=50;
		int step=20;
		for (int i = 1; i < 6; i++) {
			float startYY=startY-16;
			float y = startYY-(i-1)*gap;
			int x = startX-left;
			
			 canvas.drawLine(x, y, stopX, y, levelPaint);
			 canvas.drawText(String.valueOf((i-1)*step+end), stopX-30, y-8, chartTextPaint);
		}
	}
	/**
	 * Draws one vertical line per point index, from startY to stopY, at startX plus i times
	 * spitWidth.
	 */
	private void drawYLine(Canvas canvas){
        for (int i = 0; i < size; i++) {
            canvas.drawLine(startX + i * spitWidth, startY, startX + i * spitWidth, stopY, yLinePaint);   
        }
    }
	
	/**
	 * Stored for calculateLevelScale, which reads these values at the next rescale.
	 */
	public void setLevel(int min, int max) {
		this.minLevel = min;
		this.maxLevel = max;
	}
	
	public void setCurrentIndex(int index){
		this.currentIndex=index;
	}
	
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	
	public void setDrawXGridLine(boolean drawXGridLine) {
		this.drawXGridLine = drawXGridLine;
	}
	
}
