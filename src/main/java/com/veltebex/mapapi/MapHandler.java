/*
 * Handles messages posted to the map's UI handler. Tile messages add the carried tile to the view,
 * and refresh messages refresh the tile cache. The time since the last successful refresh decides
 * whether to warn about a lost network.
 */
package com.veltebex.mapapi;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.veltebex.lingtumap.tile.TileItem;

final class MapHandler extends Handler {
   final MapView mapView;

   MapHandler(MapView mapView) {
      this.mapView = mapView;
   }

   public final void handleMessage(Message msg) {
      // Message 99 only shows a toast.
      if(msg.what == 99) {
         Toast.makeText(this.mapView.activity, "拿到消息", Toast.LENGTH_LONG).show();
      }

      // Codes 9 and 11 carry a TileItem in obj, and they also mark the connection as lost.
      if(msg.what == 9 || msg.what == 11) {
         this.mapView.connectionLost = true;
         MapView.addTile(MapView.tileLoader.mapView, (TileItem)msg.obj);
         MapView.tileLoader.mapView.invalidate();
      }

      if(msg.what == 10 || msg.what == 12) {
         MapView.tileLoader.invalidatePosition();
         MapView.tileLoader.mapView.invalidate();
         // A refresh after a loss restarts lastConnectedTime. If 20 seconds then pass without
         // another reset, a warning toast shows and the connection is marked lost again.
         if(this.mapView.connectionLost) {
            this.mapView.connectionLost = false;
            this.mapView.lastConnectedTime = System.currentTimeMillis();
         }

         this.mapView.currentTime = System.currentTimeMillis();
         if(this.mapView.currentTime - this.mapView.lastConnectedTime >= 20000L) {
            if(this.mapView.activity != null) {
               Toast.makeText(this.mapView.activity, "数据连接中断，请确认您的网络", Toast.LENGTH_SHORT).show();
            }
            this.mapView.connectionLost = true;
         }
      }

   }
}
