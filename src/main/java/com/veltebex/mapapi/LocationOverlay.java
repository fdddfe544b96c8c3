/*
 * Shows the device position on the map as an accuracy circle plus an icon rotated by travel
 * bearing or compass heading. Fixes from the network and GPS providers arrive in
 * onLocationChanged, and heading arrives from the orientation sensor in onSensorChanged; both only
 * store fields that draw reads. enableCompass also starts a 500 ms Timer running
 * LocationUpdateTask, which toggles the flashing icon, counts ticks since the last fix and asks
 * for redraws. Callers turn data on with enableLocationUpdates and enableCompass, and off with
 * disableUpdates.
 */
package com.veltebex.mapapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.veltebex.lingtumap.tile.TileMath;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Timer;

public class LocationOverlay extends Overlay implements SensorEventListener, LocationListener {
   private Path fillPath = new Path();
   private Path strokePath = new Path();
   private Paint circlePaint = new Paint();
   private Paint dashPaint = new Paint();
   private LocationManager locationManager;
   private SensorManager sensorManager;
   private Location lastLocation = null;
   MapView mapView;
   private boolean locationRequested = false;
   private boolean sensorRegistered = false;
   private Bitmap iconNormal;
   private Bitmap iconFlash;
   private int iconWidth = 0;
   private int iconHeight = 0;
   /**
    * flashOn picks the flash icon in draw; flashPhase is the toggle that the timer flips every
    * tick.
    */
   boolean flashOn = false;
   boolean flashPhase = true;
   private Timer timer = null;
   /**
    * Timer ticks since the last fix. onLocationChanged resets it, and above 300 ticks (about 150
    * seconds at 500 ms each) hasFix is cleared.
    */
   int staleCount = 0;
   /**
    * Last sensor values delivered; element 0, the azimuth, is the heading in degrees. It stays 0
    * until the first reading.
    */
   private float[] orientation = new float[]{0.0F};
   /**
    * Runnables that PendingTasksRunner runs and then clears when a provider reports status 2.
    */
   LinkedList pendingActions = new LinkedList();
   private boolean hasCompass;
   private MapController mapController;
   boolean hasFix = false;
   /**
    * Position in 1e-5 degree units after GeoPoint.encrypt. It stays (0,0) until the first fix,
    * which is why getLocationPoint hides it until a Location has arrived.
    */
   private GeoPoint position = new GeoPoint(0, 0);
   private float accuracy = 0.0F;
   private float bearing = 0.0F;
   private float speed = 0.0F;

