package com.veltebex.mapapi;

/**
 * 地理坐标点，用经纬度表示
 */
public class GeoPoint
  {
    private int latitudeE5;

    private int longitudeE5; //单位：10-5度

    public GeoPoint(int latitudeE5, int longitudeE5)
      {
        this.latitudeE5 = latitudeE5;
        this.longitudeE5 = longitudeE5;
      }

    /**
     * Returns the latitude, in units of 1E-5 degrees.
     */
    public final int getLatitudeE5()
    {
      return this.latitudeE5;
    }

    /**
     * Returns a new point holding the given point's coordinates after the
     * native encryption.
     */
    public final GeoPoint encrypt(GeoPoint point) {
    	int[] pos = new int[]{point.getLongitudeE5(), point.getLatitudeE5()};
    	this.ltMapGpsEncryption(pos);
    	return new GeoPoint(pos[1],pos[0]);
    }

    /**
     * Returns the longitude, in units of 1E-5 degrees.
     */
    public final int getLongitudeE5()
    {
      return this.longitudeE5;
    }

    /**
     * Constructs a {@link GeoPoint} with new copies of the stored latitude and
     * longitude
     * 
     * @return {@link GeoPoint}
     */
    GeoPoint copy()
    {
      return new GeoPoint( latitudeE5,  longitudeE5);
    }

    public boolean equals(Object obj)
    {
      if( this == obj )
        return true;
      if( obj == null )
        return false;
      if( getClass() != obj.getClass() )
        return false;
      GeoPoint other = (GeoPoint) obj;
      if( latitudeE5  != other.latitudeE5  )
        return false;
      if( longitudeE5 != other.longitudeE5 )
        return false;
      return true;
    }

    public int hashCode()
    {
      final int prime = 31;
      int result = 1;
      result = prime * result + latitudeE5;
      result = prime * result + longitudeE5;
      return result;
    }
    
    public String toString(){
    	return "latitudeE5:'"+latitudeE5+"',longitudeE5:'"+longitudeE5+"'";
    }
    
    public native int ltMapGpsEncryption(int[] position);
  }
