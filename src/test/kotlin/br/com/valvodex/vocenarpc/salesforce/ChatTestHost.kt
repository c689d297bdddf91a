package br.com.valvodex.vocenarpc.salesforce

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import br.com.valvodex.vocenarpc.R
import com.facebook.react.ReactActivity
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The JavaScript side of the chat, as far as a test needs it: the React application (whose
 * runtime is native and cannot run here), the activity that hosts the chat view, and a React
 * context that records the events the chat sends to JavaScript.
 */
class ChatTestApplication : Application(), ReactApplication {
    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport() = false
        override fun getPackages(): List<ReactPackage> = listOf(SalesforcePackage())
        override fun getJSMainModuleName() = "index"
    }
}

/** A React activity with no JavaScript component of its own (the chat view is added to it). */
class ChatHostActivity : ReactActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Chat)
        super.onCreate(savedInstanceState)
    }

    override fun getMainComponentName(): String? = null
}

class RecordingReactContext(base: android.content.Context, var activity: Activity? = null) : ReactApplicationContext(base) {
    val events = mutableListOf<Pair<String, Any?>>()

    fun events(name: String) = events.filter { it.first == name }.map { it.second }

    override fun getCurrentActivity(): Activity? = activity

    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T {
        check(jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        return Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
            if (method.name == "emit") events.add(args[0] as String to args[1])
            null
        } as T
    }
}

/** Runs the main looper (and lets background diffing finish) until [condition] holds. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in ${timeoutMs}ms" }
        Thread.sleep(10)
    }
}
