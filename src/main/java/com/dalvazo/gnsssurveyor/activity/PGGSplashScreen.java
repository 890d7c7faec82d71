/*
 * Splash activity that waits briefly, may show an app update prompt, and then opens
 * PGGBaseActivity. onCreate sets the layout and background (the landscape image when
 * PGGConstant.isTablet), Stetho, the Bluetooth SPP helper, the Retrofit service and the
 * APP_VERSION preferences. Each onResume asks the server for the latest version when online,
 * resets stored device and GNSS globals if Bluetooth is not connected, and stops a running NTRIP
 * service. Paths that go on end in redirection, whose delayed task runs pGGCheckLanguage to apply
 * the saved locale and start the base activity; the update buttons only open the store.
 */
package com.dalvazo.gnsssurveyor.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.stetho.Stetho;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothSPP;
import com.dalvazo.gnsssurveyor.bluetoothSPPConnection.PGGBluetoothState;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.inappbilling.APIClient;
import com.dalvazo.gnsssurveyor.inappbilling.ApiInterface;
import com.dalvazo.gnsssurveyor.model.AppVersionData;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGNTRIPService;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGBlueToothConnectionStatus;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGInternetConnection;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGStatusBarColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PGGSplashScreen extends AppCompatActivity {
    PGGBluetoothSPP bt;
    /**
     * Delay in milliseconds between a redirection call and the language and navigation step.
     */
    protected int _splashTime = 3000;
    PGGCommonUtility commonUtility;
    RelativeLayout splashLayout;
    PGGDataHelpManager dataHelp;
    /**
     * Holds the skipped version under "app_version" plus "is_skip_selected"; editor writes to it
     * from the Skip button.
     */
    private SharedPreferences appVersionPref;
    private SharedPreferences.Editor editor;
    private ApiInterface apiInterface;
    /**
     * Kept so onResume can close a dialog still showing, for example after the user returns from
     * the store.
     */
    Dialog updateDialog = null;
    /**
     * Built on the main thread with the activity, so its tasks run there; all redirections share
     * it so they can be cancelled together.
     */
    private final Handler redirectionHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PGGCommonUtility.pGGChangeOrientation(this);
        setContentView(R.layout.activity_splash);
        splashLayout = findViewById(R.id.rl_layout);
        if (PGGConstant.isTablet) {
            splashLayout.setBackgroundResource(R.drawable.ic_splasch_screen_land);
        } else {
            splashLayout.setBackgroundResource(R.drawable.ic_splashscreen);
        }
        PGGStatusBarColor.pGGAppStatusbarColor(this);
        dataHelp = new PGGDataHelpManager(this);

        // Enables Stetho's developer-tools inspection for the app process.
        Stetho.initializeWithDefaults(this);
        bt = new PGGBluetoothSPP(this);
        // Service instance used by getAppVersion for the version request.
        apiInterface = APIClient.getClient().create(ApiInterface.class);
        appVersionPref = getSharedPreferences("APP_VERSION", Context.MODE_PRIVATE);
        editor = appVersionPref.edit();

    }

    /**
     * Maps the stored "Language" preference to a locale code, applies it to the base context's
     * resources and PGGConstant.localLanguage, marks the saved NTRIP connection as disconnected,
     * then closes the splash and opens PGGBaseActivity. It runs from the delayed task posted by
     * redirection. An exception is printed and the splash stays open.
     */
    public void pGGCheckLanguage() {
        try {
            PGGSharedPreference shrdPref = PGGSharedPreference.pGGGetInstance(this);
            String language = shrdPref.pGGGetData("Language");
            String languageValue = "en";
            // Matching ignores case: "Français" gives "fr", "Español" gives "es", and any other
            // value, including empty, keeps "en".
            if (!language.isEmpty() && language.equalsIgnoreCase("Français")) {
                languageValue = "fr";
            } else if (!language.isEmpty() && (language.equalsIgnoreCase("Español"))) {
                languageValue = "es";
            }

            Locale myLocale = new Locale(languageValue);
            Resources res = getBaseContext().getResources();
            Configuration conf = res.getConfiguration();
            // Setting conf.locale and calling updateConfiguration changes the base context's
            // resources in place, so strings loaded afterwards use the new locale.
            conf.locale = myLocale;
            PGGConstant.localLanguage = myLocale;
            getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
            pGGUpdateConnectedNTRIPStatus();
            // Finishing before starting the next activity keeps the splash off the back stack.
            finish();
            Intent i = new Intent(this, PGGBaseActivity.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the devicePreference and macrosSharedPrefer files and puts the PGGConstant
     * connection, time, position, accuracy and satellite fields back to placeholder values, such
     * as "00.000" for heights and "00" for satellite counts.
     */
    public void pGGClearSharedPref() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("devicePreference", Context.MODE_PRIVATE);
            SharedPreferences.Editor deviceEditor = sharedPreferences.edit();
            deviceEditor.clear();
            // apply updates the in-memory values at once and writes to disk in the background.
            deviceEditor.apply();

            SharedPreferences macrosharedPrefer = getSharedPreferences("macrosSharedPrefer", Context.MODE_PRIVATE);
            SharedPreferences.Editor macroEditor = macrosharedPrefer.edit();
            macroEditor.clear();
            macroEditor.apply();

            {
                PGGConstant.device_connect_status = false;
                PGGConstant.isLocationFragmentOpened = false;
                PGGConstant.isAlertNotification = false;
                PGGConstant.isAlertNotificationFinal = false;
                PGGConstant.bt_device_connect_disconnect = false;
                PGGConstant.device_connect_status = false;
                PGGConstant.Local_Time = "";
                PGGConstant.UTC_Time = "";
                PGGConstant.gpggaTimeStamp = "";
                PGGConstant.latitude = "";
                PGGConstant.longitude = "";
                PGGConstant.connecteddeviceName = "";
                PGGConstant.BIN_Message = "";
                PGGConstant.isInternalGPSEnabled = false;
                PGGConstant.latitude = "";
                PGGConstant.longitude = "";
                PGGConstant.Local_Time = "";
                PGGConstant.UTC_Time = "";
                PGGConstant.heightMSL = "00.000";
                PGGConstant.geoidSeparation = "00.000";
                PGGConstant.hdop = "00.0";
                PGGConstant.vdop = "00.0";
                PGGConstant.pdop = "00.0";
                PGGConstant.diffAge = "000";
                PGGConstant.hrms = "00.000";
                PGGConstant.vrms = "00.000";
                PGGConstant.threeDAccuracy = "00.000";

                PGGConstant.gps_used = "00";
                PGGConstant.gps_in_view = "00";
                PGGConstant.bds_used = "00";
                PGGConstant.bds_in_view = "00";
                PGGConstant.glo_used = "00";
                PGGConstant.glo_in_view = "00";
                PGGConstant.gal_used = "00";
                PGGConstant.gal_in_view = "00";
                PGGConstant.qzss_used = "00";
                PGGConstant.qzss_in_view = "00";
                PGGConstant.sbas_used = "00";
                PGGConstant.sbas_in_view = "00";

                PGGConstant.course_over_ground = "000";
                PGGConstant.speed = "00.0";

                // Clearing empties the old list objects for any code still holding them; the
                // assignments below then give each field a new list.
                PGGConstant.glgsv_total_pnr_snr_ArrayList.clear();
                PGGConstant.gbgsv_total_pnr_snr_ArrayList.clear();
                PGGConstant.gagsv_total_pnr_snr_ArrayList.clear();
                PGGConstant.gqgsv_total_pnr_snr_ArrayList.clear();
                PGGConstant.sbas_gpgsv_total_snrArrayList.clear();
                PGGConstant.gpgsv_total_snrArrayList.clear();
                PGGConstant.glgsv_total_ArrayList.clear();
                PGGConstant.gbgsv_total_ArrayList.clear();
                PGGConstant.gagsv_total_ArrayList.clear();
                PGGConstant.gqgsv_total_ArrayList.clear();

                PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
                PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
                PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<String>();
                PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
                PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<String>();
                PGGConstant.glgsv_total_ArrayList = new ArrayList<String>();
                PGGConstant.gbgsv_total_ArrayList = new ArrayList<String>();
                PGGConstant.gagsv_total_ArrayList = new ArrayList<String>();
                PGGConstant.gqgsv_total_ArrayList = new ArrayList<String>();
                PGGConstant.gpgsv_total_snrArrayList = new ArrayList<String>();


                // Per-band signal values restart at "0" for every constellation.
                PGGConstant.satellite_gps_L1_value = "0";
                PGGConstant.satellite_gps_L2_value = "0";
                PGGConstant.satellite_gps_L5_value = "0";
                PGGConstant.satellite_glonass_G1_value = "0";
                PGGConstant.satellite_glonass_G2_value = "0";
                PGGConstant.satellite_beidou_B1_value = "0";
                PGGConstant.satellite_beidou_B2_value = "0";
                PGGConstant.satellite_galilio_E1B_value = "0";
                PGGConstant.satellite_galilio_E5A_value = "0";
                PGGConstant.satellite_galilio_E5B_value = "0";
                PGGConstant.satellite_qzss_QL1_value = "0";
                PGGConstant.satellite_qzss_QL2_value = "0";

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Closing an earlier dialog lets the version check below show a fresh one when the
            // user comes back.
            if (updateDialog != null) {
                updateDialog.dismiss();
            }
            // Without internet the version check is skipped and the screen moves on after its delay.
            if (PGGInternetConnection.pGGCheckInternetConnection(this)) {
                getAppVersion();

            } else {
                Toast.makeText(this,
                        "Please check your internet connection and try again!", Toast.LENGTH_LONG).show();
                redirection();
            }

            // Refreshes the shared Bluetooth status before the connection check below.
            PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(this);
            // With no active SPP connection, stored device data, GNSS globals, satellite lists and
            // notifications are reset; a live connection keeps them.
            if (bt.getServiceState() != PGGBluetoothState.STATE_CONNECTED) {
                pGGClearSharedPref();
                pGGClearArrayListData();
                pGGClearPushNotification();
            }


            // An NTRIP service still running from earlier use is stopped each time the splash
            // resumes.
            if (PGGNTRIPService.pGGIsRunning()) {
                stopService(new Intent(this, PGGNTRIPService.class));
            }
            View decorView = getWindow().getDecorView();
            // Sticky immersive mode hides the navigation bar; a swipe shows it briefly before it
            // hides again.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            // The fallback repeats the Bluetooth reset and redirects, so an error still leads on
            // to the base activity; redirection cancels any pending task first, so a second call
            // does not start it twice.
            e.printStackTrace();
            PGGConstant.BLUETOOTH_CONNECTION_STATUS = PGGBlueToothConnectionStatus.pGGBluetoothConnectionStatus(this);
            if (bt.getServiceState() != PGGBluetoothState.STATE_CONNECTED) {
                pGGClearSharedPref();
                pGGClearArrayListData();
                pGGClearPushNotification();
            }
            redirection();
        }
    }

    /**
     * Replaces the per-constellation satellite lists and USER_SELECTED_DEVICE_LIST with new empty
     * lists without clearing the old ones, so code holding an old list keeps its contents. Unlike
     * pGGClearSharedPref it also covers the pnr lists and the selected device list.
     */
    public void pGGClearArrayListData() {
        PGGConstant.gpgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gpgsv_total_pnrArrayList = new ArrayList<String>();
        PGGConstant.gpgsv_total_snrArrayList = new ArrayList<String>();

        PGGConstant.glgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.glgsv_total_pnrArrayList = new ArrayList<String>();

        PGGConstant.gbgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.gbgsv_total_pnrArrayList = new ArrayList<String>();

        PGGConstant.gagsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.gagsv_total_pnrArrayList = new ArrayList<String>();

        PGGConstant.gqgsv_total_ArrayList = new ArrayList<String>();
        PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<String>();
        PGGConstant.gqgsv_total_pnrArrayList = new ArrayList<String>();
        PGGConstant.sbas_gpgsv_total_snrArrayList = new ArrayList<String>();
        PGGConstant.USER_SELECTED_DEVICE_LIST = new ArrayList<>();
    }

    /**
     * Reads the NTRIP id saved as a string under "RandomNumber" and, when one is present, sets
     * that record's connection status to "false" through the data helper; an empty value skips the
     * update.
     */
    private void pGGUpdateConnectedNTRIPStatus() {
        SharedPreferences sharedPreferences = getSharedPreferences("NTRIPRandomPreference", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String random_ntrip_id = sharedPreferences.getString("RandomNumber", "");
            if (random_ntrip_id.length() > 0) {
                dataHelp.updateNtripDipConnectionStatus(Integer.parseInt(sharedPreferences.getString("RandomNumber", "0")), "false");
            }
        }
    }

    public void pGGClearPushNotification() {
        // Cancels every notification this app has posted, such as alerts left from an earlier
        // connection.
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null) {
            nMgr.cancelAll();
        }
    }

    /**
     * Sends an asynchronous request with the header device_type=Android. A missing body, a server
     * version that is not newer, or a failed call all go to redirection; otherwise the update
     * dialog opens.
     */
    private void getAppVersion() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device_type", "Android");

        Call<AppVersionData> call = apiInterface.getAppVersion(headers);
        call.enqueue(new Callback<AppVersionData>() {
            @Override
            public void onResponse(Call<AppVersionData> call, final Response<AppVersionData> response) {
                AppVersionData appVersionData = response.body();
                if (appVersionData != null) {
                    String newAppVersion = appVersionData.getApp_version();
                    String isForceble = appVersionData.getForceble_status();
                    String isRecommended = appVersionData.getRecommended_status();
                    String myAppVersionCode = "";

                    PackageManager manager = getPackageManager();
                    PackageInfo info;
                    try {
                        info = manager.getPackageInfo(getPackageName(), 0);
                        // versionName, the dotted text, is compared with the server's version; if
                        // the lookup fails myAppVersionCode stays empty.
                        myAppVersionCode = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // A skipped version stored in prefs is a comparison base beside the installed
                    // versionName: the server's version must be newer than both.
                    if (appVersionPref != null) {
                        if (appVersionPref.contains("app_version")) {
                            String previousVersion = appVersionPref.getString("app_version", "");
                            // Versions are compared number by number, so "1.10" is higher than "1.9".
                            if (pGGIsNewerVersion(newAppVersion, previousVersion)
                                    && pGGIsNewerVersion(newAppVersion, myAppVersionCode)) {
                                // Example: installed 1.2 and skipped 1.3; a server version of 1.3
                                // leads to redirection, while 1.4 shows the dialog.
                                displayAppUpdateDialog(isRecommended, isForceble, newAppVersion);
                            } else {
                                redirection();
                            }
                        } else {
                            if (pGGIsNewerVersion(newAppVersion, myAppVersionCode)) {
                                displayAppUpdateDialog(isRecommended, isForceble, newAppVersion);
                            } else {
                                redirection();
                            }
                        }
                    } else {
                        if (pGGIsNewerVersion(newAppVersion, myAppVersionCode)) {
                            displayAppUpdateDialog(isRecommended, isForceble, newAppVersion);
                        }  else {
                            redirection();
                        }
                    }
                } else {
                    redirection();
                }
            }

            @Override
            public void onFailure(Call<AppVersionData> call, Throwable t) {
                // Network errors still let the splash move on after its delay.
                call.cancel();
                redirection();
            }
        });
    }

    /**
     * Uses the skippable layout only when isRecommended is "true" and isForceble is "false",
     * ignoring case; any other pair, for example both "true", gets the forced layout. Neither
     * dialog can be closed by back or an outside touch, so only its buttons lead away.
     */
    public void displayAppUpdateDialog(final String isRecommended, String isForceble, final String strAppVersion) {
        if (isRecommended.equalsIgnoreCase("true") && isForceble.equalsIgnoreCase("false")) {
            updateDialog = new Dialog(this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(R.layout.layout_recommended_update);

            TextView tv_version_info = updateDialog.findViewById(R.id.tv_new_version_info);
            Button btn_skip = updateDialog.findViewById(R.id.btn_skip);
            Button btn_update = updateDialog.findViewById(R.id.btn_update);
            recommendedClick(btn_skip, btn_update, strAppVersion, updateDialog);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            PGGCommonUtility.pGGDisplayDialogFullScreenWidth(updateDialog);
        } else {
            updateDialog = new Dialog(this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(R.layout.layout_forceble_update);

            TextView tv_version_update = updateDialog.findViewById(R.id.tv_update_version);
            TextView tv_version_info = updateDialog.findViewById(R.id.tv_update_info);
            Button btn_update = updateDialog.findViewById(R.id.btn_update_now);
            tv_version_update.setText("Version ".concat(strAppVersion));
            forcebleClick(btn_update, updateDialog);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setCancelable(false);
            // show() is skipped once the activity is finishing, since a dialog cannot attach to a
            // closing window.
            if (!isFinishing()) {
                updateDialog.show();
            }
        }
    }

    /**
     * Skip stores the offered version as "app_version" with is_skip_selected, which getAppVersion
     * then uses as a second comparison base so the same version is not offered again, and goes on
     * to the base activity. Update only opens the store and leaves the dialog up.
     */
    public void recommendedClick(Button btn_skip, Button btn_update, final String strAppVersion, final Dialog dialog) {
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                editor.putString("app_version", strAppVersion);
                editor.putBoolean("is_skip_selected", true);
                editor.apply();
                redirection();
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToPlayStore();
            }
        });
    }

    /**
     * The forced dialog's one action opens the store; it neither dismisses the dialog nor
     * redirects, so the splash stays on it until the next onResume runs the check again.
     */
    public void forcebleClick(Button btn_update_now, final Dialog dialog) {
        btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToPlayStore();
            }
        });
    }

    /**
     * True when version has a higher number than base at the first dot-separated place where
     * they differ; a missing place counts as 0.
     */
    private static boolean pGGIsNewerVersion(String version, String base) {
        // Example: "1.10" against "1.9" splits into [1,10] and [1,9]; place 0 ties and place 1
        // gives 10 > 9, so true. "2.0" against "2" ties at 2 and then at 0 (the missing place) and
        // returns false, as equal versions do. A non-numeric place makes parseInt throw
        // NumberFormatException.
        String[] newParts = version.split("\\."), baseParts = base.split("\\.");
        for (int i = 0; i < Math.max(newParts.length, baseParts.length); i++) {
            int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
            int basePart = i < baseParts.length ? Integer.parseInt(baseParts[i]) : 0;
            if (newPart != basePart) {
                return newPart > basePart;
            }
        }
        return false;
    }

    /**
     * A new call drops the task that an earlier one left pending, so the base activity starts once.
     */
    public void redirection() {
        redirectionHandler.removeCallbacksAndMessages(null);
        // The task runs on the main thread after _splashTime milliseconds, 3000 unless changed.
        redirectionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pGGCheckLanguage();
            }
        }, _splashTime);
    }


    @Override
    public void onBackPressed() {
        // Leaving during the delay cancels the pending start of the base activity.
        redirectionHandler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        finish();
    }

    public void redirectToPlayStore() {
        try {
            // The store app's market scheme is tried first; when no activity handles it, the same
            // listing opens as a web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvazo.gnsssurveyor")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalvazo.gnsssurveyor")));
        }
    }
}
