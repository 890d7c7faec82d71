/*
 * Shows a license entry screen that sends an activation value to the receiver over the static
 * Bluetooth link in PGGBaseActivity, and leads back to the about screen. onCreateView inflates the
 * layout, binds the views, wires the buttons, reads the REDIRECTED_FROM argument, and pre-fills
 * the field from PGGConstant.license when that holds text. The exit button and the back key both
 * go through fragmentTransition. The activate button checks the input and the connected device
 * name, then sends two commands in a fixed order.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

public class PGGLicenseFragment extends Fragment {

    View rootView;
    Bundle bundle;
    /**
     * Holds the caller's REDIRECTED_FROM tag, which is read when the exit button or the back key
     * fires rather than when the listeners are set.
     */
    String redirectedFrom = "";
    private EditText et_license;
    private Button btn_exit_license, btn_exit_activate;
    PGGBaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_license, container, false);

        pGGInitReferences(rootView);

        pGGAddClickEvent();

        bundle = getArguments();
        // getArguments() must return a bundle, because getString is called on it directly; if the
        // key is absent, redirectedFrom becomes null.
        redirectedFrom = bundle.getString("REDIRECTED_FROM");

        if (!TextUtils.isEmpty(PGGConstant.license)) {
            et_license.setText(PGGConstant.license);
        }
        return rootView;
    }

    public void pGGAddClickEvent() {
        btn_exit_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentTransition(redirectedFrom);
            }
        });

        btn_exit_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value is trimmed, so a field holding only spaces counts as blank; for
                // example, "  ABC1 " becomes "ABC1".
                String activation_value = et_license.getText().toString().trim();
                if (TextUtils.isEmpty(activation_value)) {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "License field can't be blank");
                } else if (!(PGGConstant.connecteddeviceName.contains("GNSS")) && !(PGGConstant.connecteddeviceName.contains("GNS"))&& !(PGGConstant.connecteddeviceName.contains("GPS")) && !(PGGConstant.connecteddeviceName.contains("Gps")) && !(PGGConstant.connecteddeviceName.contains("gps"))) {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "No Bluetooth device is connected");
                } else {
                    // The trimmed value gets the command header, so ABC1 goes out as "$JK,ABC1";
                    // the field is cleared before the follow-up "$JI" query is sent.
                    String act_value = "$JK," + activation_value;
                    PGGBaseActivity.bt.send(act_value, true);
                    et_license.setText("");
                    String license_number_query = "$JI";
                    PGGBaseActivity.bt.send(license_number_query, true);
                }
            }
        });
    }

    public void pGGInitReferences(View view) {
        btn_exit_license = (Button) view.findViewById(R.id.btn_exit_license);
        btn_exit_activate = (Button) view.findViewById(R.id.btn_exit_activate);
        et_license = (EditText) view.findViewById(R.id.et_license);
        baseActivity = new PGGBaseActivity();
    }

    public void fragmentTransition(String redirectedFrom){

        Fragment fragment;
        // Both branches build the same about fragment with REDIRECTED_FROM set to LICENSE_PAGE, so
        // the destination does not depend on redirectedFrom.
        if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("ABOUT_PAGE")) {
            fragment = new PGGAboutFragment();
            Bundle args = new Bundle();
            args.putString("REDIRECTED_FROM", "LICENSE_PAGE");
            fragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The fragment is added and then replaced into the same container within one
            // transaction, and replace removes whatever else that container holds.
            transaction.add(R.id.container, fragment, fragment.getTag());
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else {
            fragment = new PGGAboutFragment();
            Bundle args = new Bundle();
            args.putString("REDIRECTED_FROM", "LICENSE_PAGE");
            fragment.setArguments(args);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment, fragment.getTag());
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }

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

                // Only ACTION_DOWN is handled, so one press navigates once; returning true
                // consumes the back key, while every other key returns false and is passed on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        fragmentTransition(redirectedFrom);

                        return true;
                    }
                }

                return false;
            }
        });
    }

}
