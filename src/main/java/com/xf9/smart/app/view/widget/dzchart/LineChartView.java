/*
 * A LineChart subclass set up in init2 as a fixed chart with only the right y axis, a custom
 * marker, a custom line renderer and a MyXAxisRenderer. setLimitLine adds limit lines to the right
 * axis. Unless useInChartLabel is true, it also installs a formatter that shows right-axis text
 * only at limit values. setData builds a single cubic line from the beans, indexed by position,
 * and fixes the y range to the given min and max through MyLineData. Touch and markers are turned
 * on only when real data is present.
 */
package com.xf9.smart.app.view.widget.dzchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.xf9.smart.R;
import com.xf9.smart.app.view.widget.chart.data.ChartBean;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends LineChart{

	/**
	 * Alias of this, so configuration reads as calls on the chart.
	 */
	LineChart mChart;
	
	private MyXAxisRenderer xAxisRenderer;
	
	int lineGridColor = 0x33FFFFFF;
	
	int lineColor = 0xffffffff;
	
	int textColor = 0xffffffff;
	
	int pointColor = 0xffffffff;
	
	/**
	 * Used both as the chart's extra bottom offset and as the x-axis renderer's offset.
	 */
	int bottomOffset = 20;
	
	/**
	 * Kept in step with xAxisRenderer by setMaxTime.
	 */
	private long maxTime = 30;
	
	private float max;
	
	private float min;
	
	//true : 极限线标签画在图表内、false:由右轴格式化显示
	boolean useInChartLabel = false;
	
	public LineChartView(Context context) {
		super(context);
		init2();
	}
	
	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init2();
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init2();
	}

	private void init2() {
		mChart = this;
		
		mChart.getAxisLeft().setEnabled(false);
		mChart.setDragEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawBorders(false);
		mChart.setDrawMarkers(true);
		mChart.setExtraBottomOffset(bottomOffset);
		
		// Stays off until setData receives a non-empty list.
		mChart.setTouchEnabled(false);
		
		MarkerView mv = new MyMarkerView (getContext(), R.layout.content_marker_view);
		mv.setChartView(mChart);
		mChart.setMarker(mv);

		// 没有图表标题
		Description desc = new Description();
		desc.setText("");
		mChart.setDescription(desc);

		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setAxisLineColor(lineColor);
		xAxis.setTextColor(textColor);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAxisLineWidth(1);

		YAxis axisRight = mChart.getAxisRight();
		axisRight.setEnabled(true);
		axisRight.setTextColor(textColor);
		axisRight.setDrawZeroLine(true);
		axisRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		// Whole-number steps keep the axis values integral, which the limit formatter compares
		// after rounding.
		axisRight.setGranularity(1f);
		axisRight.setDrawAxisLine(false);
		axisRight.setDrawGridLines(false);
		axisRight.setDrawLabels(true);

		//不显示图例
		mChart.getLegend().setEnabled(false);
		mChart.setRenderer(new MyLineChartRenderer(mChart, mChart
				.getAnimator(), mChart.getViewPortHandler()));
		// Kept in a field so setMaxTime can forward new values. It exists as soon as construction
		// ends.
		xAxisRenderer = new MyXAxisRenderer(mChart, maxTime, bottomOffset);
		mChart.setXAxisRenderer(xAxisRenderer);
	}
	
	public void setMaxTime(long maxTime) {
		this.maxTime = maxTime;
		xAxisRenderer.setMaxTime(maxTime);
	}
	
	/**
	 * 设置极限值线
	 */
	public void setLimitLine(float... values){
		YAxis axisRight = mChart.getAxisRight();
		addLimitLine(axisRight, lineGridColor, values);
	}

	/**
	 * 添加极限值线
	 */
	private void addLimitLine(final YAxis axisRight, int lineColor, float... value) {

		for(float v : value){
			LimitLine hightLimitLine = new LimitLine(v, String.valueOf(Math.round(v)));
			hightLimitLine.setLineColor(lineColor);
			
			if(useInChartLabel){
				hightLimitLine.setTextColor(textColor);
			}else{
				hightLimitLine.setTextColor(Color.TRANSPARENT);
			}
			axisRight.addLimitLine(hightLimitLine);
		}

		if(!useInChartLabel){
			axisRight.setValueFormatter(new IAxisValueFormatter() {
				
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					
					// Reads the current limit lines each time it formats, so lines added later are
					// also matched.
					List<LimitLine> limitLines = axisRight.getLimitLines();		
					for(LimitLine limitLine : limitLines){
						if((limitLine.getLabel() != null) && limitLine.getLabel().equalsIgnoreCase(String.valueOf(Math.round(value)))){
							return limitLine.getLabel();
						}
					}
					return "";
				}
			});
		}
	}
	
	/**
	 * 设置图表数据
	 */
	public void setData(List<ChartBean> values, float min, float max) {
		boolean flag = true;
		
		if ((values == null) || (values.isEmpty())) {
			flag = false;
			if (values == null) {
				values = new ArrayList<ChartBean>();
			}
			values.add(new ChartBean(0, Math.round(min), "", false));
			mChart.setDrawMarkers(false);
			mChart.setTouchEnabled(false);
		}else{
			mChart.setDrawMarkers(true);
			mChart.setTouchEnabled(true);
		}

		this.min = min;
		this.max = max;
		
		ArrayList<Entry> values0 = new ArrayList<Entry>();
		for(int i = 0, len = values.size(); i < len; i ++){
			ChartBean chartBean = values.get(i);
			// The x coordinate is the list index, so points are evenly spaced.
			values0.add(new Entry(i, chartBean.getValue()));
		}

		LineDataSet set1 = new LineDataSet(values0, "");

		set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
		
		set1.setColor(lineColor);
		set1.setCircleColor(0);
		set1.setCircleRadius(1.5f);
		set1.setLineWidth(1f);
		set1.setDrawCircleHole(false);
		set1.setFormLineWidth(12f);
		set1.setFormSize(15.f);

		set1.setDrawFilled(true);
		
		if (Utils.getSDKInt() >= 18) {
			// fill drawable only supported on api level 18 and above
			Drawable drawable = ContextCompat.getDrawable(
					getContext(),
					R.drawable.bg_line_fill_color);
			
			set1.setFillDrawable(drawable);
		} else {
			set1.setFillColor(0xffffffff);
		}

		set1.setDrawValues(false);
		set1.setValueTextSize(9f);
		set1.setValueTextColor(textColor);

		set1.setHighLightColor(lineColor);
		set1.setHighlightEnabled(flag);
		set1.setDrawHighlightIndicators(true);
		mChart.setHighlightPerTapEnabled(true);
		mChart.highlightValues(new Highlight[]{new Highlight(50f,50f,0)});

		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new MyLineData(dataSets,min,max);

		// One label per unit of range, e.g. min 40 and max 120 ask for 80. With granularity 1
		// these land on integers the formatter can match.
		mChart.getAxisRight().setLabelCount(Math.round(max - min));
		mChart.setData(data);
		
		mChart.postInvalidate();
		
		mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				
			}
			
			@Override
			public void onNothingSelected() {
				
			}
		});
	}

	public void setRealValueList(List<Integer> realValueList) {
	}

}
