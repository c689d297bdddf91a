/*
 * Shows the settings screen: a profile box with avatar and name, a notification toggle, contact,
 * legal and license links, an optional tutorial video link and logout. onCreate binds views, wires
 * click handlers, then asks the presenter for profile data, which comes back through setAvatarImg
 * and setUserNameAndRole. Tapping a link turns its label black, and onResume restores the colors
 * captured from the contact label at creation. The notification label names the action a tap would
 * take, driven by isNotificationDisabled, and both the close button and back open the map screen.
 */
package tv.velvatra.lib.mapApp.presentation.settings.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import moxy.presenter.InjectPresenter;

import tv.velvatra.lib.R;
import tv.velvatra.lib.VelvatraSDK;
import tv.velvatra.lib.managers.VelvatraSDKInternal;
import tv.velvatra.lib.mapApp.presentation.map.view.MapsActivity;
import tv.velvatra.lib.mapApp.presentation.settings.presenter.SettingsPresenter;
import tv.velvatra.lib.sharedPrefs.PrefsProvider;
import tv.velvatra.lib.ui.activities.ExceptionHandlingBaseActivity;
import tv.velvatra.lib.util.FirebaseUtil;
import tv.velvatra.lib.util.GeneralMethods;

public class SettingsActivity extends ExceptionHandlingBaseActivity implements ISettingsView {

    @InjectPresenter
    SettingsPresenter presenter;

    private static final String VELVATRA_SUPPORT_EMAIL_ADDRESS = "support@mail.example";
    private TextView mTvUserName, tvDisableNotifications, tvContactUs, tvTerms, tvPrivacy, tvOpenSourceLicenses, tvLogout, mTvTutorialVideo;

