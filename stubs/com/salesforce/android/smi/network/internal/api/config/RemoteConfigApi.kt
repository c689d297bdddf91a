// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves: a type the SDK files of the first commit use. Only the members they call.
package com.salesforce.android.smi.network.internal.api.config

/** The remote-configuration endpoints (none is called by the SDK files of the first commit). */
internal interface RemoteConfigApi
