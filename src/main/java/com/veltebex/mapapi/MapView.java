/*
 * Renders a tiled map inside a ViewGroup, draws overlays and overlay child views on top of it, and
 * turns touch, key, trackball and scroll input into map movement. Tiles reach the static tiles
 * cache through addTile, and onDraw paints them around the center and zoom held in mapState, after
 * first covering the screen with a loading pattern. While the zoom changes, tiles of the previous
 * zoom (lastScale) are drawn scaled by scaleMatrix, either under the new zoom's tiles or in their
 * place, until enough new tiles cover the screen. MapController, the touch interceptor and the
 * gesture listener change mapState and ask for a redraw. A change of zoom or center is reported
 * through messageHandler after each draw.
 */
package com.veltebex.mapapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.util.MotionEventAccessor;
import com.veltebex.lingtumap.tile.MapPosition;
import com.veltebex.lingtumap.tile.MultiTouchTarget;
import com.veltebex.lingtumap.tile.PositionAndScale;
import com.veltebex.lingtumap.tile.TileItem;
import com.veltebex.lingtumap.tile.TileLoader;
import com.veltebex.lingtumap.tile.TileMath;
import com.veltebex.lingtumap.tile.TileProjection;
import com.veltebex.lingtumap.tile.TouchInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 自定义View,用于显示地图图层，并响应触控事件，加载覆盖物
 */
public class MapView extends ViewGroup implements MultiTouchTarget {

	/** The tile cache. */
	public static TileLoader tileLoader = null;

	/** The tile size. */
	public static int tileSize = 512;

	/** The origin offset. */
	public static int[] originOffset = new int[2];

	/** The tile offset. */
	public static int[] tileOffset = new int[2];

	/** The cache size. */
	public static long cacheSize = 10 * 1024 * 1024;

	/** Cached tiles of the map. */
	public static Vector tiles = new Vector(0);

	/**
	 * Set to true by the constructor when external storage reports the mounted state and the cache
	 * folder has been checked or created.
	 */
	public static boolean sdcardAvailable = false;

	/** The max tiles. */
	public static int maxTiles = 150;

	/** The min tiles. */
	public static int minTiles = 20;

	/** The double size tiles. */
	public static boolean doubleSizeTiles = true;

	/** The tile host. */
	public static String tileHost = "m01.maptiles.example";

	/**
	 * The context passed to the constructor, cast to MapActivity; it supplies the assets, the
	 * window manager for the screen size, and the parent for the zoom buttons.
	 */
	MapActivity activity = null;

	/**
	 * XML namespace under which the constructor looks up the apiKey attribute.
	 */
	private String apiNamespace = "http://schemas.android.com/apk/res/android";

	/**
	 * Placeholder bitmap that onDraw repeats across the whole screen before any real tiles are
	 * painted.
	 */
	private Bitmap loadingTile = null;

	private int loadingTileWidth;

	private int loadingTileHeight;

	private Paint paint = new Paint();

	// canvas being drawn in onDraw
	private Canvas canvas;
	/**
	 * When true, drawTiles also paints each visible tile's payload bitmap over its base image.
	 */
	private boolean highResEnabled = false;

	/**
	 * Current zoom, center (x, y), screen width and height, and the last values sent to
	 * messageHandler; every screen-position calculation here reads it.
	 */
	public MapPosition mapState = null;

	private int defaultScale = Config.defaultZoom;

	private int defaultLongitudeE5 = 11628870;

	private int defaultLatitudeE5 = 4005060;

	/**
	 * Zoom whose tiles were last judged to cover the screen; while it differs from mapState.zoom,
	 * its tiles are drawn scaled as a backdrop.
	 */
	int lastScale = -1;

	boolean connectionLost = true;

	/**
	 * Selects the drawing path in onDraw: Normal draws both zoom layers, while ZoomIn and ZoomOut
	 * draw only the lastScale layer with the animation scale applied.
	 */
	public MapState displayMode = MapState.Normal;

	private boolean touchEnabled = true;

	/**
	 * Converts a pinch scale into whole zoom steps in selectObject: ln(scale) times this constant
	 * is ln(scale) divided by ln(1.5384615384615383), so a scale equal to that base squared rounds
	 * to 2 steps.
	 */
	private static final double LOG_ZOOM_FACTOR = 1.0D / Math
			.log(1.5384615384615383D);

	/**
	 * Pinch scale reported by the multi-touch handler since the last selectObject call; 1.0 means
	 * no pending pinch.
	 */
	private float currentScale = 1.0F;

