/*
 * Provides the form for creating or editing one saved NTRIP or DIP connection record. onCreateView
 * binds the views, loads the record being edited before any listener is attached, clears the
 * cached source table, then wires the buttons. The download button writes caster settings to the
 * default SharedPreferences and starts the PGGGetMountPointTable service; the select button later
 * parses the "ntripsourcetable" preference into a mount point list. Save checks the fields and the
 * name's uniqueness, then inserts or updates through PGGDataHelpManager and returns to
 * PGGNTRP_DIPFragment. State is shared through PGGConstant statics (edit flag, coordinates,
 * progress dialog) and this class's static checkbox and isUseGGAChecked.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.customadapter.PGGMacrosAdapter;
import com.dalvazo.gnsssurveyor.customadapter.PGGNTRP_DIPAdapter;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGGetMountPointTable;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonDialog;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGStatusBarColor;

import java.util.ArrayList;

/**
 * Holds the form state for one screen: the chosen record type, the key of the record being edited,
 * and the mount point lists parsed from the last downloaded source table.
 */
public class PGGNTRP_DIP_ListingFragment extends Fragment {
    /* Initializing Xml Component */
    private RelativeLayout rl_mount_points, rl_use_gga, rl_cancel, rl_save, rl_username_password_main;
    private EditText et_file_name, et_ip_domain, et_port, et_username, et_password;
    private Button btn_ntrp, btn_dp, btn_download_table, btn_select_ntrip;
    /**
     * Static, so code outside this fragment can read or set the Use GGA box; it points at the view
     * of the most recently created instance.
     */
    public static CheckBox checkBox_ntrp_dip;
    PGGDataHelpManager dataHelp;
    PGGCommonDialog commonDialog;

    /* Cache Object of XML ROOT VIEW */
    View rootView;

    /* Initializing Variable */
    String redirectedFrom = "", edit_ntrip_dip_type = "", ntrp_dip_type = "NTRIP",
            sourceTable = "", selectedServerGGa = "";

    /**
     * Arguments from the caller: REDIRECTED_FROM always, and in edit mode NTRIP_DIP_TYPE and
     * RANDOM_NUMBER to find the record.
     */
    Bundle bundle;
    /**
     * Stays 0 when the bundle has no RANDOM_NUMBER, because Bundle.getInt returns 0 for a missing
     * key, and 0 makes pGGGetExistNtripDipRecord skip loading.
     */
    int edit_random_number = 0;
    SharedPreferences preferences;
    /**
     * Mirrors the Use GGA checkbox through its listener. It is not set when the box is checked
     * while loading a record, since the listener is not attached yet.
     */
    public static boolean isUseGGAChecked = false;
    /**
     * Key of the record loaded for editing; updateNtripDipRecord uses it to pick the row. New
     * records get a fresh value from pGGGetRandomNumber instead.
     */
    int randomNumber;

    /**
     * Parallel lists filled by pGGDisplayMountTableDialog: index i of each belongs to the same STR
     * record, so one list position selects both the mount point name and its GGA value. Both are
     * null until the dialog has been opened.
     */
    ArrayList<String> mountPointTableList, ServerGGaList;

    Toolbar toolbar;

    /**
     * The order matters: views and dataHelp must exist before a record is loaded, and the record
     * is loaded before pGGAddClickEvent. As a result, checking the box during the load does not
     * fire the USE_GGA dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_ntrp_dip_listing, container, false);

        /*Set The Status Bar Color*/
        PGGStatusBarColor.pGGAppStatusbarColor(getActivity());

        // Creates dataHelp and commonDialog as well as finding the views, so it must run first.
        pGGInitReferences(rootView);

        /*Getting Data Which is Passed from another Frgament*/
        bundle = this.getArguments();
        // Expects arguments to be set; the value is passed on to pGGFragmentTransition by cancel,
        // save and back.
        redirectedFrom = bundle.getString("REDIRECTED_FROM");
        // PGGConstant.isEditButtonClicked is a shared static set by whoever opened this screen;
        // pGGResetPGGConstantValues clears it when leaving.
        if (PGGConstant.isEditButtonClicked) {
            edit_ntrip_dip_type = bundle.getString("NTRIP_DIP_TYPE");
            edit_random_number = bundle.getInt("RANDOM_NUMBER");

            /*Load The Existing Record Being Edited*/
            pGGGetExistNtripDipRecord(edit_ntrip_dip_type, edit_random_number);
        }

