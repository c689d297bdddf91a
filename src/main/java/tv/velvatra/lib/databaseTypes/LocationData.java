/*
 * A place record for Firebase and Parceler: a city name, a full display name, and latitude and
 * longitude in degrees. EventMarker uses the coordinates for the map position and fullName for the
 * snippet.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

@IgnoreExtraProperties
@Parcel
@Keep
public class LocationData {

    public LocationData() {
    }

    public String getCityName() {
        return cityName;
    }

    public String getFullName() {
        return fullName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public LocationData(String cityName, String fullName, double lat, double lng) {
        this.cityName = cityName;
        this.fullName = fullName;
        this.lat = lat;
        this.lng = lng;
    }

    private String cityName;
    private String fullName;
    /**
     * A missing coordinate defaults to 0.0, so an unset location places a marker at latitude 0,
     * longitude 0.
     */
    private double lat;
    private double lng;

}