	private String apiKey;

	private LinearLayout zoomLayout;

	private ImageButton zoomInButton;

	private ImageButton zoomOutButton;

	private TouchInterceptor touchInterceptor;

	/**
	 * Optional receiver of message 4012, which onDraw sends whenever the zoom or center differs
	 * from the last reported values.
	 */
	public Handler messageHandler = null;

	public final Handler uiHandler = new MapHandler(this);

	MapController controller = null;

	/**
	 * True while the scroller is still producing positions in computeScroll.
	 */
	private boolean scrolling = false;

	/**
	 * Overlays in drawing order; the same order decides which overlay gets a touch event first.
	 */
	List overlays = new ArrayList();

	private int overlayCount = 0;

	private MotionEventAccessor motionAccessor = new MotionEventAccessor();

	long lastConnectedTime;

	long currentTime;

	private GestureDetector gestureDetector = new GestureDetector(new GestureListener(this));

	/**
	 * Drives animated scrolling; computeScroll feeds its positions into scrollTo, which turns them
	 * into controller.scrollBy deltas.
	 */
	private final Scroller scroller;

	/**
	 * Last position seen by scrollTo, kept separately from View's own scroll state because
	 * scrollTo does not call the superclass.
	 */
	private int scrollX = 0;

	private int scrollY = 0;

