package tv.velvatra.lib.mapApp

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.firebase.geofire.GeoFire
import com.firebase.geofire.GeoLocation
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.velvatra.lib.R
import tv.velvatra.stream.firebase.PlaceholderKeyApiHelper
import tv.velvatra.lib.databaseTypes.Event
import tv.velvatra.lib.mapApp.MapTestState.LAT
import tv.velvatra.lib.mapApp.MapTestState.LNG
import tv.velvatra.lib.mapApp.MapTestState.root
import tv.velvatra.lib.mapApp.MapTestState.waitFor
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [PlaceholderKeyApiHelper::class], instrumentedPackages = ["tv.velvatra.stream.firebase"])
class MapsActivityTest {

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MapTestState.signedIn(app)
    }

    private fun event(id: String, name: String, affiliate: String, lat: Double, lng: Double) {
        val e = Event()
        e.name = name; e.affiliateId = affiliate; e.setActive(true)
        root().child("events").child(id).setValue(e)
        GeoFire(root().child("geofireActiveEvents")).setLocation(id, GeoLocation(lat, lng), null)
    }

    private fun titles(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.eventTitle)?.text?.toString() }
    }

    @Test
    fun theMapListsTheAffiliatesActiveEventsNearTheReporter() {
        event("ev1", "Rally", "aff1", LAT + 0.01, LNG)
        event("ev2", "Far away", "aff1", LAT + 1.0, LNG)          // ~110 km: outside the 20 km query
        event("ev3", "Other affiliate", "aff2", LAT, LNG + 0.01)  // public event of another affiliate

        val activity = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.eventList)

        waitFor { titles(list).contains("Rally") }
        assertEquals(listOf("Rally"), titles(list))
    }
}
