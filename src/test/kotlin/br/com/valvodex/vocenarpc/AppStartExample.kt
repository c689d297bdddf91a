package br.com.valvodex.vocenarpc

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import br.com.valvodex.vocenarpc.salesforce.SalesforcePackage
import br.com.valvodex.vocenarpc.velvatra.VelvatraModule
import br.com.valvodex.vocenarpc.velvatra.VelvatraPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.soloader.SoLoader
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase
import java.io.File
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tv.velvatra.backend.VelvatraBackend
import tv.velvatra.lib.CoreTestState
import tv.velvatra.lib.managers.VelvatraSDKInternal
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

/**
 * Starts the app as Android does (MainApplication from the manifest, then the launcher MainActivity) and
 * plays the part of React Native's JavaScript, which cannot run on this JVM: it calls VelvatraModule's
 * login, launch, signout and launch again, and renders SalesforceMessagingView with its props and its "create"
 * command. The stand-ins hold what the deployed backend would: the affiliate of the app's own code and its
 * feature flags. Each screen, with any dialog it opens, is printed and saved as a PNG under target/screens.
 * The Firebase API key constant does not decrypt in this build, so the Firebase stand-ins are given a
 * placeholder key (PlaceholderKeyApiHelper).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class AppStartExample {

    @Test
    fun run() {
        // SoLoader looks for the app's native libraries, which a JVM has none of.
        SoLoader.setInTestMode()
        // A new process: nothing that earlier tests left in this JVM's singletons.
        CoreTestState.newProcess()
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // Android starts the manifest's providers (androidx.startup: WorkManager), which Robolectric leaves out;
        // and the device is online, as a phone is.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "br.com.valvodex.vocenarpc.androidx-startup")
        CoreTestState.online(app, true)
        // The backend holds the affiliate of the app's own code, with its feature flags.
        FirebaseDatabase.getInstance(FirebaseApp.getInstance("VELVATRA")).reference.child("affiliates").child("rpc")
            .setValue(mapOf("name" to "RPC", "signUpCode" to VelvatraSDKInternal.getAffiliateCode()))
        VelvatraBackend.setFlags(app, "rpc", mapOf("newStreamingSDK" to true))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        show("main", main)

        // JavaScript's NativeModules and UIManager come from the host's packages.
        val instanceManager = (app as ReactApplication).reactNativeHost.reactInstanceManager
        val packages = instanceManager.packages
        println("Packages: ${packages.map { it.javaClass.simpleName }}")
        val context = ReactApplicationContext(main)
        context.onHostResume(main)
        // React Native's native runtime makes its context current once JavaScript runs; it cannot
        // run here, so the example's own context takes that place.
        val currentContext = ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext")
            .apply { isAccessible = true }
        currentContext.set(instanceManager, context)

        val module = packages.filterIsInstance<VelvatraPackage>().single()
            .createNativeModules(context).single() as VelvatraModule
        module.login("Maria Souza", "12345678909", "maria@example.com", true,
            Callback { args -> println("login callback: ${args.toList()}") })
        follow(app, "login")
        module.launch()
        follow(app, "launch")
        module.signout()
        module.launch()
        follow(app, "signout-launch")

        val manager = packages.filterIsInstance<SalesforcePackage>().single().createViewManagers(context).single()
        val view = manager.createView(11, ThemedReactContext(context, main), null, null, null)
        // React Native's UIManager places the view in the React root view of the screen.
        main.findViewById<ViewGroup>(android.R.id.content).addView(view)
        manager.updateProperties(view, ReactStylesDiffMap(JavaOnlyMap.of(
            "conversationIdentifier", "4f0c2a8e-7d1b-4c55-9a3e-2b9d6f1e8c70",
            "isActive", "Active",
            "selectedFlow", "Denuncia",
            "tokenFCM", "fcm-token",
            "tokenFibaseJWT", "jwt-token",
            "idSalesforceTelespectador", "viewer-1",
            "pesquisa", "http://localhost/pesquisa",
            "address", JavaOnlyMap.of(
                "postalCode", "80000-000", "street", "Rua XV de Novembro", "stateCode", "PR",
                "district", "Centro", "complement", "", "city", "Curitiba", "number", "100",
                "countryCode", "BR"))))
        val create = manager.commandsMap!!["create"]!!
        manager.receiveCommand(view, create.toString(), JavaOnlyArray.of(11))
        // Without the native runtime, the root view must not find a current context when it lays out.
        currentContext.set(instanceManager, null)
        ShadowLooper.idleMainLooper()
        show("chat", main)
        assertNotNull(view.parent ?: view)
        VelvatraBackend.stop()
    }

    private fun follow(app: android.app.Application, step: String) {
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(app).nextStartedActivity ?: return
        if (intent.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            // Android's own permission dialog, left unanswered.
            println("$step: Android asks for ${intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList()}")
            return follow(app, step)
        }
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // The splash waits for the flags; other screens get the second a user would look at them.
        CoreTestState.waitFor { activity.isFinishing }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        show(step + "-" + cls.simpleName, activity)
        follow(app, step)
    }

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        println("Screen $name (${activity.javaClass.simpleName}): ${texts(root).joinToString(" | ")}")
        val width = root.width.takeIf { it > 0 } ?: 480
        val height = root.height.takeIf { it > 0 } ?: 800
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        // A dialog the screen opened shows over it, the screen dimmed behind.
        ShadowDialog.getShownDialogs().filter { dialog ->
            dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
        }.forEach { dialog ->
            val dialogRoot = dialog.window!!.decorView
            println("  dialog: ${texts(dialogRoot).joinToString(" | ")}")
            canvas.drawColor(Color.argb(153, 0, 0, 0))
            canvas.save()
            canvas.translate((width - dialogRoot.width) / 2f, (height - dialogRoot.height) / 2f)
            dialogRoot.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
