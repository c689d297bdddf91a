// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.conversationEntry.entryPayload.routing

data class EstimatedWaitTime(val isEWTRequested: Boolean?, val estimatedWaitTimeInSeconds: Int?)

enum class RoutingFailureType { Cancelled, SubmissionError, RoutingError, None, Unknown }

enum class RoutingWorkType { Accepted, Assigned, Declined, Closed }
