/*
 * Connects the map screen to the map interactor under Moxy's MVP pattern. Requests go to the
 * injected interactor with this presenter passed as the callback. The interactor's replies arrive
 * through the IMapsInteractorCallback methods, which turn them into commands on getViewState().
 * Purely visual actions, such as opening the event creator, closing chat or showing the camera, go
 * straight to the view state. Each active event is shown with its point moved 30 metres in a
 * random direction, and upload progress and success share one view method.
 */
package tv.velvatra.lib.mapApp.presentation.map.presenter;

import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Random;

import javax.inject.Inject;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import tv.velvatra.lib.databaseTypes.ChatUser;
import tv.velvatra.lib.databaseTypes.CurrentUser;
import tv.velvatra.lib.databaseTypes.Event;
import tv.velvatra.lib.databaseTypes.EventChatMessage;
import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.di.map.MapModule;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractor;
import tv.velvatra.lib.mapApp.interactors.map.IMapsInteractorCallback;
import tv.velvatra.lib.mapApp.presentation.map.view.IMapsView;

@InjectViewState
public class MapsPresenter extends MvpPresenter<IMapsView> implements IMapsPresenter,
        IMapsInteractorCallback {


    /**
     * Assigned during the constructor's inject call, so every method here assumes it is already
     * set.
     */
    @Inject
    IMapsInteractor interactor;
    /**
     * Distance in metres that onGetActiveEventSuccess moves each event's point.
     */
    private double LOCATION_OFFSET_METERS = 30;
    /**
     * Created once per presenter and used only to pick the heading of the location shift.
     */
    private Random mRandom;

    public MapsPresenter() {

        // Injection must run before anything touches interactor; a presenter built without it
        // would fail on the first forwarded call.
        AppInjector.getComponent().addMapComponent(new MapModule()).inject(this);
        mRandom = new Random();



    }


    @Override
    public void registerUploadingCallback() {
        interactor.registerUploadingCallback(this);
    }

    @Override
    public void onLoginClicked() {

    }

    @Override
    public void startAffiliateLogin() {
        getViewState().startAffiliateLogin();
    }

    /**
     * Answers the interactor's geo-query-ready signal with noAvailableEvents; this presenter keeps
     * no count of events delivered before it.
     */
    @Override
    public void onGeoQueryReady() {
        getViewState().noAvailableEvents();
    }

    /**
     * The interactor is updated first, then the view hides its badge, whatever the interactor call
     * did.
     */
    @Override
    public void setAllNotificationRead() {
        interactor.setAllNotificationRead();
        getViewState().hideBadge();
    }

    @Override
    public boolean isAffiliateReporterLoggedIn() {
        return interactor.isAffiliateReporterLoggedIn();
    }

    @Override
    public String getAffiliateId() {
        return interactor.getAffiliateId();
    }

    @Override
    public String getAffiliateName() {
        return interactor.getAffiliateName();
    }

    @Override
    public String getAffiliateLogoUrl() {
        return interactor.getAffiliateLogoUrl();
    }

    @Override
    public void onGetEvent(Event event) {
        getViewState().showNotActiveEvent(event);
    }

    @Override
    public void sendMessage(String eventKey, String msg, ChatUser user) {
        interactor.addChatMessage(eventKey, msg, user);
    }

    @Override
    public void onGetReporter(CurrentUser user) {

    }

    @Override
    public void getReporter(String uid) {
        interactor.getReporter(uid, this);
    }

    /**
     * A null location from the interactor is skipped, so no blue dot is drawn.
     */
    @Override
    public void onLastLocation(LatLng latLng) {
        if (latLng != null) {
            getViewState().createBlueDot(latLng);
        }
    }

    @Override
    public void getLastKnownLocation(String currentUserKey) {
        interactor.getLastKnownLocation(MapsPresenter.this, currentUserKey);
    }

    @Override
    public void setLastLocation(LatLng latLng)
    {
        interactor.setLastLocation(latLng);
    }

    @Override
    public void onGetActiveEventsSuccess(ArrayList<Event> events) {

        if (events != null) {

            events.size();

        }
    }

    /**
     * After logging the error, the view falls back to centring on the user's own location.
     */
    @Override
    public void onGetActiveEventsError(String s) {
        Log.d("TAG_SNAP", "onGetActiveEventsError: " + s);
        getViewState().showMyLocation();
    }

    @Override
    public void getEventByKeyOnce(String eventKey) {
        interactor.getEventByKeyOnce(eventKey, this);
    }

    @Override
    public void getChatMessages(String eventKey, String childKey) {
        interactor.getChatMessages(MapsPresenter.this, eventKey, childKey);
    }

    @Override
    public void onGetActiveEventSuccess(Event event) {

        // nextInt(360) yields a whole-degree heading from 0 to 359; it is drawn on every call,
        // even when the event has no location.
        int angle = mRandom.nextInt(360);


        // shift the shown location by LOCATION_OFFSET_METERS in a random direction
        if (event != null && event.getLocation() != null) {
            LatLng latLng = new LatLng(event.getLocation().getLat(), event.getLocation().getLng());
            // Moves the point LOCATION_OFFSET_METERS along heading angle, measured clockwise from north; for
            // example, angle 90 moves the point 30 m east.
            LatLng shiftedLatLng = SphericalUtil.computeOffset(latLng, LOCATION_OFFSET_METERS, angle);
            // The shifted coordinates are set through the event's location setters before the
            // event is handed to the view.
            event.getLocation().setLat(shiftedLatLng.latitude);
            event.getLocation().setLng(shiftedLatLng.longitude);
        }

        // Runs even when the event or its location is null; in that case the view receives it
        // without a shift.
        getViewState().showActiveEvents(event);
    }

    @Override
    public void onGetMessages(ArrayList<EventChatMessage> messages) {
        getViewState().showChatMessages(messages);
    }

    /**
     * Public but not declared in IMapsPresenter, so callers need a MapsPresenter reference; it
     * only forwards to the interactor.
     */
    public void onActivityDestroy() {
        interactor.onActivityDestroy();
    }

    @Override
    public void onEventCreatedSuccess(String eventKey) {
        getViewState().onEventCreatedSuccess(eventKey);
    }

    @Override
    public void closeEventCreator() {
        getViewState().closeEventCreator();
    }

    @Override
    public void setNewEventPublicPrivate(int buttonId) {
        getViewState().setNewEventPublicPrivate(buttonId);
    }

    @Override
    public void initiateNewEvent() {
        getViewState().openNewEventDetails();
    }

    @Override
    public void createEvent(LatLng point, CurrentUser currentUser, String time, boolean type, String description, String levelKey) {
        interactor.createEvent(point, currentUser, time, type, description, levelKey, MapsPresenter.this);
    }

    @Override
    public void uploadVideoToEvent(String s) {
        interactor.uploadVideoToEvent(MapsPresenter.this, s);
    }

    @Override
    public void startBroadcastingClicked() {
        getViewState().showCameraAction();
    }

    /**
     * Progress values from the interactor pass to the view unchanged.
     */
    @Override
    public void onUploadProgress(int progress) {
        getViewState().setUploadProgress(progress);
    }

    @Override
    public void onUploadSuccess() {
        // Success reuses setUploadProgress with UPLOAD_SUCCESS, 101, rather than a separate view
        // method.
        getViewState().setUploadProgress(MapsPresenter.UPLOAD_SUCCESS);
    }

    @Override
    public void onUploadError(String s) {
        // The view is told first, then the message is logged under the same tag used for event
        // errors.
        getViewState().onUploadToAwsError(s);
        Log.d("TAG_SNAP", "onUploadError: " + s);
    }

    @Override
    public void onUploadCanceled() {
        getViewState().hideUploadProgress();

    }

    @Override
    public void onLocateClicked() {
        getViewState().showMyLocation();
    }

    @Override
    public void closeChat() {
        getViewState().closeChat();
    }

    @Override
    public void onUploadProgressClicked() {
        // The first listener confirms the cancel and the second only dismisses the dialog.
        getViewState().showCancelUploadDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interactor is asked to stop the upload before the view updates, and the
                // progress indicator is hidden last.
                interactor.cancelUpload();
                getViewState().cancelingUpload();
                getViewState().hideDialog();
                getViewState().hideUploadProgress();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewState().hideDialog();
            }
        });
    }


    @Override
    public void onEventClicked(int pos) {
        getViewState().showChat(pos);
    }

    /**
     * Public and static, so it can be read as MapsPresenter.UPLOAD_SUCCESS outside this class.
     */
    public static final int UPLOAD_SUCCESS = 101;

    @Override
    public void onEventRemoved(String key) {
        getViewState().removeClosedEvent(key);
    }


    @Override
    public void getEvents(CurrentUser user, LatLng location) {
        // Results come back through this presenter's IMapsInteractorCallback methods rather than
        // as a return value.
        interactor.getGeofireActiveEvents(user, location, this);
    }

    @Override
    public void getGlobalEvents(CurrentUser user) {
        interactor.getGlobalEvents(user, this);
    }
}
