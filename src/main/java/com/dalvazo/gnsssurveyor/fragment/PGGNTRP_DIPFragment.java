/*
 * Lists the NTRIP/DIP connection entries stored in the local database and lets the user open a
 * page to add one or go back to settings. onCreateView sets the status bar color, logs a screen
 * event, and binds the views and database helper. It then creates a fresh listing fragment in the
 * static frag, reads REDIRECTED_FROM, wires the clicks, and loads the rows. The list view and its
 * adapter are static, so the newest instance's list and adapter are reachable from other classes.
 * Back navigation, whether from the toolbar icon or the back key, always builds a new settings
 * fragment.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.Firebase.FirebaseAnalyticsView;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.customadapter.PGGNTRP_DIPAdapter;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.model.PGGNtripDipModel;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGStatusBarColor;

import java.util.ArrayList;

public class PGGNTRP_DIPFragment extends Fragment {

    /**
     * Replaced with a new listing fragment on every onCreateView; it is given arguments only when
     * the add button is pressed.
     */
    static public Fragment frag;
    View rootView;
    Toolbar toolbar;
    TextView tv_toolbar;
    /**
     * Static, so every new instance overwrites this shared reference when its views are bound.
     */
    public static ListView listViewNtrp_dip;
    public static PGGNTRP_DIPAdapter ntrp_dipAdapter;
    ArrayList<PGGNtripDipModel> ntripDipModelArrayList;
    PGGNtripDipModel ntripDipModel;
    ImageView btn_add_ntrp_dip;
    String redirectedFrom = "";
    PGGDataHelpManager dataHelp;
    Bundle bundle;
    private FirebaseAnalyticsView mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ntrp_dip, container, false);
        //Set the AppStatus bar color
        PGGStatusBarColor.pGGAppStatusbarColor(getActivity());
        mFirebaseAnalytics = new FirebaseAnalyticsView(getActivity());

        mFirebaseAnalytics.logEvents("NTRIP/DIP Screen");
        //Intialising all variables
        pGGInitReferences(rootView);

        frag = new PGGNTRP_DIP_ListingFragment();

        tv_toolbar.setText(getResources().getString(R.string.tv_ntrp_dip));

        //Get the Arguments from Bundle
        bundle = getArguments();
        // getArguments() must return a bundle, because getString is called on it directly.
        redirectedFrom = bundle.getString("REDIRECTED_FROM");

        //ADD CLICK EVENT FOR BUTTONS
        pGGAddClickEvent();

        // Runs last, so the list view and dataHelp, both set in pGGInitReferences, are ready.
        pGGDisplayNtripDipData();
        return rootView;
    }

    //Perform Click Event Operation
    public void pGGAddClickEvent() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pGGFragmentTransition(redirectedFrom);
            }
        });
        btn_add_ntrp_dip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pGGRedirectToNtrpDipPage();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable in touch mode and hold focus, or the key listener
        // below would not receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled, so one press navigates once; true consumes the back
                // key, while every other key returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        pGGFragmentTransition(redirectedFrom);

                        return true;
                    }
                }

                return false;
            }
        });

    }

    //Transition or Change Fragments
    public void pGGFragmentTransition(String redirectFrom) {

        Fragment fragment;
        // Both branches open a new settings fragment without arguments, so REDIRECTED_FROM does
        // not change where back leads.
        if (!TextUtils.isEmpty(redirectFrom) && redirectFrom.equalsIgnoreCase("SETTING_PAGE")) {
            fragment = new PGGSettingFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The fragment is added and then replaced into the same container within one
            // transaction; replace clears anything else in that container.
            transaction.add(R.id.container, fragment, fragment.getTag());
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else {
            fragment = new PGGSettingFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment, fragment.getTag());
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }

    //Redirect to NTRIP_DIP Page
    public void pGGRedirectToNtrpDipPage() {
        // This local bundle shadows the bundle field and tags the listing page's REDIRECTED_FROM
        // with NTRP_DIP_PAGE.
        Bundle bundle = new Bundle();
        bundle.putString("REDIRECTED_FROM", "NTRP_DIP_PAGE");
        frag.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, frag, frag.getTag());
        transaction.replace(R.id.container, frag);
        transaction.commit();
    }

    //Display  Ntrip_DIP Data Method
    public void pGGDisplayNtripDipData() {
        // A fresh list is made on each call, so a reload never appends to rows from an earlier
        // load.
        ntripDipModelArrayList = new ArrayList<>();
        try {
            Cursor cursor = dataHelp.fetchNtripDipData();
            // moveToFirst runs before the count test so that, when rows exist, the do-while reads
            // the first row before advancing; an empty cursor skips the loop entirely.
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                do {
                    // A new model is created per row because the list keeps references, and
                    // reusing one object would make every entry hold the last row.
                    ntripDipModel = new PGGNtripDipModel();
                    String ntrip_dip_type = cursor.getString(cursor.getColumnIndex("ntrip_dip_type"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String ip_domain_name = cursor.getString(cursor.getColumnIndex("ip_domain_name"));
                    String port = cursor.getString(cursor.getColumnIndex("port"));
                    String username = cursor.getString(cursor.getColumnIndex("username"));
                    String password = cursor.getString(cursor.getColumnIndex("password"));
                    String mount_point_table = cursor.getString(cursor.getColumnIndex("mount_point_table"));
                    String mount_point_select_value = cursor.getString(cursor.getColumnIndex("mount_point_select_value"));
                    String connection_status = cursor.getString(cursor.getColumnIndex("connection_status"));
                    String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    // random_number and network_datamode are read as ints, while every other
                    // column, including port, latitude and longitude, is read as a string.
                    int random_number = cursor.getInt(cursor.getColumnIndex("random_number"));
                    int network_datamode = cursor.getInt(cursor.getColumnIndex("network_datamode"));
                    String ntrip_selected_server_gga = cursor.getString(cursor.getColumnIndex("ntrip_selected_server_gga"));

                    ntripDipModel.setNtrip_dip_type(ntrip_dip_type);
                    ntripDipModel.setName(name);
                    ntripDipModel.setIp_domain_name(ip_domain_name);
                    ntripDipModel.setPort(port);
                    ntripDipModel.setUsername(username);
                    ntripDipModel.setPassword(password);
                    ntripDipModel.setMount_point_table(mount_point_table);
                    ntripDipModel.setMount_point_select_value(mount_point_select_value);
                    ntripDipModel.setRandom_number(random_number);
                    ntripDipModel.setConnection_status(connection_status);
                    ntripDipModel.setLatitude(latitude);
                    ntripDipModel.setLongitude(longitude);
                    ntripDipModel.setNetwork_datamode(network_datamode);
                    ntripDipModel.setNtrip_selected_server_gga(ntrip_selected_server_gga);


                    ntripDipModelArrayList.add(ntripDipModel);

                } while (cursor.moveToNext());
            }
            // The cursor is closed once every row has been copied into a model, before the list is
            // shown.
            cursor.close();
            if (ntripDipModelArrayList.size() > 0) {
                // The adapter is rebuilt and stored in the static field only when rows exist; with
                // no rows, the freshly inflated list view gets no adapter and a toast reports that
                // no records are available.
                ntrp_dipAdapter = new PGGNTRP_DIPAdapter(getActivity(), ntripDipModelArrayList);
                listViewNtrp_dip.setAdapter(ntrp_dipAdapter);
                ntrp_dipAdapter.notifyDataSetChanged();

                // Runs after setAdapter, so the helper receives the list view with its new rows
                // already attached.
                PGGCommonUtility.pGGSetListViewHeightBasedOnChildren(listViewNtrp_dip);
            }
            else {
                PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "" + getResources().getString(R.string.no_records_available));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Intilasising all variables
    public void pGGInitReferences(View v) {

        toolbar = v.findViewById(R.id.toolbar);
        tv_toolbar = v.findViewById(R.id.tv_toolbar);
        btn_add_ntrp_dip = v.findViewById(R.id.btn_add_ntrp_dip);
        listViewNtrp_dip = v.findViewById(R.id.listViewNtrp_dip);

        // Created here so pGGDisplayNtripDipData has a database helper when it runs next in
        // onCreateView.
        dataHelp = new PGGDataHelpManager(getActivity());

    }

}
