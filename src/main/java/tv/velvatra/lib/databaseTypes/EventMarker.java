/*
 * Adapts an Event into a map cluster item for the Maps utility clustering library. The position,
 * title and snippet are copied from the event once, in the constructor; getEventId and getImageUri
 * read from the event each time they are called. isInCluster is a flag that the code using the
 * marker sets and reads.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

@Keep
public class EventMarker implements ClusterItem {

  private Event event;
  private LatLng position;
  private String title;
  private String snippet;

  /**
   * The Event and its LocationData must be non-null, or this throws NullPointerException. Later
   * changes to the event's location or name are not seen by getPosition, getTitle or getSnippet.
   */
  public EventMarker(Event event) {
    this.event = event;
    this.position = new LatLng(event.getLocation().getLat(),
        event.getLocation().getLng());
    this.title = event.getName();
    this.snippet = event.getLocation().getFullName();
  }

  public Event getEvent() {
      return event;
  }

  public String getEventId() {
    return event.getId();
  }

  public String getImageUri() {
    return event.getEventCover();
  }

  @Override
  public LatLng getPosition() {
    return position;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getSnippet() {
    return snippet;
  }

  /**
   * Starts false and changes only through setInCluster; nothing in this class sets it from
   * clustering results.
   */
  private boolean isInCluster = false;

  public boolean isInCluster() {
    return isInCluster;
  }

  public void setInCluster(boolean inCluster) {
    isInCluster = inCluster;
  }
}
