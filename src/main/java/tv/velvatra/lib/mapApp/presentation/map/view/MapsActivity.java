/*
 * Runs the map screen: events appear as clustered markers on a Google map, and one bottom sheet
 * switches between the event list, an event's chat and the new-event form, with the sheet's view
 * id recording which mode is active. Startup runs in this order: onCreate rebuilds SDK state if
 * needed and wires the views; onMapReady loads the reporter from Firestore; the permission check
 * then finds the device location, and the first camera move fetches events through the presenter.
 * Events arrive one at a time in showActiveEvents, which keeps the shared events list, the adapter
 * and the map markers in step. A debounced runnable then opens a chat named by a push or dynamic
 * link. An affiliate settings listener, active between onStart and onStop, sets whether the create
 * and upload buttons are usable, and uploads run in a foreground service that reports progress
 * back through a singleton callback.
 */
package tv.velvatra.lib.mapApp.presentation.map.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.beltelio.uwmediapicker.UwMediaPicker;
import com.beltelio.uwmediapicker.model.UwMediaPickerMediaModel;
import com.beltelio.uwmediapicker.model.UwMediaPickerMediaType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import moxy.presenter.InjectPresenter;

import org.jetbrains.annotations.NotNull;

import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraConfig;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.callbacks.IAffiliateCallback;
import tv.velvatra.lib.callbacks.IEventIdErrorCallback;
import tv.velvatra.lib.callbacks.IGDPRCallback;
import tv.velvatra.lib.callbacks.IUploadCallback;
import tv.velvatra.lib.databaseTypes.Affiliate;
import tv.velvatra.lib.databaseTypes.ChatUser;
import tv.velvatra.lib.databaseTypes.CurrentUser;
import tv.velvatra.lib.databaseTypes.Event;
import tv.velvatra.lib.databaseTypes.EventChatMessage;
import tv.velvatra.lib.databaseTypes.EventMarker;
import tv.velvatra.lib.databaseTypes.EventSettings;
import tv.velvatra.lib.databaseTypes.LocationData;
import tv.velvatra.lib.helpers.PermissionsHelper;
import tv.velvatra.lib.interfaces.IAlertDialogCallback;
import tv.velvatra.lib.interfaces.IGeoLocationAddressCallback;
import tv.velvatra.lib.managers.DynamicLinkManager;
import tv.velvatra.lib.managers.FeatureFlagManager;
import tv.velvatra.lib.managers.VelvatraLocationManager;
import tv.velvatra.lib.managers.VelvatraSDKInternal;
import tv.velvatra.lib.mapApp.di.application.AppInjector;
import tv.velvatra.lib.mapApp.presentation.map.adapters.EventAdapter;
import tv.velvatra.lib.mapApp.presentation.map.mapUtils.CustomClusterRender;
import tv.velvatra.lib.mapApp.presentation.map.presenter.MapsPresenter;
import tv.velvatra.lib.mapApp.presentation.settings.view.SettingsActivity;
import tv.velvatra.lib.pojos.ChatMessagePushObject;
import tv.velvatra.lib.pojos.InvitePushObject;
import tv.velvatra.lib.pojos.NoEventsObject;
import tv.velvatra.lib.pojos.PushObject;
import tv.velvatra.lib.pojos.UploadVideoObject;
import tv.velvatra.lib.services.UploadingMediaService;
import tv.velvatra.lib.sharedPrefs.PrefsProvider;
import tv.velvatra.lib.ui.activities.BasePermissionsActivity;
import tv.velvatra.lib.ui.adapters.ChatMessageAdapter;
import tv.velvatra.lib.ui.dialogs.LoadingDialogLottie;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.FrontActivityManager;
import tv.velvatra.lib.util.GeneralMethods;
import tv.velvatra.lib.util.UploadProgressSingleton;
import tv.velvatra.stream.firebase.managers.VelvatraEventSettingsManager;
import tv.velvatra.stream.firebase.utils.SnappLog;

/**
 * Acts as the presenter's view and also receives map readiness, view clicks and cluster and marker
 * clicks, so most flows begin in one of these callbacks and end in a presenter call or in one of
 * the view methods the presenter calls back.
 */
