/*
 * Settings page for the app language, distance unit and angle unit. On creation it binds the
 * views, reads the REDIRECTED_FROM argument and fills the three labels from shared preferences and
 * the database before wiring the row clicks. Each row opens a list dialog whose header and items
 * depend on a type key ("Language", "DistanceUnit" or "AngleUnit"). Choosing a unit replaces its
 * stored record and refreshes the static units in PGGConstant. Choosing a different language asks
 * for confirmation, stores the choice and restarts the app from the splash screen. The toolbar
 * back button and the back key open the settings fragment.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.activity.PGGSplashScreen;
import com.dalvazo.gnsssurveyor.customadapter.PGGAlertAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

import java.util.ArrayList;

/**
 * Language and units settings; each row opens a pop-up list to choose from.
 */
public class PGGLanguageFragment extends Fragment {
    Toolbar toolbar;
    RelativeLayout rl_language, rl_distance_unit, rl_angle_unit;
    TextView tv_language_status, tv_distance_unit, tv_angle_unit, tv_toolbar;
    View rootView;
    Bundle bundle;
    /**
     * Replaced by the REDIRECTED_FROM argument, which may be absent and leave it null; the back
     * handlers use TextUtils.isEmpty, which treats null like empty.
     */
    String redirectedFrom = "";
    /**
     * Created in pGGInitReferences; every database read and write on this page goes through it.
     */
    PGGDataHelpManager dataHelp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_language, container, false);
        // Must run before the toolbar text, pGGSelectedLanguage and pGGAddClickEvent, since they
        // use the views and dataHelp it assigns.
        pGGInitReferences(rootView);
        tv_toolbar.setText(getResources().getString(R.string.tv_language_unit));
        // Callers must set an arguments Bundle; the next line dereferences it.
        bundle = this.getArguments();
        redirectedFrom = bundle.getString("REDIRECTED_FROM");
        pGGSelectedLanguage();
        pGGAddClickEvent();

        return rootView;
    }

    /**
     * Add Click Event of component view
     */
    public void pGGAddClickEvent() {

        // The toolbar navigation listener is registered only on Lollipop and above.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches open the settings fragment, so the toolbar back button leads
                    // there whatever the origin.
                    if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("SETTING_PAGE")) {
                        Fragment fragment = new PGGSettingFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.container, fragment, fragment.getTag());
                        transaction.replace(R.id.container, fragment);
                        transaction.commit();
                    }else{
                        Fragment fragment = new PGGSettingFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.container, fragment, fragment.getTag());
                        transaction.replace(R.id.container, fragment);
                        transaction.commit();
                    }
                }
            });
        }

        // Each row passes its own type key. The same three keys are matched in
        // pGGSetHeaderOfPopUp, pGGKeepLanguageSubItems and the item click handler, so a renamed
        // key must change in all of them.
        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pGGDisplayLanguagePopUp("Language");
            }
        });

        rl_distance_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pGGDisplayLanguagePopUp("DistanceUnit");
            }
        });


        rl_angle_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pGGDisplayLanguagePopUp("AngleUnit");
            }
        });

    }

    /**
     * Provide language list based on end user click on view
     *
     * @param language_unitType condition data
     */
    public void pGGDisplayLanguagePopUp(String language_unitType) {
        try {

            // A new dialog is built on every row click.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_language_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            final ListView listViewLanguage = dialog.findViewById(R.id.listViewLanguage);
            TextView tv_header = dialog.findViewById(R.id.tv_language_header);
            pGGSetHeaderOfPopUp(tv_header, language_unitType);
            // The click handler indexes this same list that the adapter shows, so a position maps
            // straight to the chosen text.
            final ArrayList<String> languageListItems = pGGKeepLanguageSubItems(language_unitType);
            final PGGAlertAdapter adapter = new PGGAlertAdapter(getActivity(), languageListItems);
            listViewLanguage.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            PGGCommonUtility.pGGDisplayAlertDialog(dialog);

            // Apply the selected item: confirm a language change or store the selected unit
            listViewLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv_language_units;
                    // Starts as a detached TextView so there is a non-null target when no unit
                    // branch matches. For "Language" it is never used, because the storage block
                    // below skips that type.
                    tv_language_units = new TextView(getActivity());
                    // set Language data to selected position
                    if (language_unitType.equalsIgnoreCase("Language")) {
                        // Choosing the language already shown (ignoring case) only shows a toast;
                        // a different one opens the confirmation dialog, which alone stores
                        // languages.
                        if (!tv_language_status.getText().toString().equalsIgnoreCase(languageListItems.get(position))) {
                            pGGChangeLanguagePopUp(language_unitType, languageListItems, position);
                        } else {
                            PGGCommonUtility.pGGDisplayToastMsg(getActivity(), languageListItems.get(position) + " " + getActivity().getResources().getString(R.string.language_is_already_added));
                        }
                    } else if (language_unitType.equalsIgnoreCase("DistanceUnit")) {
                        tv_language_units = tv_distance_unit;
                    } else if (language_unitType.equalsIgnoreCase("AngleUnit")) {
                        tv_language_units = tv_angle_unit;
                    }
                    // storing data in the database
                    if (!TextUtils.isEmpty(languageListItems.get(position)) && !language_unitType.equalsIgnoreCase("Language")) {
                        dataHelp.deleteExistLanguageUnitRecord(language_unitType);
                        dataHelp.insertLanguageUnitData(language_unitType, languageListItems.get(position));
                        // the screens read the units from PGGConstant, which a resume loads
                        PGGConstant.distanceUnit = dataHelp.fetchLanguageValue("DistanceUnit");
                        // Both static units are reloaded whichever type changed.
                        PGGConstant.angleUnit = dataHelp.fetchLanguageValue("AngleUnit");
                        // Updates only the changed row's label, by reading the value back from the
                        // database.
                        pGGDisplayedSelectedDataOnClick(language_unitType, tv_language_units);
                    }
                    // Closes the list after every choice, including the toast case and after the
                    // confirmation dialog has opened.
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any failure while building or using the dialog is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Displayed selected value on view
     *
     * @param language_unitType define for type of data
     * @param tv_language_units  Text View of component
     */
    public void pGGDisplayedSelectedDataOnClick(String language_unitType, TextView tv_language_units) {
        // Leaves the label unchanged when nothing is stored for the type.
        String storedValue = dataHelp.fetchLanguageUnitSelectedValue(language_unitType);
        if (!TextUtils.isEmpty(storedValue)) {
            tv_language_units.setText(storedValue);
        }
    }

    /**
     * Use for to set Sub item to Language(Language,DistanceUnit,Angle Unit etc.)
     *
     * @param language_unitType define for Sub classification of Data type
     * @return return ArrayList<String>  ArrayList<String> define for array of String type
     */
    public ArrayList<String> pGGKeepLanguageSubItems(String language_unitType) {
        // Language names are fixed text, but unit names come from string resources and so follow
        // the current language. The unit text stored in the database therefore depends on the
        // language in use, which is why pGGFetchingExistingData accepts both English and French
        // spellings. An unknown type yields an empty list.
        ArrayList<String> localLanguageList = new ArrayList<String>();
        if (language_unitType.equalsIgnoreCase("Language")) {
            localLanguageList.add("English");
            localLanguageList.add("Français");
            localLanguageList.add("Español");
        } else if (language_unitType.equalsIgnoreCase("DistanceUnit")) {
            localLanguageList.add(getResources().getString(R.string.metric));
            localLanguageList.add(getResources().getString(R.string.imperial));
        } else if (language_unitType.equalsIgnoreCase("AngleUnit")) {
            localLanguageList.add(getResources().getString(R.string.decimal_degree));
            localLanguageList.add(getResources().getString(R.string.degree_min_second));
        }
        return localLanguageList;
    }


    /**
     * change Language popup
     *
     * @param language_unitType String define for Language_unitType
     * @param listItem           ArrayList<String> define for list of language item
     * @param position           int define for Index of ArrayList
     */
    public void pGGChangeLanguagePopUp(final String language_unitType, final ArrayList<String> listItem, final int position) {
        // Nothing changes unless Yes is pressed; No and cancelling only close the dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_language_confirmation);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Button btn_no = dialog.findViewById(R.id.btn_no);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PGGSharedPreference sharedPreference = PGGSharedPreference.pGGGetInstance(getActivity());
                // The preference key "Language" is what pGGSelectedLanguage reads on the next
                // start.
                sharedPreference.pGGSaveData("Language", listItem.get(position));
                tv_language_status.setText(listItem.get(position));
                // storing data in the database
                if (!TextUtils.isEmpty(listItem.get(position))) {
                    dataHelp.deleteExistLanguageUnitRecord(language_unitType);
                    dataHelp.insertLanguageUnitData(language_unitType, listItem.get(position));
                    // Show the stored language value
                    pGGDisplayedSelectedDataOnClick(language_unitType,tv_language_status);
                }
                // Finishes this activity and the one held in PGGBaseActivity.baseActivity, then
                // starts the splash screen so the screens are rebuilt with the new language.
                getActivity().finish();
                PGGBaseActivity.baseActivity.finish();
                startActivity(new Intent(getActivity(), PGGSplashScreen.class));
            }
        });

        PGGCommonUtility.pGGDisplayAlertDialog(dialog);
    }

    /**
     * onResume() method is used to for manage the current fragment state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onBack click event
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back press is consumed on key-down. When the page was not opened from
                // SETTING_PAGE, it does nothing. Other keys, and the key-up of back, return false
                // and pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("SETTING_PAGE")) {
                        Fragment fragment = new PGGSettingFragment();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.container, fragment, fragment.getTag());
                        transaction.replace(R.id.container, fragment);
                        transaction.commit();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * selected Language data
     */
    public void pGGSelectedLanguage() {
        try {
            PGGSharedPreference sharedPreference = PGGSharedPreference.pGGGetInstance(getActivity());
            // An empty preference falls back to "English"; any exception here, such as a null
            // value, is caught below and skips the database lookup.
            String storedValue = sharedPreference.pGGGetData("Language");
            if (!storedValue.isEmpty()) {
                tv_language_status.setText(storedValue);
            } else {
                tv_language_status.setText("English");
            }
            // The database value then overrides the label when it is one of the three known
            // language names.
            pGGFetchingExistingData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetching existing data
     */
    public void pGGFetchingExistingData() {
        // Stored values are compared ignoring case. A value that matches no known spelling leaves
        // the label at its current text.
        String languageStatus = dataHelp.fetchLanguageUnitSelectedValue("Language");
        String selectedDistanceUnit = dataHelp.fetchLanguageUnitSelectedValue("DistanceUnit");
        String selectedAngleUnit = dataHelp.fetchLanguageUnitSelectedValue("AngleUnit");

        if (!TextUtils.isEmpty(languageStatus)) {
            if (languageStatus.equalsIgnoreCase("English")) {
                tv_language_status.setText("English");
            } else if (languageStatus.equalsIgnoreCase("Français")) {
                tv_language_status.setText("Français");
            } else if (languageStatus.equalsIgnoreCase("Español")) {
                tv_language_status.setText("Español");
            }
        }

        if (!TextUtils.isEmpty(selectedDistanceUnit)) {
            // For example, "Métrique" stored while French was active shows the metric label in the
            // current language.
            if (selectedDistanceUnit.equalsIgnoreCase("Metric") || selectedDistanceUnit.equalsIgnoreCase("Métrique")) {
                tv_distance_unit.setText(getResources().getString(R.string.metric));
            }
            if (selectedDistanceUnit.equalsIgnoreCase("Imperial") || selectedDistanceUnit.equalsIgnoreCase("Impériale")) {
                tv_distance_unit.setText(getResources().getString(R.string.imperial));
            }
        }

        if (!TextUtils.isEmpty(selectedAngleUnit)) {
            if (selectedAngleUnit.equalsIgnoreCase("Decimal Degrees") || selectedAngleUnit.equalsIgnoreCase("Degrées Décimaux")) {
                tv_angle_unit.setText(getResources().getString(R.string.decimal_degree));
            }
            // DMS has one spelling, so it needs no French alternative.
            if (selectedAngleUnit.equalsIgnoreCase("DMS")) {
                tv_angle_unit.setText(getResources().getString(R.string.degree_min_second));
            }
        }
    }

    /**
     * Set Header of Alert Popup
     *
     * @param tv_header          TextView define for Header of dialog box
     * @param language_unitType String which define for type of language
     */
    public void pGGSetHeaderOfPopUp(TextView tv_header, String language_unitType) {
        // An unknown type leaves the header as the layout set it.
        if (language_unitType.equalsIgnoreCase("Language")) {
            tv_header.setText(getResources().getString(R.string.tv_language));
        } else if (language_unitType.equalsIgnoreCase("DistanceUnit")) {
            tv_header.setText(getResources().getString(R.string.tv_distance_unit));
        } else if (language_unitType.equalsIgnoreCase("AngleUnit")) {
            tv_header.setText(getResources().getString(R.string.tv_angle_unit));
        }
    }

    /**
     * Initialize the reference to the components defined in xml.
     *
     * @param languageView This will help to loader to find the reference of widget.
     */
    public void pGGInitReferences(View languageView) {
        toolbar = languageView.findViewById(R.id.toolbar);
        rl_language = languageView.findViewById(R.id.rl_language);
        rl_distance_unit = languageView.findViewById(R.id.rl_distance_unit);
        rl_angle_unit = languageView.findViewById(R.id.rl_angle_unit);
        tv_toolbar = languageView.findViewById(R.id.tv_toolbar);
        tv_language_status = languageView.findViewById(R.id.tv_language_staus);
        tv_distance_unit = languageView.findViewById(R.id.tv_distance_unit);
        tv_angle_unit = languageView.findViewById(R.id.tv_angle_unit);
        // Created here, so this method must run before any of the database methods above.
        dataHelp = new PGGDataHelpManager(getActivity());
    }
}
