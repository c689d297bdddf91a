/*
 * Draws event markers on a Google map through the maps-utils clustering renderer. Any group of two
 * or more events becomes an oval icon showing the count. A single event gets a round icon that
 * starts as the default cover and is swapped for the event's image once Glide loads it. Two
 * IconGenerators each hold one map_icon view inflated in the constructor. The render callbacks
 * change that shared view's count text or image and then call makeIcon to snapshot it into a
 * bitmap, so each snapshot must follow its view update directly.
 */
package tv.velvatra.lib.mapApp.presentation.map.mapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import tv.velvatra.lib.R;
import tv.velvatra.lib.databaseTypes.EventMarker;

public class CustomClusterRender extends DefaultClusterRenderer<EventMarker> {
      /**
       * Makes cluster icons from a view whose countInCluster text is rewritten for each cluster.
       */
      private IconGenerator mClusterIconGenerator;
      /**
       * Makes single-event icons; its view's iconImage is shared by every marker and is also
       * written by Glide callbacks.
       */
      private IconGenerator iconGenerator;

        private Context mContext;
        private TextView itemsCount;
        private ImageView iconImage;


    public CustomClusterRender(Context context, GoogleMap map, ClusterManager<EventMarker> clusterManager) {
        super(context, map, clusterManager);
        this.mContext = context;
        iconGenerator = new IconGenerator(context);
        this.mClusterIconGenerator = new IconGenerator(this.mContext);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getSystemService may return null; the views then stay null and the generators keep their
        // default content, which is why the render methods null-check itemsCount and iconImage.
        if (layoutInflater != null) {

            View multiProfileMarker = layoutInflater.inflate(R.layout.map_icon, null);

            itemsCount = (TextView) multiProfileMarker.findViewById(R.id.countInCluster);
            mClusterIconGenerator.setContentView(multiProfileMarker);

            View normalMarker = layoutInflater.inflate(R.layout.map_icon, null);

            iconImage = (ImageView) normalMarker.findViewById(R.id.iconImage);

            iconImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.mipmap.default_event_cover_rounded, null));
            iconGenerator.setContentView(normalMarker);
        }
    }


    private Drawable getBackgroundOval() {
        ShapeDrawable circleShape = new ShapeDrawable(new OvalShape());
        // A fixed intrinsic size in pixels gives the oval a definite size when used as the icon
        // background.
        circleShape.setIntrinsicHeight(180);
        circleShape.setIntrinsicWidth(180);
        circleShape.getPaint().setColor(ResourcesCompat.getColor(mContext.getResources(), R.color.velvatra_transparent2, null));
        return circleShape;
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<EventMarker> cluster,
                                           MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        if (itemsCount != null) {
            itemsCount.setText(String.valueOf(cluster.getSize()));
        }

        // A new oval is set for each cluster before makeIcon snapshots the view with its current
        // text; for example, a cluster of 7 yields a bitmap reading 7.
        mClusterIconGenerator.setBackground(getBackgroundOval());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon()));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<EventMarker> cluster) {
        // Replaces the library's own size threshold, so any two nearby events merge and a lone
        // event always draws as an item.
        return cluster.getSize() > 1;
    }

    @Override
    protected void onBeforeClusterItemRendered(EventMarker eventMarker, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(eventMarker, markerOptions);
        // Bottom-centre anchor puts the icon's lower edge on the event's position; flat false
        // keeps the icon facing the screen when the map rotates or tilts.
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.flat(false);
        iconGenerator.setBackground(getBackgroundOval());
        // Resets the shared image to the default cover because an earlier Glide callback may have
        // left another event's image in it.
        if (iconImage != null) {
            iconImage.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.default_event_cover_rounded, null));
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
    }

    @Override
    protected void onClusterItemRendered(EventMarker eventMarker, Marker marker) {
        String uri = eventMarker.getImageUri();
        // Without a URL, the marker keeps the default icon built in onBeforeClusterItemRendered.
        if (iconImage != null && uri != null && !uri.isEmpty()) {
            // Load the event image asynchronously and rebuild the marker icon once it arrives
            Glide.with(mContext.getApplicationContext()).load(uri)
                    .apply(new RequestOptions().optionalCircleCrop().placeholder(R.mipmap.default_event_cover_rounded).
                            error(R.mipmap.default_event_cover_rounded)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                            // Sets the shared view and snapshots it at once, so the bitmap holds
                            // this event's image before another render or callback changes the
                            // view.
                            iconImage.setImageDrawable(resource);
                            Bitmap icon = iconGenerator.makeIcon();
                            // Any exception from setIcon is only logged at debug level, and the
                            // marker keeps its previous icon.
                            try{
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
                            }catch (Exception e){
                                Log.d("TAG_SNAP", "onResourceReady: "+e.getMessage());                            }

                        }
                    });
        }
    }
}
