/*
 * Shows either the About screen or the Device Info screen, chosen by the TYPE argument, and fills
 * it with the app version and receiver details read from PGGConstant. onCreateView binds the views
 * and sets the title through initReferences, then reads REDIRECTED_FROM, fills the version fields
 * and wires the click handlers. That order matters because the setters and handlers need the bound
 * views. The toolbar's navigation button and the hardware back key, caught in onResume, both
 * replace this fragment with the settings fragment. The other rows open the license fragment, a
 * web view, an email chooser, a share chooser or the store listing.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGWebViewActivity;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

public class PGGAboutFragment extends Fragment {
    View rootView;
    Toolbar toolbar;
    RelativeLayout rl_license, rl_rate_us, rl_share, rl_tech_support, rl_technical_support, rl_device_info;
    Bundle bundle;
    TextView tv_website, tv_license, tv_firmware_version, tv_hardware_version, tv_serial_number, tv_production_date, tv_application_version, tv_toolbar;
    /**
     * Read from the arguments in onCreateView and passed to fragmentTransition by the toolbar and
     * back-key handlers.
     */
    String redirectedFrom = "";

    public PGGAboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_about, container, false);
        initReferences(rootView);
        // getArguments is dereferenced here and in initReferences, so the fragment must be created
        // with an arguments Bundle; a missing Bundle throws a NullPointerException.
        bundle = getArguments();
        redirectedFrom = bundle.getString("REDIRECTED_FROM");
        pGGAppVersion();
        pGGDisplayVersionInfo();
        pGGAddClickEvent();
        return rootView;
    }

    public void pGGAddClickEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentTransition(redirectedFrom);
            }
        });
        rl_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes ABOUT_PAGE as REDIRECTED_FROM to the license fragment and replaces this
                // one in R.id.container without adding a back-stack entry.
                Fragment fragment = new PGGLicenseFragment();
                Bundle args = new Bundle();
                args.putString("REDIRECTED_FROM", "ABOUT_PAGE");
                fragment.setArguments(args);
                getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        });
        tv_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app web view, handing it the site address under the Website extra
                // key.
                Intent intent = new Intent(getActivity(), PGGWebViewActivity.class);
                intent.putExtra("Website", "www.vendor.example");
                startActivity(intent);
            }
        });
        rl_tech_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sends ACTION_SEND with the email item MIME type and only a recipient set,
                    // through a chooser. Any failure to start it is only printed as a stack trace.
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    email.setType("vnd.android.cursor.item/email");
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
                    startActivity(Intent.createChooser(email, "Send mail using..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent();
            }
        });
        rl_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redirectToPlayStore();
            }
        });
    }

    /**
     * Every branch builds the same transaction. Whatever redirectedFrom holds, including empty or
     * null, the container ends up with a new PGGSettingFragment, and no back-stack entry is added.
     */
    public void fragmentTransition(String redirectedFrom) {
        final Fragment fragment;
        if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("SETTING_PAGE")) {
            fragment = new PGGSettingFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getTag());
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        } else if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("LICENSE_PAGE")) {
            fragment = new PGGSettingFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getTag());
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        } else {
            fragment = new PGGSettingFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getTag());
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    public void initReferences(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        tv_toolbar = rootView.findViewById(R.id.tv_toolbar);

        tv_website = rootView.findViewById(R.id.tv_website);
        tv_hardware_version = rootView.findViewById(R.id.tv_hardware_version);
        tv_firmware_version = rootView.findViewById(R.id.tv_firmaware_version);
        tv_serial_number = rootView.findViewById(R.id.tv_serial_number);
        tv_license = rootView.findViewById(R.id.tv_license);
        tv_production_date = rootView.findViewById(R.id.tv_production_date);
        tv_application_version = rootView.findViewById(R.id.tv_application_version);
        rl_license = rootView.findViewById(R.id.rl_license);
        rl_tech_support = rootView.findViewById(R.id.rl_tech_support);
        rl_technical_support = rootView.findViewById(R.id.rl_technical_support);
        rl_device_info = rootView.findViewById(R.id.rl_device_info);
        rl_share = rootView.findViewById(R.id.rl_share);
        rl_rate_us = rootView.findViewById(R.id.rl_rate_us);

        // A TYPE equal to Device Info, ignoring case, shows the device-info block and the Device
        // Info title. Any other value, including empty or missing, shows the technical-support
        // block and the About title.
        String type = this.getArguments().getString("TYPE");
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Device Info")) {
            tv_toolbar.setText(getResources().getString(R.string.device_info));
            rl_device_info.setVisibility(View.VISIBLE);
            rl_technical_support.setVisibility(View.GONE);
        } else {
            rl_device_info.setVisibility(View.GONE);
            rl_technical_support.setVisibility(View.VISIBLE);
            tv_toolbar.setText(getResources().getString(R.string.tv_about));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Taking focus in touch mode lets the root view receive key events, so the back key
            // reaches the listener below. Any exception during this setup is only printed.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the down event of BACK triggers the return and is consumed. Every other
                    // event, including the matching up event, returns false and is handled
                    // normally.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            fragmentTransition(redirectedFrom);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pGGDisplayVersionInfo() {
        // Real values appear only when PGGConstant.hardware_version is non-empty and the connected
        // device name is not Internal GPS, ignoring case; otherwise every field shows the same
        // fixed filler text. Both values must be non-null for this check. A missing production
        // date on its own also gets the filler.
        if (!PGGConstant.hardware_version.isEmpty() && !PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
            tv_hardware_version.setText(PGGConstant.hardware_version);
            tv_firmware_version.setText(PGGConstant.firmware_version);
            tv_serial_number.setText(PGGConstant.serial_number);
            tv_license.setText(PGGConstant.license);
            if (!TextUtils.isEmpty(PGGConstant.production_date)) {
                tv_production_date.setText(PGGConstant.production_date);
            } else {
                tv_production_date.setText("0000000000");
            }
        } else {
            tv_hardware_version.setText("0000000000");
            tv_firmware_version.setText("0000000000");
            tv_serial_number.setText("0000000000");
            tv_license.setText("0000000000");
            tv_production_date.setText("0000000000");
        }
    }

    /**
     * Reads versionName for the package id given here and shows it with a leading v. When the name
     * is empty or null, v1.2 is shown instead. If the package is not found, only the stack trace
     * is printed and the field keeps its layout text.
     */
    public void pGGAppVersion() {
        try {
            PackageManager pkgManager = getActivity().getPackageManager();
            PackageInfo packageInfo = pkgManager.getPackageInfo("com.dalvazo.gnsssurveyor", 0);
            String version = packageInfo.versionName;
            if (!TextUtils.isEmpty(version)) {
                tv_application_version.setText("v" + version);
            } else {
                tv_application_version.setText("v1.2");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a plain-text share chooser with a fixed promotional message and link; failures are
     * only printed.
     */
    public void shareContent() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Now get RTK correction data using GnssSurveyor. Available on google play.\n\nhttps://tinyurl.com/y8a4kqlz");
            startActivity(Intent.createChooser(sendIntent, "Destination"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tries the store app's market: scheme first. If no app handles it, the
     * ActivityNotFoundException leads to the web listing for the same package id instead.
     */
    public void redirectToPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalvazo.gnsssurveyor")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dalvazo.gnsssurveyor")));
        }
    }
}
