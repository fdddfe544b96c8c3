/*
 * Draws a bus route and its stop markers on a MapView and shows a popup for a tapped marker, with
 * list, previous and next buttons in a row along the bottom. drawOverlay strokes dashed segments
 * linking lineData's origin, each route's start and end and the destination, a solid path along
 * each route's points, then each adapter marker above its point. onTouchEvent finds the touched
 * marker and swaps in that item's view from the adapter. The button listener classes share
 * selectedIndex, items and listener with this class and report codes 1, 2 and 3.
 */
package com.veltebex.mapapi;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 类型定义、POI浮标overlay（内部实现）
 */
public class PoiOverlay extends Overlay {

	/**
	 * showInfo relies on this, so addTo must run before a marker is shown.
	 */
	MapView mapView = null;

	/**
	 * Receives button codes from the click listener classes: 1 for list, 2 for previous, 3 for
	 * next.
	 */
	PoiOverlayListener listener = null;
	private Drawable balloonIcon = null;
	/**
	 * Start as the balloon's intrinsic size, but drawOverlay overwrites them with each adapter
	 * icon that has its own drawable, so hit boxes in onTouchEvent follow the last such icon
	 * drawn.
	 */
	private int balloonWidth;
	private int balloonHeight;
	private Path curvePath = new Path();
	private Path dashedPath = new Path();
	private Paint routePaint = new Paint();
	private Paint dashPaint = new Paint();
	OverlayAdapter items = null;
	private View infoView;
	/**
	 * Taps set this; the previous and next buttons keep it within 0 to count-1, while
	 * setCurrentIndex does no range check.
	 */
	int selectedIndex = 0;
	private LinearLayout container;
	ImageButton prevButton;
	ImageButton nextButton;
	ImageButton listButton;
	Drawable prevNormal = null;
	Drawable prevSelected = null;
	Drawable nextNormal = null;
	Drawable nextSelected = null;
	Drawable listNormal = null;
	Drawable listSelected = null;
	private boolean visible;
	protected MapActivity activity;
	protected BusRouteSearch lineData;

