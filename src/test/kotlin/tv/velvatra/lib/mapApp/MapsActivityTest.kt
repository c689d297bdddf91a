/*
 * Drives MapsActivity end to end from the signed-in fixture. Events are written both to
 * events/<id> and to the geofireActiveEvents index. The visible list is read by laying out the
 * RecyclerView and collecting each row's eventTitle. Scenarios cover nearby listing, reopening,
 * signing out, chat messages, creating events, GDPR, media upload, bans, events that end and
 * invite pushes. Location lookups go through the DeviceGeocoder shadow, picked media comes from
 * the PickedMedia provider, and tearDown clears any chat left open so later tests still receive
 * that event's pushes.
 */
package tv.velvatra.lib.mapApp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import java.time.Duration
import android.content.DialogInterface
import com.google.firebase.firestore.SetOptions
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import tv.velvatra.lib.pojos.InvitePushObject
import tv.velvatra.lib.pojos.PushObject
import tv.velvatra.lib.pojos.UploadVideoObject
import tv.velvatra.lib.services.UploadingMediaService
import androidx.fragment.app.DialogFragment
import org.robolectric.Shadows.shadowOf
import tv.velvatra.lib.sharedPrefs.PrefsProvider
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.location.Address
import android.location.Geocoder
import android.widget.ProgressBar
import java.io.File
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import tv.velvatra.lib.VelvatraSDK
import androidx.recyclerview.widget.RecyclerView
import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import tv.velvatra.lib.util.FrontActivityManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.velvatra.lib.R
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.lib.databaseTypes.Event
import tv.velvatra.lib.databaseTypes.LocationData
import tv.velvatra.lib.mapApp.MapTestState.LAT
import tv.velvatra.lib.mapApp.MapTestState.LNG
import tv.velvatra.lib.mapApp.MapTestState.root
import tv.velvatra.lib.mapApp.MapTestState.waitFor
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity

