/*
 * Boots the app process for a React Native front end. onCreate initializes the Velvatra SDK, then
 * SoLoader, then tries to enlarge the cursor window. The React host merges autolinked packages
 * with two native packages added by hand. coreClient builds a Salesforce messaging client from a
 * bundled JSON config on demand, and registerReceiver adds an export flag on newer Android.
 */
package br.com.valvodex.vocenarpc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.CursorWindow
import android.os.Build
import android.util.Log

import androidx.multidex.MultiDexApplication

import br.com.valvodex.vocenarpc.salesforce.SalesforcePackage
import br.com.valvodex.vocenarpc.velvatra.VelvatraPackage

import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.soloader.SoLoader
import com.salesforce.android.smi.core.Configuration
import com.salesforce.android.smi.core.CoreClient
import com.salesforce.android.smi.core.CoreConfiguration

import java.util.logging.Level

import tv.velvatra.lib.VelvatraConfig
import tv.velvatra.lib.VelvatraSDK

class MainApplication : MultiDexApplication(), ReactApplication {

    override val reactNativeHost: ReactNativeHost =
            object : ReactNativeHost(this) {
                // Developer support is forced off whatever the build type.
                override fun getUseDeveloperSupport(): Boolean = false

                // The hand-added packages are appended after the autolinked list each time this is
                // called.
                override fun getPackages(): List<ReactPackage> =
                        PackageList(this).getPackages().apply {
                            // Packages that cannot be autolinked yet can be added manually here
                            add(SalesforcePackage())
                            add(VelvatraPackage())
                        }

                override fun getJSMainModuleName(): String = "index"
            }

    /**
     * Each call rereads the config file and creates a new client, so callers needing one shared
     * client must keep the returned instance.
     */
    fun coreClient(): CoreClient {
        val coreConfiguration: Configuration =
            CoreConfiguration.fromFile(this, "SalesforceChat-Info-PROD.json", true)
        Log.d("Flerken", ">>>>>>> coreClient: ${coreConfiguration.serviceAPI.toString()}")

        // Set log level
        CoreClient.setLogLevel(Level.ALL)

        // Create CoreClient
        return CoreClient.factory.create(this, coreConfiguration)
    }

    override fun onCreate() {
        super.onCreate()
        // Guest login is off, and background location requests stay enabled because the disable
        // flag is false.
        VelvatraSDK.init(applicationContext, VelvatraConfig.Builder // Código do parceiro
                .affiliateCode("YOUR_AFFILIATE_CODE")
                // Autenticação no Velvatra por número de celular
                .isGuestLoginEnable(false)
                // Suporte conforme a LGPD
                .hasAcceptedGDPR(true)
                // Solicitação de localização em segundo plano.
                .disableBackgroundLocationRequest(false)
                .build("YOUR_VELVATRA_KEY"),
                null
        )
        SoLoader.init(this, false)

        // Enlarge the CursorWindow size to 100 MB
        try {
            // If this private field is missing or inaccessible on the running Android version, the
            // exception is swallowed and the default window size stays.
            val windowField = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            windowField.isAccessible = true
            // The field is static, so the receiver is null; 100 * 1024 * 1024 gives 104,857,600
            // bytes.
            windowField[null] = 100 * 1024 * 1024
        } catch (e: java.lang.Exception) {
        }
    }

    override fun registerReceiver(receiver: BroadcastReceiver?,
                                  filter: IntentFilter): Intent? {
        // On Android 14 and up, when targeting it, runtime receivers must declare an export state,
        // so here they are marked not exported and other apps cannot send to them.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                applicationInfo.targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            super.registerReceiver(receiver, filter)
        }
    }
}