	/**
	 * Instantiates a new map view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroup skips onDraw by default; without this line no tiles or overlays would be
		// painted.
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);
		// Lets the view take focus on touch devices, so D-pad keys reach onKeyDown.
		setFocusableInTouchMode(true);
		scroller = new Scroller(context);
		// The context must be a MapActivity, otherwise this cast throws ClassCastException.
		activity = (MapActivity) context;
		apiKey = attrs.getAttributeValue(apiNamespace, "apiKey");
		try {
			AssetManager assets = this.activity.getAssets();
			// The loading tile's size is read just below, so the rest of the view depends on this
			// asset decoding.
			this.loadingTile = BitmapFactory.decodeStream(assets
					.open("loading_tile_android.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.loadingTileWidth = loadingTile.getWidth();
		this.loadingTileHeight = loadingTile.getHeight();

		String sdcardState = Environment.getExternalStorageState();

		// "mounted" is the value of Environment.MEDIA_MOUNTED; only then is the tile cache folder
		// on external storage prepared.
		if (sdcardState.equals("mounted")) {
			File cacheFolder = new File("/sdcard/mapcache");

			if (!cacheFolder.exists()) {
				cacheFolder.mkdir();
			}
			sdcardAvailable = true;
		}

		// The zoom buttons sit in a layout that fills the view and is right-aligned, and each
		// button is bottom-aligned with a 10-pixel margin, so they appear in the bottom right
		// corner.
		zoomLayout = new LinearLayout(this.activity);
		LinearLayout.LayoutParams zoomParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		zoomLayout.setGravity(Gravity.RIGHT);
		zoomLayout.setLayoutParams(zoomParams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = 10;

		this.zoomInButton = new ImageButton(this.activity);
		this.zoomInButton.setLayoutParams(params);
		this.zoomOutButton = new ImageButton(this.activity);
		this.zoomOutButton.setLayoutParams(params);
		try {
			AssetManager assets = this.activity.getAssets();

			BitmapDrawable zoomInUp = new BitmapDrawable(BitmapFactory
					.decodeStream(assets.open("btn_zoomin.png")));
			BitmapDrawable zoomInDown = new BitmapDrawable(BitmapFactory
					.decodeStream(assets.open("btn_zoomin1.png")));
			BitmapDrawable zoomInDisabled = new BitmapDrawable(BitmapFactory
					.decodeStream(assets.open("btn_zoomin2.png")));

			// StateListDrawable uses the first state set that matches, so pressed and focused
			// states come before plain enabled, and the empty set goes last to catch the disabled
			// button.
			StateListDrawable zoomIn = new StateListDrawable();

			zoomIn.addState(PRESSED_ENABLED_STATE_SET,
					zoomInDown);
			zoomIn.addState(ENABLED_FOCUSED_STATE_SET,
					zoomInDown);
			zoomIn.addState(ENABLED_STATE_SET, zoomInUp);
			zoomIn.addState(FOCUSED_STATE_SET, zoomInDown);
			zoomIn.addState(EMPTY_STATE_SET, zoomInDisabled);

			this.zoomInButton.setBackgroundDrawable(zoomIn);
			// The minimum size is taken from the normal image, so the button is at least as large
			// as its artwork.
			this.zoomInButton.setMinimumWidth(BitmapFactory.decodeStream(
					assets.open("btn_zoomin.png")).getWidth());
			this.zoomInButton.setMinimumHeight(BitmapFactory.decodeStream(
					assets.open("btn_zoomin.png")).getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.zoomInButton.setOnClickListener(new ZoomInClickListener(this));

		try {
			AssetManager assets = this.activity.getAssets();

			BitmapDrawable zoomOutUp = new BitmapDrawable(BitmapFactory
					.decodeStream(assets.open("btn_zoomout.png")));
			BitmapDrawable zoomOutDown = new BitmapDrawable(BitmapFactory
					.decodeStream(assets.open("btn_zoomout1.png")));
			BitmapDrawable zoomOutDisabled = new BitmapDrawable(BitmapFactory
					.decodeStream(assets.open("btn_zoomout2.png")));

			StateListDrawable zoomOut = new StateListDrawable();
			zoomOut.addState(PRESSED_ENABLED_STATE_SET,
					zoomOutDown);
			zoomOut.addState(ENABLED_FOCUSED_STATE_SET,
					zoomOutDown);
			zoomOut.addState(ENABLED_STATE_SET, zoomOutUp);
			zoomOut.addState(FOCUSED_STATE_SET, zoomOutDown);
			zoomOut.addState(EMPTY_STATE_SET, zoomOutDisabled);

			this.zoomOutButton.setBackgroundDrawable(zoomOut);
			this.zoomOutButton.setMinimumWidth(BitmapFactory.decodeStream(
					assets.open("btn_zoomout.png")).getWidth());
			this.zoomOutButton.setMinimumHeight(BitmapFactory.decodeStream(
					assets.open("btn_zoomout.png")).getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));

		this.zoomLayout.addView(this.zoomInButton);
		this.zoomLayout.addView(this.zoomOutButton);
		super.addView(this.zoomLayout);

		if (this.mapState != null) {
			this.mapState = null;
		}

		// Restores the start zoom and center saved under DefaultScale, DefaultLogi and
		// DefaultLati, falling back to the field defaults when a key is absent or reading fails.
		SharedPreferences prefs = getContext().getSharedPreferences(
				"DefaultDomain", Context.MODE_PRIVATE);
		try {
			if (prefs != null) {
				defaultScale = prefs
						.getInt("DefaultScale", defaultScale);
				defaultLongitudeE5 = prefs.getInt("DefaultLogi",
						defaultLongitudeE5);
				defaultLatitudeE5 = prefs.getInt("DefaultLati",
						defaultLatitudeE5);
			}
		} catch (Exception e) {
			Log.e("RestoreDefaultDomain", e.getMessage(), e);
		}
		// The reported values start equal to the initial state, so the first onDraw sends no
		// change message unless the view has already moved.
		mapState = new MapPosition(defaultScale, defaultLongitudeE5, defaultLatitudeE5);
		mapState.reportedLongitudeE5 = defaultLongitudeE5;
		mapState.reportedLatitudeE5 = defaultLatitudeE5;
		mapState.reportedZoom = defaultScale;

		Display display = this.activity.getWindowManager().getDefaultDisplay();

		// Screen size comes from the display rather than from the view, and all tile placement and
		// centering below uses these two values.
		mapState.width = display.getWidth();
		mapState.height = display.getHeight();

		// Starting lastScale at the current zoom means the first frame draws no scaled backdrop
		// layer.
		lastScale = defaultScale;

		// The loader is static and shared; it is created once and then pointed at whichever
		// MapView was built most recently.
		if (tileLoader == null) {
			tileLoader = new TileLoader(this);
		}
		tileLoader.mapView = this;
		invalidate();
		// These helpers take this view as an argument, so they are created after mapState and the
		// loader exist.
		touchInterceptor = new TouchInterceptor(this);
		controller = new MapController(this);

		setHorizontalFadingEdgeEnabled(true);
	}

	/**
	 * Builds the matrix that draws lastScale tiles at the current zoom: the factor is 2^(zoom -
	 * lastScale) times scale, applied around the screen center.
	 */
	private Matrix scaleMatrix(Matrix matrix, float scale) {
		// Example: zoom 12 and lastScale 10 give zoomDiff 2 and factor 4; zoom 9 and lastScale 10
		// give zoomDiff -1 and factor 0.5.
		int zoomDiff = mapState.zoom - lastScale;
		Matrix scaledMatrix = new Matrix(matrix);
		float factorZ = 1.0F;
		if (zoomDiff >= 0)
			factorZ = 1 << zoomDiff;
		else {
			factorZ = 1 / (float) (1 << -zoomDiff);
		}
		factorZ *= scale;
		scaledMatrix.preScale(factorZ, factorZ, mapState.width / 2,
				mapState.height / 2);
		return scaledMatrix;
	}

