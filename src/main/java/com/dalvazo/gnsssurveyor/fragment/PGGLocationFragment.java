package com.dalvazo.gnsssurveyor.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Location screen: the receiver picker, the position, DOP, accuracy and satellite readouts, and a
 * map of the position. The activity and the device adapter write the readouts directly, so the
 * views are static and point at the most recently created screen.
 */
public class PGGLocationFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Device picker, built with each view and dismissed by the activity and the adapter once a
     * connection starts or ends.
     */
    public static Dialog dialog;
    /**
     * Null until the first screen binds them; each new screen rebinds them all in
     * pGGInitReferences.
     */
    public static TextView tv_pioneer, tv_utc_local, tv_hdop, tv_vdop, tv_pdop, tv_fixedType,
            tv_diffage, tv_height_msl, tv_geo_separation, tv_hrms, tv_vrms, tv_3d_accuracy,
            tv_speed, tv_latitude, tv_longitude, tv_sat_used, tv_total_sat, tv_course_ground;
    /**
     * Map overlay readouts and the mock-location panel. Callers null-check these.
     */
    public static TextView tv_hrms_map, tv_vrms_map, tv_fixtype_map;
    public static TextView tv_utc_time2, tv_pdop_value, tv_hdop_value, tv_vdop_value,
            tv_diffAge_value, tv_diffId_value, tv_diffStatus_value, tv_hrms_value, tv_vrms_value,
            tv_threedrms_value, tv_mslHeight_value, tv_ondulation_value, tv_satellites_value,
            tv_totalSatInView_value, tv_receiverModel_value;
    public static View ll_extra_values, ll_receiverModel;
    /**
     * iv_led_close is the receiver data LED, iv_led_open the NTRIP correction LED.
     */
    public static ImageView iv_led_close, iv_led_open;
    /**
     * Null until the map of the current screen is ready (always under test, where no Play
     * services answer). Callers either check it or catch the exception.
     */
    public static GoogleMap mMap;
    /**
     * Bound to the activity of the last created screen; both are replaced with every view.
     */
    public static SharedPreferences mockPref;
    public static SharedPreferences.Editor mockEditor;
    /**
     * Set in onCreateView, so it names the last created screen, attached or not.
     */
    public static PGGLocationFragment locationFragment;
    public TextView tv_local_time;
    /**
     * Belongs to the current map; onCreateView drops it together with mMap, so remove() is never
     * called on a circle of an earlier map.
     */
    private static Circle positionCircle;
    View rootView;

    public PGGLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_location, container, false);
        locationFragment = this;
        // The views must be bound before the click listener is set and before the connected branch
        // below writes tv_pioneer.
        pGGInitReferences(rootView);
        pGGAddClickEvent();

        // The map of an earlier screen is gone; mMap stays null until this one is ready.
        mMap = null;
        positionCircle = null;
        // A new map fragment for every view; replace() drops any earlier one from the container.
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        // onMapReady runs later on the main thread, once the committed map has loaded.
        mapFragment.getMapAsync(this);

        // The activity clears this flag when another tab opens. While it is set, every received
        // sentence refreshes this screen.
        PGGConstant.isLocationFragmentOpened = true;

        // A screen built while a receiver is connected shows its name and the last values at
        // once instead of the placeholders.
        if (PGGConstant.device_connect_status && !TextUtils.isEmpty(PGGConstant.connecteddeviceName)) {
            // The internal receiver is kept under this fixed name and shown with the translated
            // label.
            if (PGGConstant.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                tv_pioneer.setText(getResources().getString(R.string.internal_gps));
            } else {
                tv_pioneer.setText(PGGConstant.connecteddeviceName);
            }
            ((PGGBaseActivity) getActivity()).pGGDisplayNMEADataFromBTResponse("");
        }
        return rootView;
    }

    /**
     * Binds every static view to this layout, opens the mock preferences and builds the device
     * picker. getActivity() must be non-null, so call it only while attached.
     */
    public void pGGInitReferences(View view) {
        tv_pioneer = view.findViewById(R.id.tv_pioneer);
        tv_utc_local = view.findViewById(R.id.tv_utc_local);
        tv_local_time = view.findViewById(R.id.tv_local_time);
        tv_hdop = view.findViewById(R.id.tv_hdop);
        tv_vdop = view.findViewById(R.id.tv_vdop);
        tv_pdop = view.findViewById(R.id.tv_pdop);
        tv_fixedType = view.findViewById(R.id.tv_fixedType);
        tv_diffage = view.findViewById(R.id.tv_diffage);
        tv_height_msl = view.findViewById(R.id.tv_height_msl);
        tv_geo_separation = view.findViewById(R.id.tv_geo_separation);
        tv_hrms = view.findViewById(R.id.tv_hrms);
        tv_vrms = view.findViewById(R.id.tv_vrms);
        tv_3d_accuracy = view.findViewById(R.id.tv_3d_accuracy);
        tv_speed = view.findViewById(R.id.tv_speed);
        tv_latitude = view.findViewById(R.id.tv_latitude);
        tv_longitude = view.findViewById(R.id.tv_longitude);
        tv_sat_used = view.findViewById(R.id.tv_sat_used);
        tv_total_sat = view.findViewById(R.id.tv_total_sat);
        tv_course_ground = view.findViewById(R.id.tv_course_ground);
        tv_hrms_map = view.findViewById(R.id.tv_hrms_map);
        tv_vrms_map = view.findViewById(R.id.tv_vrms_map);
        tv_fixtype_map = view.findViewById(R.id.tv_fixtype_map);
        tv_utc_time2 = view.findViewById(R.id.tv_utc_time2);
        tv_pdop_value = view.findViewById(R.id.tv_pdop_value);
        tv_hdop_value = view.findViewById(R.id.tv_hdop_value);
        tv_vdop_value = view.findViewById(R.id.tv_vdop_value);
        tv_diffAge_value = view.findViewById(R.id.tv_diffAge_value);
        tv_diffId_value = view.findViewById(R.id.tv_diffId_value);
        tv_diffStatus_value = view.findViewById(R.id.tv_diffStatus_value);
        tv_hrms_value = view.findViewById(R.id.tv_hrms_value);
        tv_vrms_value = view.findViewById(R.id.tv_vrms_value);
        tv_threedrms_value = view.findViewById(R.id.tv_threedrms_value);
        tv_mslHeight_value = view.findViewById(R.id.tv_mslHeight_value);
        tv_ondulation_value = view.findViewById(R.id.tv_ondulation_value);
        tv_satellites_value = view.findViewById(R.id.tv_satellites_value);
        tv_totalSatInView_value = view.findViewById(R.id.tv_totalSatInView_value);
        tv_receiverModel_value = view.findViewById(R.id.tv_receiverModel_value);
        ll_extra_values = view.findViewById(R.id.ll_extra_values);
        ll_receiverModel = view.findViewById(R.id.ll_receiverModel);
        iv_led_close = view.findViewById(R.id.iv_led_close);
        iv_led_open = view.findViewById(R.id.iv_led_open);

        // The activity writes "MockLocationEnabled" here when the user comes back from the
        // developer settings; the mock panel shows only once it reads "enabled".
        mockPref = getActivity().getSharedPreferences("mockPreference", Context.MODE_PRIVATE);
        mockEditor = mockPref.edit();

        // One picker per view, tied to the current activity; the earlier dialog is replaced, not
        // dismissed.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_device_dialog);
    }

    public void pGGAddClickEvent() {
        tv_pioneer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device list is rebuilt on every resume, so the adapter is made over the
                // current list each time the picker opens.
                ListView lv_devices = dialog.findViewById(R.id.lv_devices);
                lv_devices.setAdapter(new PGGPioneerBTdeviceAdapter(getActivity(), PGGConstant.connectedDeviceModelArrayList));
                dialog.show();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first, so pGGDrawCircle draws from now on. The map can be ready after the
        // fragment left its activity; isAdded() then skips the call, since getActivity() would be
        // null.
        mMap = googleMap;
        // Centre the new map on the current position (or 0,0 with none) and turn on the
        // my-location layer, as the activity does after the first fix.
        if (isAdded()) {
            ((PGGBaseActivity) getActivity()).pGGRefreshGoogleMap(mMap);
        }
    }

    /**
     * Reads the permission through PGGBaseActivity.baseActivity, so that activity must exist.
     */
    public static boolean pGGCheckPermission() {
        return ContextCompat.checkSelfPermission(PGGBaseActivity.baseActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for fine location from the activity, which gets the answer with request code 5 and
     * then turns on the my-location layer. After a "never ask again" refusal it stays quiet.
     */
    public static void pGGAskPermission() {
        // The answer arrives in the activity's onRequestPermissionsResult, not in this fragment.
        if (!PGGBaseActivity.isLocDenyNeverAsk) {
            ActivityCompat.requestPermissions(PGGBaseActivity.baseActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
        }
    }

    /**
     * Marks the position with a filled circle 100 m across, 40 % transparent, replacing the
     * previous one.
     */
    public static void pGGDrawCircle(LatLng latLng) {
        // Before the map is ready the mark is skipped, not queued.
        if (mMap == null) {
            return;
        }
        if (positionCircle != null) {
            positionCircle.remove();
        }
        int color = ContextCompat.getColor(PGGBaseActivity.baseActivity, R.color.colorNewBlue);
        // Radius is in metres, so 50 gives the 100 m width; alpha 153 of 255 is 60 % opaque, and
        // stroke width 0 draws no outline.
        positionCircle = mMap.addCircle(new CircleOptions().center(latLng).radius(50)
                .strokeWidth(0).fillColor(ColorUtils.setAlphaComponent(color, 153)));
    }
}