   public LocationOverlay(Context context, MapView mapView) {
      if(mapView == null) {
         throw new IllegalArgumentException("mapView = null");
      } else {
         this.mapView = mapView;
         this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
         this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
         // Sensor type 3 is the orientation sensor. An empty list means no compass, and
         // enableCompass then returns false.
         this.hasCompass = !this.sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).isEmpty();
         this.mapController = mapView.getController();

         try {
            this.iconNormal = BitmapFactory.decodeStream(context.getAssets().open("gps_fixed.png"));
         } catch (IOException e) {
            e.printStackTrace();
         }

          try {
              this.iconFlash = BitmapFactory.decodeStream(context.getAssets().open("gps_fixed_flash.png"));
          } catch (IOException e) {
              e.printStackTrace();
          }

         // Both icons are centred using the normal icon's size.
         this.iconWidth = this.iconNormal.getWidth();
         this.iconHeight = this.iconNormal.getHeight();
         this.circlePaint.setAntiAlias(true);
         this.circlePaint.setDither(true);
         this.circlePaint.setColor(-16776961);
         this.circlePaint.setAlpha(128);
         this.circlePaint.setStyle(Paint.Style.STROKE);
         this.circlePaint.setStrokeJoin(Paint.Join.ROUND);
         this.circlePaint.setStrokeCap(Paint.Cap.ROUND);
         this.circlePaint.setStrokeWidth(8.0F);
         this.dashPaint.setAntiAlias(true);
         this.dashPaint.setColor(-16711936);
         this.dashPaint.setAlpha(128);
         this.dashPaint.setStyle(Paint.Style.STROKE);
         this.dashPaint.setStrokeWidth(8.0F);
         this.dashPaint.setPathEffect(new DashPathEffect(new float[]{15.0F, 5.0F}, 2.0F));
      }
   }

   /**
    * Schedules LocationUpdateTask with no initial delay and a 500 ms period. Each call cancels the
    * previous Timer and creates a new one, and it returns false if scheduling throws.
    */
   private boolean startTimer() {
      boolean started = false;

      try {
         if(this.timer != null) {
            this.timer.cancel();
         }

         this.timer = new Timer();
         this.timer.schedule(new LocationUpdateTask(this), 0L, 500L);
         started = true;
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }

      return started;
   }

   /**
    * Subclasses override this to claim taps on the location icon; the default passes them on to
    * the other overlays.
    */
   protected boolean isTapConsumed() {
      return false;
   }

   public final synchronized boolean draw(Canvas canvas, MapView mapView) {
      // While moving, point along the travel bearing; otherwise use the compass heading.
      float rot;
      if(this.speed > 2.0F) {
         rot = this.bearing;
      } else {
         rot = this.orientation[0];
      }

      Point pixels = new Point(0, 0);
      this.mapView.getProjection().toPixels(this.position, pixels);
      // Draws only when the position lies strictly inside the view; a point on the edge or off
      // screen draws nothing.
      if(pixels.x > 0 && pixels.x < this.mapView.mapState.width && pixels.y > 0 && pixels.y < this.mapView.mapState.height) {
         // Converts accuracy in metres to pixels by scaling with tile pixel size over tile ground
         // size at the current zoom. Example: 50 m with tileSize 256 and a tile covering 1000 m
         // gives 12.8, truncated to 12 pixels.
         float radius = (float)((int)((double)this.accuracy * (double)MapView.tileSize / TileMath.tileSizeMeters(this.mapView.mapState.zoom)));
         Paint bgPaint = new Paint();
         bgPaint.setColor(-16724737);
         bgPaint.setAlpha(30);
         bgPaint.setAntiAlias(true);
         Paint borderPaint = new Paint();
         borderPaint.setColor(-16724737);
         borderPaint.setAntiAlias(true);
         borderPaint.setStyle(Paint.Style.STROKE);
         canvas.drawCircle(pixels.x, pixels.y, radius, bgPaint);
         canvas.drawCircle(pixels.x, pixels.y, radius, borderPaint);
         // save and restore confine the rotation to the icon, so later drawing on this canvas is
         // not rotated.
         canvas.save();
         if(this.orientation != null) {
            canvas.rotate(rot, pixels.x, pixels.y);
         }

         // Because the timer flips flashOn, the icon alternates on each 500 ms tick.
         if(this.flashOn) {
            if(canvas != null && this.iconFlash != null) {
               canvas.drawBitmap(this.iconFlash, pixels.x - this.iconWidth / 2, pixels.y - this.iconHeight / 2, null);
            }
         } else if(canvas != null && this.iconNormal != null) {
            canvas.drawBitmap(this.iconNormal, pixels.x - this.iconWidth / 2, pixels.y - this.iconHeight / 2, null);
         }
         canvas.restore();
      }

      // Always returns true, whether or not anything was drawn.
      return true;
   }

   /**
    * The hit box is the flash icon's size, centred on the current position. With no fix yet, the
    * tap is never handled; inside the box, the result comes from isTapConsumed.
    */
   public final boolean onTap(GeoPoint p, MapView m) {
      boolean isTapHandled;
      Rect rect;
        int width = iconFlash.getWidth() / 2;
        int height = iconFlash.getHeight() / 2;
      Point deviceP = new Point();
      Point pin = new Point();
      if(this.getLocationPoint() != null) {
         m.getProjection().toPixels(this.getLocationPoint(), deviceP);
         m.getProjection().toPixels(p, pin);
         rect = new Rect(deviceP.x - width, deviceP.y - height, deviceP.x + width, deviceP.y + height);
      } else {
         rect = null;
      }

      if(rect != null && rect.contains(pin.x, pin.y)) {
         isTapHandled = this.isTapConsumed();
      } else {
         isTapHandled = false;
      }

      return isTapHandled;
   }

   /**
    * Starts a timer on every call, even without a compass. The listener is registered once at
    * sensor delay 2, and the method returns true only when a compass exists.
    */
   public final synchronized boolean enableCompass() {
      boolean enabled = false;
      this.startTimer();
      if(this.hasCompass) {
         if(!this.sensorRegistered) {
            Sensor sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
         }

         enabled = true;
         this.sensorRegistered = true;
      } else {
         this.sensorRegistered = false;
      }

      return enabled;
   }

   /**
    * Requests updates from each enabled provider with zero minimum time and distance.
    * locationRequested and the true result are set even when neither provider is enabled; a
    * SecurityException instead makes it return false.
    */
   public final synchronized boolean enableLocationUpdates() {
      boolean enabled = false;

      try {
         if(this.locationManager.isProviderEnabled("network")) {
            this.locationManager.requestLocationUpdates("network", 0L, 0.0F, this);
         }

         if(this.locationManager.isProviderEnabled("gps")) {
            this.locationManager.requestLocationUpdates("gps", 0L, 0.0F, this);
         }

         this.locationRequested = true;
         enabled = true;
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      }

      return enabled;
   }

   /**
    * Undoes enableLocationUpdates and enableCompass: removes both listeners and stops the timer.
    */
   public final synchronized void disableUpdates() {
      this.locationManager.removeUpdates(this);
      this.sensorManager.unregisterListener(this);
      this.locationRequested = false;
      this.sensorRegistered = false;
      if(this.timer != null) {
         this.timer.cancel();
      }

   }

   /**
    * Returns null until the first Location arrives, hiding the (0,0) placeholder.
    */
   public final GeoPoint getLocationPoint() {
      return this.lastLocation != null?this.position:null;
   }

   public final Location getLocation() {
      return this.lastLocation;
   }

   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   /**
    * Synchronized with draw, so a frame never mixes position, accuracy, bearing and speed from two
    * different fixes.
    */
   public synchronized void onLocationChanged(Location loc) {
      this.lastLocation = loc;
      // Coordinates are kept in units of 1e-5 degrees.
      int[] lonlat = new int[]{(int)(loc.getLongitude() * 100000.0D), (int)(loc.getLatitude() * 100000.0D)};
      // GeoPoint takes latitude first, so the pair is swapped here. Example: longitude 116.39
      // becomes 11639000.
      this.position = new GeoPoint(lonlat[1], lonlat[0]);
      // The stored and displayed position is the result of GeoPoint.encrypt, not the raw fix.
      this.position = this.position.encrypt(this.position);
      this.accuracy = loc.getAccuracy();
      this.bearing = loc.getBearing();
      this.speed = loc.getSpeed();
      // Resetting the count restarts the timer's 300-tick timeout.
      this.staleCount = 0;
      this.hasFix = true;
   }

   public void onProviderDisabled(String provider) {
      this.hasFix = false;
   }

   public void onProviderEnabled(String provider) {
   }

   public void onSensorChanged(SensorEvent event) {
      this.orientation = event.values;
   }

   public void onStatusChanged(String provider, int status, Bundle extras) {
      // Status 2 is LocationProvider.AVAILABLE. Because run() is called instead of start(), the
      // pending actions execute synchronously on this callback's thread.
      if(status == LocationProvider.AVAILABLE) {
         Thread thread = new Thread(new PendingTasksRunner(this));
         thread.run();
      }

   }
}