	/**
	 * Draw Tiles.
	 * 
	 * @param drawScale
	 *            the draw scale
	 */
	private void drawTiles(int drawScale) {
		Double originX = 0.0D;
		Double originY = 0.0D;
		double[] centerAdd = null;
		// Walks the cache from newest to oldest; tiles whose data is null are never drawn.
		for (int i = tiles.size() - 1; i >= 0; i--) {
			TileItem tile = (TileItem) tiles.elementAt(i);

			if (tile.data == null) {
				continue;
			}

			double zoomF = 1.0D;
			// Zoom levels above Config.maxZoom reuse maxZoom's meters per pixel when the center
			// offset is computed.
			if (drawScale >= Config.maxZoom) {
				zoomF = TileMath.metersPerPixel(Config.maxZoom);
			} else {
				zoomF = TileMath.metersPerPixel(drawScale);
			}

			centerAdd = mapState.centerOffset(zoomF);

			// Tile type records the last draw result: 0 for not drawn (other zoom, off screen or
			// undecodable), 1 for drawn; addTile prefers to evict type 0 tiles.
			if (tile.zoom != drawScale) {
				tile.type = 0;
			} else {
				originX = tile.pixelX + centerAdd[0];
				originY = tile.pixelY + centerAdd[1];

				int newCenterX = originX.intValue();
				int newCenterY = originY.intValue();

				// The tile's top-left corner in screen pixels is its pixel position plus the
				// center offset, shifted by half the screen size.
				newCenterX += mapState.width / 2;
				newCenterY += mapState.height / 2;

				// A tile is skipped only when it lies wholly outside the screen; for example, with
				// tileSize 512 a left edge at -512 or lower puts the tile fully off the left side.
				if ((newCenterX <= -tileSize) || (newCenterX >= mapState.width)
						|| (newCenterY <= -tileSize)
						|| (newCenterY >= mapState.height)) {
					tile.type = 0;
				} else {
					tile.type = 1;
					// Each tile is decoded from bytes on every draw and recycled right after, so
					// no bitmap is kept between frames.
					Bitmap currentTile = BitmapFactory
							.decodeByteArray(tile.data, 0, tile.data.length);
					if (currentTile != null) {
						canvas.drawBitmap(currentTile, newCenterX, newCenterY,
								null);
						currentTile.recycle();
					} else {
						// Bytes that fail to decode are dropped, so the tile is skipped on later
						// draws and removed by the next addTile purge.
						tile.data = null;
						tile.type = 0;
					}

					if (!highResEnabled) {
						continue;
					}

					currentTile = null;
					if ((tile.payload == null) || (tile.payload.length <= 0))
						continue;
					currentTile = BitmapFactory.decodeByteArray(tile.payload, 0,
							tile.payload.length);

					if (currentTile == null)
						continue;
					// With doubleSizeTiles the payload bitmap is drawn at twice its size, scaled
					// from the tile's top-left corner and then moved there.
					if (doubleSizeTiles) {
						Matrix matrix = new Matrix();
						matrix.postScale(2.0F, 2.0F);
						matrix.postTranslate(newCenterX, newCenterY);
						canvas.drawBitmap(currentTile, matrix, null);
					} else {
						canvas.drawBitmap(currentTile, newCenterX, newCenterY,
								null);
					}
					currentTile.recycle();
				}
			}
		}
	}

