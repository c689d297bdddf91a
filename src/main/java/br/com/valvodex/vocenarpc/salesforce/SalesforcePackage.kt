/*
 * Registers the single chat view manager with React Native and supplies no native modules, so the
 * component is reachable only as a view with its props and commands.
 */
package br.com.valvodex.vocenarpc.salesforce

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

import java.util.Collections

class SalesforcePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return Collections.emptyList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<SalesforceChatManager> {
        // Register view managers
        return listOf(SalesforceChatManager(reactContext))
    }
}
