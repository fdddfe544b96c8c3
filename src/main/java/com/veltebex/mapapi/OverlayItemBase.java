/*
 * One map item: a point, title, snippet and optional marker drawable, with value equality over all
 * four.
 */
package com.veltebex.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItemBase {
   protected Drawable marker;
   protected String title;
   protected String snippet;
   protected GeoPoint point;

   public OverlayItemBase(GeoPoint point, String title, String snippet) {
      // Copies the point, so later changes to the caller's GeoPoint do not move the item.
      this.point = point.copy();
      this.title = title;
      this.snippet = snippet;
      this.marker = null;
   }

   /**
    * Each call resets the marker's drawable state before handing it out; a missing marker comes
    * back as null.
    */
   public final Drawable getMarker() {
      Drawable result;
      if(this.marker == null) {
         result = null;
      } else {
         int[] stateSet = new int[]{0, 0, 0};
         this.marker.setState(stateSet);
         result = this.marker;
      }

      return result;
   }

   /**
    * A non-null drawable has its state cleared to an empty set when assigned.
    */
   public final void setMarker(Drawable marker) {
      this.marker = marker;
      int[] stateSet;
      if(this.marker != null) {
         stateSet = new int[0];
         this.marker.setState(stateSet);
      }

   }

   public final String getTitle() {
      return this.title;
   }

   public final String getSnippet() {
      return this.snippet;
   }

   public final GeoPoint getPoint() {
      return this.point;
   }

   /**
    * True only for the same runtime class with equal point, marker, snippet and title, each
    * compared so that two nulls match.
    */
   public boolean equals(Object obj) {
      boolean result;
      if(this == obj) {
         result = true;
      } else if(obj == null) {
         result = false;
      } else if(this.getClass() != obj.getClass()) {
         result = false;
      } else {
         OverlayItemBase other = (OverlayItemBase)obj;
         if(this.point == null) {
            if(other.point != null) {
               return false;
            }
         } else if(!this.point.equals(other.point)) {
            return false;
         }

         if(this.marker == null) {
            if(other.marker != null) {
               return false;
            }
         } else if(!this.marker.equals(other.marker)) {
            return false;
         }

         if(this.snippet == null) {
            if(other.snippet != null) {
               return false;
            }
         } else if(!this.snippet.equals(other.snippet)) {
            return false;
         }

         if(this.title == null) {
            if(other.title != null) {
               return false;
            }
         } else if(!this.title.equals(other.title)) {
            return false;
         }

         result = true;
      }

      return result;
   }

   /**
    * Combines the same four fields as equals, so equal items hash alike. Example: all fields null
    * gives 31, then 961, 29791 and 923521.
    */
   public int hashCode() {
      int result;
      if(this.point == null) {
         result = 0;
      } else {
         result = this.point.hashCode();
      }

      result += 31;
      result = result * 31 + (this.marker == null?0:this.marker.hashCode());
      result = result * 31 + (this.snippet == null?0:this.snippet.hashCode());
      result = result * 31 + (this.title == null?0:this.title.hashCode());
      return result;
   }
}
