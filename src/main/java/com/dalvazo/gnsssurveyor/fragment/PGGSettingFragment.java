/*
 * Shows the settings list and replaces the hosting container with a detail fragment when a row is
 * tapped. onCreateView binds the views, sets the title, attaches the row listeners and creates the
 * BillingProcessor that the NTRIP row, onActivityResult and the billing callbacks all share. The
 * NTRIP row opens its screen only when a saved "true" flag or an existing purchase is found;
 * otherwise it starts a purchase. onProductPurchased then sets the flag, opens the screen and
 * hands the purchase data to InAppBillingDataStore, and onDestroy releases the processor.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.inappbilling.InAppBillingDataStore;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

/**
 * Registers itself as the billing handler, so the purchase results started from this screen come
 * back to the callbacks below.
 */
public class PGGSettingFragment extends Fragment implements BillingProcessor.IBillingHandler {

    View rootView;
    RelativeLayout rl_alerts, rl_language_units, rl_ntrp_dip, rl_about;
    PGGSharedPreference sharedPreference;
    /**
     * Shared by every row listener and by onProductPurchased, so it holds whichever fragment was
     * opened last.
     */
    Fragment frag = null;
    private RelativeLayout rl_no_gnssurveyor;
    private LinearLayout ll_setting_data;
    private Toolbar toolbar;
    private TextView tv_toolbar;
    private TextView tv_no_gnssurveyor;
    private RelativeLayout rl_device_info;
    /**
     * Null until onCreateView runs. The click handlers, onActivityResult and onDestroy all depend
     * on that call having happened first.
     */
    BillingProcessor bp;

    public PGGSettingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Must run before the next two lines, because they dereference the fields it assigns.
        pGGInitReferences(rootView);
        tv_toolbar.setText(getResources().getString(R.string.menu_settings));
        pGGAddClickEvent();


        // It is created after the listeners are attached, but the listeners only read bp when
        // tapped, and by then it is set.
        bp = new BillingProcessor(getContext(), "YOUR_GOOGLE_PLAY_LICENSE_KEY", this);

        return rootView;
    }

    /**
     * The "Device Info" and "About" rows open the same fragment class and differ only in the
     * pageType passed on, which becomes the TYPE argument.
     */
    public void pGGAddClickEvent() {

        try {
            rl_alerts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag = new PGGAlertFragment();
                    pGGFragmentTransition(frag, "");
                }
            });

            rl_language_units.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag = new PGGLanguageFragment();
                    pGGFragmentTransition(frag, "");
                }
            });

            rl_ntrp_dip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The unlock flag is stored as text and compared without case, so "TRUE" also
                    // unlocks. The null check covers the case where the flag has never been saved.
                    if (sharedPreference.pGGGetData("NTRIPDIP_Unlocked") != null && sharedPreference.pGGGetData("NTRIPDIP_Unlocked").equalsIgnoreCase("true")) {
                        frag = new PGGNTRP_DIPFragment();
                        pGGFragmentTransition(frag, "");
                    } else {
                        // A purchase known to the billing library but not yet flagged locally is
                        // recorded here, so later taps take the first branch without asking the
                        // library again.
                        if (bp.getPurchaseTransactionDetails("com.gnsssurveyor.ntripdip207") != null) {
                            sharedPreference.pGGSaveData("NTRIPDIP_Unlocked", "true");
                            frag = new PGGNTRP_DIPFragment();
                            pGGFragmentTransition(frag, "");
                        } else {
                            // The outcome arrives later, through onActivityResult and then
                            // onProductPurchased.
                            bp.purchase(getActivity(), "com.gnsssurveyor.ntripdip207");
                        }
                    }


                }
            });

            rl_device_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag = new PGGAboutFragment();
                    pGGFragmentTransition(frag, "Device Info");
                }
            });

            rl_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frag = new PGGAboutFragment();
                    pGGFragmentTransition(frag, "About");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing for a null fragment. For example, pageType "About" gives
     * REDIRECTED_FROM=SETTING_PAGE and TYPE=About, while "" gives only REDIRECTED_FROM. The match
     * ignores case.
     */
    public void pGGFragmentTransition(Fragment frag, String pageType) {
        if (frag != null) {

            Bundle args = new Bundle();
            if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("Device Info")) {
                args.putString("REDIRECTED_FROM", "SETTING_PAGE");
                args.putString("TYPE", "Device Info");
            } else if (!TextUtils.isEmpty(pageType) && pageType.equalsIgnoreCase("About")) {
                args.putString("REDIRECTED_FROM", "SETTING_PAGE");
                args.putString("TYPE", "About");
            } else {
                args.putString("REDIRECTED_FROM", "SETTING_PAGE");
            }

            frag.setArguments(args);
            // Uses the manager that hosts this fragment, so R.id.container must exist in the
            // host's layout. commit only schedules the change; it does not apply it at once.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.container, frag, frag.getTag());
            ft.replace(R.id.container, frag);
            ft.commit();
        }
    }


    public void pGGInitReferences(View rootView) {
        rl_alerts = rootView.findViewById(R.id.rl_alerts);
        rl_language_units = rootView.findViewById(R.id.rl_language_units);
        rl_ntrp_dip = rootView.findViewById(R.id.rl_ntrp_dip);
        rl_about = rootView.findViewById(R.id.rl_about);
        rl_no_gnssurveyor = rootView.findViewById(R.id.rl_no_gnssurveyor_setting);
        rl_device_info = rootView.findViewById(R.id.rl_device_info);
        ll_setting_data = rootView.findViewById(R.id.ll_setting_data);
        toolbar = rootView.findViewById(R.id.toolbar);
        tv_toolbar = rootView.findViewById(R.id.tv_toolbar);
        tv_no_gnssurveyor = rootView.findViewById(R.id.tv_no_gnssurveyor);
        // This preference instance is where the NTRIP unlock flag is read and written.
        sharedPreference = PGGSharedPreference.pGGGetInstance(getActivity());
        toolbar.setNavigationIcon(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the settings list is shown and the empty-state layout is hidden
        // even after returning from a detail screen.
        rl_no_gnssurveyor.setVisibility(View.GONE);
        ll_setting_data.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        // Only the NTRIP product is acted on; any other product id is ignored.
        // details.purchaseInfo.responseData is passed on unchanged for parsing.
        if ("com.gnsssurveyor.ntripdip207".equalsIgnoreCase(productId)) {
            sharedPreference.pGGSaveData("NTRIPDIP_Unlocked", "true");
            frag = new PGGNTRP_DIPFragment();
            pGGFragmentTransition(frag, "");
            InAppBillingDataStore inAppBillingDataStore = new InAppBillingDataStore(getActivity());
            inAppBillingDataStore.savePurchaseProductInfo(details.purchaseInfo.responseData);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handleActivityResult returns true when the billing library consumed the result.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onDestroy() {
        // bp is null if onCreateView never ran.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
