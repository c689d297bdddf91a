// Stand-in for the Salesforce In-App Messaging SDK (com.salesforce.android.smi), which no package
// registry serves. Only the members the app (br/) and the SDK files of the first commit call.
package com.salesforce.android.smi.core

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * A deployment configuration read from a JSON asset: "Url", "OrganizationId", "DeveloperName" and,
 * as the deployment's remote settings, its pre-chat forms ("PreChatForms": a list of
 * {"formFields": [...], "hiddenFormFields": [...]}, each field {"name", "label", "type",
 * "required", "maxLength", "order"}).
 */
data class CoreConfiguration(
    override val serviceAPI: URL,
    override val organizationId: String,
    override val developerName: String,
    override val isUserVerificationRequired: Boolean = false,
    val preChatForms: List<PreChatFormSettings> = emptyList(),
) : Configuration {

    data class PreChatFormSettings(val formFields: List<PreChatFieldSettings>, val hiddenFormFields: List<PreChatFieldSettings>)

    data class PreChatFieldSettings(
        val name: String,
        val label: String,
        val type: String,
        val required: Boolean,
        val maxLength: Int,
        val order: Int,
    )

    companion object {
        fun fromFile(context: Context, fileName: String, isUserVerificationRequired: Boolean): Configuration {
            val text = context.assets.open(fileName).bufferedReader().use { it.readText() }
            return fromJson(JSONObject(text), isUserVerificationRequired)
        }

        private fun fromJson(json: JSONObject, isUserVerificationRequired: Boolean): CoreConfiguration {
            val forms = json.optJSONArray("PreChatForms") ?: JSONArray()
            return CoreConfiguration(
                serviceAPI = URL(json.getString("Url")),
                organizationId = json.getString("OrganizationId"),
                developerName = json.getString("DeveloperName"),
                isUserVerificationRequired = isUserVerificationRequired,
                preChatForms = (0 until forms.length()).map { i ->
                    val form = forms.getJSONObject(i)
                    PreChatFormSettings(fields(form.optJSONArray("formFields")), fields(form.optJSONArray("hiddenFormFields")))
                },
            )
        }

        private fun fields(array: JSONArray?): List<PreChatFieldSettings> =
            (0 until (array?.length() ?: 0)).map { i ->
                val f = array!!.getJSONObject(i)
                PreChatFieldSettings(
                    name = f.getString("name"),
                    label = f.optString("label", f.getString("name")),
                    type = f.optString("type", "Text"),
                    required = f.optBoolean("required", false),
                    maxLength = f.optInt("maxLength", 255),
                    order = f.optInt("order", i),
                )
            }
    }
}
