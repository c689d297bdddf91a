// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.network.data.domain.remoteConfiguration

import com.salesforce.android.smi.network.data.domain.prechat.PreChatField

/** The deployment's settings as the messaging service returns them: its pre-chat forms. */
data class RemoteConfiguration(val forms: List<PreChatForm>)

data class PreChatForm(val formFields: List<PreChatField>, val hiddenFormFields: List<PreChatField>)
