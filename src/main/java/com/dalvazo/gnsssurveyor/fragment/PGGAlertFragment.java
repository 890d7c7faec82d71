/*
 * Shows a screen of GNSS alert settings: differential mode, 3D and 2D RMS, PDOP mask, visible
 * satellites, differential age and beep. Tapping a row opens a dialog of choices. Picking one
 * replaces the stored record through PGGDataHelpManager, updates that row's TextView and copies a
 * normalized value into static status fields on PGGConstant. Every onResume reloads all seven
 * stored values into the rows and those statuses. Distance thresholds are stored as
 * "metric#imperial" strings and shown in the unit read from the "DistanceUnit" setting. Both the
 * toolbar arrow and the hardware back key replace the container with PGGSettingFragment.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.customadapter.PGGAlertAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.util.ArrayList;

/**
 * One row per alert type, each a clickable RelativeLayout paired with a TextView showing the
 * current choice; the string keys passed between methods ("Differential", "3DRMS", "2DRMS",
 * "PDOPMask", "SVVisible", "DiffAge", "Beep") must match exactly across all of them, ignoring
 * case.
 */
public class PGGAlertFragment extends Fragment {

    /**
     * Inflated layout, kept so onCreateView can return it; onResume works on getView() instead.
     */
    View rootView;
    private RelativeLayout rl_alert_differential, rl_alert_3d_rms, rl_alert_2d_rms, rl_alert_pdop_mask, rl_alert_sv_visible,rl_alert_diff_age,rl_alert_beep;
    /**
     * Created in pGGInitReferences with the host activity, so it is null until onCreateView has
     * run; every read and write of alert records goes through it.
     */
    private PGGDataHelpManager dataHelp;
    private Toolbar toolbar;
    /**
     * Value labels filled by pGGFetchingExistingData on resume and by
     * pGGDisplayedSelectedDataOnClick after a pick; tv_toolbar holds the screen title.
     */
    private TextView tv_differential, tv_3d_rms, tv_2d_rms, tv_pdop_mask, tv_sv_visible,tv_diff_age,tv_beep,tv_toolbar;
    /**
     * Replaced with a new adapter each time a pop-up opens, so it only ever refers to the most
     * recently shown list.
     */
    PGGAlertAdapter alertAdapter;