	public PoiOverlay(MapActivity activity, BusRouteSearch lineData) {
		this.activity = activity;
		this.lineData = lineData;
		try {
			this.balloonIcon = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("search_balloon.png")));
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		if (this.balloonIcon != null) {
			this.balloonWidth = this.balloonIcon.getIntrinsicWidth();
			this.balloonHeight = this.balloonIcon.getIntrinsicHeight();
		}
		this.routePaint.setAntiAlias(true);
		this.routePaint.setDither(true);
		this.routePaint.setColor(Color.BLUE);
		this.routePaint.setAlpha(128);
		this.routePaint.setStyle(Style.STROKE);
		this.routePaint.setStrokeJoin(Join.ROUND);
		this.routePaint.setStrokeCap(Cap.ROUND);
		this.routePaint.setStrokeWidth(8.0f);
		this.dashPaint.setAntiAlias(true);
		this.dashPaint.setColor(Color.GREEN);
		this.dashPaint.setAlpha(128);
		this.dashPaint.setStyle(Style.STROKE);
		this.dashPaint.setStrokeWidth(8.0f);
		// 15 pixels drawn, 5 skipped, starting 2 pixels into the pattern.
		this.dashPaint.setPathEffect(new DashPathEffect(new float[] { 15, 5 }, 2));
		this.selectedIndex = 0;
		this.container = new LinearLayout(this.activity);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.container.setGravity(Gravity.LEFT);
		this.container.setLayoutParams(containerParams);
		// One LayoutParams object is shared by all three buttons, so changing it changes every
		// button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = 10;
		this.prevButton = new ImageButton(this.activity);
		this.prevButton.setLayoutParams(params);
		this.nextButton = new ImageButton(this.activity);
		this.nextButton.setLayoutParams(params);
		this.listButton = new ImageButton(this.activity);
		this.listButton.setLayoutParams(params);
		// If any asset open here fails, the rest of the block is skipped and the button can be
		// left without a background or minimum size.
		try {
			this.listNormal = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_poilist_normal.png")));
			this.listSelected = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_poilist_selected.png")));
			this.listButton.setBackgroundDrawable(this.listNormal);
			// The minimum width and height are the normal image's pixel dimensions, read by
			// decoding the asset again.
			this.listButton.setMinimumWidth(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_poilist_normal.png")).getWidth());
			this.listButton.setMinimumHeight(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_poilist_normal.png")).getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.container.addView(this.listButton);
		this.listButton.setOnClickListener(new PoiListClickListener(this));
		this.listButton.setOnTouchListener(new PoiListTouchListener(this));
		try {
			this.prevNormal = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_preview_normal.png")));
			this.prevSelected = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_preview_selected.png")));
			this.prevButton.setBackgroundDrawable(this.prevNormal);
			this.prevButton.setMinimumWidth(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_preview_normal.png")).getWidth());
			this.prevButton.setMinimumHeight(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_preview_normal.png")).getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.container.addView(this.prevButton);
		this.prevButton.setOnClickListener(new PrevClickListener(this));
		this.prevButton.setOnTouchListener(new PrevTouchListener(this));
		try {
			this.nextNormal = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_nextview_normal.png")));
			this.nextSelected = new BitmapDrawable(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_nextview_selected.png")));
			this.nextButton.setBackgroundDrawable(this.nextNormal);
			this.nextButton.setMinimumWidth(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_nextview_normal.png")).getWidth());
			this.nextButton.setMinimumHeight(BitmapFactory.decodeStream(this.activity.getAssets().open("lt_nextview_normal.png")).getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.container.addView(this.nextButton);
		this.nextButton.setOnClickListener(new NextClickListener(this));
		this.nextButton.setOnTouchListener(new NextTouchListener(this));
		this.visible = false;
		this.container.setVisibility(View.INVISIBLE);
	}

	public final void show() {
		this.visible = true;
		this.container.setVisibility(View.VISIBLE);
		// The parent check stops a second add, since Android rejects adding a view that already
		// has a parent; if mapView is not known yet, addTo attaches the row later.
		if (this.mapView != null && this.container.getParent() == null)
			this.mapView.addView(this.container);
	}

	/**
	 * 线路数据点和标注显示
	 */
	@Override
	public final void drawOverlay(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		Point startPtScreen = new Point();
		Point endPtScreen = new Point();
		Point prevPtScreen = new Point();
		Point tempPt = new Point();
		Point iconPt = new Point();
		// lineData needs at least one route here, and only the first route's point count decides
		// whether any route is drawn.
		BusRouteQuery line = ((BusRouteQuery) (this.lineData.getRoute(0)));
		if (line.getPoints().size() > 0) {
			projection.toPixels(this.lineData.getOrigin(), startPtScreen);
			this.dashedPath.moveTo(startPtScreen.x, startPtScreen.y);
			// For routes R0 and R1 the dashed segments run origin to R0 start, R0 end to R1 start,
			// and R1 end to destination; each dashed piece is stroked as soon as it is closed.
			for (int i = 0; i < this.lineData.getRouteCount(); i++) {
				line = ((BusRouteQuery) (this.lineData.getRoute(i)));
				List pathPoints = line.getPoints();
				projection.toPixels(line.getOriginPoint(), prevPtScreen);
				this.dashedPath.lineTo(prevPtScreen.x, prevPtScreen.y);
				canvas.drawPath(this.dashedPath, this.dashPaint);
				this.dashedPath.reset();
				this.curvePath.moveTo(prevPtScreen.x, prevPtScreen.y);
				for (int j = 0; j < pathPoints.size(); j++) {
					GeoPoint nextDrawPoint = (GeoPoint) pathPoints.get(j);
					projection.toPixels(nextDrawPoint, tempPt);
					// The control point equals the segment's start, so each quadTo draws a
					// straight line to the next point.
					this.curvePath.quadTo(prevPtScreen.x, prevPtScreen.y, tempPt.x, tempPt.y);
					prevPtScreen.x = tempPt.x;
					prevPtScreen.y = tempPt.y;
				}
				projection.toPixels(line.getDestPoint(), tempPt);
				this.curvePath.quadTo(prevPtScreen.x, prevPtScreen.y, tempPt.x, tempPt.y);
				prevPtScreen.x = tempPt.x;
				prevPtScreen.y = tempPt.y;
				// Moving the dashed path to this route's end lets the next pass, or the step after
				// the loop, draw the link onward from here.
				this.dashedPath.moveTo(tempPt.x, tempPt.y);
			}
			projection.toPixels(this.lineData.getDestination(), endPtScreen);
			this.dashedPath.lineTo(endPtScreen.x, endPtScreen.y);
			canvas.drawPath(this.dashedPath, this.dashPaint);
			this.dashedPath.reset();
			this.curvePath.lineTo(tempPt.x, tempPt.y);
			// By now curvePath holds every route and is stroked once with the half-transparent
			// blue paint.
			canvas.drawPath(this.curvePath, this.routePaint);
			this.curvePath.reset();
		}
		if (this.items != null && this.items.getCount() > 0) {
			for (int i = 0; i < this.items.getCount(); i++) {
				projection.toPixels(this.items.getPoint(i), iconPt);
				Drawable d = this.items.getDrawable(i);
				if (d == null) {
					d = this.balloonIcon;
				} else {
					this.balloonWidth = this.items.getIconWidth(i);
					this.balloonHeight = this.items.getIconHeight(i);
				}
				// Bounds first span the icon size right and down from the point, then shift left
				// by half the intrinsic width and up by the full height, so the icon's bottom
				// centre sits on the point: a 20 by 30 icon at (100,200) ends at (90,170,110,200).
				Rect r = new Rect(iconPt.x, iconPt.y, iconPt.x + this.balloonWidth, iconPt.y + this.balloonHeight);
				d.setBounds(r);
				int w = d.getIntrinsicWidth();
				int h = d.getIntrinsicHeight();
				Rect frame = d.getBounds();
				frame.offset(-(w / 2), -h);
				d.setBounds(frame);
				// The shadow pass draws a half-transparent black, offset, skewed, half-height
				// copy; restore and clearColorFilter keep those changes off later drawing.
				if (shadow) {
					canvas.save(Canvas.MATRIX_SAVE_FLAG);
					d.setColorFilter(0x7F000000, PorterDuff.Mode.SRC_IN);
					canvas.translate(15, 15);
					canvas.skew(-0.9f, 0);
					canvas.scale(1, 0.5f);
					d.draw(canvas);
					d.clearColorFilter();
					canvas.restore();
				} else {
					canvas.save();
					d.draw(canvas);
					canvas.restore();
				}
				iconPt.negate();
			}
		}
	}

	/**
	 * Adds the overlay to the map's overlay list; the button row is attached here only if show
	 * already ran.
	 */
	public final void addTo(MapView mapView) {
		this.mapView = mapView;
		mapView.getOverlays().add(this);
		if (this.visible)
			mapView.addView(this.container);
	}

	public final void setItems(OverlayAdapter i) {
		this.items = i;
	}

	public final void setListener(PoiOverlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds the adapter's view for idx anchored at its point and returns true, or false with no
	 * adapter or a null view; an earlier popup is not removed here, so onTouchEvent calls hideInfo
	 * first.
	 */
	public final boolean showInfo(int idx) {
		boolean ok = false;
		if (this.items != null) {
			this.infoView = this.items.getView(idx);
			if (this.infoView != null) {
				MapView.LayoutParams params = new MapView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, this.items.getPoint(idx), 0);
				mapView.addView(this.infoView, params);
				this.infoView.setVisibility(View.VISIBLE);
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Every action type is tested. Each hit box is twice the current balloon size, centred on the
	 * item's screen point: a 20 by 30 balloon at (100,200) covers x 80 up to 120 and y 170 up to
	 * 230. The lowest matching index wins and returns true; a miss hides the popup and returns
	 * false.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent e, MapView mapView) {
		Projection proj = mapView.getProjection();
		int x = (int) e.getX();
		int y = (int) e.getY();
		Rect balloonOn = new Rect();
		Point itemPoint = new Point();
		Point ms = new Point();
		if (this.items != null) {
			for (int i = 0; i < this.items.getCount(); i++) {
				proj.toPixels(items.getPoint(i), itemPoint);
				int left = itemPoint.x - balloonWidth;
				int right = left + balloonWidth * 2;
				int top = itemPoint.y - balloonHeight;
				int bottom = top + balloonHeight * 2;
				balloonOn.set(left, top, right, bottom);
				ms.set(x, y);
				if (balloonOn.contains(ms.x, ms.y)) {
					selectedIndex = i;
					this.hideInfo();
					this.showInfo(i);
					return true;
				}
			}
		}
		this.hideInfo();
		return false;
	}

	@Override
	public final boolean isDraggable() {
		return false;
	}

	@Override
	public final boolean isFlingable() {
		return false;
	}

	public final void hideInfo() {
		if (this.infoView != null)
			this.mapView.removeView(this.infoView);
	}

	/**
	 * The loop breaks right after removing, because the list was changed outside the iterator;
	 * removeAllViews then clears every child of the map view, not only this overlay's row and
	 * popup.
	 */
	public final boolean removeFrom(MapView mapView) {
		List<Overlay> overlaySet = mapView.getOverlays();
		Iterator<Overlay> itr = overlaySet.iterator();
		while (itr.hasNext()) {
			Overlay overlay = itr.next();
			if (overlay == this) {
				overlaySet.remove(this);
				break;
			}
		}
		mapView.removeAllViews();
		return true;
	}

	public final void setCurrentIndex(int index) {
		this.selectedIndex = index;
	}

	public final int getCurrentIndex() {
		return this.selectedIndex;
	}
}