	/**
	 * Adds a tile to the cache, trimming the cache once it reaches maxTiles.
	 */
	static void addTile(MapView view, TileItem tile) {
		// Each time a tile with data is added, cached tiles without data are purged first; the i--
		// keeps the index on the element that moved into the removed slot.
		if (tile != null && tile.data != null) {
			for (int i = 0; i < tiles.size(); i++) {
				if (((TileItem) tiles.get(i)).data == null) {
					tiles.removeElementAt(i);
					i--;
				}
			}
		}
		// Eviction runs only when the cache is full. Example with maxTiles 150: tiles from zooms
		// other than the current one are removed until fewer than 75 remain, then type 0 (not
		// drawn) tiles, and finally the oldest entry if the cache is still full.
		if (tiles.size() >= maxTiles && tile != null && tile.data != null) {
			for (int i = 0; i < tiles.size(); i++) {
				if (((TileItem) tiles.elementAt(i)).zoom != view.mapState.zoom) {
					tiles.removeElementAt(i);
					if (tiles.size() < maxTiles / 2) {
						break;
					}
					i--;
				}
			}
			if (tiles.size() >= maxTiles) {
				for (int i = 0; i < tiles.size(); i++) {
					if (((TileItem) tiles.get(i)).type == 0) {
						tiles.removeElementAt(i);
					}
					if (tiles.size() < maxTiles / 2) {
						break;
					}
				}
			}
			if (tiles.size() >= maxTiles) {
				tiles.removeElementAt(0);
			}
			// After an eviction pass the loader is told its position is out of date, so it can
			// work out again which tiles are needed.
			tileLoader.invalidatePosition();
		}
		// New tiles go to the end of the vector, which is why index 0 holds the oldest entry; type
		// 2 marks a tile that has data but has not been drawn yet.
		if (tile != null) {
			if (tile.data == null) {
				tile.type = 0;
			} else {
				tile.type = 2;
			}
			tiles.add(tile);
		} else {
			tileLoader.invalidatePosition();
		}
	}

