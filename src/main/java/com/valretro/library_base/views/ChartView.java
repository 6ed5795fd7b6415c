/*
 * Draws a grid chart whose positions are given as axis label strings instead of pixels. The caller
 * supplies lists of X and Y axis labels, then lists of DrawPoint items that each name a label on
 * both axes, and the view converts those names to pixel coordinates at draw time. A name equal to
 * a label sits on that label's grid line. Any other name is parsed to an int by the
 * CoordinateParse and placed half a step before the first label that passes it. onDraw paints the
 * background image, axis labels, grid, image areas and then the two point lists, all with one
 * shared Paint that init() rebuilds after steps that change it, and touches inside image areas
 * call their listeners.
 */
package com.valretro.library_base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valretro.library_base.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

	/**
	 * Default measured width and height in raw pixels, used by onMeasure; unlike the paddings they
	 * are not passed through DensityUtil.dp2px.
	 */
	public final static int WIDTH = 700 ;
	public final static int HEIGHT = 1200 ;
	/**
	 * Default padding values handed to DensityUtil.dp2px once to set the padding fields below.
	 */
	public final static int DEF_Y_PADDING = 20 ;
	public final static int DEF_X_PADDING = 29 ;
	private int paddingRight = (int) DensityUtil.dp2px(18);
	/**
	 * Used as the divisor for a point bitmap's width and height when that point's imgScan is 0;
	 * with 2, an 80x60 bitmap is drawn at 40x30.
	 */
	private int defImgScan = 2; //默认图片缩减比例
	public final static int DEF_FONT_SIZE = 15 ;
	/**
	 * Single Paint used by every drawing step; init() replaces it with a fresh black stroke paint,
	 * which is how colour, width, text size and dash changes are undone.
	 */
	private Paint paint ;
	/**
	 * Half the spacing between neighbouring x axes; getXAxisMargin rewrites it on every call, so a
	 * value from setHalfCellWidth lasts only until the next margin computation.
	 */
	private float halfCellWidth ;
	private int leftxPadding =  (int) DensityUtil.dp2px(DEF_X_PADDING) ;
	private int topyPadding = (int) DensityUtil.dp2px(DEF_Y_PADDING) ;
	private int bottomPadding = (int)DensityUtil.dp2px(DEF_Y_PADDING) ;
	/**
	 * drawPoints is joined into lines that break at the sizeChange indices; oneDrawPoints is a
	 * second list drawn after it with no batch breaks.
	 */
	private List<DrawPoint> drawPoints,oneDrawPoints ;
	private List<XAxis> xAxes ;
	private List<YAxis> yAxes ;
	/**
	 * Start index in drawPoints of each batch appended by addDrawPoints; drawPoint starts a fresh
	 * line at these indices.
	 */
	private List<Integer> sizeChange = new ArrayList<>() ;
	/**
	 * Half the spacing between neighbouring y axes, rewritten by getYAxisMargin whenever yAxes is
	 * non-empty.
	 */
	private float halfCellHeight;
	/**
	 * When true, axis labels and named positions shift right and down by half a cell so they sit
	 * between grid lines instead of on them.
	 */
	private boolean isTableDisplay;

	/**
	 * Background image area, drawn first in onDraw; set through addDrawImgPoint with index -1.
	 */
	DrawPoint contentBg;
	/**
	 * Slot list of image areas addressed by index; null slots are skipped by drawing and by touch
	 * handling.
	 */
	List<DrawPoint> imgPoint = new ArrayList<>();
	private CoordinateParse coordinateParse = new CoordinateParse(); //坐标转换接口

	public void setPaddingRight(int paddingRight) {
		this.paddingRight = (int)DensityUtil.dp2px(paddingRight);
	}

	public void setHalfCellHeight(int halfCellHeight) {
		this.halfCellHeight = halfCellHeight;
	}

	public void setHalfCellWidth(int halfCellWidth){
		this.halfCellWidth = halfCellWidth;
	}

	public void setTableDisplay(boolean isTableDisplay) {
		this.isTableDisplay = isTableDisplay;
	}
	/**
	 * Rebuilds the paint from scratch; it also runs as resetPaint and after each dashed grid line,
	 * so any property it does not set returns to the Paint default.
	 */
	private void init(){
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(DensityUtil.dp2px(DEF_FONT_SIZE));
	}
	public void setLeftxPadding(int leftxPadding) {
		this.leftxPadding = (int) DensityUtil.dp2px(leftxPadding);
		invalidate();
	}
	public void setTopyPadding(int topyPadding) {
		this.topyPadding = (int)DensityUtil.dp2px(topyPadding);
		invalidate();
	}

	public void setBottomPadding(int bottomPadding) {
		// Unlike setTopyPadding and setLeftxPadding, the value is stored as given, without dp2px.
		this.bottomPadding = bottomPadding;
		invalidate();
	}

	/**
	 * 清除所有的点
	 */
	public void  clearDrawPoint(){
		// Only the main list is dropped; oneDrawPoints and the image areas stay. Clearing
		// sizeChange as well keeps old batch boundaries from splitting a later list.
		this.drawPoints = null ;
		sizeChange.clear();
		invalidate();
	}

	public void setxAxes(List<XAxis> xAxes) {
		this.xAxes = xAxes;
		invalidate();
	}

	public void setyAxes(List<YAxis> yAxes) {
		this.yAxes = yAxes;
		invalidate();
	}

	public void setDrawPoints(List<DrawPoint> drawPoints) {
		// The list is kept by reference, so addDrawPoints later appends into the caller's list;
		// sizeChange is left untouched.
		this.drawPoints = drawPoints;
		invalidate();
	}

	public void addDrawPoints(List<DrawPoint> drawPoints){
		if(this.drawPoints==null){
			setDrawPoints(drawPoints);
			return ;
		}
		// An empty current list records no boundary. Example: 5 points then 3 more records 5, so
		// point 5 starts a new line instead of joining point 4.
		if(this.drawPoints.size()!=0){
			sizeChange.add(this.drawPoints.size());
		}
		this.drawPoints.addAll(drawPoints) ;
		invalidate();
	}
	public void addDrawImgPoint(int index,DrawPoint point) {

		// Pads with null slots up to index; adding at index 3 to an empty list leaves size 4 with
		// slots 0 to 2 null.
		if(index>=imgPoint.size()){
			for (int i = imgPoint.size(); i <= index; i++) {
				imgPoint.add(i,null);
			}
		}
		// Index -1 replaces the background area instead of a slot and returns before invalidate,
		// so the change shows on the next redraw.
		if (index == -1) {
			this.contentBg = point;
			return;
		}

		imgPoint.set(index,point);
		invalidate();
	}
	public void clearDrawImg(int ...positions){
		for (int i = 0; i < positions.length; i++) {
			// Positions past the end are ignored; slots are nulled rather than removed so the
			// other indices keep their meaning.
			if(imgPoint.size()>positions[i]) {
				imgPoint.set(positions[i], null);
			}
		}
		invalidate();
	}

	public void setOneDrawPoint(List<DrawPoint> drawPoints) {
		// A null list is ignored, so this method cannot clear oneDrawPoints.
		if (drawPoints != null) {
			this.oneDrawPoints = drawPoints;
			invalidate();
		}
	}

    public ChartView(Context context, AttributeSet attrs,
					 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// init must run before any draw, since onDraw and its helpers use paint with no null
		// check.
		init();
        clearDrawPoint();
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
        clearDrawPoint();
	}

	public ChartView(Context context) {
		super(context);
		init();
        clearDrawPoint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Later steps paint over earlier ones; drawXAxis resets the paint at its end, so drawYAxis
		// and drawFrame start from the default black stroke.
		if (contentBg != null) {
			drawDrawable(contentBg,canvas);
		}
		drawXAxis(canvas);
		drawYAxis(canvas);
		drawFrame(canvas);
		drawImgPoint(canvas);
		// Only the main list honours the sizeChange batch breaks.
		drawPoint(canvas,drawPoints,true);
		drawPoint(canvas, oneDrawPoints,false);
	}

	private void drawImgPoint(Canvas canvas) {
		for (int i = 0; i < imgPoint.size(); i++) {
			DrawPoint point = imgPoint.get(i);
			drawDrawable(point,canvas);
		}
	}

	/**
	 * Stretches the bitmap over the rectangle spanned by the start and end names, unlike
	 * drawPoint, which centres a scaled bitmap on one position.
	 */
	private void drawDrawable(DrawPoint point, Canvas canvas) {
		if (point == null) {
			return;
		}
		if (point.getImg() == null) {
			return;
		}
		RectF rectF = getRect(point);
		canvas.drawBitmap(point.getImg(), null, rectF, paint);
	}

	/**
	 * Both corners go through the name lookups and are not sorted, so the start names must give
	 * the top-left corner; otherwise the RectF is empty and contains() never matches it.
	 */
	private RectF getRect(DrawPoint point) {
		float x = xNameToCoordinateVal(point.xName);
		float y = yNameToCoordinateVal(point.yName);
		float endX = xNameToCoordinateVal(point.endxName);
		float endY = yNameToCoordinateVal(point.endyName);
		return new RectF(x,y,endX,endY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Every image area holding the touch point calls its listener with a null view and the
        // area's appendParams. No action check is made, so each event inside the area triggers it,
        // and the event still goes to the View's default handling.
        for (int i = 0; i < imgPoint.size(); i++) {
            DrawPoint point = imgPoint.get(i);
            if (point == null || point.onClickListener == null) {
                continue;
            }
            RectF rect = getRect(point);
            if(rect.contains((int)event.getX(),(int)event.getY())){
                point.onClickListener.onClick(null,point.appendParams);
            }
        }
	    return super.onTouchEvent(event);
	}

	/**
	 * Color, stroke width, font size and dash effect set for one point carry over to later points in
	 * the same list until resetPaint at the end. A color, stroke width or font size of 0 keeps
	 * whatever the paint already has.
	 */
	private void drawPoint(Canvas canvas,List<DrawPoint> drawPoints,boolean checkSizeChange ) {
		// Nothing is drawn for a null or empty list, but the paint is still reset below.
		if(drawPoints==null||drawPoints.size()<=0){

		}else{
			PointExtend previousPoint = null;
			for (int i = 0; i < drawPoints.size(); i++) {
				DrawPoint drawPoint = drawPoints.get(i);
				// Each point must name both axes; a missing name aborts the whole draw with a
				// RuntimeException.
				if (drawPoint.xName == null) {
					throw new RuntimeException("请给出对应的X轴的坐标值");
				}
				if (drawPoint.yName == null) {
					throw new RuntimeException("请给出对应Y轴的坐标值");
				}
				if(drawPoint.getColor()!=0) {
					paint.setColor(drawPoint.getColor());
				}
				float x = xNameToCoordinateVal(drawPoint.xName);
				float y = yNameToCoordinateVal(drawPoint.yName);
				//开始绘图
				if(drawPoint.stockWidth!=0){
					paint.setStrokeWidth(drawPoint.stockWidth);
				}
				if(drawPoint.text!=null){
					//开始测量字符串
					int fontSize = drawPoint.fontSize;
					if(fontSize!=0){
						paint.setTextSize(fontSize);
					}
					// Text is centred horizontally on x, with the baseline half a space width
					// below y plus topOffset. fontSize is applied as raw pixels, not through
					// dp2px.
					float txtWidth = paint.measureText(drawPoint.getText());
					float pd = paint.measureText(" ");
					canvas.drawText(drawPoint.getText(),x-txtWidth/2,y+pd/2+drawPoint.topOffset,paint);
				}
				if(drawPoint.img!=null){
					// A zero imgScan is replaced by defImgScan and written back into the point.
					if(drawPoint.imgScan==0){
						drawPoint.imgScan = defImgScan ;
					}
					int imgWidth = drawPoint.img.getWidth()/drawPoint.imgScan ;
					int imgHeight = drawPoint.img.getHeight() / drawPoint.imgScan ;
					RectF rectF = new RectF(x-imgWidth/2,y-imgHeight/2,x+imgWidth/2,y+imgHeight/2);
					canvas.drawBitmap(drawPoint.img,null,rectF,paint);

				}
				// Label-only points return before previousPoint changes, so the line runs past
				// them from the point before to the point after.
				if(drawPoint.isOnlyPoint()){
					continue ;
				}
				if(previousPoint==null){
					//说明第一个点
					previousPoint = new PointExtend(x,y,drawPoint.isDashLine());
					continue ;
				}

				// At a batch start index the line restarts, so no segment joins the previous
				// batch's last point to this one.
				boolean reset = false ;
				if(checkSizeChange){
					for (int j = 0; j < sizeChange.size(); j++) {
						if(i==sizeChange.get(j)){
							reset = true ;
						}
					}
				}
				if(reset){
					//说明在中间发生了增加点
					previousPoint = new PointExtend(x,y,drawPoint.isDashLine());
					continue ;
				}

				// A segment is dashed when either of its ends is marked dashed.
				if (previousPoint.isDashPoint() || drawPoint.isDashLine()) {
					//说明需要画虚线
					PathEffect pathEffect = new DashPathEffect(new float[]{3, 2}, 0);
					paint.setPathEffect(pathEffect);
				}
				// Straight segments are shortened by 10 pixels at each end along x only, leaving a
				// gap around markers; curves run the full distance.
				if(!drawPoint.isCurve){
					//开始绘制线段
					canvas.drawLine(previousPoint.x+10,previousPoint.y,x-10,y,paint);
				}else{
					//绘制二次贝塞尔曲线
					canvas.drawPath(drawQuadCurve(x,y,previousPoint.x,previousPoint.y),paint);
				}
				previousPoint = new PointExtend(x,y,drawPoint.isDashLine());
			}

		}
		resetPaint();
	}

    /**
     * Builds the curve from the current point back to the previous one, bending toward the control
     * point from autoControllPoint.
     */
    private Path drawQuadCurve(float targetX, float targetY, float x, float y) {
		Path path = new Path();
		path.moveTo(targetX,targetY);
		PointExtend controlPoint = autoControllPoint(new PointExtend(targetX,targetY),new PointExtend(x,y));
		path.quadTo(controlPoint.x,controlPoint.y,x,y);
		return path ;
    }

    private PointExtend autoControllPoint(PointExtend point1,PointExtend point2){
		//控制点取两点的中点，纵向按线段的升降方向偏移20，水平线段不偏移
		int nDif = 20 ;
		// Screen y grows downward, so when the first point is lower the control point goes 20
		// above the midpoint, and otherwise 20 below it. Example: (200,300) and (100,100) give
		// nDirect -20, minY 100 and difY 80, so the control point is (150,180).
		int nDirect = point1.y-point2.y>0?-nDif:point1.y-point2.y==0?0:nDif ;
		float minY = Math.min(point1.y,point2.y);
		float difY = Math.abs(point1.y - point2.y) / 2 + nDirect;
		return new PointExtend(point2.x+(point1.x-point2.x)/2,minY+difY);
	}
	private void resetPaint() {
		init();
	}

	private void drawFrame(Canvas canvas) {

		int contentWidth = getContentWidth() ;
		int contentHeight = getContentHeight() ;

		if(xAxes!=null&&xAxes.size()>0){
			// The loop runs one step past the last axis; that extra step always draws a solid line
			// one margin right of the last axis position. Axes with a null name get no line.
			for (int i = 0; i <=xAxes.size(); i++) {
				//画竖直网格线
				float x = getXAxisMargin()*i+ leftxPadding;
				if(i<xAxes.size()&&xAxes.get(i).isDash()) {
					PathEffect effect = new DashPathEffect(new float[]{3, 2}, 0);
					paint.setPathEffect(effect);
				}

				if(i>=xAxes.size()||xAxes.get(i).xName!=null) {
					canvas.drawLine(x, topyPadding, x, topyPadding + contentHeight, paint);
				}

				// Rebuilding the paint removes the dash effect so it does not carry onto the next
				// line.
				if(i<xAxes.size()&&xAxes.get(i).isDash()){
					init();
				}
			}
		}
		if(yAxes!=null&&yAxes.size()>0){
			for (int j = 0; j < yAxes.size(); j++) {
				//画水平网格线
				float y = getYAxisMargin()*j + topyPadding;
				if(yAxes.get(j).yName!=null) {
					canvas.drawLine(leftxPadding,y,leftxPadding+contentWidth,y,paint);
				}
			}

		}
	}

	/**
	 * 画x轴
	 */
	private void drawXAxis(Canvas canvas) {
		if (xAxes != null && xAxes.size() > 0) {
			for (int i = 0; i < xAxes.size(); i++) {
				XAxis xAxis = xAxes.get(i);
				//画出所有的x轴字符串
				float x = getXAxisMargin() * i + leftxPadding;
				if (isTableDisplay){
					x += halfCellWidth;
				}
				String itemTxt = xAxis.getxName() ;
				if(itemTxt!=null){
					if(xAxis.fontSize!=0){
						paint.setTextSize(xAxis.fontSize);
					}
					float xTextCenter = x - paint.measureText(itemTxt) / 2;

					if(xAxis.display){
						// Bottom labels sit one default font size below the grid's lower edge; the
						// others sit on a baseline one default font size from the top of the view.
						if(xAxis.down) {
							canvas.drawText(itemTxt, xTextCenter, getContentHeight() + DensityUtil.dp2px(DEF_FONT_SIZE) + topyPadding, paint);
						}else{
							canvas.drawText(itemTxt, xTextCenter, DensityUtil.dp2px(DEF_FONT_SIZE), paint);
						}
					}
				}

			}
		}
		resetPaint();
	}

	private float getXAxisMargin(){
		float margin = 0 ;
		if(xAxes!=null&&xAxes.size()>0) {
			// Spacing is content width divided by the number of gaps, so the first axis is at the
			// left padding and the last at the right edge. Example: 600 pixels and 7 axes give
			// 100, and halfCellWidth 50. A single axis divides by zero and yields an infinite
			// float.
			margin = (float) getContentWidth() / (xAxes.size() - 1);
		}
		halfCellWidth = margin / 2;
		return margin;
	}

	/**
	 * Needs xAxes to be set, and labels ordered by parsed value, since the first larger label
	 * wins. Example: labels 0, 10 and 20 with margin 100 put name 15 at 2*100 - 50 = 150 plus
	 * leftxPadding. A name above every label returns 0, and one below the first label lands half a
	 * step left of the grid.
	 */
	private float xNameToCoordinateVal(String name) {
		float margin = getXAxisMargin();

		for (int i = 0; i < xAxes.size(); i++) {
			XAxis xAxis = xAxes.get(i);
			if (xAxis.xName == null) {
				continue;
			}
			if (name.equals(xAxis.xName)) {
				if (!isTableDisplay) {
					return i * margin + leftxPadding;
				}else {
					return i * margin + leftxPadding + halfCellWidth;
				}
			}
			// 说明必须把数据转化成数字进行比较
			int axisValue = coordinateParse.parse(xAxis.xName);
			int nameValue = coordinateParse.parse(name);
			if (axisValue > nameValue) {
				if (!isTableDisplay) {
					return i * margin + leftxPadding - margin / 2;
				}else {
					return i * margin + leftxPadding - margin / 2 + halfCellWidth;
				}
			}
		}
		return 0;
	}

	/**
	 * Replace the parser when labels are not plain integers; its results are only compared with
	 * each other, so only their order matters.
	 */
	public void setCoordinateParse(CoordinateParse coordinateParse) {
		this.coordinateParse = coordinateParse;
	}
	/**
	 * 关于y轴的坐标名称转化成数据与数字
	 */
	private float yNameToCoordinateVal(String name) {

		float margin = getYAxisMargin() ;
		boolean isUpHeight = false ;
		//需要判断第一个坐标的点相对于第二个坐标值的大小
		if (yAxes.size()>1){
			isUpHeight  = coordinateParse.parse(yAxes.get(0).getyName())>coordinateParse.parse(yAxes.get(1).getyName());
		}
		for (int i = 0 ;i < yAxes.size(); i++){
			YAxis yAxis = yAxes.get(i);
			if (yAxis.yName == null){
				continue;
			}
			if (name.equals(yAxis.yName)){
				if (!isTableDisplay) {
					return i * margin + topyPadding;
				}else {
					return i * margin + topyPadding + halfCellHeight;
				}
			}else if (isUpHeight){
				//坐标值从上到下递减
				if (coordinateParse.parse(yAxis.yName)<coordinateParse.parse(name)){
					if (!isTableDisplay) {
						return i * margin + topyPadding - margin / 2;
					}else {
						return i * margin + topyPadding - margin / 2 + halfCellHeight;
					}
				}
			}else {
				if (coordinateParse.parse(yAxis.yName)>coordinateParse.parse(name)){
					if (!isTableDisplay) {
						return i * margin + topyPadding - margin / 2;
					}else {
						return i * margin + topyPadding - margin / 2 + halfCellHeight;
					}
				}
			}
		}
		// As on the x axis, a name past every label maps to 0.
		return 0;
	}

	private float getYAxisMargin(){
		float margin = 0 ;
		if(yAxes!=null&&yAxes.size()>0){
			// Same gap formula as the x spacing; halfCellHeight is refreshed only when yAxes is
			// non-empty.
			margin = (float) getContentHeight()/(yAxes.size()-1);
			halfCellHeight = margin / 2;
		}
		return margin;
	}

	private int getContentHeight() {
		// Depends on the laid-out height, so every y position changes when the view is resized.
		return getHeight()-topyPadding - bottomPadding;
	}
	private int getContentWidth() {
		return getWidth() - leftxPadding - paddingRight;
	}

	/**
	 * 画y轴
	 */
	private void drawYAxis(Canvas canvas) {
		if(yAxes!=null&&yAxes.size()>0) {
			for (int i = 0; i < yAxes.size(); i++) {
				YAxis yAxis = yAxes.get(i);
				float y = getYAxisMargin() * i + topyPadding;
				if (isTableDisplay) {
					y += halfCellHeight;
				}
				String itemTxt = yAxis.getyName() ;
				if(itemTxt!=null&&yAxis.display) {
					// Labels start at the left edge; the baseline moves down by half the measured
					// text width.
					canvas.drawText(itemTxt, 0, y + paint.measureText(itemTxt) / 2, paint);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nWidth = measureWidth(widthMeasureSpec,WIDTH);
		int nHeight = measureHeight(heightMeasureSpec,HEIGHT);
		setMeasuredDimension(nWidth,nHeight);
	}

	private int measureWidth(int measureSpec,int defaultSize){
		int specMode = MeasureSpec.getMode(measureSpec);
		int speSize = MeasureSpec.getSize(measureSpec);
		Log.e("YViewWidth","---speSize = "+speSize);
		// AT_MOST ignores the offered size and returns the default plus padding; UNSPECIFIED takes
		// the larger of the default and the offered size; EXACTLY takes the offered size. Example:
		// AT_MOST with padding 8 on each side gives a width of 716.
		switch (specMode){
			case MeasureSpec.AT_MOST:
				Log.e("YViewWidth","---speMode = AT_MOST");
				defaultSize += getPaddingLeft() + getPaddingRight();
				break ;
			case MeasureSpec.UNSPECIFIED:
				Log.e("YViewWidth","---speMode = UNSPECIFIED");
				defaultSize = Math.max(defaultSize,speSize);
				break ;
			case MeasureSpec.EXACTLY:
				Log.e("YViewWidth","---speMode = EXACTLY");
				defaultSize = speSize ;
				break ;
		}
		return defaultSize ;
	}
	/**
	 * Same rules as measureWidth, applied with top and bottom padding.
	 */
	private int measureHeight(int measureSpec,int defaultSize){
		int speMode = MeasureSpec.getMode(measureSpec);
		int speSize = MeasureSpec.getSize(measureSpec);
		Log.e("YViewHeight","---speSize = "+speSize);
		switch (speMode){
			case MeasureSpec.UNSPECIFIED:
				defaultSize = Math.max(defaultSize,speSize);
				Log.e("YViewHeight","---speSize = UNSPECIFIED");
				break ;
			case MeasureSpec.AT_MOST:
				defaultSize += getPaddingTop()+getPaddingBottom();
				Log.e("YViewHeight","---speMode = AT_MOST");
				break ;
			case MeasureSpec.EXACTLY:
				defaultSize = speSize ;
				Log.e("YViewHeight","---speSize = EXACTLY");
				break ;
		}
		return defaultSize ;
	}

	/**
	 * One chart item placed by label names: text, a bitmap, a line vertex or, with end names, an
	 * image area. A colour, stroke width, font size or imgScan of 0 means keep the current paint
	 * value or the default.
	 */
	public static class DrawPoint {

		private String text ;
		private int color ;
		private int topOffset ;
		private boolean isCurve;
		private int stockWidth ;
		private TouchClickLisnter onClickListener ;
		private  String[] appendParams;
		private int fontSize ;
		private Bitmap img ;
		private boolean onlyPoint = false ;
		private String yName ;
		private String xName ;
		private int imgScan ;//图片缩放比例
		private boolean dashLine ;//判断是否是虚线
		/**
		 * End names give the opposite corner of the rectangle used by drawDrawable and
		 * onTouchEvent; drawPoint ignores them.
		 */
		private String endxName ;
		private String endyName ;

		public String[] getAppendParams() {
			return appendParams;
		}

		public void setAppendParams(String[] appendParams) {
			this.appendParams = appendParams;
		}

		public int getImgScan() {
			return imgScan;
		}

		public void setImgScan(int imgScan) {
			this.imgScan = imgScan;
		}

		public boolean isDashLine() {
			return dashLine;
		}

		public void setDashLine(boolean dashLine) {
			this.dashLine = dashLine;
		}

		public String getEndxName() {
			return endxName;
		}

		public void setEndxName(String endxName) {
			this.endxName = endxName;
		}

		public String getEndyName() {
			return endyName;
		}

		public void setEndyName(String endyName) {
			this.endyName = endyName;
		}

		public DrawPoint() {
		}

		/**
		 * Image-area form; yName comes before xName in the arguments.
		 */
		public DrawPoint(Bitmap img, String yName, String xName, String endyName, String endxName) {
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.endxName = endxName;
			this.endyName = endyName;
		}

		public DrawPoint(Bitmap img, String yName, String xName, String endyName, String endxName, int color, int stockWidth, int fontSize, TouchClickLisnter onClickListener, String... appendParams) {
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.endxName = endxName;
			this.endyName = endyName;
			this.color = color;
			this.fontSize = fontSize;
			this.stockWidth = stockWidth;
			this.onClickListener = onClickListener;
			this.appendParams = appendParams;
		}

		public DrawPoint(Bitmap img, String yName, String xName, String endyName, String endxName, TouchClickLisnter onClickListener, String... appendParams) {
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.endxName = endxName;
			this.endyName = endyName;
			this.onClickListener = onClickListener;
			this.appendParams = appendParams;
		}

		public DrawPoint(String text, Bitmap img, String yName, String xName, int color) {
			this.text = text;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
		}

		public DrawPoint(String text, Bitmap img, String yName, String xName, int color, int stockWidth) {
			this.text = text;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
			this.stockWidth = stockWidth;
		}

		public DrawPoint(String text, Bitmap img, String yName, String xName, int color, int stockWidth, int fontSize) {
			this.text = text;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
			this.fontSize = fontSize;
			this.stockWidth = stockWidth;
		}

		/**
		 * isCurve makes the segment that ends at this point a quadratic curve.
		 */
		public DrawPoint(String text, Bitmap img, String yName, String xName, int color, int stockWidth, boolean isCurve) {
			this.text = text;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
			this.isCurve = isCurve ;
			this.stockWidth = stockWidth;
		}

		public int getTopOffset() {
			return topOffset;
		}

		public void setTopOffset(int topOffset) {
			this.topOffset = topOffset;
		}

		/**
		 * With onlyPoint set, the text or image is drawn but the point is not joined into the
		 * line.
		 */
		public DrawPoint(String text, Bitmap img, String yName, String xName, int color, boolean onlyPoint){
			this.text = text ;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
			this.onlyPoint = onlyPoint ;
		}
		public DrawPoint(String text, Bitmap img, String yName, String xName, int color, boolean onlyPoint,int fontSize){
			this.text = text ;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
			this.onlyPoint = onlyPoint ;
			this.fontSize = fontSize ;
		}
		public DrawPoint(String text, Bitmap img, String yName, String xName, int color, boolean onlyPoint, int fontSize, int topOffset) {
			this.text = text;
			this.img = img;
			this.yName = yName;
			this.xName = xName;
			this.color = color;
			this.onlyPoint = onlyPoint;
			this.fontSize = fontSize;
			this.topOffset = topOffset;
		}

		public boolean isCurve() {
			return isCurve;
		}

		public void setCurve(boolean curve) {
			isCurve = curve;
		}

		public TouchClickLisnter getOnClickListener() {
			return onClickListener;
		}

		public void setOnClickListener(TouchClickLisnter onClickListener) {
			this.onClickListener = onClickListener;
		}

		public int getStockWidth() {
			return stockWidth;
		}

		public void setStockWidth(int stockWidth) {
			this.stockWidth = stockWidth;
		}

		public int getFontSize() {
			return fontSize;
		}

		public void setFontSize(int fontSize) {
			this.fontSize = fontSize;
		}

		public boolean isOnlyPoint() {
			return onlyPoint;
		}

		public void setOnlyPoint(boolean onlyPoint) {
			this.onlyPoint = onlyPoint;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public Bitmap getImg() {
			return img;
		}

		public void setImg(Bitmap img) {
			this.img = img;
		}

		public String getyName() {
			return yName;
		}

		public void setyName(String yName) {
			this.yName = yName;
		}

		public String getxName() {
			return xName;
		}

		public void setxName(String xName) {
			this.xName = xName;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}


	}

	/**
	 * One vertical grid position and its label; a null name still takes a slot in the spacing but
	 * gets no label, no grid line and no match.
	 */
	public static class XAxis {
		private boolean display = true; //默认显示
		private boolean isDash; //默认为非虚线
		private String xName;
		private int padddingToChart;
		/**
		 * Label text size in raw pixels; 0 keeps the current size.
		 */
		private int fontSize;
		private boolean down;//是否显示在底部

		public XAxis(String xName,boolean down,int padddingToChart) {
			this.xName = xName;
			this.down = down;
			this.padddingToChart = padddingToChart;
		}

		public XAxis(String xName,boolean down, int padddingToChart, int fontSize) {
			this.xName = xName;
			this.down = down;
			this.padddingToChart = padddingToChart;
			this.fontSize = fontSize;
		}

		public XAxis(String xName,boolean down, int padddingToChart, boolean isDash) {
			this.xName = xName;
			this.down = down;
			this.padddingToChart = padddingToChart;
			this.isDash = isDash;
		}

		public XAxis(String xName, boolean down, int padddingToChart,boolean display,boolean isDash){
			this.xName = xName ;
			this.display = display ;
			this.isDash = isDash ;
			this.down = down;
			this.padddingToChart = padddingToChart;
		}

		public XAxis(String xName,boolean down,boolean display){
			this.xName = xName;
			this.down = down;
			this.display = display ;
		}
		public boolean isDash() {
			return isDash;
		}

		public void setDash(boolean isDash) {
			this.isDash = isDash;
		}

		public String getxName() {
			return xName;
		}

		public void setxName(String xName) {
			this.xName = xName;
		}

		public boolean isDown() {
			return down;
		}

		public void setDown(boolean down) {
			this.down = down;
		}

		public int getPadddingToChart() {
			return padddingToChart;
		}

		public void setPadddingToChart(int padddingToChart) {
			this.padddingToChart = padddingToChart;
		}
	}
	/**
	 * One horizontal grid position; as with XAxis, a null name keeps its slot in the spacing but
	 * gets no label or line and cannot be matched.
	 */
	public static class YAxis{
		private boolean display = true; //默认显示
		private String yName ;

		public YAxis(String  yName){
			this.yName = yName;
		}

		public YAxis(String yName, boolean display){
			this.yName = yName;
			this.display = display ;

		}
		public boolean isDisplay() {
			return display;
		}

		public void setDisplay(boolean display) {
			this.display = display;
		}

		public String getyName() {
			return yName;
		}

		public void setyName(String yName) {
			this.yName = yName;
		}
	}

	/**
	 * Pixel position of a previous line vertex, plus whether its segment was dashed; the
	 * two-argument form serves curve endpoints and control points and leaves the flag false.
	 */
	public static class PointExtend{
		private float x,y ;

		private boolean isDashPoint ;

		public PointExtend(float x, float y,boolean isDashPoint) {
			this.isDashPoint = isDashPoint ;
			this.x = x;
			this.y = y;
		}

		public PointExtend(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public boolean isDashPoint() {
			return isDashPoint;
		}

		public void setDashPoint(boolean dashPoint) {
			isDashPoint = dashPoint;
		}
	}

	/**
	 * Pairs an x and a y label name with an isMax string, which stays null with the two-argument
	 * constructor.
	 */
	public static final class NamePoint{
		private String xName ;
		private String yName ;
		private String isMax;

		public String getIsMax() {
			return isMax;
		}

		public void setIsMax(String isMax) {
			this.isMax = isMax;
		}

		public NamePoint(String xName, String yName,String isMax) {
			this.xName = xName;
			this.yName = yName;
			this.isMax = isMax;
		}


		public NamePoint(String xName, String yName) {
			this.xName = xName;
			this.yName = yName;
		}

		public String getxName() {
			return xName;
		}

		public void setxName(String xName) {
			this.xName = xName;
		}

		public String getyName() {
			return yName;
		}

		public void setyName(String yName) {
			this.yName = yName;
		}
	}

	/**
	 * ChartView calls onClick with a null view and the image area's appendParams as params.
	 */
	public interface TouchClickLisnter {
		void onClick(View view, String... params);
	}
	/**
	 * 关于坐标转化的辅助类
	 */
	public static class CoordinateParse{
		/**
		 * 解析坐标名称，默认按整数解析，可由子类重写
		 */
		public int parse(String name){
			// Integer.parseInt throws NumberFormatException for text that is not a plain integer,
			// so such labels need a subclass.
			return Integer.parseInt(name);
		}
	}

}
