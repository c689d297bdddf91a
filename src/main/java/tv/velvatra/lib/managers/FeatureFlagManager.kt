/*
 * Holds process-wide feature flags in a singleton: setData copies the streaming SDK flag from a
 * successful ReporterFlag, defaulting to true, and dataFetched records that fetching finished.
 */
package tv.velvatra.lib.managers

import tv.velvatra.lib.pojos.ReporterFlag

object FeatureFlagManager {
    var isNewStreamingSdk: Boolean = true
    private set

    var didDataFetched: Boolean = false
    private set


    fun dataFetched(){
        didDataFetched = true
    }

    fun setData(flag: ReporterFlag?) {
        flag?.let {
            if (it.success == true && it.flags != null){
                it.flags?.let{ flags ->
                    isNewStreamingSdk = flags.newStreamingSDK ?: true
                }
            }
        }
    }
}
