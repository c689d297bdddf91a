/*
 * Holds the strings for one Salesforce chat session: flow, identifiers, address fields, a URL and
 * tokens.
 */
package br.com.valvodex.vocenarpc.salesforce.model

/**
 * Every field is a mutable String defaulting to empty, except isActive, which defaults to
 * "Active".
 */
data class SalesforceChatProps (
    var selectedFlow: String       = "",
    var idSalesforceTelespectador: String = "",
    var conversationIdentifier: String    = "",
    var postalCode: String                = "",
    var stateCode: String                 = "",
    var countryCode: String               = "",
    var street: String                    = "",
    var district: String                  = "",
    var complement: String                = "",
    var number: String                    = "",
    var city: String                      = "",

    var pesquisaUrl: String = "",
    var tokenFCM: String   = "",
    var tokenFibaseJWT: String = "",
    var isActive: String =    "Active"
)
