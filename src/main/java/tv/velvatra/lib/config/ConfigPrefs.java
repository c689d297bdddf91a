package tv.velvatra.lib.config;

import android.content.SharedPreferences;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Broadcast settings kept in the default shared preferences.
 */
public class ConfigPrefs {

    /** Hosts that broadcasts went to, as "host:port/application", for auto-completion. */
    public static final String AUTOCOMPLETE_HOST_CONFIG = "wz_autocomplete_host_config";

    /** Adds the host of a broadcast that started to the auto-completion list. */
    public static void storeAutoCompleteHostConfig(SharedPreferences sharedPrefs, WZBroadcastConfig config) {
        // Copied because the set returned by getStringSet must not be modified. Adding an entry
        // already stored leaves the set unchanged.
        Set<String> hosts = new HashSet<>(sharedPrefs.getStringSet(AUTOCOMPLETE_HOST_CONFIG, new HashSet<>()));
        hosts.add(config.getHostAddress() + ":" + config.getPortNumber() + "/" + config.getApplicationName());
        sharedPrefs.edit().putStringSet(AUTOCOMPLETE_HOST_CONFIG, hosts).apply();
    }
}