public class MapsActivity extends BasePermissionsActivity implements IMapsView, OnMapReadyCallback, View.OnClickListener,
        ClusterManager.OnClusterClickListener<EventMarker>, ClusterManager.OnClusterItemClickListener<EventMarker> {
    /**
     * Behavior of whichever sheet is current; bottomSheetInit replaces it each time the sheet
     * switches between list, chat and creator.
     */
    private BottomSheetBehavior mBottomSheet;

    @InjectPresenter
    MapsPresenter presenter;

    /**
     * Zoom level for centering on the device location; an event view instead uses 10.5 or bounds
     * fitted to its distance.
     */
    private static final float ZOOM_MAP = 10f;
    private GoogleMap mMap;
    private ViewGroup mBottomSheetLayout;
    /**
     * The in-chat upload views are looked up by insideChatInit and set back to null by closeChat,
     * so code that touches them checks for null first.
     */
    private FrameLayout mapContainer, uploadingProgressWrapper, frameUploadFiles;
    private EditText mEtEventDescription, mEtEventAddress, newMessageField;
    private Button privateEventBtn, publicEventBtn, createEventBtn;
    private TextView tvChatEventName, tvChatEventLocation;

    private RecyclerView recyclerEventList, chatRecyclerView;
    private LinearLayout startBroadcastingBtn;
    private ImageView closeEventCreator, findMyLocationBtn, loginBtn, addEventBtn, sendMessageBtn, mImgBackToHostApp, imgUploadFiles;
    private RelativeLayout frontUploadingProgressWrapper;
    private ProgressBar uploadingProgress, frontUploadingProgress;
    private CircleImageView affiliateLogo;

    private EventAdapter mAdapter;
    private ChatMessageAdapter mChatMessageAdapter;
    /**
     * Android photo picker launcher registered in beforeInit, before the activity starts, and used
     * only on API levels above 29.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMultipleMedia;
    private LoadingDialogLottie loadingDialogLottie;
    private ClusterManager<EventMarker> mClusterManager;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    /**
     * Updated by the global layout listener that isKeyboardVisible registers; close buttons read
     * it so that the first tap only hides the keyboard.
     */
    private boolean isKeyboardVisible = false;
    /**
     * Set when the user drags the sheet while the keyboard is open, so that the resulting hidden
     * state collapses the sheet again instead of closing the chat or creator.
     */
    private boolean keyboardWasOpen = false;
    /**
     * Decided by moveCameraToCurrentEvent from the device's distance to the event; the
     * start-broadcast button checks it.
     */
    private boolean canStartBroadcast = false;
    private boolean isNewEventPrivate = false;
    private boolean isUploadCanceling = false;
    /**
     * Debounce for the locate button; the camera animation callbacks, createBlueDot and the
     * settings result clear it again.
     */
    private boolean isFindMyLocationClicked = false;
    /**
     * Last known device position; moveCameraToCoordinates overwrites it on every camera move to
     * the device, and event creation, the distance check and the new-event pin all depend on it
     * being set.
     */
    private LatLng myCoordinate;
    /**
     * currentEventIdForChat stays at the last opened chat's id after the chat closes; affiliateId
     * starts empty and is only filled for an affiliate reporter.
     */
    private String reporterId, currentEventIdForChat, affiliateId = "";
    /**
     * Global events are kept in front and local events after them; positions in this list are the
     * indexes passed to showChat and presenter.onEventClicked.
     */
    private ArrayList<Event> events;
    /**
     * Number of global events at the head of events, which is where each new local event is
     * inserted.
     */
    private int lastGlobalIndex = 0;
    /**
     * Runs mEventRunnable; it is recreated on every restart so that only the newest post stays
     * pending.
     */
    private Handler mEventHandler;
    /**
     * Firestore registration created in onStart and removed in onStop, so settings updates only
     * arrive while the activity is visible.
     */
    private ListenerRegistration fbSettingsListener;
    /**
     * Short address from reverse geocoding; creating an event is refused while it is empty.
     */
    private String eventShortAddress = null;
    private static final String TAG_2 = "MapsActivityTag";
    private static final String TAG = "TAG_SNAP";
    private CurrentUser reporter;
    /**
     * Starts true, so the "no events nearby" message stays hidden until the first event result or
     * removal clears it.
     */
    private boolean isLoadingEvents = true;
    /**
     * Starts IDLE, which shows the add button disabled and dimmed until the affiliate settings
     * resolve it.
     */
    private ECreateEventButtonState eCreateEventButtonState = ECreateEventButtonState.IDLE;
    private EUploadFilesButtonState eUploadFilesButtonState = EUploadFilesButtonState.IDLE;
    private static final int REQUEST_CHECK_SETTINGS = 2449;
    private static final int REQUEST_LOCATION_PERMISSIONS = 2433;
    private AlertDialog alertDialog;
    /**
     * Push payload read from the intent extras; checkPushAndDynamicLinkData clears it once it has
     * opened the chat.
     */
    private PushObject pushObject;
    /**
     * Radius circle of the event currently shown; closing the chat or creator removes it from the
     * map.
     */
    private Circle circle;
    private static final int NOTIFICATION_REQUEST_CODE = 375;
    /**
     * Reentrancy guard for checkPushAndDynamicLinkData; it is cleared on every exit path,
     * including both affiliate fetch callbacks.
     */
    private boolean isDuringPushCheck = false;


    /**
     * Third startup step, called after the views are found. A reporter who is not signed in gets a
     * toast and none of the map, sheet or listener setup. getMapAsync reports back later, after
     * this method returns, so the location client created in setActivityData exists before
     * onMapReady starts the location flow. Any setup exception goes to onAppCrash instead of
     * closing the app.
     */
    private void afterInitViews() {
        if (!VelvatraSDK.INSTANCE.isVelvatraUserLogin(this)) {
            Toast.makeText(this, "Error - user not signed in", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            setBehaviourForDefaultViews();
            initMapFragment();
            setActivityData();
            setReporterIcon();
            bottomSheetInit(R.id.bottomSheetEvent);
            recyclerInit();
            setViewsClickListener();
        } catch (Exception exception) {
            SnappLog.INSTANCE.log("MapsActivity -> afterInitViews-> ERROR ON INIT - > ERROR: " + exception.getMessage());
            exception.printStackTrace();
            onAppCrash(exception, MapsActivity.this);
        }
    }

    /**
     * First startup step. When the SDK is not initialised, for example after the process was
     * restarted, it is rebuilt from the values saved in preferences. The picker launcher must be
     * registered here, during onCreate, because the activity result API does not accept
     * registration once the activity has started.
     */
    private void beforeInit() {
        if (!VelvatraSDK.INSTANCE.isVelvatraInitSuccess()) {
            SnappLog.INSTANCE.log("MapsActivity - VELVATRA NEED TO RE INIT - SOME THING WENT WRONG");
            PrefsProvider prefs = new PrefsProvider(this);
            boolean isGuestLoginEnable = prefs.isAnonymousBroadcastEnable();
            boolean hasAcceptedGDPR = prefs.isAcceptedGDPR();
            String affiliateSecret = prefs.getAffiliateSecret();
            boolean isLogoutHandledByHost = prefs.isLogoutHandlesByHost();
            VelvatraConfig config = VelvatraConfig.Builder.INSTANCE
                    .isGuestLoginEnable(isGuestLoginEnable)
                    .hasAcceptedGDPR(hasAcceptedGDPR)
                    .affiliateCode(prefs.getAffiliateCode())
                    .isLogoutHandlesByHost(isLogoutHandledByHost)
                    .disableBackgroundLocationRequest(prefs.isDisableBackgroundLocationRequest())
                    .allowVelvatraDismissal(prefs.isAllowVelvatraDismissal())
                    .disableLogoutFunctionality(prefs.isDisableLogoutFunctionality())
                    .build(affiliateSecret);
            VelvatraSDK.INSTANCE.init(getApplicationContext(), config, null);
        }

        events = new ArrayList<>();
        reporterId = FirebaseUtil.getInstance(MapsActivity.this).getCurrentReporterUid();
        getIntentExtras(getIntent());
        // Allows at most 10 items. Each picked uri gets a persistable read grant so the upload
        // service can still open it, and it is tagged with the chat's current event id.
        pickMultipleMedia = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(10), uris -> {
            ArrayList<UploadVideoObject> listToUpload = new ArrayList<>();
            ContentResolver contentResolver = getContentResolver();
            for (int i = 0; i < uris.size(); i++) {
                Uri uri = uris.get(i);
                String mimeType = contentResolver.getType(uri);
                // Any MIME type containing "image" counts as an image and everything else as a
                // video, so "image/png" gives true and "video/mp4" gives false.
                boolean isImage = mimeType.contains("image");
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                contentResolver.takePersistableUriPermission(uri, takeFlags);
                String path = String.valueOf(uri);
                String fileName = queryName(contentResolver, uri);
                Log.d("PhotoPicker", "Uploaded file: " + fileName + " isImage: " + isImage);
                UploadVideoObject uploadObject = new UploadVideoObject(uri, path, fileName, 0, currentEventIdForChat, isImage);
                listToUpload.add(uploadObject);
            }
            uploadFiles(listToUpload);
        });
    }

    /**
     * Reads the display name from the first row of the content provider's query result, such as
     * "IMG_1.jpg", for use as the upload's file name.
     */
    private String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor = resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }


    /**
     * Makes the sheet with the given id current. Collapsing it and padding the map by the peek
     * height keeps map content above the sheet. The callback registered here captures id, so
     * hiding a chat sheet closes the chat and hiding a creator sheet closes the creator, while the
     * list sheet does nothing. Each call also adds another keyboard layout listener.
     */
    private void bottomSheetInit(int id) {
        mBottomSheetLayout = (ViewGroup) findViewById(id);
        mBottomSheetLayout.setVisibility(View.VISIBLE);
        mBottomSheet = BottomSheetBehavior.from(mBottomSheetLayout);
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        changeMapHeight();
        isKeyboardVisible();
        mBottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {
                // The slide offset runs from -1 when hidden to 1 when expanded. Dragging with the
                // keyboard open hides the keyboard and sets keyboardWasOpen, so the drag cannot
                // close the sheet.
                if (v > -0.3 && isKeyboardVisible) {
                    hideKeyboard();
                    keyboardWasOpen = true;
                }

                final int bottomSheetHeight = view.getHeight();
                final int coordinateYBottomSheetEdge = view.getTop();
                // Keeps the map's bottom padding in line with the visible part of the sheet: with
                // a 2000 px container, an 800 px sheet and its top at 1500, paddingMap is 2000 -
                // 800 - 1500 = -300, which gives a padding of peek - 300.
                int paddingMap = mapContainer.getHeight() - bottomSheetHeight - coordinateYBottomSheetEdge;
                mapContainer.setPadding(0, 0, 0, mBottomSheet.getPeekHeight() + paddingMap);
            }

            @Override
            public void onStateChanged(@NonNull View view, int i) {
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    // A hidden state reached right after the keyboard was dismissed only collapses
                    // the sheet again and resets the flag; otherwise hiding means the user swiped
                    // the chat or creator away.
                    if (keyboardWasOpen) {
                        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        keyboardWasOpen = false;
                    } else {
                        if (id == R.id.bottomSheetChat) {
                            closeChat();
                        } else if (id == R.id.bottomSheetCreateEvent) {
                            closeEventCreator();
                        }
                    }
                }
            }
        });
    }

    /**
     * change map size when the bottom sheet open
     */
    private void changeMapHeight() {
        // Both views are null before initViews and bottomSheetInit have run, so the padding is
        // skipped until then.
        if (mapContainer != null && mBottomSheet != null) {
            mapContainer.setPadding(0, 0, 0, mBottomSheet.getPeekHeight());
        }
    }

    /**
     * Applies the state to the add button: IDLE shows it disabled at 30% opacity, ALLOWED shows it
     * enabled and opaque, and NOT_ALLOWED removes it from the layout.
     */
    private void checkCreateEventButtonState() {
        SnappLog.INSTANCE.log("MapsActivity-> checkCreateEventButtonState -> eCreateEventButtonState: " + eCreateEventButtonState);
        switch (eCreateEventButtonState) {
            case IDLE:
                addEventBtn.setVisibility(View.VISIBLE);
                addEventBtn.setEnabled(false);
                addEventBtn.setAlpha(0.3f);
                break;
            case ALLOWED:
                addEventBtn.setVisibility(View.VISIBLE);
                addEventBtn.setEnabled(true);
                addEventBtn.setAlpha(1f);
                break;
            case NOT_ALLOWED:
                addEventBtn.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * When the feature flag data has not been fetched, which is the case after a process restart
     * that skipped the splash flow, the splash activity is opened to reload it.
     */
    private void checkIfAppCrashed() {
        boolean shouldOpenSplashScreen = !FeatureFlagManager.INSTANCE.getDidDataFetched();
        SnappLog.INSTANCE.log("MapsActivity-> checkIfAppCrashed: " + shouldOpenSplashScreen);
        if (shouldOpenSplashScreen) {
            VelvatraSDKInternal.INSTANCE.openSplashActivity();
        }

    }

    /**
     * Without stored consent, the consent dialog comes first: declining finishes the activity and
     * accepting moves on to the location permission dialog. With consent already given, only
     * missing location permission triggers that dialog.
     */
    private void checkIfUserAcceptedGDPR() {
        PrefsProvider prefs = new PrefsProvider(this);
        boolean isUserAcceptedGDPR = prefs.isAcceptedGDPR();
        if (!isUserAcceptedGDPR) {
            showGDPRDialog(new IGDPRCallback() {
                @Override
                public void onPermissionsDenied() {
                    MapsActivity.this.finish();
                    Log.d(TAG, "onPermissionsDenied: ");
                }

                @Override
                public void onPermissionsGranted() {
                    MapsActivity.this.askLocationPermissionsDialog();
                }
            });
        } else {
            if (!VelvatraSDKInternal.INSTANCE.hasLocationPermissionsGranted()) {
                askLocationPermissionsDialog();
            }
        }
    }


    /**
     * Entry point of the permission flow, reached after the reporter loads and again whenever the
     * permission status may have changed. A banned reporter only gets the ban dialog. Otherwise
     * granted permissions go straight to doAfterPermissionsGranted with request code 150, and
     * missing ones go through the consent and permission dialogs.
     */
    @SuppressLint("MissingPermission")
    private void checkIfUserHasPermissionAndOtherCriticalData() {
        SnappLog.INSTANCE.log("MapsActivity-> checkIfUserHasPermissionAndOtherCriticalData");
        if (reporter != null && reporter.isBanned) {
            showUserBannedDialog();
        } else {
            boolean hasPermissions = VelvatraSDKInternal.INSTANCE.hasLocationPermissionsGranted();
            if (hasPermissions) {
                doAfterPermissionsGranted(150);
            } else {
                checkIfUserAcceptedGDPR();
            }
        }
    }

    /**
     * There are Two use case of app opening through dynamic link
     * 1) The user downloaded app and open for the first time
     * 2) The user opens a dynamic link and the app already installed and was used before
     * In the first case the affiliate is fetched first and the check runs again afterwards
     */

    private void checkPushAndDynamicLinkData() {
        // A check already in progress, such as one waiting for the affiliate fetch, makes later
        // calls return at once; they are not queued.
        if (isDuringPushCheck) {
            return;
        }
        isDuringPushCheck = true;
        boolean isViaPush = false;
        boolean isViaDynamicLink = false;
        String pushEventId = null;
        String dynamicLinkEventId;
        if (pushObject != null) {
            isViaPush = true;
            ChatMessagePushObject chatMessagePushObject = pushObject.getChatMessageObject();
            InvitePushObject invitePushObject = pushObject.getInvitePushObject();

            if (chatMessagePushObject != null) {
                pushEventId = chatMessagePushObject.getEventId();
            } else if (invitePushObject != null) {
                pushEventId = invitePushObject.getEventId();
            }
        }
        String affiliateIdFromSdk = VelvatraSDKInternal.INSTANCE.getAffiliateCode();
        String dynamicLinkAffiliateId = DynamicLinkManager.INSTANCE.getAffiliateCode();
        dynamicLinkEventId = DynamicLinkManager.INSTANCE.getEventId();
        // The first-use case is detected when there is no push, the SDK has no affiliate code yet
        // and this screen has an affiliate id. The affiliate is fetched and, on success, the whole
        // check runs again. A failed fetch only releases the guard.
        if (isViaPush == false && TextUtils.isEmpty(affiliateIdFromSdk) && !TextUtils.isEmpty(affiliateId)) {
            // Happens during the dynamic link first use
            FirebaseUtil.getInstance(MapsActivity.this).getAffiliateById(affiliateId, new IAffiliateCallback() {
                @Override
                public void onFailure() {
                    isDuringPushCheck = false;
                }

                @Override
                public void onSuccess(@NotNull Affiliate affiliate) {
                    isDuringPushCheck = false;
                    checkPushAndDynamicLinkData();
                }
            });
            return;
        } else {
            // Links from a different affiliate are ignored. A matching link adds the event to the
            // reporter's private events and is then handled like a push for that event.
            if (TextUtils.isEmpty(pushEventId) && !TextUtils.isEmpty(dynamicLinkEventId) && !TextUtils.isEmpty(dynamicLinkAffiliateId)
                    && !TextUtils.isEmpty(affiliateIdFromSdk) && affiliateIdFromSdk.equals(dynamicLinkAffiliateId)) {
                // Happens during the dynamic using second times or more
                FirebaseUtil.getInstance(getApplicationContext()).addPrivateEventToUser(reporter, dynamicLinkEventId);
                isViaDynamicLink = true;
                pushEventId = dynamicLinkEventId;
            }

            // A known event opens its chat, and only the source that was used (push or link) is
            // cleared. An event not yet in the list is added to the reporter's private events, and
            // the payload is kept so a later run can open it once the event arrives.
            if (!TextUtils.isEmpty(pushEventId)) {
                if (isEventExistInList(pushEventId)) {
                    int selectedEventIndex = 0;
                    for (int i = 0; i < events.size(); i++) {
                        // String.matches treats the target id as a regular expression that must
                        // match the whole event id; the loop stops at the first match.
                        if (events.get(i).getId().matches(pushEventId)) {
                            selectedEventIndex = i;
                            break;
                        }
                    }

                    showChat(selectedEventIndex);
                    if (isViaPush) {
                        pushObject = null;
                    }
                    if (isViaDynamicLink) {
                        DynamicLinkManager.INSTANCE.destroy();
                    }

                } else {
                    FirebaseUtil.getInstance(getApplicationContext()).addPrivateEventToUser(reporter, pushEventId);
                }
            }

            isDuringPushCheck = false;
        }
    }


    /**
     * Runs from the settings listener, possibly while no chat is open and the upload views are
     * null, hence the early return. The states map as for the add button, with the frame hidden
     * too when uploads are not allowed.
     */
    private void checkUploadFilesButtonState() {
        SnappLog.INSTANCE.log("MapsActivity-> checkUploadFilesButtonState -> eUploadFilesButtonState: " + eUploadFilesButtonState);
        if (imgUploadFiles == null) {
            SnappLog.INSTANCE.log("MapsActivity-> checkUploadFilesButtonState -> BUG PREVENTED! uploadVideoBtn is null");
            return;
        }
        switch (eUploadFilesButtonState) {
            case IDLE:
                frameUploadFiles.setVisibility(View.VISIBLE);
                imgUploadFiles.setVisibility(View.VISIBLE);
                imgUploadFiles.setEnabled(false);
                imgUploadFiles.setAlpha(0.3f);
                break;
            case ALLOWED:
                frameUploadFiles.setVisibility(View.VISIBLE);
                imgUploadFiles.setVisibility(View.VISIBLE);
                imgUploadFiles.setEnabled(true);
                imgUploadFiles.setAlpha(1f);
                break;
            case NOT_ALLOWED:
                frameUploadFiles.setVisibility(View.GONE);
                imgUploadFiles.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Removes the cached notification messages for the open chat's event; the key is the prefix
     * plus currentEventIdForChat, so this must run after insideChatInit has set that id.
     */
    private void clearChatNotificationCache() {
        getApplicationContext().getSharedPreferences("VELVATRA_PREFS", MODE_PRIVATE)
                .edit()
                .remove("NOTIFICATION_CHAT_MSG" + currentEventIdForChat).apply();
    }

    /**
     * Fallback used whenever affiliate settings are missing or fail to load, so creating events
     * stays possible.
     */
    private void createEventButtonAsVisible() {
        eCreateEventButtonState = ECreateEventButtonState.ALLOWED;
        checkCreateEventButtonState();
    }

    /**
     * Resets both progress displays: the one inside the chat sheet, which may already be null
     * after closeChat, and the front one shown over the map.
     */
    @Override
    public void hideUploadProgress() {
        if (uploadingProgressWrapper != null && uploadingProgress != null && imgUploadFiles != null) {
            uploadingProgress.setProgress(0);
            uploadingProgressWrapper.setVisibility(View.GONE);
            imgUploadFiles.setVisibility(View.VISIBLE);
            frameUploadFiles.setVisibility(View.VISIBLE);
        }
        if (frontUploadingProgressWrapper != null && frontUploadingProgress != null) {
            frontUploadingProgress.setProgress(0);
            frontUploadingProgressWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Posted by restartEventHandler with a 400 ms delay, so the push and link check runs only
     * after events stop arriving.
     */
    private final Runnable mEventRunnable = new Runnable() {
        @Override
        public void run() {
            checkPushAndDynamicLinkData();
        }
    };


    /**
     * Cancels a pending push and link check; onDestroy calls it so the runnable cannot run on a
     * destroyed activity.
     */
    private void destroyEventHandler() {
        SnappLog.INSTANCE.log("MapsActivity->destroyEventHandler");
        if (mEventHandler != null) {
            mEventHandler.removeCallbacks(mEventRunnable);
        }

    }

    private void dismissLoadingDialog() {
        if (loadingDialogLottie != null) {
            loadingDialogLottie.dismiss();
        }
    }

    /**
     * Gallery picker used on API 29 and lower once storage permission is granted; it allows images
     * and videos, up to 10, in a 3-column grid.
     */
    private void doAfterUploadVideoPermissionGranted() {
        UwMediaPicker.Companion.with(this)
                .setGalleryMode(UwMediaPicker.GalleryMode.ImageAndVideoGallery)
                .setGridColumnCount(3)
                .setMaxSelectableMediaCount(10)
                .setLightStatusBar(true)
                .launch(
                        selectedMedias -> {
                            doWhenVideoFromGallerySelected(selectedMedias);
                            return null;
                        });

    }

    /**
     * API levels above 29 use the system photo picker, which needs no storage permission; lower
     * levels ask for storage permission first, and a grant reaches doAfterPermissionsGranted with
     * a code other than 150.
     */
    private void doWhenUploadVideoClicked() {
        if (Build.VERSION.SDK_INT > 29) {
            pickMultipleMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageAndVideo.INSTANCE)
                    .build());
        } else {
            askWriteExternalStoragePermissionsDialog();
        }
    }

    /**
     * A reporter that cannot be loaded leaves the screen unusable, so the only button finishes the
     * activity.
     */
    private void doWhenUserFailedToRetrievedFromFirebase() {
        showSimpleAlertDialog(getString(R.string.velvatra_dialog_error_title),
                getString(R.string.velvatra_dialog_error_default_message),
                getString(R.string.velvatra_dialog_no_network_negative_button),
                null,
                new IAlertDialogCallback() {
                    @Override
                    public void onActionButtonClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
    }

    /**
     * Items that are neither image nor video are skipped. The file name is the text after the last
     * slash, so "/storage/dcim/clip.mp4" gives "clip.mp4", and each item is tagged with the open
     * chat's event id.
     */
    private void doWhenVideoFromGallerySelected(List<UwMediaPickerMediaModel> selectedMedias) {
        boolean isImage = false;
        boolean isVideo = false;
        if (selectedMedias == null || selectedMedias.isEmpty()) {
            return;
        }
        ArrayList<UploadVideoObject> listToUpload = new ArrayList<>();
        for (int i = 0; i < selectedMedias.size(); i++) {
            UwMediaPickerMediaModel file = selectedMedias.get(i);
            isVideo = file.getMediaType() == UwMediaPickerMediaType.VIDEO;
            isImage = file.getMediaType() == UwMediaPickerMediaType.IMAGE;

            if (!isVideo && !isImage) {
                continue;
            }
            String path = file.getMediaPath();
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            File fileToUpload = new File(path);
            UploadVideoObject uploadObject = new UploadVideoObject(Uri.fromFile(fileToUpload), path, fileName, 0, currentEventIdForChat, isImage);
            listToUpload.add(uploadObject);
        }
        uploadFiles(listToUpload);
    }

    /**
     * Sets a flag that makes the next setUploadProgress call skip its UI updates; that call then
     * clears the flag.
     */
    @Override
    public void cancelingUpload() {
        isUploadCanceling = true;
    }

    /**
     * Chat views are set to null so later upload and settings callbacks see null and leave the
     * closed sheet alone. The list sheet is then restored, markers for all events are shown again,
     * the camera returns to the device, and the front-activity tracker is told that no chat is
     * open.
     */
    @Override
    public void closeChat() {
        newMessageField = null;
        tvChatEventName = null;
        tvChatEventLocation = null;
        sendMessageBtn = null;
        chatRecyclerView = null;
        startBroadcastingBtn.setOnClickListener(null);
        startBroadcastingBtn = null;
        imgUploadFiles.setOnClickListener(null);
        imgUploadFiles = null;
        uploadingProgressWrapper = null;
        frameUploadFiles = null;
        uploadingProgress = null;

        // an inactive event opened in the chat was appended last, remove it from the event list again
        if (!events.get(events.size() - 1).getIsActive()) {
            events.remove(events.size() - 1);
        }

        showActiveEventsOnMap();
        if (circle != null) {
            circle.remove();
        }

        mBottomSheetLayout.setVisibility(View.GONE);
        int id = R.id.bottomSheetEvent;
        bottomSheetInit(id);
        setAnchorToView(findMyLocationBtn, id);
        findMyLocation();

        FrontActivityManager.INSTANCE.setChatActivityRunningWithChat(null);

    }

    /**
     * Detaches the creator's listeners, including the sheet callback so it cannot fire again,
     * restores the add button state and the event markers, then switches back to the list sheet
     * and recenters on the device.
     */
    @Override
    public void closeEventCreator() {
        checkCreateEventButtonState();
        closeEventCreator.setOnClickListener(null);
        mBottomSheet.setBottomSheetCallback(null);
        mEtEventAddress.setText("");
        publicEventBtn.setOnClickListener(null);
        privateEventBtn.setOnClickListener(null);
        createEventBtn.setOnClickListener(null);

        showActiveEventsOnMap();
        if (circle != null) {
            circle.remove();
        }

        mBottomSheetLayout.setVisibility(View.GONE);
        int id = R.id.bottomSheetEvent;
        bottomSheetInit(id);
        setAnchorToView(findMyLocationBtn, id);
        findMyLocation();
    }

    /**
     * Centers on the given position and re-enables the locate button.
     */
    @Override
    public void createBlueDot(LatLng latLng) {
        isFindMyLocationClicked = false;
        moveCameraToCoordinates(latLng);
    }

    /**
     * Only the location request code 150 retries the check, which shows the consent and permission
     * dialogs again.
     */
    @Override
    public void doAfterPermissionDenied(int requestCode) {
        if (requestCode == 150) {
            checkIfUserHasPermissionAndOtherCriticalData();
        }
    }

    /**
     * Code 150 is the location path from checkIfUserHasPermissionAndOtherCriticalData: it starts
     * the location service, enables the blue dot and locates the device. fetchEventsIfNeeded
     * returns at once while myCoordinate is still null, and the camera move that follows location
     * retries it. On API 33 and above notification permission is requested here too. Any other
     * code is the storage grant for the gallery picker.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void doAfterPermissionsGranted(int requestCode) {
        if (requestCode == 150) {
            VelvatraSDKInternal.INSTANCE.startLocationService();
            mMap.setMyLocationEnabled(true);
            findMyLocation();
            fetchEventsIfNeeded(myCoordinate);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !VelvatraSDKInternal.INSTANCE.hasNotificationPermissionsGranted()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        } else {
            doAfterUploadVideoPermissionGranted();
        }

    }

    @Override
    public void doWhenPermissionStatusMightChanged() {
        checkIfUserHasPermissionAndOtherCriticalData();
    }

    /**
     * Listens to affiliates/{affiliateId}/settings/eventSettings. Without an affiliate id no
     * listener is attached, and both buttons keep their current state.
     */
    private void fetchAffiliateSettings() {
        SnappLog.INSTANCE.log("MapsActivity-> fetchAffiliateSettings-> starting point");
        if (TextUtils.isEmpty(affiliateId)) {
            return;
        }
        fbSettingsListener = FirebaseUtil.getInstance(this).getFireStoreDb()
                .collection("affiliates")
                .document(affiliateId)
                .collection("settings")
                .document("eventSettings")
                .addSnapshotListener(eventListener);
    }

    /**
     * Requests events only while the list is empty and the reporter and coordinates are known.
     * Local events near the coordinates and global events are requested together, and
     * isDuringEventsFetching blocks repeats until the first result or removal resets it. The last
     * location is passed to the presenter on every call with an empty list.
     */
    private void fetchEventsIfNeeded(LatLng coordinates) {
        SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> starting point");
        if (coordinates == null) {
            SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> coordinates is null");
            return;
        }
        if (reporter == null) {
            SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> reporter is null");
            return;
        }

        SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> isReporterFetchingComplete events size: " + events.size());
        if (events.isEmpty()) {
            isLoadingEvents = true;
            SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> FETCH EVENTS!!");
            if (!isDuringEventsFetching) {
                SnappLog.INSTANCE.log("MapsActivity-> GET EVENTS!!!!!!!!!!!!!!!!!!!!!!!!!");
                presenter.getEvents(reporter, coordinates);
                presenter.getGlobalEvents(reporter);
                isDuringEventsFetching = true;
            } else {
                SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> isLoadingEvents BUG PREVENTED");
            }
            presenter.setLastLocation(coordinates);


        } else {
            SnappLog.INSTANCE.log("MapsActivity-> fetchEventsIfNeeded-> No Need to load events, LIST SIZE IS: " + events.size());
        }

    }

    /**
     * When no position is known yet, it also asks the presenter for the reporter's stored
     * location. If either the GPS or the network provider is off, the settings resolution flow
     * runs; only when both are on is the fused last location read.
     */
    private void findMyLocation() {
        if (reporterId != null && !reporterId.isEmpty() && myCoordinate == null) {
            presenter.getLastKnownLocation(reporterId);
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                startGpsService();
            } else {
                getFusedLocation();
            }
        }
    }

    private ChatUser getChatUser() {
        return new ChatUser(FirebaseUtil.getInstance(this).getCurrentReporterUid(), FirebaseUtil.getInstance(this).getCurrentReporterName(), FirebaseUtil.getInstance(this).getCurrentUserPhotoUrl());
    }

    @SuppressLint("MissingPermission")
    private void getFusedLocation() {
        SnappLog.INSTANCE.logLocation("MapsActivity-> getFusedLocation starting point");
        if (!PermissionsHelper.INSTANCE.hasFusedLocationPermissions(this)) {
            SnappLog.INSTANCE.logLocation("MapsActivity->getFusedLocation hasFusedLocationPermissions == false");
            return;
        }
        // A successful result can still be null when no location is cached. The completion
        // listener treats that case by requesting high-accuracy updates, which mLocationCallback
        // stops again after its first result.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // GPS location can be null if GPS is switched off
                        if (location != null) {

                            SnappLog.INSTANCE.logLocation("MapsActivity-> getFusedLocation addOnSuccessListener location: " + location);
                            mMap.setMyLocationEnabled(true);
                            myCoordinate = new LatLng(location.getLatitude(), location.getLongitude());
                            moveCameraToCoordinates(myCoordinate);
                            VelvatraLocationManager.INSTANCE.storeLastKnownLocation(MapsActivity.this, location.getLatitude(), location.getLongitude());
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() == null) {
                            SnappLog.INSTANCE.logLocation("MapsActivity-> getFusedLocation addOnCompleteListener task.getResult() == null");
                            mFusedLocationClient.requestLocationUpdates(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY), mLocationCallback, null);

                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d(TAG, "onCanceled: mFusedLocationClient addOnCanceledListener");
                    }
                });
    }

    /**
     * Reads the push payload stored under the "isNeedToShowLocationPage" key; an intent without
     * extras leaves the previous pushObject in place.
     */
    private void getIntentExtras(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            pushObject = intent.getExtras().getParcelable("isNeedToShowLocationPage");
        }
    }

    /**
     * Fills eventShortAddress and the creator's address field asynchronously; a failure or an
     * empty address leaves both unchanged, and creating the event is then refused.
     */
    private void getLocationNameFromLatLang() {
        SnappLog.INSTANCE.logLocation("MapsActivity-> getLocationNameFromLatLang starting point");
        VelvatraLocationManager.INSTANCE.getLocationNameFromLatLang(MapsActivity.this, new IGeoLocationAddressCallback() {
            @Override
            public void onAddressName(String shortLocationAddress) {
                if (!TextUtils.isEmpty(shortLocationAddress)) {
                    eventShortAddress = shortLocationAddress;
                    if (mEtEventAddress != null) {
                        mEtEventAddress.setText(shortLocationAddress);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Builds a new request and also stores it in mLocationRequest, so after startGpsService the
     * field holds the balanced-power request it built last.
     */
    private LocationRequest getLocationRequest(int priority) {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setPriority(priority);
        mLocationRequest.setInterval(2000);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(1000);
        return mLocationRequest;
    }

    /**
     * Builds a TSnackbar shown at the top of the screen
     *
     * @param message - message to show
     */
    private TSnackbar getTopSnackbar(String message) {
        // With no known position and no message, the GPS snackbar is shown, whose action recreates
        // the activity. Every other call shows the given message briefly.
        TSnackbar snackbar;
        // check if the user don't turned on his gps
        if (myCoordinate == null && message == null) {
            snackbar = TSnackbar.make(findViewById(R.id.rootLayout), R.string.velvatra_no_gps_connection, TSnackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.setAction(R.string.velvatra_try_again, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // recreate the activity to get again the gps
                    MapsActivity.this.recreate();
                }
            });

        } else {
            snackbar = TSnackbar.make(findViewById(R.id.rootLayout), message, TSnackbar.LENGTH_SHORT);

        }
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.velvatra_colorBlueTrans, null));
        TextView textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.velvatra_colorWhite, null));
        return snackbar;
    }

    /**
     * Runs from onMapReady, so mMap exists before the permission flow enables the blue dot. A null
     * document reference, a failed mapping or a null object shows the fatal error dialog. A
     * snapshot that does not exist leads to no further action.
     */
    private void getUserFromFirebase() {
        SnappLog.INSTANCE.log("MapsActivity-> getUserFromFirebase");
        DocumentReference userRef = FirebaseUtil.getInstance(this).getCurrentReporterDocumentRef();
        if (userRef != null) {
            userRef.get()
                    .addOnSuccessListener(snapshot -> {
                        if (snapshot.exists()) {
                            try {
                                reporter = snapshot.toObject(CurrentUser.class);
                                SnappLog.INSTANCE.log("MapsActivity-> getUserFromFirebase-> user: " + reporter);
                                if (reporter == null) {
                                    doWhenUserFailedToRetrievedFromFirebase();
                                } else {
                                    checkIfUserHasPermissionAndOtherCriticalData();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                SnappLog.INSTANCE.log("MapsActivity-> getUserFromFirebase ERROR: " + exception.getMessage());
                                doWhenUserFailedToRetrievedFromFirebase();
                            }
                        }
                    });
        } else {
            doWhenUserFailedToRetrievedFromFirebase();
        }
    }

    /**
     * Hides the add button while the creator sheet is open; checkCreateEventButtonState restores
     * it when the creator closes.
     */
    private void hideCreateEventButton() {
        SnappLog.INSTANCE.log("MapsActivity-> checkCreateEventButtonState -> eCreateEventButtonState: " + eCreateEventButtonState);
        addEventBtn.setVisibility(View.GONE);
        addEventBtn.setEnabled(true);
        addEventBtn.setAlpha(1f);
    }

    @Override
    public void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Hides the keyboard for the focused view; with no focused view there is no window token to
     * hide from.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void initMapFragment() {
        // Get the SupportMapFragment and request notification when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * init all the views in the Activity
     */
    private void initViews() {
        // find layouts
        mapContainer = (FrameLayout) findViewById(R.id.mapContainer);

        // find views
        loginBtn = (ImageView) findViewById(R.id.loginIcon);
        findMyLocationBtn = (ImageView) findViewById(R.id.locateIcon);
        frontUploadingProgressWrapper = (RelativeLayout) findViewById(R.id.frontUploadingProgressWrapper);
        frontUploadingProgress = (ProgressBar) findViewById(R.id.frontUploadingProgress);
        affiliateLogo = (CircleImageView) findViewById(R.id.affiliateLogo);
        addEventBtn = (ImageView) findViewById(R.id.addEventBtn);
        mImgBackToHostApp = (ImageView) findViewById(R.id.imgBackToHostApp);
        recyclerEventList = (RecyclerView) findViewById(R.id.eventList);
        closeEventCreator = (ImageView) findViewById(R.id.closeEventCreator);
        mEtEventDescription = (EditText) findViewById(R.id.eventNameEdit);
        publicEventBtn = (Button) findViewById(R.id.publicEventBtn);
        privateEventBtn = (Button) findViewById(R.id.privateEventBtn);
        createEventBtn = (Button) findViewById(R.id.createEventBtn);
        mEtEventAddress = (EditText) findViewById(R.id.eventPosition);
        loadingDialogLottie = new LoadingDialogLottie(this);
    }

    /**
     * Binds the chat sheet for the event and records its id as currentEventIdForChat, which the
     * send, upload, broadcast and notification-cache code all rely on. Messages stack from the end
     * so the newest is at the bottom. Only an active event gets the broadcast button and, when
     * settings allow it, the upload button; an inactive one shows the not-active label. Messages
     * are requested from the presenter last and arrive through showChatMessages.
     */
    private void insideChatInit(Event event) {
        ImageView imgCloseChat = (ImageView) mBottomSheetLayout.findViewById(R.id.imgCloseChat);
        imgCloseChat.setOnClickListener(this);

        tvChatEventName = (TextView) mBottomSheetLayout.findViewById(R.id.tvChatEventName);
        tvChatEventName.setText(String.valueOf(event.getName()));

        tvChatEventLocation = (TextView) mBottomSheetLayout.findViewById(R.id.tvChatEventLocation);
        tvChatEventLocation.setText(String.valueOf(event.getLocation().getFullName()));

        chatRecyclerView = (RecyclerView) findViewById(R.id.chatMessagesList);
        mChatMessageAdapter = new ChatMessageAdapter(reporterId, getApplicationContext());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(manager);
        chatRecyclerView.setAdapter(mChatMessageAdapter);

        currentEventIdForChat = event.getId();

        newMessageField = (EditText) mBottomSheetLayout.findViewById(R.id.newMessageTxt);

        sendMessageBtn = (ImageView) mBottomSheetLayout.findViewById(R.id.sendMessage);
        sendMessageBtn.setOnClickListener(this);

        startBroadcastingBtn = (LinearLayout) mBottomSheetLayout.findViewById(R.id.startBroadcastingBtn);
        imgUploadFiles = (ImageView) mBottomSheetLayout.findViewById(R.id.imgUploadFiles);
        uploadingProgressWrapper = (FrameLayout) mBottomSheetLayout.findViewById(R.id.uploadingProgressWrapper);
        frameUploadFiles = (FrameLayout) mBottomSheetLayout.findViewById(R.id.frameUploadFiles);
        uploadingProgress = (ProgressBar) mBottomSheetLayout.findViewById(R.id.uploadingProgress);
        TextView tvEventNotActive = (TextView) findViewById(R.id.tvEventNotActive);


        if (event.getIsActive()) {
            startBroadcastingBtn.setVisibility(View.VISIBLE);
            startBroadcastingBtn.setOnClickListener(this);

            if (eUploadFilesButtonState == EUploadFilesButtonState.ALLOWED) {
                imgUploadFiles.setVisibility(View.VISIBLE);
                frameUploadFiles.setVisibility(View.VISIBLE);

            } else {
                imgUploadFiles.setVisibility(View.GONE);
                frameUploadFiles.setVisibility(View.GONE);
            }

            imgUploadFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doWhenUploadVideoClicked();
                }
            });


            uploadingProgress.setProgress(0);

            setCancelUploadDialog(uploadingProgressWrapper);
            uploadingProgressWrapper.setVisibility(View.GONE);

            tvEventNotActive.setVisibility(View.GONE);
        } else {
            startBroadcastingBtn.setVisibility(View.GONE);
            uploadingProgressWrapper.setVisibility(View.GONE);
            imgUploadFiles.setVisibility(View.GONE);
            tvEventNotActive.setVisibility(View.VISIBLE);
        }

        presenter.getChatMessages(event.getId(), reporterId);
    }

    /**
     * Linear scan using regex matching of the whole id; used to avoid duplicates and to decide
     * between opening a chat and fetching the event.
     */
    private boolean isEventExistInList(String eventId) {
        for (Event event : events) {
            if (event.getId().matches(eventId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if the keyboard is opened or close
     */
    private void isKeyboardVisible() {
        mBottomSheetLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mBottomSheetLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mBottomSheetLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // Worked case: with a 2000 px root and r.bottom at 1200, keypadHeight is 800,
                // which exceeds the 300 px threshold, so the keyboard counts as open.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    isKeyboardVisible = true;
                } else {
                    // keyboard is closed
                    isKeyboardVisible = false;
                }
            }
        });
    }

    /**
     * Uses the legacy active-network query; a missing connectivity service counts as offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = null;
        if (cm != null) {
            netInfo = cm.getActiveNetworkInfo();
        }
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * A list tap starts an upload speed test before handing the position to the presenter, so the
     * test runs before the user can start broadcasting from the chat.
     */
    private void recyclerInit() {
        mAdapter = new EventAdapter(this, (view, position) -> {
            VelvatraSDKInternal.INSTANCE.startUploadSpeedTest(this, false);
            presenter.onEventClicked(position);
        });

        recyclerEventList.setLayoutManager(new LinearLayoutManager(this));
        recyclerEventList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerEventList.setAdapter(mAdapter);
    }

    private void removeSettingsEventListener() {
        SnappLog.INSTANCE.log("MapsActivity-> removeSettingsEventListener");
        if (fbSettingsListener != null) {
            fbSettingsListener.remove();
        }
    }

    /**
     * Cancels any pending post and schedules a new one, so a burst of events arriving 100 ms apart
     * runs the push and link check once, 400 ms after the last event.
     */
    private void restartEventHandler() {
        SnappLog.INSTANCE.log("MapsActivity->restartEventHandler");
        destroyEventHandler();
        mEventHandler = new Handler();
        mEventHandler.postDelayed(mEventRunnable, 400);
        SnappLog.INSTANCE.log("MapsActivity->startEventHandler");
    }

    /**
     * Sets up the affiliate branding, the location client and the uploading callback.
     */
    private void setActivityData() {
        // An affiliate reporter marks the app as an affiliate app, takes the affiliate id and
        // anchors the front upload progress. The logo is shown unless dismissal is allowed, in
        // which case a back button replaces it. Otherwise the presenter starts the affiliate
        // login, whose view callback finishes the activity.
        if (presenter.isAffiliateReporterLoggedIn()) {
            FirebaseUtil.getInstance(this).setIsAffiliateApp();
            affiliateId = presenter.getAffiliateId();
            setParamsToUploading();

            if (VelvatraSDKInternal.INSTANCE.isAllowVelvatraDismissal(this)) {
                affiliateLogo.setVisibility(View.INVISIBLE);
                mImgBackToHostApp.setVisibility(View.VISIBLE);
            } else {
                affiliateLogo.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(presenter.getAffiliateLogoUrl()).into(affiliateLogo);
            }
        } else {
            presenter.startAffiliateLogin();
        }

        if (!isOnline()) {
            getTopSnackbar(getString(R.string.velvatra_Check_your_internet_connection)).show();
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        startLocationCallback();

        // The upload callback is registered only when the activity was launched with the
        // "tv.velvatra.lib" action.
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("tv.velvatra.lib")) {
            presenter.registerUploadingCallback();
        }
    }

    /**
     * Pins the view to the top-end corner of the current sheet so the locate button moves with
     * each sheet.
     */
    private void setAnchorToView(View view, int anchorId) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.END;
        params.anchorGravity = Gravity.TOP | Gravity.END;
        params.setAnchorId(anchorId);
        view.setLayoutParams(params);
    }

    private void setBehaviourForDefaultViews() {
        mImgBackToHostApp.setVisibility(View.GONE);
    }

    /**
     * A tap on a progress view asks the presenter about cancelling, which leads to
     * showCancelUploadDialog.
     */
    private void setCancelUploadDialog(ViewGroup uploadingProgressWrapper) {
        uploadingProgressWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onUploadProgressClicked();
            }
        });
    }

    /**
     * The pressed button shows white text on the checked background and the other shows red text
     * on the unchecked one; isNewEventPrivate records the choice for createEvent.
     */
    @Override
    public void setNewEventPublicPrivate(int id) {
        if (id == R.id.publicEventBtn) {
            isNewEventPrivate = false;
            publicEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.velvatra_colorWhite, null));
            publicEventBtn.setBackground(getDrawable(R.drawable.style_button_checked_start));

            privateEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.velvatra_colorRed, null));
            privateEventBtn.setBackground(getDrawable(R.drawable.style_button_unchecked_end));
        } else {
            isNewEventPrivate = true;
            privateEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.velvatra_colorWhite, null));
            privateEventBtn.setBackground(getDrawable(R.drawable.style_button_checked_end));

            publicEventBtn.setTextColor(ResourcesCompat.getColor(getResources(), R.color.velvatra_colorRed, null));
            publicEventBtn.setBackground(getDrawable(R.drawable.style_button_unchecked_start));
        }
    }

    /**
     * Shows the "no events nearby" message in the event list
     */
    private void setNoEventsNearByInfoMessage() {
        // Skipped while loading so the empty message cannot flash before the first result. The
        // subtitle prompting the plus button is added only when creating events is allowed.
        if (isLoadingEvents) {
            SnappLog.INSTANCE.log("MapsActivity-> setNoEventsNearByInfoMessage-> isLoadingEvents: TRUE Abort!");
            return;
        }
        NoEventsObject noEventsObject = new NoEventsObject();
        noEventsObject.setTitleMessage(getString(R.string.velvatra_no_near_events));

        if (eCreateEventButtonState == ECreateEventButtonState.ALLOWED) {
            noEventsObject.setSubtitleMessage(getString(R.string.velvatra_no_near_events_click_plus_button));
        }

        if (mAdapter != null) {
            mAdapter.setNoEventsMode(noEventsObject);
        }
    }


    @Override
    public void setUploadProgress(int percentDone) {
        // Values from 0 to 100 show the in-chat progress. During a cancellation the flag
        // suppresses this update, and it is cleared at the end so the next update shows again.
        if (!isUploadCanceling && percentDone > -1 && percentDone < 101) {
            if (imgUploadFiles != null) {
                imgUploadFiles.setVisibility(View.INVISIBLE);
            }
            if (uploadingProgressWrapper != null) {
                uploadingProgressWrapper.setVisibility(View.VISIBLE);
                if (uploadingProgress != null) {
                    uploadingProgress.setProgress(percentDone);
                }
            }
        }
        // 101 marks a finished upload
        if (!isUploadCanceling && percentDone == MapsPresenter.UPLOAD_SUCCESS) {
            hideUploadProgress();
        }
        // NEED TO SHOW FRONT IMAGE ONLY IF CHAT WINDOW IS CLOSED
        if (!isUploadCanceling && mBottomSheetLayout.getId() != R.id.bottomSheetChat && percentDone < 101) {
            if (frontUploadingProgressWrapper != null) {
                frontUploadingProgressWrapper.setVisibility(View.VISIBLE);
                setParamsToUploading();
                setCancelUploadDialog(frontUploadingProgressWrapper);
                if (frontUploadingProgress != null) {
                    frontUploadingProgress.setVisibility(View.VISIBLE);
                    frontUploadingProgress.setProgress(percentDone);
                }
            }
        }

        isUploadCanceling = false;

    }

    /**
     * Places the front progress indicator under the affiliate logo.
     */
    private void setParamsToUploading() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) frontUploadingProgressWrapper.getLayoutParams();
        params.setAnchorId(R.id.affiliateLogo);
        params.gravity = Gravity.BOTTOM;
        params.anchorGravity = Gravity.BOTTOM;
        frontUploadingProgressWrapper.setLayoutParams(params);
    }

    /**
     * Clears any tint and loads the reporter's photo cropped to a circle; the account icon is used
     * while loading or on error, and without a URL the current image stays.
     */
    private void setReporterIcon() {
        String URL = FirebaseUtil.getInstance(MapsActivity.this).getCurrentUserPhotoUrl();
        loginBtn.setColorFilter(Color.TRANSPARENT);
        loginBtn.setAlpha(1f);
        if (URL != null && !URL.isEmpty()) {
            Glide.with(getApplicationContext()).load(URL).apply(new RequestOptions().optionalCircleCrop().placeholder(R.mipmap.ic_account_circle).error(R.mipmap.ic_account_circle)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)).into(loginBtn);
        }
    }

    private void setViewsClickListener() {
        loginBtn.setOnClickListener(this);
        findMyLocationBtn.setOnClickListener(this);
        mImgBackToHostApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This function put on the map all the active event when the chat window is closed
     */
    private void showActiveEventsOnMap() {
        // Rebuilds all markers from events, skipping null events and events without a location;
        // cluster() re-renders after the items change. Nothing happens before onMapReady has
        // created the cluster manager.
        if (mClusterManager != null) {
            mClusterManager.clearItems();
            if (!events.isEmpty()) {
                for (Event event : events) {
                    if (event == null) {
                        continue;
                    }

                    if (event.getLocation() == null) {
                        continue;
                    }
                    EventMarker eventMarker = new EventMarker(event);
                    mClusterManager.addItem(eventMarker);
                }
            }
            mClusterManager.cluster();
        }

    }

    /**
     * The created dialog is kept in alertDialog so hideDialog can dismiss it, which covers only
     * the latest one. A null title hides the title and its divider, and an empty button label
     * hides that button. The dialog cannot be cancelled, so a button is the only way to close it.
     */
    private void showGenericDialog(String title, String message, String action, String dismiss, View.OnClickListener actionListener, View.OnClickListener dismissListener) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogCheckPermissions = null;
        if (inflater != null) {
            dialogCheckPermissions = inflater.inflate(R.layout.generic_dialog_view, null);
        }

        alertDialog = new AlertDialog.Builder(MapsActivity.this).create();

        if (dialogCheckPermissions != null) {
            alertDialog.setView(dialogCheckPermissions);
            View divider = dialogCheckPermissions.findViewById(R.id.divider);

            TextView tvTitle = dialogCheckPermissions.findViewById(R.id.tvTitle);
            if (title == null) {
                tvTitle.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                divider.setVisibility(View.VISIBLE);
            }

            TextView tvBody = dialogCheckPermissions.findViewById(R.id.tvBody);
            if (message == null) {
                tvBody.setVisibility(View.GONE);
            } else {
                tvBody.setText(message);
            }

            Button btnAction = dialogCheckPermissions.findViewById(R.id.btnAction);
            if (TextUtils.isEmpty(action)) {
                btnAction.setVisibility(View.GONE);
            } else {
                btnAction.setText(action);
                btnAction.setOnClickListener(actionListener);
            }

            Button btnDismiss = dialogCheckPermissions.findViewById(R.id.btnDismiss);
            if (TextUtils.isEmpty(dismiss)) {
                btnDismiss.setVisibility(View.GONE);
            } else {
                btnDismiss.setText(dismiss);
                btnDismiss.setOnClickListener(dismissListener);
            }

            alertDialog.setCancelable(false);
            alertDialog.show();
        }

    }

    private void showLoadingDialog() {
        if (loadingDialogLottie != null) {
            loadingDialogLottie.show();
        }
    }

    /**
     * This function put the new event on the map,
     * until the reporter click back on the add button or the create button
     */
    private void showNewEventOnMap() {
        // Requires myCoordinate: the pin is a temporary unnamed event at the device position,
        // replacing all other markers until the creator closes.
        Event newEvent = new Event();
        newEvent.setLocation(new LocationData("", "", myCoordinate.latitude, myCoordinate.longitude));
        mClusterManager.clearItems();
        mClusterManager.addItem(new EventMarker(newEvent));
        mClusterManager.cluster();
        moveCameraToCurrentEvent(newEvent);

    }

    /**
     * Shown only when preferences still hold a pending upload list. Retry restarts the service
     * with that list, asking for a network first when offline, and cancel clears the stored list.
     */
    private void showUploadVideoFailedDialogIfNeeded(String message) {
        PrefsProvider prefs = new PrefsProvider(this);
        ArrayList<UploadVideoObject> uploadVideoObject = prefs.getUploadingVideoObject();
        if (uploadVideoObject == null) {
            return;
        }
        showSimpleAlertDialog(getString(R.string.velvatra_dialog_error_title_upload_video),
                message,
                getString(R.string.velvatra_try_again),
                getString(R.string.velvatra_cancel),
                new IAlertDialogCallback() {
                    @Override
                    public void onActionButtonClick() {
                        if (!GeneralMethods.INSTANCE.isInternetAvailable(MapsActivity.this)) {
                            showNetworkDialog(() -> startUploadService(uploadVideoObject));
                        } else {
                            startUploadService(uploadVideoObject);
                        }


                    }

                    @Override
                    public void onNegativeButtonClick() {
                        prefs.setUploadingVideoObject(null);
                    }
                });
    }

    /**
     * The only button logs out and finishes, so a banned reporter cannot stay on the map.
     */
    private void showUserBannedDialog() {
        showSimpleAlertDialog(getString(R.string.velvatra_dialog_title_user_banned),
                getString(R.string.velvatra_dialog_message_user_banned),
                getString(R.string.velvatra_dialog_action_button_user_banned),
                null,
                new IAlertDialogCallback() {
                    @Override
                    public void onActionButtonClick() {
                        VelvatraSDK.INSTANCE.logout();
                        finish();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
    }

    /**
     * Checks the location settings and asks the user to turn them on if needed
     */
    private void startGpsService() {
        // Asks for both high-accuracy and balanced requests. setAlwaysShow keeps the settings
        // dialog from offering a "never" option. A resolvable failure opens the system dialog,
        // whose answer returns through onActivityResult with REQUEST_CHECK_SETTINGS. On success
        // with a known position the camera recenters.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(getLocationRequest(LocationRequest.PRIORITY_HIGH_ACCURACY))
                .addLocationRequest(getLocationRequest(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY));

        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(MapsActivity.this).checkLocationSettings(builder.build());
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        ResolvableApiException apiException = (ResolvableApiException) e;
                        apiException.startResolutionForResult(MapsActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException ex) {
                        ex.getMessage();
                    }
                }
            }
        });

        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                if (task.isSuccessful() && myCoordinate != null) {
                    moveCameraToCoordinates(myCoordinate);
                }
            }
        });


    }

    /**
     * One-shot callback: after storing the newest location and moving the camera to each reported
     * location in turn, so the last one wins, it removes itself from the fused client.
     */
    private void startLocationCallback() {
        SnappLog.INSTANCE.logLocation("MapsActivity-> startLocationCallback");
        mLocationCallback = new LocationCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                SnappLog.INSTANCE.logLocation("MapsActivity-> startLocationCallback-> onLocationResult");
                if (locationResult == null) {
                    startGpsService();
                    if (reporterId != null && !reporterId.isEmpty()) {
                        presenter.getLastKnownLocation(reporterId);
                    }
                } else {
                    if (locationResult.getLastLocation() != null) {
                        SnappLog.INSTANCE.logLocation("MapsActivity-> startLocationCallback-> onLocationResult-> getLastLocation(): " + locationResult.getLastLocation());
                        VelvatraLocationManager.INSTANCE.storeLastKnownLocation(
                                MapsActivity.this,
                                locationResult.getLastLocation().getLatitude(),
                                locationResult.getLastLocation().getLongitude());
                    }

                    for (Location location : locationResult.getLocations()) {
                        mMap.setMyLocationEnabled(true);
                        myCoordinate = new LatLng(location.getLatitude(), location.getLongitude());
                        moveCameraToCoordinates(myCoordinate);
                    }
                    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                }
            }

        };
    }

    /**
     * Hands the list to the upload service as a foreground service under the "start" action, so
     * the upload continues outside this screen.
     */
    private void startUploadService(ArrayList<UploadVideoObject> uploadVideoObjectList) {

        Intent serviceIntent = new Intent(getApplicationContext(), UploadingMediaService.class);
        serviceIntent.setAction("start");
        serviceIntent.putParcelableArrayListExtra("uploadObject", uploadVideoObjectList);
        ContextCompat.startForegroundService(MapsActivity.this, serviceIntent);
    }

    /**
     * The callback is registered on the singleton before the service starts, so it is in place for
     * the first report. Progress, success and cancel all end in the same progress views, and
     * success is passed on as the presenter's success value.
     */
    private void uploadFiles(ArrayList<UploadVideoObject> listToUpload) {
        UploadProgressSingleton.INSTANCE.registerCallback(new IUploadCallback() {
            @Override
            public void onError(String errorMsg) {
                SnappLog.INSTANCE.log("MapsActivity->: UploadProgressSingleton: onError: " + errorMsg);
                onUploadToAwsError(errorMsg);
                hideUploadProgress();
            }

            @Override
            public void onUploadCanceled() {
                SnappLog.INSTANCE.log("MapsActivity->: UploadProgressSingleton: onUploadSuccess");
                hideUploadProgress();
            }

            @Override
            public void onUploadProgress(int percentDone) {
                SnappLog.INSTANCE.log("MapsActivity->: UploadProgressSingleton: percentDone: " + percentDone);
                setUploadProgress(percentDone);
            }

            @Override
            public void onUploadSuccess() {
                SnappLog.INSTANCE.log("MapsActivity->: UploadProgressSingleton: onUploadSuccess");
                setUploadProgress(MapsPresenter.UPLOAD_SUCCESS);
            }
        });

        startUploadService(listToUpload);
    }

    @Override
    public void showCancelUploadDialog(View.OnClickListener actionListener, View.OnClickListener dismissListener) {
        showGenericDialog(getString(R.string.velvatra_dialog_title_cancel_upload), null, getString(R.string.velvatra_dialog_action_button_cancel_upload),
                getString(R.string.velvatra_dialog_dismiss_button_cancel_upload), actionListener, dismissListener);
    }

    /**
     * An index outside events throws inside events.get; the exception is only logged and no chat
     * opens.
     */
    @Override
    public void showChat(final int selected) {
        try {
            Event selectedEvent = events.get(selected);
            showChat(selectedEvent);
        } catch (Exception exception) {
            Log.e(TAG, "showChat: " + exception);
        }


    }

    /**
     * Replaces the adapter's messages and scrolls to the last one; calls that arrive after
     * closeChat find chatRecyclerView null and are ignored.
     */
    @Override
    public void showChatMessages(ArrayList<EventChatMessage> messages) {

        if (null != messages && mChatMessageAdapter != null && chatRecyclerView != null) {
            mChatMessageAdapter.setMessages(messages);
            // The list scrolls to the last message; an empty list has none to scroll to.
            if (!messages.isEmpty()) {
                chatRecyclerView.smoothScrollToPosition(messages.size() - 1);
            }
        }
    }

    @Override
    public void showMyLocation() {
        findMyLocation();
    }

    /**
     * A null event means the requested event does not exist. An inactive event found elsewhere is
     * appended to the end of the list, where closeChat removes it again.
     */
    @Override
    public void showNotActiveEvent(Event event) {
        if (event == null) {
            getTopSnackbar(getString(R.string.velvatra_event_not_exist)).show();
            return;
        }
        events.add(event);
        int eventPosition = events.size() - 1;
        showChat(eventPosition);
    }

    /**
     * Tells the host app, when it registered a callback, that authentication failed and then
     * finishes.
     */
    @Override
    public void startAffiliateLogin() {
        if (VelvatraSDK.INSTANCE.getVelvatraCallback() != null) {
            VelvatraSDK.INSTANCE.getVelvatraCallback().onAuthFlowFailed();
        }
        finish();
    }

    /**
     * Order matters: the old sheet is collapsed and hidden before the chat sheet is set up, and
     * insideChatInit sets currentEventIdForChat before clearChatNotificationCache builds its key
     * from it. Only the event's own marker stays on the map.
     */
    private void showChat(Event event) {
        mClusterManager.clearItems();
        mClusterManager.addItem(new EventMarker(event));
        mClusterManager.cluster();
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetLayout.setVisibility(View.GONE);

        int id = R.id.bottomSheetChat;
        bottomSheetInit(id);
        setAnchorToView(findMyLocationBtn, id);
        insideChatInit(event);
        moveCameraToCurrentEvent(event);
        FrontActivityManager.INSTANCE.setChatActivityRunningWithChat(event.getId());
        clearChatNotificationCache();
    }

    /**
     * Also stores the coordinate as myCoordinate and calls fetchEventsIfNeeded, so the first
     * camera move to a known position is what starts loading events. Outside the creator it
     * refreshes the add button and its listener.
     */
    private void moveCameraToCoordinates(LatLng coordinate) {
        myCoordinate = coordinate;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(coordinate, ZOOM_MAP);
        mMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
            @Override
            public void onCancel() {
                isFindMyLocationClicked = false;
            }

            @Override
            public void onFinish() {
                isFindMyLocationClicked = false;
            }
        });

        loginBtn.setVisibility(View.VISIBLE);
        if (mBottomSheetLayout.getId() != R.id.bottomSheetCreateEvent) {
            checkCreateEventButtonState();
            addEventBtn.setOnClickListener(this);
        }
        fetchEventsIfNeeded(coordinate);
    }

    /**
     * Guards against duplicate event requests between the request and the first result or removal.
     */
    private boolean isDuringEventsFetching = false;


    /**
     * Draw a circle and set the camera position to fit the circle
     *
     * @param event is the event that will be in the middle of circle
     */
    private void moveCameraToCurrentEvent(Event event) {
        // Requires myCoordinate. A public event farther away than its radius disables broadcasting
        // and fits bounds reaching the device's distance in four directions: at 5000 m with a 1000
        // m radius, points 5000 m north, east, south and west are included with 260 px padding.
        // Within the radius, or for a private event, it zooms to 10.5 and allows broadcasting. A
        // global event then allows broadcasting and zooms to 10.5 in every case.
        LatLng eventCenter = new LatLng(event.getLocation().getLat(), event.getLocation().getLng());

        circle = mMap.addCircle(new CircleOptions()
                .center(eventCenter)
                .radius(event.getRadius())
                .strokeWidth(2)
                .strokeColor(Color.RED)
                .fillColor(0x22ff0000));

        double distance = SphericalUtil.computeDistanceBetween(eventCenter, myCoordinate);
        if (distance > event.getRadius() && !event.getIsPrivate()) {
            canStartBroadcast = false;
            LatLngBounds.Builder b = LatLngBounds.builder();
            b.include(SphericalUtil.computeOffset(eventCenter, distance, 0));
            b.include(SphericalUtil.computeOffset(eventCenter, distance, 90));
            b.include(SphericalUtil.computeOffset(eventCenter, distance, 180));
            b.include(SphericalUtil.computeOffset(eventCenter, distance, 270));
            LatLngBounds bounds = b.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 260));
        } else {
            canStartBroadcast = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(eventCenter, 10.5f));
        }

        if (event.getIsGlobal()) {
            canStartBroadcast = true;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(eventCenter, 10.5f));
        }
    }

    /**
     * Opens the event of the clicked pin, unless the chat window is already open
     *
     * @param clusterItem the clicked event marker
     */
    @Override
    public boolean onClusterItemClick(EventMarker clusterItem) {
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat) {
            return true;
        }
        // indexOf depends on Event equality and gives -1 when the marker's event is not in the
        // list.
        presenter.onEventClicked(events.indexOf(clusterItem.getEvent()));

        return true;
    }

    @Override
    public void showCameraAction() {
        showLoadingDialog();
        // The loading dialog covers the broadcast start and is dismissed in both callbacks; an
        // error also shows a toast.
        VelvatraSDKInternal.INSTANCE.startBroadcasting(this, currentEventIdForChat, new IEventIdErrorCallback() {
            @Override
            public void onError() {
                dismissLoadingDialog();
                Toast.makeText(MapsActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess() {
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void openNewEventDetails() {
        // Switches to the creator sheet, pins the new event at the device position, hides the add
        // button and attaches the creator's click listeners, which closeEventCreator detaches
        // again.
        mBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetLayout.setVisibility(View.GONE);
        int id = R.id.bottomSheetCreateEvent;
        bottomSheetInit(id);
        showNewEventOnMap(); // show pin of the new event with the default name
        setAnchorToView(findMyLocationBtn, id);
        hideCreateEventButton();
        mEtEventDescription.setText("");

        closeEventCreator.setOnClickListener(this);
        publicEventBtn.setOnClickListener(this);
        privateEventBtn.setOnClickListener(this);
        createEventBtn.setOnClickListener(this);
    }

    /**
     * Whether reporters may create events, as set by the affiliate settings.
     */
    private enum ECreateEventButtonState {
        IDLE,
        ALLOWED,
        NOT_ALLOWED
    }

    /**
     * Whether reporters may upload media, as set by the affiliate settings; insideChatInit and
     * checkUploadFilesButtonState read it.
     */
    private enum EUploadFilesButtonState {
        IDLE,
        ALLOWED,
        NOT_ALLOWED
    }

    /**
     * Applies each settings snapshot: it sets both button states, mirrors the flags and the
     * bitrate limit into the settings manager, and refreshes the empty-list message when the first
     * adapter row is not an event. A missing document, a mapping error or a listener error only
     * allows event creation, leaving the upload state as it was.
     */
    EventListener<DocumentSnapshot> eventListener = (value, error) -> {
        if (error == null) {
            if (value != null && value.exists()) {
                VelvatraEventSettingsManager.INSTANCE.clear();
                SnappLog.INSTANCE.log("MapsActivity-> fetchAffiliateSettings-> value.exists: " + value);
                try {
                    EventSettings eventSettings = value.toObject(EventSettings.class);
                    if (eventSettings != null) {
                        if (eventSettings.getReporterInitiatedEvents()) {
                            eCreateEventButtonState = ECreateEventButtonState.ALLOWED;
                        } else {
                            eCreateEventButtonState = ECreateEventButtonState.NOT_ALLOWED;
                        }

                        checkCreateEventButtonState();
                        if (mAdapter != null) {
                            if (mAdapter.getItemCount() > 0 && mAdapter.getItemViewType(0) != EventAdapter.TYPE_EVENT) {
                                setNoEventsNearByInfoMessage();
                            }
                        }
                        if (eventSettings.getReporterUploadedFiles()) {
                            eUploadFilesButtonState = EUploadFilesButtonState.ALLOWED;
                        } else {
                            eUploadFilesButtonState = EUploadFilesButtonState.NOT_ALLOWED;
                        }

                        VelvatraEventSettingsManager.INSTANCE.setReporterInitiatedEvents(eventSettings.getReporterInitiatedEvents());
                        VelvatraEventSettingsManager.INSTANCE.setReporterUploadedFile(eventSettings.getReporterUploadedFiles());
                        VelvatraEventSettingsManager.INSTANCE.setMaxReporterBitrate(eventSettings.getMaxReporterBitrate());
                        checkUploadFilesButtonState();

                    }
                } catch (Exception exception) {
                    SnappLog.INSTANCE.log("MapsActivity-> fetchAffiliateSettings->  ERROR: " + exception.getMessage());
                    createEventButtonAsVisible();
                    exception.printStackTrace();
                }

            } else {
                createEventButtonAsVisible();
                SnappLog.INSTANCE.log("MapsActivity-> fetchAffiliateSettings-> value.exists == FALSE");
            }

        } else {
            createEventButtonAsVisible();
            SnappLog.INSTANCE.log("MapsActivity-> fetchAffiliateSettings ERROR: " + error.getMessage());
        }

    };

    /**
     * Resets both loading flags. A chat open on the removed event closes, while a chat open on
     * another event keeps its single marker instead of redrawing all events. The event is removed
     * from the adapter and the list when found, and an empty list then shows the no-events
     * message.
     */
    @Override
    public void removeClosedEvent(String eventId) {
        boolean isChatWindowOpen = false;
        isLoadingEvents = false;
        isDuringEventsFetching = false;

        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat && currentEventIdForChat.matches(eventId)) {
            closeChat();
        } else if (mBottomSheetLayout.getId() == R.id.bottomSheetChat && !currentEventIdForChat.matches(eventId)) {
            isChatWindowOpen = true;
        }

        Event removedEvent = null;
        for (Event event : events) {
            if (event.getId().matches(eventId)) {
                removedEvent = event;
            }
        }

        if (removedEvent != null) {
            mAdapter.removeEvent(removedEvent);
            events.remove(removedEvent);

            if (!isChatWindowOpen) {
                showActiveEventsOnMap();
            }

        }
        if (events.isEmpty()) {
            noAvailableEvents();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK from the settings dialog enables the blue dot and reads the fused location. A cancel
        // still reads the location when both providers turned on anyway; otherwise a dialog offers
        // another try or continuing without GPS.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            isFindMyLocationClicked = false;
            mMap.setMyLocationEnabled(true);
            getFusedLocation();

        } else if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_CANCELED) {
            isFindMyLocationClicked = false;
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            //Checks if GPS is enabled
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                getFusedLocation();
            } else {
                String title = getString(R.string.velvatra_gps_off);
                String msg = getString(R.string.velvatra_turn_on_gps_msg);
                String btnTxt = getString(R.string.velvatra_turn_on_gps);
                String dismiss = getString(R.string.velvatra_without_gps);
                showGenericDialog(
                        title,
                        msg,
                        btnTxt,
                        dismiss,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideDialog();
                                startGpsService();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hideDialog();
                            }
                        });
            }

        } else if (requestCode == NOTIFICATION_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getStringExtra("EVENT_ID") != null) {
            final String eventId = data.getStringExtra("EVENT_ID");
            if (isEventExistInList(eventId)) {
                int selectedEventIndex = 0;
                for (int i = 0; i < events.size(); i++) {
                    if (events.get(i).getId().matches(eventId)) {
                        selectedEventIndex = i;
                    }
                }

                showChat(selectedEventIndex);

            } else {
                presenter.getEventByKeyOnce(eventId);
            }
        }

    }


    @Override
    public void onBackPressed() {
        // Back closes the open chat or creator first; only from the list sheet does it leave the
        // activity.
        if (mBottomSheetLayout.getId() == R.id.bottomSheetChat) {
            closeChat();
        } else if (mBottomSheetLayout.getId() == R.id.bottomSheetCreateEvent) {
            closeEventCreator();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Offline clicks open a network dialog whose retry replays the same click.
        if (!GeneralMethods.INSTANCE.isInternetAvailable(this)) {
            showNetworkDialog(() -> onClick(view));
            return;
        }
        if (view.getId() == R.id.loginIcon) {
            Intent toSettings = new Intent(MapsActivity.this, SettingsActivity.class);
            startActivity(toSettings);
            // Opening settings finishes this activity, so returning means starting a new map
            // screen.
            finish();
        } else if (view.getId() == R.id.locateIcon) {
            if (!isFindMyLocationClicked) {
                isFindMyLocationClicked = true;
                presenter.onLocateClicked();
            }

        } else if (view.getId() == R.id.imgCloseChat) {
            // With the keyboard open, the first tap on close only hides it; a second tap closes
            // the chat through the presenter.
            if (isKeyboardVisible) {
                hideKeyboard();
            } else {
                presenter.closeChat();
            }
        } else if (view.getId() == R.id.sendMessage) {
            if (newMessageField != null) {
                String message = String.valueOf(newMessageField.getText());
                // Empty text and a single space are not sent, but the field is cleared in every
                // case.
                if (!message.isEmpty() && !message.equals(" ")) {
                    presenter.sendMessage(message, currentEventIdForChat, getChatUser());
                }
                newMessageField.setText("");
            }
        } else if (view.getId() == R.id.startBroadcastingBtn) {
            if (canStartBroadcast) {
                presenter.startBroadcastingClicked();
            } else {
                getTopSnackbar(getString(R.string.velvatra_cant_start_broadcast)).show();
            }

        } else if (view.getId() == R.id.addEventBtn) {
            getLocationNameFromLatLang(); // get the name of the event location
            presenter.initiateNewEvent();
        } else if (view.getId() == R.id.closeEventCreator) {
            if (isKeyboardVisible) {
                hideKeyboard();
            } else {
                presenter.closeEventCreator();
            }
        } else if (view.getId() == R.id.createEventBtn) {
            // Requires a name and a geocoded address, then a position, a reporter and an affiliate
            // id. The creator closes whether or not the event was created.
            if (String.valueOf(mEtEventDescription.getText()).isEmpty()) {
                getTopSnackbar(getString(R.string.velvatra_event_name_required)).show();
            } else if (TextUtils.isEmpty(eventShortAddress)) {
                getTopSnackbar(getString(R.string.velvatra_cant_get_your_location)).show();
            } else {

                hideKeyboard();
                if (myCoordinate == null || reporter == null || affiliateId == null || affiliateId.isEmpty()) {
                    getTopSnackbar(getString(R.string.velvatra_cant_get_your_location)).show();
                } else {
                    presenter.createEvent(myCoordinate, reporter, affiliateId, isNewEventPrivate,
                            String.valueOf(mEtEventDescription.getText()), eventShortAddress);
                }
                closeEventCreator();
            }

        } else if (view.getId() == R.id.publicEventBtn) {
            presenter.setNewEventPublicPrivate(R.id.publicEventBtn);
        } else if (view.getId() == R.id.privateEventBtn) {
            presenter.setNewEventPublicPrivate(R.id.privateEventBtn);
        }

    }

    /**
     * Zooms to bounds containing every item in the tapped cluster with 200 px padding; an
     * exception from the camera update is logged and the click still counts as handled.
     */
    @Override
    public boolean onClusterClick(Cluster<EventMarker> cluster) {

        // Create the builder to collect all essential cluster items for the bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (EventMarker item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();
        try {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        } catch (Exception error) {
            Log.e(TAG, "onClusterClick: " + error.getMessage());

        }
        return true;
    }

    /**
     * The injector component is built before super.onCreate, so it exists when the base class
     * runs. The three init steps run in order, and their exceptions go to onAppCrash.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppInjector.getComponent() == null) {
            AppInjector.buildComponent(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        try {
            beforeInit();
            initViews();
            afterInitViews();
        } catch (Exception exception) {
            SnappLog.INSTANCE.log("MapsActivity -> onCreate-> ERROR ON INIT - > ERROR: " + exception.getMessage());
            onAppCrash(exception, MapsActivity.this);
        }

    }


    /**
     * Releases the presenter, the loading dialog and any pending push check; the settings listener
     * was already removed in onStop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SnappLog.INSTANCE.log("MapsActivity-> onDestroy");
        presenter.onActivityDestroy();
        dismissLoadingDialog();
        destroyEventHandler();
    }

    /**
     * Opens the created event through the presenter once showActiveEvents has added it, calling
     * onEventClicked for each position whose id matches.
     */
    @Override
    public void onEventCreatedSuccess(String eventId) {

        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getId().matches(eventId)) {
                presenter.onEventClicked(i);
            }
        }
    }

    //set google maps arguments and show markers
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The cluster manager receives camera idle, marker and info window events so it can
        // re-cluster and dispatch clicks to this activity. The built-in locate button and compass
        // are turned off, since the layout supplies its own locate button.
        mMap = googleMap;
        mClusterManager = new ClusterManager<>(this, mMap);
        mClusterManager.setRenderer(new CustomClusterRender(this, mMap, mClusterManager));
        mMap.setOnCameraIdleListener(mClusterManager);
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success;
            // A style that fails to parse or cannot be found is only logged, and the map keeps its
            // default look.
            success = mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.becomeadinosaur));
            if (!success) {
                Log.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException exception) {
            Log.e(TAG, "Can't find style. Error: ", exception);
        }

        // Loading the reporter starts only now, so the permission flow that follows can use mMap.
        getUserFromFirebase();


        findMyLocationBtn.setVisibility(View.VISIBLE);
    }

    /**
     * A push or link arriving while the activity is running is read from the new intent and
     * checked at once, without the debounce.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SnappLog.INSTANCE.log("MapsActivity-> onNewIntent");
        getIntentExtras(intent);
        checkPushAndDynamicLinkData();
    }

    /**
     * Stops any pending one-shot location updates while the screen is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
        dismissLoadingDialog();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setReporterIcon(); // refresh the user icon
    }

    /**
     * Runs the splash check on every resume, so a process restart that skipped the splash flow is
     * caught.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkIfAppCrashed();
        SnappLog.INSTANCE.logSplash("VelvatraSDK-> ______________________________________________________________ IN MapsActivity 3");
    }

    /**
     * Attached here and removed in onStop, so settings changes are applied only while the screen
     * is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fetchAffiliateSettings();
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeSettingsEventListener();
    }

    /**
     * Shows the dialog on the UI thread and falls back to the generic upload error text when no
     * message is given.
     */
    @Override
    public void onUploadToAwsError(String errorMsg) {
        MapsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = errorMsg;
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.velvatra_dialog_error_message_upload_video);
                }

                showUploadVideoFailedDialogIfNeeded(message);

            }
        });
    }

    /**
     * Duplicates are ignored. A global event goes to the front and increases lastGlobalIndex; a
     * local event is inserted at lastGlobalIndex, right after the globals. For example, with [G1,
     * L1] and an index of 1, a new global G2 gives [G2, G1, L1] with an index of 2, and a new
     * local L2 gives [G2, G1, L2, L1]. Markers are redrawn only when no chat is open, and each new
     * event restarts the 400 ms push check.
     */
    @Override
    public void showActiveEvents(Event event) { //this function update the markers positions of all the active events, and add new event when reporter create new event
        SnappLog.INSTANCE.log("MapsActivity-> showActiveEvents-> Event: " + event.getName());
        isLoadingEvents = false;
        isDuringEventsFetching = false;
        final boolean isEventExistInList = isEventExistInList(event.getId());
        if (!isEventExistInList) {
            if (event.getIsGlobal()) {
                events.add(0, event);
                lastGlobalIndex++;
            } else {
                if (lastGlobalIndex > events.size()) {
                    lastGlobalIndex = events.size();
                }

                events.add(lastGlobalIndex, event);
            }
            findMyLocationBtn.setVisibility(View.VISIBLE);
            mAdapter.setEvents(events);
            if (mBottomSheetLayout != null) {
                if (mBottomSheetLayout.getId() != R.id.bottomSheetChat) {
                    showActiveEventsOnMap();
                }
            }
            restartEventHandler();
        } else {
            SnappLog.INSTANCE.log("MapsActivity-> showActiveEvents-> Event: " + event.getName() + " ,Not in the list!");
        }


    }

    /**
     * Shows the empty message only after loading has finished and the list is still empty.
     */
    @Override
    public void noAvailableEvents() {
        if (events == null) {
            SnappLog.INSTANCE.log("MapsActivity-> noAvailableEvents-> events is null");
            return;
        }
        SnappLog.INSTANCE.log("MapsActivity-> noAvailableEvents-> isLoadingEvents: " + isLoadingEvents + " ,events size: " + events.size());
        if (!isLoadingEvents && events.isEmpty()) {
            setNoEventsNearByInfoMessage();
        }
    }

    @Override
    public void hideBadge() {
    }
}
