package br.com.valvodex.vocenarpc

import com.facebook.react.ReactActivity

/**
 * Hosts the React Native component whose name getMainComponentName returns.
 */
class MainActivity : ReactActivity() {

    /**
     * Name of the component registered from JavaScript, used to schedule rendering of the app.
     */
    override fun getMainComponentName(): String = "vocenarpc"
}