        // Clears any source table left in preferences, so the mount point dialog refuses to open
        // until a table is downloaded for the address now on screen.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        String source_table = preferences.getString("ntripsourcetable", "");
        if (source_table.length() > 0) {
            editor.putString("ntripsourcetable", "");
            editor.apply();
        }

        /* Add Buttons Click Listener */
        pGGAddClickEvent();

        return rootView;
    }

    /**
     * Add Buttons Click Listener
     */
    public void pGGAddClickEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Switching type wipes every text field and resets the mount point button, but leaves the
        // checkbox and the PGGConstant coordinates as they are.
        btn_ntrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ntrp_dip_type = "NTRIP";

                /*Fields Visibility For Ntrip*/
                pGGNtripFieldsVisibility();

                /*Reset The Field Data*/
                pGGClearData();
            }
        });

        btn_dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ntrp_dip_type = "DIP";

                /* Fields Visibility For DIP*/
                pGGDipFieldsVisibility();

                /* Field Data's Reset */
                pGGClearData();
            }
        });

        // Clears the cached table, leaves the screen, and stops the service started by the
        // download button, so a download still running ends with the screen.
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("ntripsourcetable", "");
                editor.apply();
                pGGFragmentTransition(redirectedFrom);
                getActivity().stopService(new Intent(getActivity(), PGGGetMountPointTable.class));
            }
        });

        // Validation runs in order and shows only the first failing message. Credentials and a
        // mount point are demanded for NTRIP only; DIP needs just name, address and port.
        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_file_name = et_file_name.getText().toString().trim();
                String str_ip_domain = et_ip_domain.getText().toString().trim();
                String str_port = et_port.getText().toString().trim();
                String str_username = et_username.getText().toString().trim();
                String str_password = et_password.getText().toString().trim();
                // Holds the button's caption: the tv_select string until a mount point is picked.
                // The branches below compare it with the literal "Select".
                String str_mount_point = btn_select_ntrip.getText().toString().trim();

                /*Condition For Editing/Saving of DIP/Ntrip Record*/
                if (str_file_name.isEmpty())
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Name can't be blank");
                else if (str_ip_domain.isEmpty())
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "IP or Domain can't be blank");
                else if (str_port.isEmpty())
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Port can't be blank");
                else if (str_username.isEmpty() && ntrp_dip_type.equalsIgnoreCase("NTRIP"))
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "User name can't be blank");
                else if (str_password.isEmpty() && ntrp_dip_type.equalsIgnoreCase("NTRIP"))
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Password can't be blank");
                else if ((btn_select_ntrip.getText().toString().trim().equalsIgnoreCase(getActivity().getResources().getString(R.string.tv_select))) && ntrp_dip_type.equalsIgnoreCase("NTRIP"))
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Please select any mount point");
                else {
                    /*CheckNtripDipFileName*/
                    String file_name_exist = dataHelp.fetchNtripNameExistence(str_file_name);

                    /*Condition for Editing ntrip/DIP*/
                    if (PGGConstant.isEditButtonClicked && !file_name_exist.isEmpty() && !file_name_exist.equalsIgnoreCase(PGGNTRP_DIPAdapter.name)) {
                        // In edit mode, saving is refused when the name lookup finds another
                        // record's name, not PGGNTRP_DIPAdapter.name, the record being edited.
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Name is already exist. Please try with different name.");
                    } else if (!PGGConstant.isEditButtonClicked && file_name_exist.equalsIgnoreCase(str_file_name)) {
                        // In create mode, a name lookup that returns the typed name, compared
                        // without case, means the name is taken. For example, typing "base1" is
                        // refused when "Base1" is already saved.
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Name is already exist. Please try with different name.");
                    } else {
                        // Create-mode NTRIP branches depend on three inputs: whether a mount point
                        // was picked, whether both PGGConstant coordinates are set, and the Use
                        // GGA box. The second-to-last column is 1 for NTRIP and 0 for DIP.
                        if (!PGGConstant.isEditButtonClicked) {
                            if (ntrp_dip_type.equalsIgnoreCase("NTRIP"))
                                if (!TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value) && !TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && str_mount_point.equalsIgnoreCase("Select")) {
                                    // Coordinates are set but no mount point was picked, so the
                                    // coordinates are stored with an empty table and an empty
                                    // mount point.
                                    dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                            PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "", "", PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                } else if (!str_mount_point.equalsIgnoreCase("Select") && !TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value)
                                        && !TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && !checkBox_ntrp_dip.isChecked()) {
                                    // A mount point is chosen with the Use GGA box unchecked, so the
                                    // "mount" marker and the mount point are stored with the coordinates.
                                    dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                            PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "mount", str_mount_point, PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                } else if (!str_mount_point.equalsIgnoreCase("Select") && !TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value)
                                        && !TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && checkBox_ntrp_dip.isChecked()) {
                                    // Stores the parsed mount point names as ArrayList.toString,
                                    // for example "[MP1, MP2]". An empty string is stored when the
                                    // dialog was never opened, which leaves the list null.
                                    if(mountPointTableList!=null && mountPointTableList.size()>0) {
                                        dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, mountPointTableList.toString(), str_mount_point, PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                    }else{
                                        dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "", str_mount_point, PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                    }
                                } else if (!str_mount_point.equalsIgnoreCase("Select") && TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value)
                                        && TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && !checkBox_ntrp_dip.isChecked()) {
                                    // Mount point picked with no coordinates and Use GGA
                                    // unchecked: the table text and mount point are stored with
                                    // the empty coordinates.
                                    if(mountPointTableList!=null && mountPointTableList.size()>0) {
                                        dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, mountPointTableList.toString(), str_mount_point, PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                    }else{
                                        dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "", str_mount_point, PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                    }
                                } else {
                                    /*Reset PGGConstant Values*/
                                    pGGResetPGGConstantValues();
                                    // Any other combination, for example a picked mount point with
                                    // Use GGA checked but no coordinates, stores the record with
                                    // blank coordinates and a blank mount point. The reset
                                    // beforehand also clears the shared coordinate values.
                                    dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                            "", "", "", "", PGGCommonUtility.pGGGetRandomNumber(), "false", 1, selectedServerGGa);
                                }
                            else {
                                /* for DIP*/
                                dataHelp.insertNtripDipData(ntrp_dip_type, str_file_name, str_ip_domain, str_port, "", "",
                                        "", "", "", "", PGGCommonUtility.pGGGetRandomNumber(), "false", 0, selectedServerGGa);
                            }
                        } else {
                            /*updating Data*/
                            if (ntrp_dip_type.equalsIgnoreCase("NTRIP")) {
                                // Update branches reuse randomNumber from the loaded record.
                                // Unlike create mode, storing coordinates without a mount point
                                // also requires the Use GGA box to be checked, and no "mount"
                                // marker is written.
                                if (!TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value) && !TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && checkBox_ntrp_dip.isChecked() && str_mount_point.equalsIgnoreCase("Select")) {
                                    dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                            PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "", "", randomNumber, "false", 1, selectedServerGGa);
                                } else if (!str_mount_point.equalsIgnoreCase("Select") && !TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value)
                                        && !TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && checkBox_ntrp_dip.isChecked()) {
                                    // Without braces, each call is the single statement of its if
                                    // or else. A null or empty mountPointTableList stores "" in
                                    // place of the table text.
                                    if(mountPointTableList!=null && mountPointTableList.size()>0)
                                        dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, mountPointTableList.toString(), str_mount_point, randomNumber, "false", 1, selectedServerGGa);
                                    else
                                        dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "", str_mount_point, randomNumber, "false", 1, selectedServerGGa);
                                } else if (!str_mount_point.equalsIgnoreCase("Select") && TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value)
                                        && TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value) && !checkBox_ntrp_dip.isChecked()) {
                                    if(mountPointTableList!=null && mountPointTableList.size()>0) {
                                        dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value,mountPointTableList.toString() , str_mount_point, randomNumber, "false", 1, selectedServerGGa);
                                    }else{
                                        dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                                PGGConstant.ntrip_dip_latitude_value, PGGConstant.ntrip_dip_longitude_value, "", str_mount_point, randomNumber, "false", 1, selectedServerGGa);
                                    }
                                } else {
                                    /*Reset PGGConstant Values*/
                                    pGGResetPGGConstantValues();
                                    // Edits that match none of the cases above lose their
                                    // coordinates and mount point; pGGResetPGGConstantValues also
                                    // clears the edit flag here, after the branch has already been
                                    // chosen.
                                    dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, str_username, str_password,
                                            "", "", "", "", randomNumber, "false", 1, selectedServerGGa);
                                }
                            } else {
                                /* for DIP*/
                                dataHelp.updateNtripDipRecord(ntrp_dip_type, str_file_name, str_ip_domain, str_port, "", "",
                                        "", "", "", "", randomNumber, "false", 0, selectedServerGGa);
                            }
                        }
                        // Runs only after a successful insert or update; the validation and
                        // name-clash paths keep the user on the form.
                        pGGFragmentTransition(redirectedFrom);
                    }
                }
            }
        });

        // Checks only the address and port, because this path reads only these two fields.
        btn_download_table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ipAddress = et_ip_domain.getText().toString().trim();
                String ipPort = et_port.getText().toString().trim();

                if (ipAddress.isEmpty())
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "IP or Domain can't be blank");
                else if (ipPort.isEmpty())
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Port can't be blank");
                else {
                    // The dialog is kept in the shared PGGConstant.progressDialog and cannot be
                    // cancelled by the user. Nothing in this class dismisses it.
                    PGGConstant.progressDialog = new ProgressDialog(getActivity());
                    PGGConstant.progressDialog.setMessage(getActivity().getString(R.string.download_mount_point));
                    PGGConstant.progressDialog.setCancelable(false);
                    PGGConstant.progressDialog.setCanceledOnTouchOutside(false);
                    PGGConstant.progressDialog.show();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor;

                    // Only the caster settings below are written; the other keys of the default
                    // preferences stay as they are.
                    editor = prefs.edit();
                    // Empties the table first, so pGGDisplayMountTableDialog sees no table until
                    // the service fills the key again.
                    editor.putString("ntripsourcetable", "");
                    editor.putString("networkProtocol", "ntripv1");
                    // Copies the static device address from PGGPioneerBTdeviceAdapter; the other
                    // ntrip* credential and position keys are blanked, since only the source table
                    // is being fetched.
                    editor.putString("bluetooth_mac", PGGPioneerBTdeviceAdapter.connecteddeviceAddress);
                    editor.putString("ntripCasterIp", et_ip_domain.getText().toString().trim());
                    // Parsing and re-formatting normalises the port, so "0080" is stored as "80".
                    // Text that is not a whole number makes Integer.parseInt throw.
                    editor.putString("ntripCasterPort", String.valueOf(Integer.parseInt(et_port.getText().toString().trim())));
                    editor.putString("ntripName", "");
                    editor.putString("ntripUserName", "");
                    editor.putString("ntripPassword", "");
                    editor.putString("ntripMountPoint", "");
                    editor.putBoolean("ntripGGA", false);
                    editor.putString("ntripLAT", "");
                    editor.putString("ntripLON", "");
                    editor.apply();

                    // The service reads the settings written just above, so apply() must come
                    // before this call.
                    getActivity().startService(new Intent(getActivity(), PGGGetMountPointTable.class));
                }
            }
        });

        btn_select_ntrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGDisplayMountTableDialog();
            }
        });

        // Checking the box opens the shared USE_GGA dialog; unchecking only clears the flag and
        // leaves any stored PGGConstant coordinates in place.
        checkBox_ntrp_dip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isUseGGAChecked = true;
                    commonDialog.pGGDisplayDialog("USE_GGA");
                }else
                    isUseGGAChecked=false;
            }
        });
    }

    /**
     * Builds the mount point picker from the "ntripsourcetable" preference. When the key is empty
     * it shows a toast asking for a download instead of opening a dialog.
     */
    public void pGGDisplayMountTableDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sourceTable = prefs.getString("ntripsourcetable", "");

        if(sourceTable.length()>0) {
            int startIndex = sourceTable.indexOf("STR");
            // Skips past the first "STR" plus one more character, the ";" after it, so the text
            // starts at the first record's mount point name.
            String mountPointData = sourceTable.substring(startIndex+4, sourceTable.length());

            try {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_mount_point_table_dialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);

                ListView listViewMountPointTable = dialog.findViewById(R.id.listViewMountPointTable);

                // Splitting on "STR;" turns the remaining table into one string per stream record.
                // The first piece is the first record's body without its prefix.
                String streamRecords[] = mountPointData.split("STR;");
                mountPointTableList = new ArrayList<String>();
                ServerGGaList = new ArrayList<String>();

                // Pieces with no ";" are skipped, so stray text between records adds nothing.
                // Skipping keeps both lists the same length because each kept piece adds exactly
                // one entry to each. Example: "MP1;Town;RTCM 3" has 3 fields, so "MP1" and "0" are
                // added.
                for (int i = 0; i < streamRecords.length; i++) {
                    if (streamRecords[i].contains(";")) {
                        String[] fields = streamRecords[i].split(";");
                        mountPointTableList.add(fields[0]);
                        // Index 10 exists only when a record has at least 11 fields; shorter
                        // records get "0" as their GGA value.
                        if(fields.length>10)
                            ServerGGaList.add(fields[10]);
                        else
                            ServerGGaList.add("0");
                    }
                }

                // Rebuilds both lists on every open, so a freshly downloaded table replaces the
                // previous entries.
                PGGMacrosAdapter mountPointAdapter = new PGGMacrosAdapter(getActivity(), mountPointTableList, "NTRP_LIST");
                listViewMountPointTable.setAdapter(mountPointAdapter);
                mountPointAdapter.notifyDataSetChanged();

                PGGCommonUtility.pGGDisplayAlertDialog(dialog);

                listViewMountPointTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The tapped position indexes both parallel lists. The picked GGA value is
                        // only held in selectedServerGGa until save passes it to the database.
                        String selectedMountPoint = mountPointTableList.get(position);
                        selectedServerGGa = ServerGGaList.get(position);
                        btn_select_ntrip.setText(selectedMountPoint);
                    }
                });
            } catch (Exception e) {
                // Any failure while building the dialog is only printed, and the screen stays as
                // it was.
                e.printStackTrace();
            }
        }else
            Toast.makeText(getActivity().getApplicationContext(), ""+getResources().
                        getString(R.string.download_mount_point_data), Toast.LENGTH_SHORT).show();
    }

    /**
     * The key listener is set again on each resume. The view must be focusable in touch mode and
     * hold focus, or it would not receive the back key.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so a single back press, which also sends ACTION_UP,
                // navigates once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("ntripsourcetable", "");
                        editor.apply();
                        // handle back button's click listener
                        pGGFragmentTransition(redirectedFrom);
                        // Returning true consumes the back key, so the activity's default back
                        // handling does not also run.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Get All Details of Particular NTRP/DIP
     *
     * @param redirectedRecord Type Of The Record, NTRIP or DIP
     * @param rand_number      Random Number Of The Record
     */

    public void pGGGetExistNtripDipData(String redirectedRecord, int rand_number) {
        // Fills the form from one stored record and sets randomNumber, ntrp_dip_type and the type
        // button states to match it.
        try {
            /*Getting All Details of Particular Record*/
            Cursor mCursor = dataHelp.fetchNtripDipDetailInfo(redirectedRecord, rand_number);
            // If the mCursor is empty, moveToFirst fails and the count check below skips the
            // fields, so the form keeps its defaults.
            mCursor.moveToFirst();

            // A count of 0 means no record matched the type and number, so the form keeps its
            // defaults and randomNumber is not set.
            if (mCursor.getCount() != 0) {
                /*Setting Field As Per Selected Record*/
                if (redirectedRecord.equalsIgnoreCase("NTRIP")) {
                    String ntrip_dip_type = mCursor.getString(mCursor.getColumnIndex("ntrip_dip_type"));
                    String name = mCursor.getString(mCursor.getColumnIndex("name"));
                    String ip_domain_name = mCursor.getString(mCursor.getColumnIndex("ip_domain_name"));
                    String port = mCursor.getString(mCursor.getColumnIndex("port"));
                    String username = mCursor.getString(mCursor.getColumnIndex("username"));
                    String password = mCursor.getString(mCursor.getColumnIndex("password"));
                    String mount_point_table = mCursor.getString(mCursor.getColumnIndex("mount_point_table"));
                    String mount_point_select_value = mCursor.getString(mCursor.getColumnIndex("mount_point_select_value"));
                    String latitude = mCursor.getString(mCursor.getColumnIndex("latitude"));
                    String longitude = mCursor.getString(mCursor.getColumnIndex("longitude"));
                    // This key identifies the row for updateNtripDipRecord when the form is saved.
                    randomNumber = mCursor.getInt(mCursor.getColumnIndex("random_number"));

                    et_file_name.setText(name);
                    et_ip_domain.setText(ip_domain_name);
                    et_port.setText(port);
                    et_username.setText(username);
                    et_password.setText(password);
                    // An empty stored mount point shows the tv_select caption, which save treats
                    // as "nothing picked".
                    if (!TextUtils.isEmpty(mount_point_select_value))
                        btn_select_ntrip.setText(mount_point_select_value);
                    else
                        btn_select_ntrip.setText(getResources().getString(R.string.tv_select));

                    // Both coordinates must be non-empty to check the box and copy them into
                    // PGGConstant; otherwise the shared values stay as they were, which after a
                    // reset is "".
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        checkBox_ntrp_dip.setChecked(true);
                        PGGConstant.ntrip_dip_latitude_value = latitude;
                        PGGConstant.ntrip_dip_longitude_value = longitude;
                    }
                    // Editing locks the record type: the other type's button is disabled so the
                    // user cannot switch to it.
                    btn_dp.setEnabled(false);
                    btn_dp.setClickable(false);
                    pGGNtripFieldsVisibility();
                    ntrp_dip_type = "NTRIP";
                } else {
                    String ntrip_dip_type = mCursor.getString(mCursor.getColumnIndex("ntrip_dip_type"));
                    String name = mCursor.getString(mCursor.getColumnIndex("name"));
                    String ip_domain_name = mCursor.getString(mCursor.getColumnIndex("ip_domain_name"));
                    String port = mCursor.getString(mCursor.getColumnIndex("port"));
                    randomNumber = mCursor.getInt(mCursor.getColumnIndex("random_number"));

                    et_file_name.setText(name);
                    et_ip_domain.setText(ip_domain_name);
                    et_port.setText(port);
                    btn_ntrp.setEnabled(false);
                    btn_ntrp.setClickable(false);
                    pGGDipFieldsVisibility();
                    ntrp_dip_type = "DIP";
                }

            }
            // Reached only when no exception occurs first; on an exception the catch just prints
            // it.
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redirecting Fragments As Per Value
     *
     * @param redirectedFrom , This Field Tell us About from Where Fragment Is Coming
     */

    public void pGGFragmentTransition(String redirectedFrom) {
        /*Restting PGGConstant Value*/
        pGGResetPGGConstantValues();

        // Both branches open the same PGGNTRP_DIPFragment with REDIRECTED_FROM
        // "NTRP_DIP_LISTING_PAGE", whatever redirectedFrom holds. The reset above runs first, so
        // the edit flag and coordinates do not carry over to the next screen.
        if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("SETTING_PAGE")) {
            /*Fragment Of PGGNTRP_DIP*/
            Fragment fragment_ntrp_dip = new PGGNTRP_DIPFragment();
            Bundle bundle = new Bundle();
            bundle.putString("REDIRECTED_FROM", "NTRP_DIP_LISTING_PAGE");
            fragment_ntrp_dip.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment_ntrp_dip, fragment_ntrp_dip.getTag());
            fragmentTransaction.replace(R.id.container, fragment_ntrp_dip);
            fragmentTransaction.commit();
        } else {
            Fragment fragment_ntrp_dip = new PGGNTRP_DIPFragment();
            Bundle bundle = new Bundle();
            bundle.putString("REDIRECTED_FROM", "NTRP_DIP_LISTING_PAGE");
            fragment_ntrp_dip.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment_ntrp_dip, fragment_ntrp_dip.getTag());
            fragmentTransaction.replace(R.id.container, fragment_ntrp_dip);
            fragmentTransaction.commit();
        }
    }

    /**
     * Check Whether Editiing Or Not
     *
     * @param ntrip_dip_type , Initlizing Fields Of NTRP/DIP Name
     * @param random_number Initlizing Random Number
     */
    public void pGGGetExistNtripDipRecord(String ntrip_dip_type, int random_number) {
        // Both the type and a non-zero key are required; 0 is what getInt returns when
        // RANDOM_NUMBER was not passed.
        if (!TextUtils.isEmpty(ntrip_dip_type) && random_number != 0)
            /*Get The All Field Info of Particular DIP/NTRIP*/
            pGGGetExistNtripDipData(ntrip_dip_type, random_number);
    }

    /**
     * Fields Visibility As Per USer Selection
     */
    public void pGGNtripFieldsVisibility() {
        // Highlights the NTRIP button and clears the DIP button's background, so only one type
        // appears selected.
        btn_ntrp.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        btn_ntrp.setTextColor(getResources().getColor(R.color.colorButton));

        btn_dp.setBackground(null);
        btn_dp.setTextColor(getResources().getColor(R.color.colorWhite));

        // Shows the credentials, mount point and Use GGA rows that only NTRIP records use.
        rl_username_password_main.setVisibility(View.VISIBLE);
        rl_mount_points.setVisibility(View.VISIBLE);
        rl_use_gga.setVisibility(View.VISIBLE);
    }

    /**
     * Fields Visibility As Per USer Selection
     */
    public void pGGDipFieldsVisibility() {
        btn_dp.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        btn_dp.setTextColor(getResources().getColor(R.color.colorButton));

        btn_ntrp.setBackground(null);
        btn_ntrp.setTextColor(getResources().getColor(R.color.colorWhite));

        // GONE, rather than INVISIBLE, removes these rows from the layout so they take no space in
        // DIP mode.
        rl_username_password_main.setVisibility(View.GONE);
        rl_mount_points.setVisibility(View.GONE);
        rl_use_gga.setVisibility(View.GONE);
    }

    /**
     * Reset PGGConstant Values
     */
    public void pGGResetPGGConstantValues() {
        // Clears the shared edit flag and coordinates that PGGConstant holds across screens.
        PGGConstant.isEditButtonClicked = false;
        PGGConstant.ntrip_dip_latitude_value = "";
        PGGConstant.ntrip_dip_longitude_value = "";
    }

    /**
     * Initlizing Xml References
     *
     * @param rootView This Is Cache Object Of XML
     */
    public void pGGInitReferences(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        btn_ntrp = rootView.findViewById(R.id.btn_ntrp);
        btn_dp = rootView.findViewById(R.id.btn_dp);
        btn_download_table = rootView.findViewById(R.id.btn_download_table);
        btn_select_ntrip = rootView.findViewById(R.id.btn_select_ntrip);
        checkBox_ntrp_dip = rootView.findViewById(R.id.checkBox_ntrp_dip);
        rl_username_password_main = rootView.findViewById(R.id.rl_username_password_main);
        rl_mount_points = rootView.findViewById(R.id.rl_mount_points);
        rl_use_gga = rootView.findViewById(R.id.rl_use_gga);
        rl_cancel = rootView.findViewById(R.id.rl_cancel);
        rl_save = rootView.findViewById(R.id.rl_save);
        et_file_name = rootView.findViewById(R.id.et_file_name);
        et_ip_domain = rootView.findViewById(R.id.et_ip_domain);
        et_port = rootView.findViewById(R.id.et_port);
        et_username = rootView.findViewById(R.id.et_username);
        et_password = rootView.findViewById(R.id.et_password);

        // Both helpers take the activity, so this must run while the fragment is attached, as it
        // is during onCreateView.
        commonDialog = new PGGCommonDialog(getActivity());
        dataHelp = new PGGDataHelpManager(getActivity());

        /*Setting Background and Fore Ground Of NTRP*/
        btn_ntrp.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // Starts with NTRIP highlighted, matching the default value "NTRIP" of ntrp_dip_type.
        btn_ntrp.setTextColor(getResources().getColor(R.color.colorButton));
        /*Setting Background and Fore Ground Of DIP*/
        btn_dp.setBackground(null);
        btn_dp.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /* This Methods Reset Field Data*/
    public void pGGClearData() {
        // Resets only the text fields and the mount point caption; the checkbox, the parsed lists
        // and selectedServerGGa keep their values.
        et_file_name.setText("");
        et_ip_domain.setText("");
        et_port.setText("");
        et_username.setText("");
        et_password.setText("");
        // Restores the caption that save reads as "no mount point picked".
        btn_select_ntrip.setText(getResources().getString(R.string.tv_select));
    }
}
