/*
 * An event record for Firebase and Parceler, holding descriptive text, flags, a schedule time, a
 * LocationData and a radius. The boolean getters take an "Is" prefix while most setters drop it;
 * message has both setMessage and setIsMessage. getRadius substitutes 9000 whenever the stored
 * radius is 0, so an unset radius still reads back as a usable value.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import org.parceler.Parcel;

@IgnoreExtraProperties
@Parcel
@Keep
public class Event {

    public String getAffiliateId() {
        return affiliateId;
    }

    public String getEventCover() {
        return eventCover;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getId() {
        return id;
    }

    /**
     * Pairs with setActive, not a setIsActive; the same getIsX and setX split holds for the
     * global, now, paid and private flags.
     */
    public boolean getIsActive() {
        return isActive;
    }

    public boolean getIsGlobal() {
        return isGlobal;
    }

    public boolean getIsMessage() {
        return message;
    }

    public boolean getIsNow() {
        return isNow;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public LocationData getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 means unset here. With no radius stored, this returns 9000; with 500 stored, it returns
     * 500. An explicit setRadius(0) also reads back as 9000.
     */
    public int getRadius() {
        return radius == 0 ? 9000 : radius;
    }

    public String getReporterId() {
        return reporterId;
    }

    public long getScheduledStartTime() {
        return scheduledStartTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAffiliateId(String affiliateId) {
        this.affiliateId = affiliateId;
    }

    public void setEventCover(String eventCover) {
        this.eventCover = eventCover;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }

    /**
     * Writes the same field as setIsMessage, so either key name fills message.
     */
    public void setMessage(boolean message) {
        this.message = message;
    }

    /**
     * Reads back the isMessage key that getIsMessage writes.
     */
    public void setIsMessage(boolean isMessage) {
        this.message = isMessage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNow(boolean now) {
        isNow = now;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }

    public void setScheduledStartTime(long scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Event() {
    }

    /**
     * Sets neither id nor radius. id stays null until setId is called, and radius stays 0, so
     * getRadius reports 9000.
     */
    public Event(String affiliateId, String eventCover, String eventDescription, boolean isActive, boolean isGlobal, boolean isNow, boolean isPaid, boolean isPrivate, boolean message, String name, long scheduledStartTime, LocationData location, String userId, String reporterId) {
        this.affiliateId = affiliateId;
        this.eventCover = eventCover;
        this.eventDescription = eventDescription;
        this.isActive = isActive;
        this.isGlobal = isGlobal;
        this.isNow = isNow;
        this.isPaid = isPaid;
        this.isPrivate = isPrivate;
        this.message = message;
        this.name = name;
        this.scheduledStartTime = scheduledStartTime;
        this.location = location;
        this.userId = userId;
        this.reporterId = reporterId;
    }

    private String affiliateId;
    private String id;
    private String eventCover;
    private String eventDescription;
    private boolean isActive;
    private boolean isGlobal;
    private boolean isNow;
    private boolean isPaid;
    private boolean isPrivate;
    private boolean message;
    private String name;
    private long scheduledStartTime;
    private LocationData location;
    private int radius;
    private String userId;
    private String reporterId;


}