    Bundle bundle;
    /**
     * Defaults to "" so the TextUtils.isEmpty checks in the back handlers pass when no arguments
     * were supplied.
     */
    private String redirectedFrom = "";
    /**
     * Refreshed from the database on every onResume and mirrored into PGGConstant.distanceUnit.
     */
    private String distanceUnit = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.activity_alert, container, false);
        // Must run before the title is set and before listeners are registered, since every view
        // field and dataHelp are null until bound here.
        pGGInitReferences(rootView);
        tv_toolbar.setText(getResources().getString(R.string.tv_alert));

        bundle = getArguments();

        // Arguments are optional; with no bundle or no "REDIRECTED_FROM" key, redirectedFrom stays
        // "".
        if (bundle != null) {
            if (bundle.containsKey("REDIRECTED_FROM")) {
                redirectedFrom = bundle.getString("REDIRECTED_FROM");
            }
        }

        pGGAddClickEvent();

        return rootView;
    }

    /**
     * Attaches the toolbar navigation handler and gives each row a fixed key for
     * pGGDisplayAlertPopUp. A key that matches none of the branches elsewhere would produce an
     * empty list and an unchanged header.
     */
    public void pGGAddClickEvent() {

        /*
         *
         * _________________Toolbar back navigation to the setting screen___________________
         *
         * */

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentTransaction transaction;
                Fragment fragment;

                // Both branches build the same transaction, so the toolbar arrow always leads to a
                // new PGGSettingFragment whatever redirectedFrom holds.
                if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("SETTING_PAGE")) {
                    fragment = new PGGSettingFragment();
                    transaction = getFragmentManager().beginTransaction();
                    // The new fragment has no tag yet, so getTag() returns null here; the replace
                    // in the same transaction then puts the new PGGSettingFragment in
                    // R.id.container in place of whatever occupies it.
                    transaction.add(R.id.container, fragment, fragment.getTag());
                    transaction.replace(R.id.container, fragment);
                    transaction.commit();
                } else {
                    fragment = new PGGSettingFragment();
                    transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.container, fragment, fragment.getTag());
                    transaction.replace(R.id.container, fragment);
                    transaction.commit();
                }
            }
        });

        /*
         *
         * _________________Alert items click events___________________
         *
         * */

        rl_alert_differential.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("Differential");
            }
        });

        rl_alert_3d_rms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("3DRMS");
            }
        });


        rl_alert_2d_rms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("2DRMS");
            }
        });

        rl_alert_pdop_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("PDOPMask");
            }
        });

        rl_alert_sv_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("SVVisible");
            }
        });

        rl_alert_diff_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("DiffAge");
            }
        });

        rl_alert_beep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayAlertPopUp("Beep");
            }
        });
    }

    /*
     *
     * _________________Alert items common pop-up and selection logic___________________
     *
     * */

    public void pGGDisplayAlertPopUp(final String alertType) {
        // Builds a title-less, cancelable Dialog listing the choices for alertType, with a header
        // from pGGSetHeaderOfPopUp. Any exception while building or showing it is printed and
        // swallowed, so a failure simply shows no dialog.
        try {
            ArrayList<String> alertListItems;
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_alert_dialog);
            // Back press or a touch outside closes the dialog without touching the stored value.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            ListView listViewAlert = dialog.findViewById(R.id.listViewAlert);
            TextView tv_alertPopUpHeader = dialog.findViewById(R.id.tv_alert_header);
            pGGSetHeaderOfPopUp(tv_alertPopUpHeader, alertType);

            // The order of this list defines the positions the item-click handler reads back. The
            // variable is assigned only once, which lets the anonymous listener capture it.
            alertListItems = pGGKeepAlertSubItems(alertType);

            alertAdapter = new PGGAlertAdapter(getActivity(), alertListItems);

            listViewAlert.setAdapter(alertAdapter);
            alertAdapter.notifyDataSetChanged();
            // The item-click listener is attached after the dialog is shown; this is still in
            // time, because clicks are only delivered later on the UI thread.
            PGGCommonUtility.pGGDisplayAlertDialog(dialog);


            listViewAlert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The fresh TextView is only a fallback when the alert type matches none of the
                    // known keys.
                    TextView tv_target_from_alert = new TextView(getActivity());

                    // Maps the key to the row label that will show the choice; each row key has
                    // its own TextView.
                    if(alertType.equalsIgnoreCase("Differential")){
                        tv_target_from_alert =tv_differential;
                    }else if(alertType.equalsIgnoreCase("3DRMS")){
                        tv_target_from_alert =tv_3d_rms;
                    }else if(alertType.equalsIgnoreCase("2DRMS")){
                        tv_target_from_alert =tv_2d_rms;
                    }else if(alertType.equalsIgnoreCase("PDOPMask")){
                        tv_target_from_alert =tv_pdop_mask;
                    }else if(alertType.equalsIgnoreCase("SVVisible")){
                        tv_target_from_alert =tv_sv_visible;
                    }else if(alertType.equalsIgnoreCase("DiffAge")){
                        tv_target_from_alert =tv_diff_age;
                    }else if(alertType.equalsIgnoreCase("Beep")){
                        tv_target_from_alert =tv_beep;
                    }

                    // The clicked position indexes the same list the adapter shows, so the full
                    // item text is what gets stored. For RMS rows this is the combined form, for
                    // example "2.5 cm#0.082 ft", not just the part shown on screen.
                    if(!TextUtils.isEmpty(alertListItems.get(position))){
                        // Deletes the existing record for this type before inserting the new one.
                        // pGGDisplayedSelectedDataOnClick then reads the value back through
                        // fetchAlertSelectedValue, so the row reflects what was saved rather than
                        // the raw list item.
                        dataHelp.deleteExistAlertRecord(alertType);
                        dataHelp.insertAlertData(alertType, alertListItems.get(position));
                        pGGDisplayedSelectedDataOnClick(alertType,tv_target_from_alert);
                    }

                    // The dialog closes on every item click, including when the picked text was
                    // empty and nothing was saved.
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ordered choices for a key; an unknown key gives an empty list. The first entry
     * of every list is a resource string that switches the alert off: R.string.off, or
     * R.string.beep_off for Beep.
     */
    public ArrayList<String> pGGKeepAlertSubItems(final String alertType){
        ArrayList<String> alertListItems = new ArrayList<>();

        if (alertType.equalsIgnoreCase("Differential")) {

            alertListItems.add(getResources().getString(R.string.off));
            alertListItems.add(getResources().getString(R.string.any_dgnss));
            alertListItems.add(getResources().getString(R.string.rtk_fixed_float));
            alertListItems.add(getResources().getString(R.string.rtk_fixed_onlyy));

        }else if(alertType.equalsIgnoreCase("3DRMS")){

            alertListItems.add(getResources().getString(R.string.off));
            // Distance choices pack both units into one string split on '#': "5 cm#0.164 ft"
            // becomes "5 cm" for metric display and "0.164 ft" for imperial display.
            alertListItems.add("2.5 cm#0.082 ft");
            alertListItems.add("3 cm#0.098 ft");
            alertListItems.add("5 cm#0.164 ft");
            alertListItems.add("10 cm#0.328 ft");
            alertListItems.add("15 cm#0.492 ft");
            alertListItems.add("30 cm#0.984 ft");
            alertListItems.add("50 cm#1.640 ft");
            alertListItems.add("1 m#3.280 ft");
            alertListItems.add("2 m#6.561 ft");
            alertListItems.add("5 m#16.404 ft");
            alertListItems.add("15 m#49.212 ft");

        }else if(alertType.equalsIgnoreCase("2DRMS")){

            // Same choices and encoding as 3DRMS, so both RMS rows share one display and storage
            // path.
            alertListItems.add(getResources().getString(R.string.off));
            alertListItems.add("2.5 cm#0.082 ft");
            alertListItems.add("3 cm#0.098 ft");
            alertListItems.add("5 cm#0.164 ft");
            alertListItems.add("10 cm#0.328 ft");
            alertListItems.add("15 cm#0.492 ft");
            alertListItems.add("30 cm#0.984 ft");
            alertListItems.add("50 cm#1.640 ft");
            alertListItems.add("1 m#3.280 ft");
            alertListItems.add("2 m#6.561 ft");
            alertListItems.add("5 m#16.404 ft");
            alertListItems.add("15 m#49.212 ft");

        }else if(alertType.equalsIgnoreCase("PDOPMask")){

            alertListItems.add(getResources().getString(R.string.off));
            // Plain numbers with no unit and no '#', so they are displayed and stored unchanged.
            alertListItems.add("1");
            alertListItems.add("2");
            alertListItems.add("3");
            alertListItems.add("4");
            alertListItems.add("5");
            alertListItems.add("8");
            alertListItems.add("10");

        }else if(alertType.equalsIgnoreCase("SVVisible")){

            alertListItems.add(getResources().getString(R.string.off));
            alertListItems.add("1");
            alertListItems.add("2");
            alertListItems.add("3");
            alertListItems.add("4");
            alertListItems.add("5");
            alertListItems.add("8");
            alertListItems.add("10");


        }else if(alertType.equalsIgnoreCase("DiffAge")){

            alertListItems.add(getResources().getString(R.string.off));
            // Time limits carry their unit inside the text and are stored exactly as listed.
            alertListItems.add("5 sec");
            alertListItems.add("10 sec");
            alertListItems.add("20 sec");
            alertListItems.add("45 sec");
            alertListItems.add("1 min");
            alertListItems.add("5 min");

        }else if(alertType.equalsIgnoreCase("Beep")){

            // Beep uses its own off, three-times and continuous resources. pGGFetchingExistingData
            // and pGGStoreAlertData recognize these by their literal English, Spanish or French
            // text.
            alertListItems.add(getResources().getString(R.string.beep_off));
            alertListItems.add(getResources().getString(R.string.three_times));
            alertListItems.add(getResources().getString(R.string.continuous));

        }

        return  alertListItems;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assigns a new empty list instead of clearing the old one, so any code still holding the
        // previous list object keeps its contents.
        if(PGGConstant.ALERT_CONTENT_LIST.size()>0){
            PGGConstant.ALERT_CONTENT_LIST = new ArrayList<>();
        }

        // Cancels every notification this app has posted whenever the screen resumes.
        pGGClearPushNotification();

        // The root view must be focusable and hold focus, or the key listener set below never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Must run before pGGFetchingExistingData, which compares PGGConstant.distanceUnit against
        // R.string.imperial to choose which half of a "metric#imperial" value to show.
        distanceUnit = dataHelp.fetchLanguageValue("DistanceUnit");
        PGGConstant.distanceUnit = distanceUnit;
        pGGFetchingExistingData();

        /*
         *
         * _________________Handle back button___________________
         *
         * */

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                FragmentTransaction transaction;
                Fragment fragment;
                // Only the ACTION_DOWN of the back key is handled and consumed; its ACTION_UP and
                // all other keys return false and pass on to the framework.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                      // The "FromNotification" intent extra defaults to false. All three branches
                      // below build the same transaction, so back always leads to
                      // PGGSettingFragment.
                      if (getActivity().getIntent().getBooleanExtra("FromNotification",false)) {
                            fragment = new PGGSettingFragment();
                            transaction = getFragmentManager().beginTransaction();
                            transaction.add(R.id.container, fragment, fragment.getTag());
                            transaction.replace(R.id.container, fragment);
                            transaction.commit();
                        } else {
                            if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("SETTING_PAGE")) {
                                fragment = new PGGSettingFragment();
                                transaction = getFragmentManager().beginTransaction();
                                transaction.add(R.id.container, fragment, fragment.getTag());
                                transaction.replace(R.id.container, fragment);
                                transaction.commit();
                            } else {
                                fragment = new PGGSettingFragment();
                                transaction = getFragmentManager().beginTransaction();
                                transaction.add(R.id.container, fragment, fragment.getTag());
                                transaction.replace(R.id.container, fragment);
                                transaction.commit();
                            }
                        }
                        // Returning true stops the activity from also processing this back press.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads back the value just saved for alertType and puts it on the given label in the unit
     * chosen for display. The metric half, or the raw value when there is no split, goes to
     * pGGStoreAlertData. Example: with the imperial unit set, "10 cm#0.328 ft" shows "0.328 ft"
     * while the status becomes "10 cm".
     */
    public void pGGDisplayedSelectedDataOnClick(String alertType,TextView tv_alert_value){
        String storedAlertValue = dataHelp.fetchAlertSelectedValue(alertType);

        if(storedAlertValue.contains("#")){

            String metric_value,imperial_value;
            String [] alertValueParts = storedAlertValue.split("#");

            // String.split drops trailing empty parts, so a value like "5 cm#" yields one part and
            // falls to the else branch, which displays "5 cm#" as it is.
            if(alertValueParts.length==2){
                metric_value = alertValueParts[0];
                imperial_value = alertValueParts[1];

                // Compares against the imperial resource string of the current locale, the same
                // text that distanceUnit is expected to hold.
                if(PGGConstant.distanceUnit.equalsIgnoreCase(getActivity().getResources().getString(R.string.imperial))){ // IMPERIAL
                    if(!TextUtils.isEmpty(imperial_value)){
                        tv_alert_value.setText(imperial_value); // IMPERIAL
                        pGGStoreAlertData(alertType,metric_value); // Always store metric
                    }

                }else{  // METRIC
                    if(!TextUtils.isEmpty(metric_value)){
                        tv_alert_value.setText(metric_value); // METRIC
                        pGGStoreAlertData(alertType,metric_value);
                    }
                }
            }else{
                // Values with '#' that do not split into exactly two parts are shown and stored
                // whole.
                if(!TextUtils.isEmpty(storedAlertValue)) {
                    tv_alert_value.setText(storedAlertValue);
                    pGGStoreAlertData(alertType,storedAlertValue);
                }
            }
        }else{
            // Values without '#' (Off, PDOP, satellite counts, times, beep modes) are shown and
            // stored unchanged; an empty value changes nothing.
            if(!TextUtils.isEmpty(storedAlertValue)) {
                tv_alert_value.setText(storedAlertValue);
                pGGStoreAlertData(alertType,storedAlertValue);
            }
        }
    }

    /**
     * Reloads all seven stored choices on resume. Off and differential values saved in English,
     * Spanish or French are mapped to the current locale's resource text before being shown on the
     * row and copied into the matching PGGConstant status. When a stored value is empty, only the
     * status is set to R.string.off; the row keeps whatever text it already has.
     */
    public void pGGFetchingExistingData() {

        String differentialValue = dataHelp.fetchAlertSelectedValue("Differential");
        String threeDRMSValue = dataHelp.fetchAlertSelectedValue("3DRMS");
        String twoDRMSValue = dataHelp.fetchAlertSelectedValue("2DRMS");
        String pDOPMaskValue = dataHelp.fetchAlertSelectedValue("PDOPMask");
        String sVVisibleValue = dataHelp.fetchAlertSelectedValue("SVVisible");
        String diffAgeValue = dataHelp.fetchAlertSelectedValue("DiffAge");
        String beepValue = dataHelp.fetchAlertSelectedValue("Beep");



        if(!TextUtils.isEmpty(differentialValue)){
            // Accepts the English, Spanish and French spellings of each choice, so a value saved
            // under another language still maps to the current locale's text; anything else is
            // shown as stored.
            if (differentialValue.equalsIgnoreCase("Off")||differentialValue.equalsIgnoreCase("Apagado")||differentialValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_differential.setText(getResources().getString(R.string.off));
                PGGConstant.differentialStatus = getResources().getString(R.string.off);

            }else if (differentialValue.equalsIgnoreCase("Any DGNSS") || differentialValue.equalsIgnoreCase("Cualquier DGNSS") || differentialValue.equalsIgnoreCase("Tout DGNSS")) {
                tv_differential.setText(getResources().getString(R.string.any_dgnss));
                PGGConstant.differentialStatus = getResources().getString(R.string.any_dgnss);

            }else if (differentialValue.equalsIgnoreCase("RTK Fixed/Float")||differentialValue.equalsIgnoreCase("RTK Fijo/Flotante")||differentialValue.equalsIgnoreCase("RTK Fixé ou Flottant")) {
                tv_differential.setText(getResources().getString(R.string.rtk_fixed_float));
                PGGConstant.differentialStatus = getResources().getString(R.string.rtk_fixed_float);
            }else if (differentialValue.equalsIgnoreCase("RTK Fixed Only")||differentialValue.equalsIgnoreCase("RTK Fijo Solo")||differentialValue.equalsIgnoreCase("Uniquement RTK Fixé")) {
                tv_differential.setText(getResources().getString(R.string.rtk_fixed_onlyy));
                PGGConstant.differentialStatus = getResources().getString(R.string.rtk_fixed_onlyy);
            }else{
                tv_differential.setText(differentialValue);
                PGGConstant.differentialStatus = differentialValue;
            }
        }else{
            // Nothing stored for this type counts as off for the status, but the label is left
            // untouched.
            PGGConstant.differentialStatus = getResources().getString(R.string.off);
        }

        if(!TextUtils.isEmpty(threeDRMSValue)){

            if (threeDRMSValue.equalsIgnoreCase("Off")||threeDRMSValue.equalsIgnoreCase("Apagado")||threeDRMSValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_3d_rms.setText(getResources().getString(R.string.off));
                PGGConstant.threeDRMSStatus = getResources().getString(R.string.off);

            }else if(threeDRMSValue.contains("#")&&PGGConstant.distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial))){
                // IMPERIAL

                String metric_value,imperial_value;
                String [] threeDRMSArray = threeDRMSValue.split("#");
                metric_value = threeDRMSArray[0];
                imperial_value = threeDRMSArray[1];

                tv_3d_rms.setText(imperial_value); // DISPLAYING IMPERIAL HERE
                PGGConstant.threeDRMSStatus = metric_value;  // SAVING AS METRIC HERE

            }else{// METRIC / if DISTANCE UNIT NOT AVAILABLE

                String metric_value,imperial_value;
                // Covers the metric unit, an unset unit, and values without '#'. split returns the
                // whole string as element 0 when there is no '#', so "1 m#3.280 ft" gives "1 m"
                // and a bare "3" stays "3".
                String [] threeDRMSArray = threeDRMSValue.split("#");
                metric_value = threeDRMSArray[0];
                imperial_value = threeDRMSArray.length > 1 ? threeDRMSArray[1] : "";

                tv_3d_rms.setText(metric_value); // METRIC
                PGGConstant.threeDRMSStatus = metric_value;
            }

        }else{
            PGGConstant.threeDRMSStatus = getResources().getString(R.string.off);
        }

        // Same handling as 3DRMS, written to the 2D labels and status.
        if(!TextUtils.isEmpty(twoDRMSValue)){
            if (twoDRMSValue.equalsIgnoreCase("Off")||twoDRMSValue.equalsIgnoreCase("Apagado")||twoDRMSValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_2d_rms.setText(getResources().getString(R.string.off));
                PGGConstant.twoDRMSStatus = getResources().getString(R.string.off);

            }else if(twoDRMSValue.contains("#")&&PGGConstant.distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial))){
                // IMPERIAL

                String metric_value,imperial_value;
                String [] twoDRMSArray = twoDRMSValue.split("#");
                metric_value = twoDRMSArray[0];
                imperial_value = twoDRMSArray[1];

                tv_2d_rms.setText(imperial_value); // DISPLAYING IMPERIAL HERE
                PGGConstant.twoDRMSStatus = metric_value; // SAVING AS METRIC HERE
            }else{// METRIC / if DISTANCE UNIT NOT AVAILABLE

                String metric_value,imperial_value;
                String [] twoDRMSArray = twoDRMSValue.split("#");
                metric_value = twoDRMSArray[0];
                imperial_value = twoDRMSArray.length > 1 ? twoDRMSArray[1] : "";

                tv_2d_rms.setText(metric_value); // METRIC
                PGGConstant.twoDRMSStatus = metric_value; // SAVING AS METRIC HERE
            }

        }else{
            PGGConstant.twoDRMSStatus = getResources().getString(R.string.off);
        }

        // PDOP mask, satellite count and differential age have no unit pair: apart from the off
        // spellings, the stored value is shown and kept exactly as it is.
        if(!TextUtils.isEmpty(pDOPMaskValue)){

            if (pDOPMaskValue.equalsIgnoreCase("Off")||pDOPMaskValue.equalsIgnoreCase("Apagado")||pDOPMaskValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_pdop_mask.setText(getResources().getString(R.string.off));
                PGGConstant.pdopMaskStatus =  getResources().getString(R.string.off);

            }else{
                tv_pdop_mask.setText(pDOPMaskValue);
                PGGConstant.pdopMaskStatus =  pDOPMaskValue;
            }
        }else{
            PGGConstant.pdopMaskStatus =  getResources().getString(R.string.off);
        }

        if(!TextUtils.isEmpty(sVVisibleValue)){

            if (sVVisibleValue.equalsIgnoreCase("Off")||sVVisibleValue.equalsIgnoreCase("Apagado")||sVVisibleValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_sv_visible.setText(getResources().getString(R.string.off));
                PGGConstant.svVisibleStatus = getResources().getString(R.string.off);
            }else{
                tv_sv_visible.setText(sVVisibleValue);
                PGGConstant.svVisibleStatus = sVVisibleValue;
            }
        }else{
            PGGConstant.svVisibleStatus =  getResources().getString(R.string.off);
        }

        if(!TextUtils.isEmpty(diffAgeValue)){

            if (diffAgeValue.equalsIgnoreCase("Off")||diffAgeValue.equalsIgnoreCase("Apagado")||diffAgeValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_diff_age.setText(getResources().getString(R.string.off));
                PGGConstant.diffAgeStatus = getResources().getString(R.string.off);
            }else{
                tv_diff_age.setText(diffAgeValue);
                PGGConstant.diffAgeStatus = diffAgeValue;

            }
        }else{
            PGGConstant.diffAgeStatus = getResources().getString(R.string.off);
        }

        //  "Off","3 times","continuous"

        if(!TextUtils.isEmpty(beepValue)){


            // These are separate if statements rather than an else-if chain. A beep value matching
            // none of the three groups leaves both tv_beep and PGGConstant.beepStatus exactly as
            // they were before this call.
            if (beepValue.equalsIgnoreCase("Off")||beepValue.equalsIgnoreCase("Apagado")||beepValue.equalsIgnoreCase("Pas d'alerte")) {
                tv_beep.setText(getResources().getString(R.string.off));
                PGGConstant.beepStatus = getResources().getString(R.string.off);
            }
            // "3 veces" is accepted here; pGGStoreAlertData checks only "3 times" and "3 fois".
            if (beepValue.equalsIgnoreCase("3 times")||beepValue.equalsIgnoreCase("3 fois")||beepValue.equalsIgnoreCase("3 veces")) {
                tv_beep.setText(getResources().getString(R.string.three_times));
                PGGConstant.beepStatus = getResources().getString(R.string.three_times);
            }
            if (beepValue.equalsIgnoreCase("continuous")||beepValue.equalsIgnoreCase("continu")) {
                tv_beep.setText(getResources().getString(R.string.continuous));
                PGGConstant.beepStatus = getResources().getString(R.string.continuous);
            }
        }else{
            PGGConstant.beepStatus = getResources().getString(R.string.off);
        }

    }


    /**
     * Copies one alert value into its PGGConstant status field. Off spellings become R.string.off,
     * differential and beep spellings become the current locale's resource text, and other values
     * are stored as passed; callers pass the metric half for distance values. An empty value
     * leaves every status unchanged.
     */
    public void pGGStoreAlertData(String alertType,String alertValue){
        if(!TextUtils.isEmpty(alertValue)) {

            // A differential value matching none of the listed spellings leaves differentialStatus
            // unchanged.
            if (alertType.equalsIgnoreCase("Differential")) {
                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.differentialStatus = getResources().getString(R.string.off);
                } else if (alertValue.equalsIgnoreCase("Any DGNSS") || alertValue.equalsIgnoreCase("Cualquier DGNSS") || alertValue.equalsIgnoreCase("Tout DGNSS")) {
                    PGGConstant.differentialStatus = getResources().getString(R.string.any_dgnss);
                } else if (alertValue.equalsIgnoreCase("RTK Fixed/Float") || alertValue.equalsIgnoreCase("RTK Fijo/Flotante") || alertValue.equalsIgnoreCase("RTK Fixé ou Flottant")) {
                    PGGConstant.differentialStatus = getResources().getString(R.string.rtk_fixed_float);
                } else if (alertValue.equalsIgnoreCase("RTK Fixed Only") || alertValue.equalsIgnoreCase("RTK Fijo Solo") || alertValue.equalsIgnoreCase("Uniquement RTK Fixé")) {
                    PGGConstant.differentialStatus = getResources().getString(R.string.rtk_fixed_onlyy);
                }
            }
            // The keys are distinct, so at most one of these independent checks matches a given
            // alertType.
            if (alertType.equalsIgnoreCase("3DRMS")) {
                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.threeDRMSStatus = getResources().getString(R.string.off);
                } else {
                    PGGConstant.threeDRMSStatus = alertValue;
                }
            }
            if (alertType.equalsIgnoreCase("2DRMS")) {
                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.twoDRMSStatus = getResources().getString(R.string.off);
                } else {
                    PGGConstant.twoDRMSStatus = alertValue;
                }
            }
            if (alertType.equalsIgnoreCase("PDOPMask")) {
                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.pdopMaskStatus = getResources().getString(R.string.off);
                } else {
                    PGGConstant.pdopMaskStatus = alertValue;
                }
            }
            if (alertType.equalsIgnoreCase("SVVisible")) {
                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.svVisibleStatus = getResources().getString(R.string.off);
                } else {
                    PGGConstant.svVisibleStatus = alertValue;
                }
            }
            if (alertType.equalsIgnoreCase("DiffAge")) {
                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.diffAgeStatus = getResources().getString(R.string.off);
                } else {
                    PGGConstant.diffAgeStatus = alertValue;
                }
            }
            if (alertType.equalsIgnoreCase("Beep")) {

                if (alertValue.equalsIgnoreCase("Off") || alertValue.equalsIgnoreCase("Apagado") || alertValue.equalsIgnoreCase("Pas d'alerte")) {
                    PGGConstant.beepStatus = getResources().getString(R.string.off);
                } else if (alertValue.equalsIgnoreCase("3 times") || alertValue.equalsIgnoreCase("3 fois")) {
                    PGGConstant.beepStatus = getResources().getString(R.string.three_times);
                } else if (alertValue.equalsIgnoreCase("continuous") || alertValue.equalsIgnoreCase("continu")) {
                    PGGConstant.beepStatus = getResources().getString(R.string.continuous);
                } else {
                    // Unlike the differential branch, an unrecognized beep value is still stored
                    // as is.
                    PGGConstant.beepStatus = alertValue;
                }
            }

        }
    }

    /**
     * Sets the dialog title for a key; an unknown key leaves the layout's default header text.
     * 2DRMS takes its title from R.string.h_rms.
     */
    public void pGGSetHeaderOfPopUp(TextView tv_alertPopUpHeader,String alertType){

        if (alertType.equalsIgnoreCase("Differential")) {
            tv_alertPopUpHeader.setText(getResources().getString(R.string.tv_differential));
        }else if(alertType.equalsIgnoreCase("3DRMS")){
            tv_alertPopUpHeader.setText(getResources().getString(R.string.tv_3drms));
        }else if(alertType.equalsIgnoreCase("2DRMS")){
            tv_alertPopUpHeader.setText(getResources().getString(R.string.h_rms));
        }else if(alertType.equalsIgnoreCase("PDOPMask")){
            tv_alertPopUpHeader.setText(getResources().getString(R.string.tv_pdop_mask));
        }else if(alertType.equalsIgnoreCase("SVVisible")){
            tv_alertPopUpHeader.setText(getResources().getString(R.string.tv_sv_visible));
        }else if(alertType.equalsIgnoreCase("DiffAge")){
            tv_alertPopUpHeader.setText(getResources().getString(R.string.tv_diff_age));
        }else if(alertType.equalsIgnoreCase("Beep")){
            tv_alertPopUpHeader.setText(getResources().getString(R.string.tv_beep));
        }
    }

    /**
     * Binds every view from the inflated layout and creates dataHelp. onCreateView calls it first,
     * because all other methods use these fields.
     */
    public void pGGInitReferences(View v) {
        toolbar = v.findViewById(R.id.toolbar);
        rl_alert_differential =  v.findViewById(R.id.rl_alert_differential);
        rl_alert_3d_rms =  v.findViewById(R.id.rl_alert_3d_rms);
        rl_alert_2d_rms = v.findViewById(R.id.rl_alert_2d_rms);
        rl_alert_pdop_mask =  v.findViewById(R.id.rl_alert_pdop_mask);
        rl_alert_sv_visible =  v.findViewById(R.id.rl_alert_sv_visible);
        rl_alert_diff_age =  v.findViewById(R.id.rl_alert_diff_age);
        rl_alert_beep =  v.findViewById(R.id.rl_alert_beep);

        tv_differential =  v.findViewById(R.id.tv_differential);
        tv_3d_rms =  v.findViewById(R.id.tv_3d_rms);
        tv_2d_rms =  v.findViewById(R.id.tv_2d_rms);
        tv_pdop_mask =  v.findViewById(R.id.tv_pdop_mask);
        tv_sv_visible =  v.findViewById(R.id.tv_sv_visible);

        tv_diff_age =  v.findViewById(R.id.tv_diff_age);
        tv_beep =  v.findViewById(R.id.tv_beep);
        tv_toolbar = v.findViewById(R.id.tv_toolbar);

        dataHelp = new PGGDataHelpManager(getActivity());
    }

    public void pGGClearPushNotification(){
        // Clear all notifications
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so cancelAll runs only when a NotificationManager is
        // available.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
