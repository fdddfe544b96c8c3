/*
 * Keeps a list of map items as an overlay. When built with an activity, it also holds a bottom row
 * of three image buttons that can be shown or hidden over the map. Tapping an item removes any
 * open popup and adds the view from createPopupView, anchored at that item's point. The button
 * listeners share this object's focus index, listener and drawables, and swap button images on
 * press and click. showPopup, refresh and clearItems use mapView, which addTo sets, so addTo must
 * run before them.
 */
package com.veltebex.mapapi;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiPreviewOverlay extends BaseOverlay {
	/**
	 * Starts true and is never set false here; it gates both showPopup and refresh.
	 */
	private boolean previewEnabled = true;
	MapView mapView = null;
	private View popupView = null;
	OverlayListener listener = null;
	/**
	 * Only the activity constructor sets this. After the one-argument constructor, container and
	 * buttons stay unset and setListener and setPopupEnabled do nothing.
	 */
	private boolean activated = false;
	Drawable previewNormal = null;
	Drawable previewSelected = null;
	Drawable nextNormal = null;
	Drawable nextSelected = null;
	Drawable poiListNormal = null;
	Drawable poiListSelected = null;
	/**
	 * Raw list whose elements are cast to OverlayItem by createItem, showPopup and
	 * getSelectedItem.
	 */
	List items = new ArrayList();
	protected MapActivity activity;
	ImageButton previewButton, nextButton, poiListButton;
	private LinearLayout container;
	/**
	 * Records whether the button row should be visible, so addTo can attach the container when the
	 * map arrives after setPopupEnabled(true).
	 */
	private boolean shown;

	public PoiPreviewOverlay(Drawable marker) {
		super(marker);
	}

	@Override
	public final int getItemCount() {
		return this.items.size();
	}

	/**
	 * The default returns null, so showPopup adds nothing and returns false unless a subclass
	 * supplies a view.
	 */
	protected View createPopupView(OverlayItem item) {
		return null;
	}

	@Override
	protected final OverlayItemBase createItem(int index) {
		return (OverlayItem) this.items.get(index);
	}

	public final void addTo(MapView mapView) {
		this.mapView = mapView;
		this.mapView.getOverlays().add(this);
		// If the row was enabled before any map was attached, setPopupEnabled could not add the
		// container, so it is attached here.
		if (this.activated == true && this.shown == true) {
			mapView.addView(this.container);
		}
	}

	public final void setListener(OverlayListener paramOverlayListener) {
		if (this.activated == true) {
			this.listener = paramOverlayListener;
		}
	}

	public final void setPopupEnabled(boolean enabled) {
		if (this.activated == true) {
			this.shown = enabled;
			if (enabled == true) {
				this.container.setVisibility(View.VISIBLE);
				// The parent check keeps the container from being added a second time, which
				// Android rejects because a view can have only one parent.
				if (this.mapView != null && this.container.getParent() == null) {
					this.mapView.addView(this.container);
				}
			} else {
				// INVISIBLE hides the row but leaves it attached and holding its layout space.
				this.container.setVisibility(View.INVISIBLE);
			}
		}
	}

	public PoiPreviewOverlay(final MapActivity activity,
			Drawable marker) {
		super(marker);
		this.activity = activity;
		this.activated = true;
		this.container = new LinearLayout(activity);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		container.setGravity(Gravity.LEFT);
		container.setLayoutParams(containerParams);

		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// All three buttons share this one params object, so each sits at the bottom with a
		// 10-pixel margin.
		buttonParams.gravity = Gravity.BOTTOM;
		buttonParams.bottomMargin = 10;
		previewButton = new ImageButton(activity);
		previewButton.setLayoutParams(buttonParams);
		nextButton = new ImageButton(activity);
		nextButton.setLayoutParams(buttonParams);
		poiListButton = new ImageButton(activity);
		poiListButton.setLayoutParams(buttonParams);

		try {
			poiListNormal = new BitmapDrawable(BitmapFactory
					.decodeStream(activity.getAssets().open(
							"lt_poilist_normal.png")));
			poiListSelected = new BitmapDrawable(BitmapFactory
					.decodeStream(activity.getAssets().open(
							"lt_poilist_selected.png")));
			poiListButton.setBackgroundDrawable(poiListNormal);
			// The normal image is decoded again to size the button, so it is at least as large as
			// its image. An IOException skips the rest of the block, and the button is still added
			// without an image or minimum size.
			poiListButton.setMinimumWidth(BitmapFactory.decodeStream(
					activity.getAssets().open("lt_poilist_normal.png"))
					.getWidth());
			poiListButton.setMinimumHeight(BitmapFactory.decodeStream(
					activity.getAssets().open("lt_poilist_normal.png"))
					.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The order of addView calls sets the left-to-right order of the horizontal row: list,
		// preview, next.
		this.container.addView(poiListButton);

		poiListButton.setOnClickListener(new PoiPreviewOverlayListClickListener(this));
		poiListButton.setOnTouchListener(new PoiPreviewOverlayListTouchListener(this));

		try {
			previewNormal = new BitmapDrawable(BitmapFactory
					.decodeStream(activity.getAssets().open(
							"lt_preview_normal.png")));
			previewSelected = new BitmapDrawable(BitmapFactory
					.decodeStream(activity.getAssets().open(
							"lt_preview_selected.png")));
			previewButton.setBackgroundDrawable(previewNormal);
			previewButton.setMinimumWidth(BitmapFactory.decodeStream(
					activity.getAssets().open("lt_preview_normal.png"))
					.getWidth());
			previewButton.setMinimumHeight(BitmapFactory.decodeStream(
					activity.getAssets().open("lt_preview_normal.png"))
					.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.container.addView(previewButton);

		previewButton.setOnClickListener(new PreviewClickListener(this));
		previewButton.setOnTouchListener(new PreviewTouchListener(this));

		try {
			nextNormal = new BitmapDrawable(
					BitmapFactory.decodeStream(activity.getAssets()
							.open("lt_nextview_normal.png")));
			nextSelected = new BitmapDrawable(
					BitmapFactory.decodeStream(activity.getAssets()
							.open("lt_nextview_selected.png")));
			nextButton.setBackgroundDrawable(nextNormal);
			nextButton.setMinimumWidth(BitmapFactory.decodeStream(
					activity.getAssets().open("lt_nextview_normal.png"))
					.getWidth());
			nextButton.setMinimumHeight(BitmapFactory.decodeStream(
					activity.getAssets().open("lt_nextview_normal.png"))
					.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.container.addView(nextButton);

		nextButton.setOnClickListener(new PageNextListener(this));
		nextButton.setOnTouchListener(new TouchHighlightListener(this));
		// The row starts hidden until setPopupEnabled(true) is called.
		this.shown = false;
		this.container.setVisibility(View.INVISIBLE);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event,
			MapView mapView) {
		boolean handled = false;
		// The event counts as handled only when the base class handles it. Otherwise any open
		// popup is removed.
		if (super.onTouchEvent(event, mapView) == true) {
			handled = true;
		} else {
			refresh();
		}
		return handled;
	}

	public final boolean setItems(List list) {
		// Appends to the current items rather than replacing them; only clearItems empties the
		// list.
		this.items.addAll(list);
		populate();
		return true;
	}

	@Override
	protected final boolean onItemTap(int index) {
		super.onItemTap(index);
		// Removing the previous popup before showing the new one keeps taps from stacking popups.
		refresh();
		showPopup(index);
		return true;
	}

	public final boolean showPopup(int index) {
		if (this.previewEnabled == true) {
			this.popupView = createPopupView((OverlayItem) this.items
					.get(index));
			if (this.popupView != null) {
				// anchored at the item's position, shifted up by the marker height
				MapView.LayoutParams popupParams = new MapView.LayoutParams(
						-1, -1, ((OverlayItem) this.items.get(index))
								.getPoint(), 0 - ((OverlayItem) this.items
								.get(index)).marker.getIntrinsicHeight());
				this.mapView.addView(this.popupView, popupParams);
				this.popupView.setVisibility(View.VISIBLE);
				return true;
			}
			return false;
		}
		return false;
	}

	public final OverlayItem getSelectedItem() {
		// Integer.MIN_VALUE marks no selection, and then null is returned.
		if (this.focus != Integer.MIN_VALUE) {
			return (OverlayItem) this.items.get(this.focus);
		}
		return null;
	}

	public final void enablePreview() {
		this.previewEnabled = true;
	}

	public final void refresh() {
		if (this.previewEnabled == true) {
			this.mapView.removeView(this.popupView);
		}
	}

	public final boolean clearItems() {
		// Removes this overlay from the map's list by identity and stops at the first match, so
		// the iterator is not used after the removal.
		List overlays = this.mapView.getOverlays();
		Iterator iterator = overlays.iterator();
		do {
			if (!(iterator.hasNext()))
				break;
			Overlay overlay = (Overlay) iterator.next();
			if (overlay != this)
				continue;
			overlays.remove(this);
			break;
		} while (overlays != null);
		this.items.clear();
		this.items = new ArrayList();
		// This drops every child view of the map, including the button row and any open popup.
		this.mapView.removeAllViews();
		return true;
	}
}
