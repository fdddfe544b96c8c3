/*
 * Keeps a list of map items, each with a geographic point and a marker drawable, draws each marker
 * with its bottom centre on the item's pixel position, and maps touches back to items. A subclass
 * reports getItemCount and builds items in createItem. populate must run before drawing or touch
 * handling, because drawOverlay and onTouchEvent read the items list that populate fills. A touch
 * on an item sets focus through onItemTap, and getFocus reads it back, while taps through onTap,
 * dragging and flinging are all switched off.
 */
package com.veltebex.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOverlay extends Overlay {
   /**
    * Fallback for items without their own marker.
    */
   private Drawable defaultMarker = null;
   /**
    * Index of the last tapped item; populate resets it to 0.
    */
   protected int focus;
   protected ItemTapListener tapListener;
   protected List items = new ArrayList();

   public BaseOverlay(Drawable defaultMarker) {
      if(defaultMarker != null) {
         this.defaultMarker = defaultMarker;
      }

   }

   /**
    * Returns null for an out-of-range index instead of throwing.
    */
   private OverlayItemBase getItem(int index) {
      return index >= 0 && index < this.items.size()?(OverlayItemBase)this.items.get(index):null;
   }

   public abstract int getItemCount();

   protected abstract OverlayItemBase createItem(int index);

   /**
    * Walks from the last index down to 0, so item 0 is drawn last and sits on top. The bound comes
    * from getItemCount but the items come from the populated list, so the two counts must agree.
    */
   public final void drawOverlay(Canvas canvas, MapView mapView, boolean isShadow) {
      Point point = new Point();
      Drawable marker = null;
      Projection projection = mapView.getProjection();
      int i = this.getItemCount() - 1;

      while(true) {
         if(i < 0) {
            return;
         }

         projection.toPixels(this.getItem(i).getPoint(), point);
         marker = this.getItem(i).getMarker();
         if(marker == null) {
            marker = this.defaultMarker;
         }

         // Bounds start at the pixel point with the marker's own size, then shift left by half
         // its width and up by its full height, putting the point at the bottom centre.
         // Example: point (100,200) and a 20x30 marker give (90,170)-(110,200).
         int w = marker.getIntrinsicWidth();
         int h = marker.getIntrinsicHeight();
         marker.setBounds(new Rect(point.x, point.y, w + point.x, h + point.y));
         Rect bounds = marker.getBounds();
         bounds.offset(-w / 2, -h);
         marker.setBounds(bounds);
         if(isShadow) {
            // Draw a darkened, skewed and flattened copy of the marker as its shadow.
            canvas.save(1);
            // The filter is cleared after drawing because the same drawable may be shared by other
            // items, and restore undoes the translate, skew and scale for the next marker.
            marker.setColorFilter(2130706432, PorterDuff.Mode.SRC_IN);
            canvas.translate(15.0F, 15.0F);
            canvas.skew(-0.9F, 0.0F);
            canvas.scale(1.0F, 0.5F);
            marker.draw(canvas);
            marker.clearColorFilter();
            canvas.restore();
         } else {
            canvas.save();
            marker.draw(canvas);
            canvas.restore();
         }

         point.negate();
         --i;
      }
   }

   /**
    * Each hit box is twice the item's marker size, centred on the item's pixel point: a 20x30
    * marker at (100,200) spans (80,170)-(120,230). The first item in list order whose box holds
    * the touch and whose onItemTap returns true consumes the event.
    */
   public boolean onTouchEvent(MotionEvent motionEvent, MapView mapView) {
      Projection projection = mapView.getProjection();
      int x = (int)motionEvent.getX();
      int y = (int)motionEvent.getY();
      Rect rect = new Rect();
      Point pt1 = new Point();
      Point pt2 = new Point();

      for(int i = 0; i < this.items.size(); ++i) {
         OverlayItemBase item = (OverlayItemBase)this.items.get(i);
         int w = item.getMarker().getIntrinsicWidth();
         int h = item.getMarker().getIntrinsicHeight();
         projection.toPixels(item.point, pt1);
         int rectleft = pt1.x - w;
         int recttop = pt1.y - h;
         rect.set(rectleft, recttop, rectleft + 2 * w, recttop + 2 * h);
         pt2.set(x, y);
         if(rect.contains(pt2.x, pt2.y) && this.onItemTap(i)) {
            return true;
         }
      }

      return false;
   }

   public final boolean onTap(GeoPoint p, MapView m) {
      return false;
   }

   public final boolean isFlingable() {
      return false;
   }

   public final boolean isDraggable() {
      return false;
   }

   /**
    * Builds each item anew through createItem, gives any item without a marker the default, and
    * appends it to the emptied list, so a second call replaces the items instead of adding them again.
    */
   public final void populate() {
      int count = this.getItemCount();
      this.items.clear();

      for(int i = 0; i < count; ++i) {
         OverlayItemBase item = this.createItem(i);
         if(item.getMarker() == null) {
            item.setMarker(this.defaultMarker);
         }

         this.items.add(item);
      }

      this.focus = 0;
   }

   public final void setFocus(int i) {
      // Accepts any index of an item, 0 through items.size() - 1; anything else throws.
      if(i >= 0 && i < this.items.size()) {
         this.focus = i;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public final int getSelectedIndex() {
      // A focus equal to Integer.MIN_VALUE is reported as -1.
      return this.focus != Integer.MIN_VALUE?this.focus:-1;
   }

   /**
    * Always records the index as focus, but reports the tap as consumed only when a tapListener is
    * set.
    */
   protected boolean onItemTap(int index) {
      boolean triggered = false;
      this.focus = index;
      if(this.tapListener != null) {
         triggered = true;
         this.items.get(index);
      }

      return triggered;
   }
}
