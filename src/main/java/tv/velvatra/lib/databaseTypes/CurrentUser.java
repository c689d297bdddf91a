/*
 * Profile of the signed-in user as read from Firebase. Every field is nullable, so a key missing
 * from the stored data reads back as null. isBanned is a public field rather than a getter and
 * setter pair.
 */
package tv.velvatra.lib.databaseTypes;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.Map;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

@IgnoreExtraProperties
@Keep
public final class CurrentUser {

	/**
	 * JvmField exposes this as a plain public field, and the Firebase mapper also reads and writes
	 * it under this name. When the key is missing it defaults to false.
	 */
	@JvmField public boolean isBanned;

	@Nullable public final String getDisplayName() {
		return this.displayName;
	}

	@Nullable public final String getId() {
		return this.id;
	}

	@Nullable public final String getImg() {
		return this.img;
	}

	@Nullable public final String getOrigin() {
		return this.origin;
	}

	/**
	 * Keys map to Boolean flags; the keys identify events, and null means the key is absent.
	 */
	@Nullable public final Map<String, Boolean> getPrivateEvents() {
		return this.privateEvents;
	}

	/**
	 * A boxed Integer, so a missing count reads as null rather than 0; callers must check it
	 * before unboxing.
	 */
	@Nullable public final Integer getUnreadNotifications() {
		return this.unreadNotifications;
	}

	public final void setDisplayName(@Nullable String displayName) {
		this.displayName = displayName;
	}

	public final void setId(@Nullable String id) {
		this.id = id;
	}

	public final void setImg(@Nullable String img) {
		this.img = img;
	}

	public final void setOrigin(@Nullable String origin) {
		this.origin = origin;
	}

	public final void setPrivateEvents(@Nullable Map<String, Boolean> privateEvents) {
		this.privateEvents = privateEvents;
	}

	public final void setUnreadNotifications(@Nullable Integer unreadNotifications) {
		this.unreadNotifications = unreadNotifications;
	}

	public CurrentUser() {
	}

	@Nullable private String id;
	@Nullable private String displayName;
	@Nullable private String img;
	@Nullable private String origin;
	@Nullable private Map<String, Boolean> privateEvents;
	@Nullable private Integer unreadNotifications;

}