	/**
	 * Places each child that has MapView.LayoutParams and a point so that the alignment's anchor
	 * sits on the point's screen pixel, plus offsetX and offsetY.
	 */
	private void layoutOverlays() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof MapView.LayoutParams))
				continue;
			MapView.LayoutParams lp = (MapView.LayoutParams) child.getLayoutParams();

			if (lp.point == null)
				continue;
			Point center = new Point();
			getProjection().toPixels(lp.point, center);

			child.setVisibility(View.VISIBLE);

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// The anchor is found by subtracting width and height from the point: 5000, 5002 and
			// 5007 put the top-left corner there, 5001 top-right, 5003 bottom-left, 5004
			// top-center, 5005 left-middle, 5006 the center, 5008 bottom-center, and any other
			// value bottom-right.
			switch (lp.alignment) {
			default:
				break;
			case 5000:
			case 5002:
			case 5007:
				childWidth = 0;
				childHeight = 0;
				break;
			case 5001:
				childHeight = 0;
				break;
			case 5003:
				childWidth = 0;
				break;
			case 5004:
				childHeight = 0;
				childWidth /= 2;
				break;
			case 5005:
				childHeight = childHeight / 2;
				childWidth = 0;
				break;
			case 5006:
				childWidth /= 2;
				childHeight /= 2;
				break;
			case 5008:
				childWidth /= 2;
			}
			// Example: a 40x20 child with alignment 5008 at point pixel (100, 200) is laid out at
			// (80, 180) to (120, 200), so its bottom-center touches the point.
			int x = center.x - childWidth + lp.offsetX;
			int y = center.y - childHeight + lp.offsetY;

			child.layout(x, y, x + child.getMeasuredWidth(),
					y + child.getMeasuredHeight());
		}
	}

	/**
	 * Returns the part of the screen covered by current-zoom tiles, as the sum of each tile's
	 * on-screen area divided by the screen area. Example: on a 480x800 screen, one 512-pixel tile
	 * at (0, 0) clips to 480x512 and gives 245760 / 384000 = 0.64.
	 */
	private float visibleTileRatio() {
		int totalTiles = tiles.size();

		double zoomF = 1.0D;

		float totalArea = mapState.width * mapState.height;
		int visibleTileCount = 0;

		for (int i = totalTiles - 1; i >= 0; i--) {
			TileItem tile = (TileItem) tiles.elementAt(i);

			if (tile.zoom != mapState.zoom) {
				continue;
			}

			if (mapState.zoom >= Config.maxZoom){
				zoomF = TileMath.metersPerPixel(Config.maxZoom);
			} else {
				zoomF = TileMath.metersPerPixel(mapState.zoom);
			}

			double[] centerAdd = mapState.centerOffset(zoomF);

			// Tile placement matches drawTiles, so the ratio measures the same rectangles that
			// would be painted.
			int reletiveX = (int) (tile.pixelX + centerAdd[0]);
			int reletiveY = (int) (tile.pixelY + centerAdd[1]);

			int tileX = reletiveX + mapState.width / 2;
			int tileY = reletiveY + mapState.height / 2;

			int tileRight = tileX + tileSize;

			int tileBottom = tileY + tileSize;

			if (tileX < 0)
				tileX = 0;
			if (tileY < 0)
				tileY = 0;
			if (tileRight > mapState.width)
				tileRight = mapState.width;
			if (tileBottom > mapState.height)
				tileBottom = mapState.height;
			int tileWidth = tileRight - tileX;
			int tileHeight = tileBottom - tileY;
			if ((tileWidth > 0) && (tileHeight > 0))
				visibleTileCount += (tileWidth * tileHeight);
		}
		return visibleTileCount / totalArea;
	}

	/**
	 * Zoom-in is disabled at or above Config.maxZoom, and zoom-out at or below Config.defaultZoom,
	 * so the default zoom is also the lowest one the buttons allow.
	 */
	final void updateZoomButtons() {
		if (mapState.zoom >= Config.maxZoom)
			this.zoomInButton.setEnabled(false);
		else {
			this.zoomInButton.setEnabled(true);
		}
		if (mapState.zoom <= Config.defaultZoom)
			this.zoomOutButton.setEnabled(false);
		else
			this.zoomOutButton.setEnabled(true);
	}

	@Override
	public final Object getDraggableObject() {
		return this;
	}

	@Override
	public final void getPositionAndScale(PositionAndScale positionAndScale) {
		System.out.println("getPositionAndScale:" + this.currentScale);
		positionAndScale.setScale(this.currentScale);
	}

	/**
	 * Called when a pinch ends (null gesture state): the accumulated scale becomes a number of
	 * zoom steps in mapState.zoomStep for the redraw, after which the step goes back to 1 and the
	 * scale is cleared.
	 */
	@Override
	public final void selectObject(Object gestureState) {
		System.out.println("selectObject:" + this.currentScale);
		if ((gestureState == null) && (this.currentScale != 1.0F)) {
			// Example: a scale of 1.5384615384615383 gives log ratio 1, so one step; a scale below
			// 1 gives a negative count, which is stored as its absolute value.
			int scaleDiff = Math.round((float) (Math.log(this.currentScale)
					* LOG_ZOOM_FACTOR));

			System.out.println("scaleDiffInt" + scaleDiff);

			if (scaleDiff > 0) {
				mapState.zoomStep = scaleDiff;
				updateZoomButtons();
			}
			if (scaleDiff < 0) {
				mapState.zoomStep = (-scaleDiff);
				updateZoomButtons();
			}
			invalidate();
			mapState.zoomStep = 1;
		}

		this.currentScale = 1.0F;
	}

	/**
	 * Also sets the global Config.refreshing flag, and starts the tile loader only when
	 * high-resolution mode is turned on.
	 */
	public final void setHighResEnabled(boolean highResEnabled) {
		this.highResEnabled = highResEnabled;
		Config.refreshing = highResEnabled;
		if (tileLoader != null && highResEnabled) {
			tileLoader.start();
		}
	}

	public final void hideZoomButtons() {
		this.zoomInButton.setVisibility(View.INVISIBLE);
		this.zoomInButton.setFocusable(false);
		this.zoomOutButton.setVisibility(View.INVISIBLE);
		this.zoomOutButton.setFocusable(false);
	}

	/**
	 * Each pinch update moves the zoom by one controller step in the direction of the scale, and
	 * returning true accepts the update.
	 */
	@Override
	public final boolean setPositionAndScale(PositionAndScale positionAndScale) {
		this.currentScale = positionAndScale.getScale();

		System.out.println("setPositionAndScale:" + this.currentScale);

		if (this.currentScale > 1.0D)
			this.controller.zoomIn();
		else if (this.currentScale < 1.0D) {
			this.controller.zoomOut();
		}
		invalidate();
		return true;
	}

	public final GeoPoint getCenterPoint() {
		return getProjection().fromPixels(this.mapState.width / 2,
				this.mapState.height / 2);
	}

	/**
	 * Returning false makes ViewGroup pass every added child's parameters through
	 * generateLayoutParams, which here defers to the superclass.
	 */
	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return false;
	}

	/**
	 * Called by the framework during drawing: while the scroller runs, its position goes to
	 * scrollTo; once it has finished, the controller's pending center is cleared.
	 */
	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());

			this.scrolling = true;
		} else {
			this.controller.center = null;
			this.scrolling = false;
		}
	}

	public final MapController getController() {
		return this.controller;
	}

	public final List getOverlays() {
		return this.overlays;
	}

	/**
	 * Points the instance returned by TileProjection.getInstance() at this view on every call
	 * before returning it.
	 */
	public final Projection getProjection() {
		Projection prj = TileProjection.getInstance();
		((TileProjection) prj).setMapView(this);
		return prj;
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return super.generateLayoutParams(p);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stored so that drawTiles, which is called only from here, can paint on the same canvas.
		this.canvas = canvas;

		// The loader is told the current position before every frame, so it can fetch tiles for
		// what is about to be drawn.
		tileLoader.updatePosition(this.mapState);
		int drawScale = this.mapState.zoom;
		Double originX = 0.0D;
		Double originY = 0.0D;
		int newCenterX = 0;
		int newCenterY = 0;
		double zoomF = 1.0D;
		double[] centerAdd = null;

		if (this.loadingTile != null) {
			if (drawScale >= Config.maxZoom){
				zoomF = TileMath.metersPerPixel(Config.maxZoom);
			} else {
				zoomF = TileMath.metersPerPixel(drawScale);
			}

			centerAdd = this.mapState.centerOffset(zoomF);

			// The loading pattern is anchored at originOffset plus the center offset, so it moves
			// with the map instead of staying fixed on screen.
			originX = originOffset[0] + centerAdd[0];
			originY = originOffset[1] + centerAdd[1];

			newCenterX = originX.intValue();
			newCenterY = originY.intValue();

			newCenterX += this.mapState.width / 2;
			newCenterY += this.mapState.height / 2;

			int loadingX = this.loadingTile.getWidth();
			int loadingY = this.loadingTile.getHeight();

			// Example: width 480, tileSize 512 and a 256-pixel loading tile give (480 + 1024) /
			// 256 = 5, so columns -5 to 4 are drawn around the anchor.
			int xNegPos = (this.mapState.width + 2 * tileSize) / loadingX;

			int yNegPos = (this.mapState.height + 2 * tileSize) / loadingY;

			for (int i = -xNegPos; i < xNegPos; i++) {
				for (int j = -yNegPos; j < yNegPos; j++) {
					this.canvas.drawBitmap(this.loadingTile, i * loadingX
							+ newCenterX, j * loadingY + newCenterY, null);
				}
			}
		}

		if (this.displayMode == MapState.Normal) {
			float ratio = visibleTileRatio();

			// The old zoom layer is dropped only once current-zoom tiles cover more than 90% of
			// the screen, which keeps blank areas from showing during a zoom change.
			if ((lastScale != this.mapState.zoom) && (ratio > 0.9F)) {
				lastScale = this.mapState.zoom;
			}

			// While an older zoom is still in use, its tiles are drawn first, scaled to the new
			// zoom, so the current tiles paint over them.
			if ((lastScale >= 0) && (lastScale - this.mapState.zoom != 0)) {
				this.canvas.save();
				Matrix matrix = new Matrix(this.canvas.getMatrix());
				matrix = scaleMatrix(matrix, 1.0F);
				this.canvas.setMatrix(matrix);
				drawTiles(lastScale);
				this.canvas.restore();
			}

			drawTiles(this.mapState.zoom);
		} else if ((this.displayMode == MapState.ZoomIn)
				|| (this.displayMode == MapState.ZoomOut)) {
			this.canvas.save();
			Matrix matrix = new Matrix(this.canvas.getMatrix());
			// During a zoom animation only the lastScale tiles are drawn, scaled by the
			// animation's factor; without an animation they are drawn unscaled.
			if (this.controller.zoomAnimation != null) {
				matrix = scaleMatrix(matrix, this.controller.zoomAnimation.scale);
				this.canvas.setMatrix(matrix);
			}
			drawTiles(this.lastScale);
			this.canvas.restore();
		}

		if (this.overlays.size() != 0) {
			for (Overlay overlay : (List<Overlay>) this.overlays) {

				overlay.draw(canvas, this);
			}
		}
		// Child views are moved after each draw, so views pinned to geographic points follow the
		// map while it pans.
		layoutOverlays();
		// The reported values are updated before the message is sent, so each change of zoom or
		// center gives at most one 4012 message per frame.
		if ((this.messageHandler != null)
				&& ((this.mapState.reportedZoom != this.mapState.zoom)
						|| (this.mapState.reportedLongitudeE5 != this.mapState.x) || (this.mapState.reportedLatitudeE5 != this.mapState.y))) {
			this.mapState.reportedZoom = this.mapState.zoom;
			this.mapState.reportedLongitudeE5 = this.mapState.x;
			this.mapState.reportedLatitudeE5 = this.mapState.y;
			this.messageHandler.sendMessage(Message.obtain(this.messageHandler,
					4012));
		}
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode: " + keyCode + ",event:　" + event);
		// D-pad keys move the map by Config.keyScrollStep pixels; the key is then still passed to
		// the overlays, the controller and the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			this.controller.scrollBy(-Config.keyScrollStep, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			this.controller.scrollBy(Config.keyScrollStep, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			this.controller.scrollBy(0, -Config.keyScrollStep);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.controller.scrollBy(0, Config.keyScrollStep);
			break;
		default:
			break;
		}

		// The static notifyKeyDown is called once per overlay in the list.
		for (Object overlay : this.overlays) {
			Overlay.notifyKeyDown();
		}

		this.controller.onKey(this, keyCode, event);

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("bb", "mapView=================onKeyUp");
		for (Overlay overlay : (List<Overlay>) this.overlays) {
			overlay.onKeyUp();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(r, b);
			child.layout(l, t, r, b);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.i("bb", "onSizeChanged --------------");
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The multi-touch interceptor sees events first; if it consumes one, the overlays and the
		// gesture detector do not receive it.
		if (this.touchInterceptor != null && this.touchInterceptor.onTouchEvent(ev)) {
			return true;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tile loading is paused while a finger is down and resumed on release, and the
			// release also forces a redraw.
			tileLoader.paused = true;

			this.controller.stopAnimation();
			break;
		case MotionEvent.ACTION_UP:
			tileLoader.paused = false;
			invalidate();
			break;
		default:
			break;
		}
		// Overlays receive the event in list order, and the first one that returns true ends the
		// dispatch.
		for (Overlay overlay : (List<Overlay>) overlays) {
			if (overlay.onTouchEvent(ev, this))
				return true;
		}

		return this.gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		Log.i("bb", "mapView=================onTrackballEvent");
		for (Overlay overlay : (List<Overlay>) this.overlays) {
			overlay.onTrackballEvent();
		}
		return super.onTrackballEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		System.out
				.println("this is onWindowFocusChanged--hasFocus:" + hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void scrollTo(int x, int y) {
		// The first call while the stored position is (0, 0) only records a baseline and does not
		// move the map.
		if ((this.scrollX == 0) && (this.scrollY == 0)) {
			this.scrollX = x;
			this.scrollY = y;
			return;
		}
		if ((this.scrollX != x) || (this.scrollY != y)) {
			int oldX = this.scrollX;
			int oldY = this.scrollY;
			this.scrollX = x;
			this.scrollY = y;
			onScrollChanged(this.scrollX, this.scrollY, oldX, oldY);
			// The difference from the previous position is passed on as a map scroll; for example,
			// going from (100, 40) to (130, 20) calls scrollBy(30, -20).
			this.controller.scrollBy(x - oldX, y - oldY);

			System.out.println("x-oldX:" + (x - oldX) + "    y-oldY:"
					+ (y - oldY));

			invalidate();
		}
	}

	/**
	 * 地图视图覆盖物参数类，定义了覆盖物对齐方式，在地图视图中地理位置，坐标偏移量
	 */
	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {

		/**
		 * 覆盖物对齐方式 
		 * 
		 */
		public int alignment = 5008;

		/** The mode. */
		public int mode = 5100;

		/** The geographic position. */
		public GeoPoint point = null;

		/** The horizontal pixel offset. */
		public int offsetX = 0;

		/** The vertical pixel offset. */
		public int offsetY = 0;

		/**
		 * Instantiates new map view layout params.
		 * 
		 * @param width
		 *            the width
		 * @param height
		 *            the height
		 * @param point
		 *            the point
		 * @param offsetY
		 *            the vertical pixel offset
		 */
		public LayoutParams(int width, int height, GeoPoint point, int offsetY) {
			// The default alignment 5008 makes layoutOverlays place the child's bottom-center on
			// the point, and it is shifted only vertically by offsetY.
			super(width, height);
			this.point = point;
			this.offsetX = 0;
			this.offsetY = offsetY;

			this.alignment = 5008;
		}

		/**
		 * Instantiates new map view layout params.
		 * 
		 * @param c
		 *            the context
		 * @param attrs
		 *            the attrs
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}
}