/**
 * DeviceGeocoder is registered as a shadow of Geocoder for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class, MapsActivityTest.DeviceGeocoder::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class MapsActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MapTestState.signedIn(app)
    }

    /** An open chat is process-wide state (it silences that event's pushes); the test's activity never closes it. */
    @After
    fun tearDown() = FrontActivityManager.setChatActivityRunningWithChat(null)

    /**
     * Writes the event data and its geofire location separately. An event written only to events
     * would have no position in the index.
     */
    private fun event(id: String, name: String, affiliate: String, lat: Double, lng: Double) {
        val e = Event()
        e.name = name; e.affiliateId = affiliate; e.setActive(true); e.location = LocationData("Curitiba", "Centro, Curitiba", lat, lng)
        root().child("events").child(id).setValue(e)
        GeoFire(root().child("geofireActiveEvents")).setLocation(id, GeoLocation(lat, lng), null)
    }

    private fun titles(list: RecyclerView): List<String> {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create child views, but
        // only for rows that fit. Children without an eventTitle view are skipped.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.eventTitle)?.text?.toString() }
    }

    @Test
    fun theMapListsTheAffiliatesActiveEventsNearTheReporter() {
        // About 1.1 km north of the fix, same affiliate and active, so this is the only event that
        // should be listed.
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        event("ev2", "Far away", "aff1", LAT + 1.0, LNG)          // ~110 km: outside the 20 km query
        event("ev3", "Other affiliate", "aff2", LAT, LNG + 0.01)  // public event of another affiliate

        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.eventList)

        waitFor { titles(list).contains("Rally") }
        // Only Rally may be listed, so both the distant event and the other affiliate's event must
        // be filtered out.
        assertEquals(listOf("Rally"), titles(list))
        // with location granted, the notification permission is asked for when it is missing
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
    }

    @Test
    fun aMapOpenedAgainListsAnEventThatStartsLater() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        val first = Robolectric.buildActivity(MapsActivity::class.java).setup()
        assertTrue(waitFor { titles(first.get().findViewById(R.id.eventList)).contains("Rally") })
        // The first activity is fully torn down before a second one opens.
        first.pause().stop().destroy()

        val list = Robolectric.buildActivity(MapsActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.eventList)
        assertTrue(waitFor { titles(list).contains("Rally") })
        // Added only after the second map has shown its list, so the map must keep listening for
        // new events.
        event("ev9", "Late show", "aff1", LAT - 0.01, LNG)
        assertTrue(waitFor { titles(list).contains("Late show") })
    }

    @Test
    fun withNoSignedInReporterTheMapSaysSoAndPausesQuietly() {
        // Signs out before the map opens.
        VelvatraSDK.logout()
        assertTrue(waitFor { !VelvatraSDK.isVelvatraUserLogin })

        // Pausing right after setup must not fail even though no reporter is signed in.
        Robolectric.buildActivity(MapsActivity::class.java).setup().pause()
        assertEquals("Error - user not signed in", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A one-time read. done is set in both callbacks, so a cancelled read also ends the wait and
     * returns null. A missing path returns null too.
     */
    private fun read(path: String): Any? {
        var value: Any? = null
        var done = false
        root().child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; done = true }
            override fun onCancelled(error: DatabaseError) { done = true }
        })
        waitFor { done }
        return value
    }

    @Test
    fun tappingAnEventOpensItsChatAndASentMessageIsStoredAndShown() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.eventList)
        assertTrue(waitFor { titles(list).contains("Rally") })

        // Child 0 is Rally, since it is the only event listed.
        list.getChildAt(0).performClick()
        waitFor { activity.findViewById<View>(R.id.bottomSheetChat).visibility == View.VISIBLE }
        assertEquals("Rally", activity.findViewById<TextView>(R.id.tvChatEventName).text.toString())

        activity.findViewById<EditText>(R.id.newMessageTxt).setText("Hello from the square")
        activity.findViewById<View>(R.id.sendMessage).performClick()

        val uid = VelvatraSDK.velvatraUser!!.uid
        // Messages sit under eventMessages/<affiliate>/<event>/<uid>, keyed per message.
        // filterIsInstance keeps only the map entries, and single requires exactly one of them.
        assertTrue(waitFor { (read("eventMessages/aff1/ev1/$uid") as? Map<*, *>)?.isNotEmpty() == true })
        val stored = (read("eventMessages/aff1/ev1/$uid") as Map<*, *>).values.filterIsInstance<Map<*, *>>().single()
        assertEquals("Hello from the square", stored["text"])
        val chat = activity.findViewById<RecyclerView>(R.id.chatMessagesList)
        // The chat list must show the sent message, and the input box must be cleared.
        assertTrue(waitFor { chat.adapter!!.itemCount == 1 })
        assertEquals("", activity.findViewById<EditText>(R.id.newMessageTxt).text.toString())
    }

    /** The device's geocoder, which knows the reporter's street; Robolectric's answers each new Geocoder with nothing. */
    @Implements(Geocoder::class)
    class DeviceGeocoder {
        /**
         * Returns the same single address whatever coordinates or maxResults are passed. Tests
         * expect it formatted as "Rua XV, Curitiba, Brasil".
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale("pt", "BR")).apply { thoroughfare = "Rua XV"; locality = "Curitiba"; countryName = "Brasil" })
    }

    /** The backend's Google Maps key; the Google geocoding request fails on this machine, so the address is the device's. */
    private fun mapsKey() = Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("apiKeys")
        .document("googleMaps").set(mapOf("value" to "AIza-local"))

    @Test
    fun anEventCreatedFromTheAddButtonIsStoredAndItsChatOpens() {
        // Writes apiKeys/googleMaps before the activity opens.
        mapsKey()
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val add = activity.findViewById<View>(R.id.addEventBtn)
        // Waits until the add button is both enabled and wired, because neither is true straight
        // after setup.
        assertTrue(waitFor { add.isEnabled && add.hasOnClickListeners() })

        add.performClick()
        // The position field must be filled from DeviceGeocoder's address.
        assertTrue(waitFor { activity.findViewById<EditText>(R.id.eventPosition).text.toString() == "Rua XV, Curitiba, Brasil" })
        activity.findViewById<EditText>(R.id.eventNameEdit).setText("Night run")
        activity.findViewById<View>(R.id.createEventBtn).performClick()

        assertTrue(waitFor { activity.findViewById<View>(R.id.bottomSheetChat)?.visibility == View.VISIBLE })
        assertEquals("Night run", activity.findViewById<TextView>(R.id.tvChatEventName).text.toString())
        assertEquals("Rua XV, Curitiba, Brasil", activity.findViewById<TextView>(R.id.tvChatEventLocation).text.toString())
        // single fails unless exactly one event was written, and that event must be tied to aff1.
        assertEquals("aff1", ((read("events") as Map<*, *>).values.single() as Map<*, *>)["affiliateId"])
    }

    @Test
    fun withoutLocationTheGdprDialogComesFirstAndDecliningItClosesTheMap() {
        // With location denied and GDPR not yet accepted, the GDPR dialog must come before any
        // location request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        PrefsProvider(app).isAcceptedGDPR = false

        val declined = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        assertTrue(waitFor { declined.supportFragmentManager.findFragmentByTag("gdprDialog") != null })
        (declined.supportFragmentManager.findFragmentByTag("gdprDialog") as DialogFragment).dialog!!
            .findViewById<View>(R.id.btnDisagree).performClick()
        // Disagreeing must finish the activity.
        assertTrue(waitFor { declined.isFinishing })

        // A second activity opens, again with GDPR not accepted, since the disagree path does not
        // store acceptance.
        val agreed = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        assertTrue(waitFor { agreed.supportFragmentManager.findFragmentByTag("gdprDialog") != null })
        (agreed.supportFragmentManager.findFragmentByTag("gdprDialog") as DialogFragment).dialog!!
            .findViewById<View>(R.id.btnAgree).performClick()
        // Agreeing must lead to a fine-location permission request and store acceptance in
        // PrefsProvider.
        assertTrue(waitFor { shadowOf(agreed).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true })
        assertTrue(PrefsProvider(app).isAcceptedGDPR)
    }

    /** A gallery item as the system photo picker hands it over: a content URI with type, name and size. */
    class PickedMedia : ContentProvider() {
        /**
         * Returning true reports the provider as loaded.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/jpeg"
        /**
         * Ignores projection, selection and sort, and always returns one row: name "square.jpg"
         * and size 300000, the length of BYTES.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf("square.jpg", BYTES.size)) }
        /**
         * Writes are refused: insert returns null and delete and update change zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        /**
         * 300000 bytes in which each value is its index cut to a byte, so the pattern repeats
         * every 256 bytes. contentEquals below checks the upload byte for byte.
         */
        companion object { val BYTES = ByteArray(300_000) { it.toByte() } }
    }

    @Test
    fun mediaPickedInAnEventChatIsUploadedRecordedAndAnnouncedAndTheServiceStops() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        mapsKey()
        // reporterUploadedFiles true in aff1's eventSettings allows uploads from the chat sheet.
        Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("affiliates").document("aff1")
            .collection("settings").document("eventSettings").set(mapOf("reporterUploadedFiles" to true))
        Robolectric.buildContentProvider(PickedMedia::class.java).create("media.test")
        // Opening that URI yields a fresh stream over BYTES on each call.
        shadowOf(app.contentResolver).registerInputStreamSupplier(Uri.parse("content://media.test/1")) { PickedMedia.BYTES.inputStream() }
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.eventList)
        assertTrue(waitFor { titles(list).contains("Rally") })
        list.getChildAt(0).performClick()
        val upload = activity.findViewById<View>(R.id.imgUploadFiles)
        // The upload button becomes enabled only after the chat opens and the settings have been
        // read.
        assertTrue(waitFor { upload.isEnabled })

        upload.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
        // Hands back the picked URI as the system picker would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media.test/1")))

        // Robolectric records started services but does not run them. The test therefore finds the
        // single UploadingMediaService start and runs it with the same intent.
        val started = shadowOf(app).allStartedServices.single { it.component?.className == UploadingMediaService::class.java.name }
        val service = Robolectric.buildService(UploadingMediaService::class.java, started).create().startCommand(0, 1).get()

        // The service must stop itself once the upload and the records that follow it are done.
        assertTrue(waitFor { shadowOf(service).isStoppedBySelf })
        // Exactly one file must appear under aff1/images below this directory, with the picked
        // bytes.
        val stored = File(app.filesDir, "firebase-storage/velvatra-uploads-eu-prod/aff1/images").walk().single { it.isFile }
        assertTrue(PickedMedia.BYTES.contentEquals(stored.readBytes()))
        // The image's Firestore document is named after the stored file without its extension.
        val image = Firebase.firestore(FirebaseApp.getInstance("VELVATRA")).collection("affiliates").document("aff1")
            .collection("images").document(stored.nameWithoutExtension).get().result
        assertEquals("ev1", image.get("eventId"))
        // The location is DeviceGeocoder's address.
        assertEquals("Rua XV, Curitiba, Brasil", image.get("location"))
        val uid = VelvatraSDK.velvatraUser!!.uid
        val message = (read("eventMessages/aff1/ev1/$uid") as Map<*, *>).values.filterIsInstance<Map<*, *>>().single()
        // The chat gets the upload-success string, filled in with the provider's display name.
        assertEquals(app.getString(R.string.velvatra_chat_message_file_upload_success_place_holder, "square.jpg"), message["text"])
        assertFalse(activity.findViewById<ProgressBar>(R.id.uploadingProgress).isIndeterminate) // the sheet's bar shows the percent
    }

    @Test
    fun aPickedItemWithoutAnExtensionIsUploadedToo() {
        mapsKey()
        Robolectric.buildContentProvider(PickedMedia::class.java).create("media.test")
        val uri = Uri.parse("content://media.test/1")
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { PickedMedia.BYTES.inputStream() }
        // Built directly, with no picker. The item is named "square" with no extension and is tied
        // to event ev1.
        val intent = Intent(app, UploadingMediaService::class.java).setAction(UploadingMediaService.ACTION_START)
            .putParcelableArrayListExtra(UploadingMediaService.UPLOAD_OBJECT, arrayListOf(UploadVideoObject(uri, uri.toString(), "square", 0, "ev1", true)))
        val service = Robolectric.buildService(UploadingMediaService::class.java, intent).create().startCommand(0, 1).get()

        assertTrue(waitFor { shadowOf(service).isStoppedBySelf })
        val stored = File(app.filesDir, "firebase-storage/velvatra-uploads-eu-prod/aff1/images").walk().single { it.isFile }
        // A name without an extension still ends up in the images folder, with identical bytes.
        assertTrue(PickedMedia.BYTES.contentEquals(stored.readBytes()))
    }

    @Test
    fun aBannedReporterOnlyGetsTheBanDialogWhichSignsOutAndClosesTheMap() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        // merge adds isBanned and keeps the reporter's other fields.
        MapTestState.reporterRef().set(mapOf("isBanned" to true), SetOptions.merge())

        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.velvatra_dialog_message_user_banned), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // While the ban dialog shows, no events are listed, even though ev1 is nearby and active.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.eventList).let { titles(it).size })

        // The positive button must sign out and finish the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { !VelvatraSDK.isVelvatraUserLogin })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEventThatEndsLeavesTheListAndClosesItsOpenChat() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        event("ev2", "Fair", "aff1", LAT - 0.01, LNG)
        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.eventList)
        assertTrue(waitFor { titles(list).size == 2 })
        // The index in titles matches the child index only while every child has an eventTitle
        // view.
        list.getChildAt(titles(list).indexOf("Rally")).performClick()
        assertTrue(waitFor { activity.findViewById<View>(R.id.bottomSheetChat)?.visibility == View.VISIBLE })

        // Only isActive in events changes; the geofire entry stays.
        root().child("events").child("ev1").child("isActive").setValue(false)

        // The open chat must close and the list must drop Rally, leaving only Fair.
        assertTrue(waitFor { activity.findViewById<View>(R.id.bottomSheetChat).visibility != View.VISIBLE })
        assertTrue(waitFor { titles(list) == listOf("Fair") })
    }

    @Test
    fun anInvitePushOpensTheChatOfItsEventOnceTheEventIsListed() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        event("ev2", "Fair", "aff1", LAT - 0.01, LNG)
        // Uses the same extra key that invite notifications put on their content intent.
        val push = PushObject(invitePushObject = InvitePushObject(eventId = "ev2", message = "Come live"))
        val intent = Intent(app, MapsActivity::class.java).putExtra("isNeedToShowLocationPage", push)

        val activity = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        // Both events must be listed before the chat check can find ev2.
        assertTrue(waitFor { titles(activity.findViewById(R.id.eventList)).size == 2 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // the check runs 400 ms after the last event arrives

        assertTrue(waitFor { activity.findViewById<View>(R.id.bottomSheetChat)?.visibility == View.VISIBLE })
        // The chat must open for ev2 (Fair), the push's event, not the first row.
        assertEquals("Fair", activity.findViewById<TextView>(R.id.tvChatEventName).text.toString())
    }
}
