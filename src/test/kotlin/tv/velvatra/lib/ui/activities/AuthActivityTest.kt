/*
 * Drives AuthActivity through its code-entry and sign-up states against shared test state seeded
 * with one affiliate, aff1, whose sign-up code is RPC1. start launches the activity with an
 * optional code and waits until either the code input or the sign-up content becomes visible,
 * because both appear only after asynchronous work. The tests read the recorded ScreenTestState
 * events, the visible views and the activities started next.
 */
package tv.velvatra.lib.ui.activities

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tv.velvatra.lib.R
import tv.velvatra.lib.VelvatraSDK
import tv.velvatra.lib.ui.ScreenTestState
import tv.velvatra.lib.ui.activities.updateDetails.UpdateUserDetailsActivity
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class AuthActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The shared state is reset, then initialised, before seeding, so events and data from an
        // earlier test do not carry over.
        ScreenTestState.reset(app)
        ScreenTestState.init(app)
        ScreenTestState.database().child("affiliates").child("aff1")
            .setValue(mapOf("name" to "RPC", "signUpCode" to "RPC1", "termsUrl" to "http://localhost/terms"))
    }

    private fun start(code: String?): AuthActivity {
        // A null code still puts the extra under its key, holding null.
        val intent = Intent(app, AuthActivity::class.java).putExtra("affiliateSignUpCode", code)
        val activity = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        // Returning at the first visible content lets each test assert which of the two states the
        // activity chose.
        ScreenTestState.waitFor { activity.shown(R.id.contentCodeInput) || activity.shown(R.id.contentSignUp) }
        return activity
    }

    /**
     * This only compares visibility with VISIBLE, so INVISIBLE and GONE both count as not shown.
     */
    private fun AuthActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun withoutACodeItAsksForOneAndAWrongCodeIsReported() {
        val activity = start(null)
        assertTrue(activity.shown(R.id.contentCodeInput))
        assertFalse(activity.shown(R.id.contentSignUp))

        // Five characters fill every box of the code field, and the code matches no seeded
        // affiliate.
        activity.findViewById<EditText>(R.id.pinView).setText("WRONG")
        assertTrue(ScreenTestState.waitFor { "codeError" in ScreenTestState.events })
        assertTrue(activity.shown(R.id.checkAffiliateTokenImg))
        // The reset button is usable again so the code can be cleared.
        assertTrue(activity.findViewById<View>(R.id.frameReset).isEnabled)
        assertFalse(activity.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCodeFieldShowsItsBoxesAndTheTypedCharacters() {
        val activity = start(null)
        val pin = activity.findViewById<EditText>(R.id.pinView)
        pin.setText("12")
        // Wide enough for five square boxes, and the boxes and characters land inside it.
        assertTrue(ScreenTestState.waitFor { !pin.isLayoutRequested && pin.width >= 5 * pin.height })

        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val at = IntArray(2).also { pin.getLocationInWindow(it) }
        val pixels = IntArray(pin.width * pin.height)
        // The window position of the field selects its rectangle from the full screenshot, and
        // pixels holds that rectangle row by row.
        shot.getPixels(pixels, 0, pin.width, at[0], at[1], pin.width, pin.height)
        // A single distinct colour would mean nothing was drawn over the background.
        assertTrue(pixels.distinct().size > 1)

        // A pasted text longer than the five boxes keeps the characters the boxes show.
        pin.setText("1234567")
        assertEquals("12345", pin.text.toString())
    }

    @Test
    fun aValidCodeShowsTheAffiliateAndItsLoginOptions() {
        val activity = start("RPC1")
        assertTrue(activity.shown(R.id.contentSignUp))
        val name = activity.findViewById<TextView>(R.id.tv_affiliate_name)
        assertTrue(ScreenTestState.waitFor { name.text.isNotEmpty() })
        assertEquals("RPC", activity.findViewById<TextView>(R.id.tv_affiliate_name).text.toString())
        // Only the code event is expected here, so resolving a valid code records nothing else.
        assertEquals(listOf("code:RPC1"), ScreenTestState.events.toList())
        // The SDK now holds the id of the seeded affiliate matched by RPC1.
        assertEquals("aff1", VelvatraSDK.getAffiliateId())
        // Guest login is on in this SDK set-up.
        assertTrue(activity.shown(R.id.anonymous_container))
    }

    @Test
    fun guestSignInGoesOnToTheDetailsScreen() {
        val activity = start("RPC1")
        activity.findViewById<View>(R.id.anonymous_container).performClick()

        // The next screen starts after asynchronous sign-in, so the test waits before reading it.
        assertTrue(ScreenTestState.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null })
        val next = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UpdateUserDetailsActivity::class.java.name, next.intent.component!!.className)
        // Because it is started for a result, the details screen's answer comes back under this
        // request code.
        assertEquals(AuthActivity.REQUEST_CODE_UPDATE_USER_DETAILS, next.requestCode)
        assertTrue(VelvatraSDK.isVelvatraUserLogin)
    }

    @Test
    fun xSignInReportsTheProviderThenLaunchesTheSdkAndCloses() {
        val activity = start("RPC1")
        // The button is clicked only once it is enabled, since a click before then may do nothing.
        assertTrue(ScreenTestState.waitFor { activity.findViewById<View>(R.id.twitter_container).isEnabled })
        activity.findViewById<View>(R.id.twitter_container).performClick()

        assertTrue(ScreenTestState.waitFor { activity.isFinishing })
        assertTrue("signUp:twitter" in ScreenTestState.events)
        // Signed in, launch goes on to the splash screen.
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theTermsLinkOpensTheTermsPage() {
        val activity = start(null)
        val terms = activity.findViewById<TextView>(R.id.tv_terms)
        val text = terms.text as Spanned
        // The terms text must contain exactly one clickable span; single fails otherwise.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(terms)

        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // With no affiliate code given, the url comes from the SDK's string resource.
        assertEquals(activity.getString(R.string.velvatra_terms_url), page.getStringExtra("url"))
    }
}