    /**
     * Original text colors of the contact label, reused for all four link labels in onResume; set
     * once in initAboutBox.
     */
    private ColorStateList oldColorTxt;
    private ImageView imgClose, mImgAvatar;
    /**
     * True when notifications are off; stays false until the status callback in initAccountBox
     * reports, so a tap before then acts as if they were on.
     */
    private boolean isNotificationDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velvatra_settings);

        // Views must be bound before listeners and the init steps, which all read these fields.
        initViews();
        setViewsOnClickListeners();

        initProfileBox();
        initAccountBox();
        // Captures the link colors here, before the first onResume reapplies them.
        initAboutBox();
        initAnonymousBox();
        initTutorialVideo();
    }

    @Override
    public void onBackPressed() {
        // Opens the map screen before finishing, as the close button does.
        startActivity(new Intent(SettingsActivity.this, MapsActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Requests profile data again so that returning to this screen shows the current name and
        // avatar.
        initProfileBox();
    }

    @Override
    protected void onResume() {
        // Undoes the black color set when a link was tapped before leaving for another screen.
        tvContactUs.setTextColor(oldColorTxt);
        tvTerms.setTextColor(oldColorTxt);
        tvPrivacy.setTextColor(oldColorTxt);
        tvOpenSourceLicenses.setTextColor(oldColorTxt);
        super.onResume();
    }

    private void initViews() {
        imgClose = findViewById(R.id.closeSettings);
        mImgAvatar = findViewById(R.id.userAvatarImg);
        mTvUserName = findViewById(R.id.userNameTxt);
        tvTerms = findViewById(R.id.termsTxt);
        tvPrivacy = findViewById(R.id.privacyTxt);
        tvOpenSourceLicenses = findViewById(R.id.usedSoftTxt);
        tvContactUs = findViewById(R.id.contactTxt);
        tvDisableNotifications = findViewById(R.id.notificationsActionTxt);
        mTvTutorialVideo = findViewById(R.id.tvTutorialVideo);
        tvLogout = findViewById(R.id.logoutTxt);
    }

    private void setViewsOnClickListeners() {
        imgClose.setOnClickListener(v -> onCloseActivityClicked());
        tvDisableNotifications.setOnClickListener(v -> onNotificationClicked());
        tvContactUs.setOnClickListener(v -> onContactUsClicked());
        tvTerms.setOnClickListener(v -> onTermsClicked());
        tvPrivacy.setOnClickListener(v -> onPrivacyClicked());
        tvOpenSourceLicenses.setOnClickListener(v -> onOpenSourceLicensesClicked());
        mTvTutorialVideo.setOnClickListener(v -> onTutorialVideoClicked());
        tvLogout.setOnClickListener(v -> doOnLogoutClicked());
    }

    private void onCloseActivityClicked() {
        startActivity(new Intent(SettingsActivity.this, MapsActivity.class));
        finish();
    }

    private void initProfileBox() {
        presenter.getBackgroundAvatarImg();
        presenter.getUserNameAndRole();
    }

    private void openUpdateUserDetailsActivity() {
        // Only guest reporters reach the details screen; if SDK setup did not succeed, the whole
        // task is closed instead.
        if (FirebaseUtil.getInstance(this).isGuestReporter()) {
            if (VelvatraSDK.INSTANCE.isVelvatraInitSuccess())
                VelvatraSDKInternal.INSTANCE.openUpdateDetailsActivity();
            else
                finishAndRemoveTask();
        }
    }

    private void initAccountBox() {
        // The callback stores the reported state and redraws the label from it.
        FirebaseUtil.getInstance(this).getNotificationStatus(new FirebaseUtil.INotificationStatus() {
            @Override
            public void status(boolean status) {
                isNotificationDisabled = status;
                updateNotificationStatus();
            }
        });

        // The logout item is hidden when the stored preference disables logout.
        boolean disableLogout = new PrefsProvider(this).isDisableLogoutFunctionality();

        if (disableLogout) {
            tvLogout.setVisibility(View.GONE);
        } else {
            tvLogout.setVisibility(View.VISIBLE);
        }
    }

    private void initTutorialVideo() {
        // TextUtils.isEmpty treats null as empty, so a missing URL also hides the item.
        if (TextUtils.isEmpty(VelvatraSDK.INSTANCE.getTutorialVideoUrl()))
            mTvTutorialVideo.setVisibility(View.GONE);
        else
            mTvTutorialVideo.setVisibility(View.VISIBLE);
    }

    private void initAnonymousBox() {
        // Avatar and name become clickable only for guest reporters.
        if (FirebaseUtil.getInstance(this).isGuestReporter()) {
            mImgAvatar.setOnClickListener(view -> openUpdateUserDetailsActivity());
            mTvUserName.setOnClickListener(view -> openUpdateUserDetailsActivity());
        }
    }

    private void onNotificationClicked() {
        // The label is set to the opposite action before the change is applied, then the flag
        // flips; e.g. with the flag true the label shows the disable text, notifications are
        // enabled and the flag ends false.
        if (isNotificationDisabled) {
            tvDisableNotifications.setText(R.string.velvatra_disable_notifications);
            FirebaseUtil.getInstance(this).enableNotifications();
        } else {
            tvDisableNotifications.setText(R.string.velvatra_enable_notifications);
            FirebaseUtil.getInstance(this).disableNotifications();
        }

        isNotificationDisabled = !isNotificationDisabled;
    }

    private void updateNotificationStatus() {
        if (isNotificationDisabled) {
            // While notifications are disabled the label offers enabling, and vice versa.
            tvDisableNotifications.setText(R.string.velvatra_enable_notifications);
        } else {
            tvDisableNotifications.setText(R.string.velvatra_disable_notifications);
        }
    }

    private void initAboutBox() {
        oldColorTxt = tvContactUs.getTextColors();
    }

    private void onContactUsClicked() {
        setTextColor(tvContactUs);
        String customerSupportEmail = VelvatraSDK.INSTANCE.getCustomerSupportEmail();
        String emailAddress = VELVATRA_SUPPORT_EMAIL_ADDRESS;
        // Stays null unless a valid customer address is configured, in which case a CC extra is
        // added.
        String copyToEmailAddress = null;

        // a valid customer address gets the mail, the default support address is copied
        if (GeneralMethods.INSTANCE.isValidEmail(customerSupportEmail)) {
            emailAddress = customerSupportEmail;
            copyToEmailAddress = VELVATRA_SUPPORT_EMAIL_ADDRESS;
        }

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email app should handle this

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});

        if (copyToEmailAddress != null)
            emailIntent.putExtra(Intent.EXTRA_CC, new String[]{copyToEmailAddress});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android contact:");

        // resolveActivity returns null when no app handles mailto, and startActivity would then
        // throw, so the tap does nothing.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    private void onTermsClicked() {
        setTextColor(tvTerms);

        VelvatraSDK.INSTANCE.openTermsAndAgreementsWeb(this);
    }

    private void onPrivacyClicked() {
        setTextColor(tvPrivacy);
        VelvatraSDK.INSTANCE.openPrivacyWeb(this);
    }

    private void onOpenSourceLicensesClicked() {
        setTextColor(tvOpenSourceLicenses);
        VelvatraSDK.INSTANCE.openLicensesWeb(this);
    }

    private void onTutorialVideoClicked() {
        String tutorialVideoUrl = VelvatraSDK.INSTANCE.getTutorialVideoUrl();
        // Opens in an external browser; the item is visible only when this URL is non-empty.
        VelvatraSDKInternal.INSTANCE.openExternalBrowser(SettingsActivity.this, tutorialVideoUrl);
    }

    private void setTextColor(TextView textView) {
        // Fixed black marks a tapped link until onResume restores oldColorTxt.
        textView.setTextColor(ContextCompat.getColor(this, R.color.velvatra_colorBlack));
    }

    private void doOnLogoutClicked() {
        // With no callback registered, the overload taking the application context is used; the
        // activity closes in either case.
        if (VelvatraSDK.INSTANCE.getVelvatraCallback() == null) {
            VelvatraSDK.INSTANCE.logout(getApplicationContext());
        } else {
            VelvatraSDK.INSTANCE.logout();
        }

        finish();
    }

    /**
     * ISettingsView methods implementation
     */
    @Override
    public void setAvatarImg(String url) {
        // The Twitter rewrite runs first, then the Facebook one; each applies only when the login
        // provider string contains that service's name.
        url = checkIfTwitterImg(url);
        url = checkIfFacebookImg(url);

        // A null or empty URL leaves the current image unchanged; Glide crops to a circle when
        // possible, shows the account icon while loading or on error, and caches both the source
        // and the result on disk.
        if (null != url && !url.isEmpty())
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(new RequestOptions().optionalCircleCrop()
                            .placeholder(R.mipmap.ic_account_circle)
                            .error(R.mipmap.ic_account_circle)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(mImgAvatar);
    }

    @Override
    public void setUserNameAndRole(String roleWithName) {
        // Null or empty text keeps whatever the label already shows.
        if (null != roleWithName && !roleWithName.isEmpty())
            mTvUserName.setText(roleWithName);
    }

    /**
     * Helper methods
     */
    private String checkIfTwitterImg(String url) {
        if (url != null) {
            String loginProvider = FirebaseUtil.getInstance(this).getLoginProvider();
            if (loginProvider.contains("twitter")) {
                // request the larger image size
                if (url.contains("normal")) {
                    // replace changes every occurrence, e.g. .../abc_normal.jpg becomes
                    // .../abc_400x400.jpg.
                    url = url.replace("normal", "400x400");
                }
            }
        }

        return url;
    }

    private String checkIfFacebookImg(String url) {
        if (url != null) {
            String loginProvider = FirebaseUtil.getInstance(this).getLoginProvider();
            if (loginProvider.contains("facebook")) {
                // request the larger image size
                if (url.contains("facebook")) {
                    // Appends to an existing query, e.g. .../picture?height=50 becomes
                    // .../picture?height=50&type=large; otherwise starts one, so .../picture
                    // becomes .../picture?type=large.
                    if (url.contains("?")) {
                        url = url.concat("&type=large");
                    } else {
                        url = url.concat("?type=large");
                    }
                }
            }
        }
        return url;
    }
}
