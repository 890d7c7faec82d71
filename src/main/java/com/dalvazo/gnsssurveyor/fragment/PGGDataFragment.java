/*
 * Shows the data page, where one row opens the terminal screen and the other opens the record
 * screen, which is gated behind a one-time in-app purchase. Whether the record screen is unlocked
 * is cached in shared preferences under "Record_Unlocked". The BillingProcessor is created in
 * onCreateView with this fragment as its handler. A completed purchase arrives through
 * onActivityResult, which hands the result to the processor, and is then reported in
 * onProductPurchased. The processor is released in onDestroy.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

/**
 * PGG This class manages the data page, which opens the terminal or the purchasable record page
 */
public class PGGDataFragment extends Fragment implements BillingProcessor.IBillingHandler {

    View rootView;
    PGGSharedPreference sharedPreference;
    private Toolbar toolbar;
    private   TextView tv_toolbar;
   private RelativeLayout rl_terminal,rl_rec,rl_no_gnsssurveyor;
   private TextView tv_no_gnsssurveyor;
   private LinearLayout ll_data;

    /**
     * Billing client assigned in onCreateView; the record click handler and onActivityResult
     * dereference it, so they rely on onCreateView having run.
     */
    BillingProcessor bp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_data, container, false);

        // Must run before the toolbar text and click listeners, which use the fields it assigns.
        initReferences(rootView);
        tv_toolbar.setText(getResources().getString(R.string.menu_data));
        addClickEvent();

        bp = new BillingProcessor(getContext(),"YOUR_LICENSE_KEY",this);


        return rootView;
    }

    /**
     * Opens the terminal, or the record page once it is unlocked.
     */
    public void addClickEvent() {
        rl_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Fragment fragment = new PGGTerminalFragment();

                Bundle bundle = new Bundle();
                // Tells the opened screen which page it came from.
                bundle.putString("REDIRECTED_FROM","DATA_PAGE");
                fragment.setArguments(bundle);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container, fragment,fragment.getTag());
                transaction.replace(R.id.container, fragment);
                transaction.commit();
            }
        });

        rl_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlock check in three steps. First the cached preference flag, so no billing
                // query is made. Next an existing purchase record for the product, which is then
                // cached. Otherwise the purchase flow starts, and its outcome arrives in
                // onProductPurchased. The null check comes first because the key may never have
                // been saved.
                if (sharedPreference.pGGGetData("Record_Unlocked")!=null && sharedPreference.pGGGetData("Record_Unlocked").equalsIgnoreCase("true")){
                    fragmentTransition();
                }else if (bp.getPurchaseTransactionDetails("com.gnsssurveyor.record634")!=null){
                     sharedPreference.pGGSaveData("Record_Unlocked","true");
                    fragmentTransition();
                }else {
                    bp.purchase(getActivity(),"com.gnsssurveyor.record634");
                }

            }
        });
    }

    /**
     * Finds the views of the layout.
     */
    public void initReferences(View rootView) {
        try {
            toolbar = rootView.findViewById(R.id.toolbar);
            tv_toolbar = rootView.findViewById(R.id.tv_toolbar);

            rl_terminal=rootView.findViewById(R.id.rl_terminal);
            rl_rec=rootView.findViewById(R.id.rl_rec);
            rl_no_gnsssurveyor=rootView.findViewById(R.id.rl_no_gnsssurveyor);
            ll_data=rootView.findViewById(R.id.ll_data);
            tv_no_gnsssurveyor=rootView.findViewById(R.id.tv_no_gnsssurveyor_data);

            // Used by the record click handler and onProductPurchased to read and write the unlock
            // flag.
            sharedPreference = PGGSharedPreference.pGGGetInstance(getActivity());

            // Sets the shared static flag every time these views are bound.
            PGGConstant.isTerminalOpened = true;
            // Clears the navigation icon, so this page shows no back arrow.
            toolbar.setNavigationIcon(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides the no-data layout and shows the data list.
        rl_no_gnsssurveyor.setVisibility(View.GONE);
        ll_data.setVisibility(View.VISIBLE);
    }

    // This method use to call the record page
    public void fragmentTransition(){
        // Open Record fragment
        Fragment fragment = new PGGRecordFragment();

        Bundle bundle = new Bundle();
        bundle.putString("REDIRECTED_FROM","DATA_PAGE");
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment,fragment.getTag());
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the record product unlocks the page; other product ids are ignored.
        if ("com.gnsssurveyor.record634".equalsIgnoreCase(productId))
        {
            // Saving the flag before navigating lets later clicks skip the billing query.
            sharedPreference.pGGSaveData("Record_Unlocked","true");
           fragmentTransition();
            InAppBillingDataStore inAppBillingDataStore = new InAppBillingDataStore(getActivity());

            // Save the entire purchase information
            inAppBillingDataStore.savePurchaseProductInfo(details.purchaseInfo.responseData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the processor does not treat the result as a billing result, it is passed to the
        // superclass.
        if (!bp.handleActivityResult(requestCode,resultCode,data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }
    @Override
    public void onBillingInitialized() {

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
