/*
 * Shows a vehicle's position on a map inside a dialog. The constructor builds the dialog. Each
 * show looks up the map fragment, requests the map asynchronously, prepares the image options,
 * shows the dialog and starts loading the marker icon. The map and the icon can arrive in either
 * order: onIconReady parks the bitmap in pendingIcon while map is null, and onMapReadyCallback
 * replays it once the map exists. With both present, a marker is placed at the vehicle's
 * coordinates and the camera zooms to it.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dev.ttx.R;
import dev.ttx.api.http.HttpManager;
import dev.ttx.api.model.RealTimeData;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.BeanUtils;
import dev.ttx.common.util.DialogUtils;

public class MapDialog {
    private AppCompatActivity activity;
    private SupportMapFragment mapFragment;
    private GoogleMap map;
    private RealTimeData realTimeData;
    private Button btnOk;
    private android.app.AlertDialog alertDialog;
    private RequestOptions glideRequestOptions;
    /**
     * Holds an icon that finished loading before the map was ready; it is cleared when replayed.
     */
    private Bitmap pendingIcon;
    /**
     * Prefix for icon URLs, read in initialMap before any icon load starts.
     */
    String imageSrcPath;

    public MapDialog(AppCompatActivity context, RealTimeData realTimeData) {
        this.activity = context;
        this.realTimeData = realTimeData;
        initialDialog();
    }

    private void initialDialog() {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_map, null);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });
        builder1.setView(view);
        alertDialog = builder1.create();
        // Touches outside the dialog do not close it; btnOk closes it through dismiss.
        alertDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Runs on every show. The fragment is looked up in the activity's fragment manager. If it is
     * not found, the call on null throws and the message is shown in an alert. On a first show
     * glideRequestOptions then stays null, which makes show skip the marker.
     */
    private void initialMap() {
        try {
            mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dialogVehicleMap);
            mapFragment.getMapAsync(onMapReadyCallback);
            imageSrcPath = HttpManager.getInstance().getImageSrcPath();
            // Icons are decoded as ARGB_8888 and scaled to fit a square of MAP_DEFAULT_MARKER_SIZE
            // on each side.
            glideRequestOptions = new RequestOptions()
                    .fitCenter()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(AppConstant.MAP_DEFAULT_MARKER_SIZE, AppConstant.MAP_DEFAULT_MARKER_SIZE);
        } catch (Exception e) {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), e.getMessage());
        }

    }

    /**
     * Picks the icon source: first the object icon, then the default icon, either one appended to
     * imageSrcPath, and otherwise a bundled car drawable. For example, with no object icon and a
     * default icon "a.png", the load URL is imageSrcPath followed by "a.png". Every branch
     * delivers the result to onIconReady. With no realTimeData, an error alert is shown instead.
     */
    public void setVehicleMarker() {
        if (BeanUtils.isNotEmpty(realTimeData)) {
            String icon;
            if (!TextUtils.isEmpty(realTimeData.getObjectIcon())) {
                icon = realTimeData.getObjectIcon();
            } else {
                icon = realTimeData.getObjectIconDefault();
            }

            if (!TextUtils.isEmpty(icon)) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imageSrcPath + icon)
                        .apply(glideRequestOptions)
                        .into(onIconReady);

            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(activity.getResources().getDrawable(R.drawable.ic_action_car_dark_gray))
                        .apply(glideRequestOptions)
                        .into(onIconReady);

            }

        } else {
            DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_data_not_found));

        }
    }

    private OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;

            // Fixed starting view: the string is split on the comma into latitude and longitude,
            // and the camera opens there at zoom 5.55 until a marker moves it.
            String src = "14.9082492,101.1026373";
            String[] arrayLatLng = src.split(",");
            final LatLng latLng = new LatLng(Double.parseDouble(arrayLatLng[0]), Double.parseDouble(arrayLatLng[1]));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) 5.55));
            // Replays an icon that finished before the map; pendingIcon is cleared first so the
            // icon is placed only once.
            if (pendingIcon != null) {
                Bitmap icon = pendingIcon;
                pendingIcon = null;
                onIconReady.onResourceReady(icon, null);
            }

        }

    };

    private SimpleTarget<Bitmap> onIconReady = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            // The map is not ready yet, so the bitmap is kept for onMapReadyCallback.
            if (map == null) {
                pendingIcon = bitmap;
                return;
            }
            // Both coordinates must be present. They are parsed with Double.parseDouble, which
            // throws on text that is not a number.
            if (BeanUtils.isNotEmpty(realTimeData.getLat()) && BeanUtils.isNotEmpty(realTimeData.getLng())) {
                final LatLng latlng = new LatLng(Double.parseDouble(realTimeData.getLat()), Double.parseDouble(realTimeData.getLng()));
                final Marker marker = map.addMarker(new MarkerOptions().position(latlng).title(realTimeData.getNumber()).snippet(realTimeData.getStatus()).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).draggable(false));
                // The info window shows the vehicle number as its title and the status as its
                // snippet, and the camera then zooms to 16 on the marker.
                marker.showInfoWindow();
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));

            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), activity.getString(R.string.error_cannot_find_address));
            }
        }
    };


    public void show() {
        initialMap();
        alertDialog.show();
        // glideRequestOptions is null when initialMap failed before creating it, and then no icon
        // load is started.
        if (glideRequestOptions != null) {
            setVehicleMarker();
        }
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.cancel();
        }
    }
}
