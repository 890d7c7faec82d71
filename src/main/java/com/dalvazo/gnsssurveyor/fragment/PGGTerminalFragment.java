/*
 * Runs a serial-style terminal screen for a connected receiver and a macros panel that sends
 * preset commands over the shared Bluetooth link `bt`. Incoming lines enter through the static
 * pGGAppendTextAndScroll, which filters them against the last sent command and the pause flag held
 * in PGGConstant, then keeps them in a bounded static log shown in a static TextView. Sending a
 * typed command and opening the macros panel are each gated by an unlock flag in
 * PGGSharedPreference; if that flag is absent, the code falls back to the billing library's
 * purchase record and then to a purchase flow. Macro toggles and choices are stored in a private
 * SharedPreferences file, so the dialog reopens in the state it was left in.
 */
package com.dalvazo.gnsssurveyor.fragment;

import static com.dalvazo.gnsssurveyor.activity.PGGBaseActivity.bt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalvazo.gnsssurveyor.Firebase.FirebaseAnalyticsView;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.customadapter.PGGMacrosAdapter;
import com.dalvazo.gnsssurveyor.customadapter.PGGPioneerBTdeviceAdapter;
import com.dalvazo.gnsssurveyor.inappbilling.InAppBillingDataStore;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the billing handler, so purchase results started from its buttons come back to
 * onProductPurchased on this instance.
 */
public class PGGTerminalFragment extends Fragment implements BillingProcessor.IBillingHandler {

    /**
     * View references below are filled by pGGInitReferences during onCreateView; every click
     * handler assumes that call has already run.
     */
    private Toolbar toolbar;
    private Button btn_macros_terminal, btn_pause_terminal, btn_send_terminal;
    private TextView tv_toolbar, tv_diff_source, tv_mask_angle;
    private ImageView iv_close;
    /**
     * dialogMain is the macros panel and dialog is the pick-list opened from it; a list click
     * closes both, so both must be set when one is clicked.
     */
    private Dialog dialog, dialogMain;
    /**
     * Switches live inside dialogMain and are re-bound each time the panel opens;
     * setAllSystemsInUse and the "all" switch read whichever set was bound last.
     */
    private SwitchCompat simpleSwitch_gps, simpleSwitch_glo, simpleSwitch_bds, simpleSwitch_gal, simpleSwitch_qzss, simpleSwitch_all,
            simpleSwitch_forest_mode;

    /**
     * Stores the persistent unlock flags ("Terminal_Send_Unlocked", "Macros_Unlocked") checked
     * before the send and macros actions.
     */
    PGGSharedPreference sharedPreference;
    /**
     * Created in onCreateView and released in onDestroy; click handlers and onActivityResult use
     * it in between.
     */
    BillingProcessor bp;
    InAppBillingDataStore inAppBillingDataStore;
    /**
     * Only assigned when the macros dialog opens; listViewClickEvent and setAllSystemsInUse write
     * through it and are reachable only from that dialog, so it is set by then.
     */
    SharedPreferences macrosSharedPref = null;
    /**
     * One editor field is reused by every listener; each listener re-creates it with edit() before
     * writing, so no state carries over between writes.
     */
    SharedPreferences.Editor editor = null;
    /**
     * Taken from the "REDIRECTED_FROM" argument and passed to pGGFragmentTransition by both the
     * toolbar arrow and the back key.
     */
    private String redirectedFrom = "";
    PGGBaseActivity baseActivity;
    View rootView;
    private FirebaseAnalyticsView mFirebaseAnalytics;
    Bundle bundle;

    private EditText et_send_command;

    // scrollable Text View
    static ScrollView scrollView;
    /**
     * These views, and the log below, are static so that pGGAppendTextAndScroll can be called
     * without a fragment instance; each new view creation points them at the newest layout, and
     * the log itself outlives the fragment.
     */
    static TextView textView;
    /**
     * The log trims once its size reaches this value, so it holds at most 99 lines after any
     * append.
     */
    private static final int MAX_LOG_LINES = 100;
    private static List<String> terminalLog = new ArrayList<>();

    /**
     * Filters one received line. The filter is the first comma field of the line tested with
     * contains against PGGConstant.user_send_terminal_command. For example, with the filter "ABC",
     * the line "$ABC,1,2" has first field "$ABC" and matches. While paused, only matching lines
     * are shown. A pending macro reply is shown once whatever the pause state. When not paused,
     * every line is shown.
     */
    public static void pGGAppendTextAndScroll(String text) {
        // Paused case: keep only replies to the user's own command, and only when no macro reply
        // is awaited.
        if (!TextUtils.isEmpty(PGGConstant.user_send_terminal_command)
                && text.split(",")[0].contains(PGGConstant.user_send_terminal_command) && PGGConstant.isPauseClicked && !PGGConstant.isMacrosCommandSent) {
            pGGAddToLog(text);
            textView.setPadding(0, 0, 0, 60);
        } else if (PGGConstant.isMacrosCommandSent && text.split(",")[0].contains(PGGConstant.user_send_terminal_command)) {
            PGGConstant.isMacrosCommandSent = false;
            pGGAddToLog(text);
            textView.setPadding(0, 0, 0, 60);
        } else if (textView != null && !PGGConstant.isPauseClicked) {
            pGGAddToLog(text);
            // The bottom padding keeps the last line clear of whatever sits beneath the text view
            // in the layout.
            textView.setPadding(0, 0, 0, 60);
        }
        // Scrolling is posted to the view's queue so it runs after the new text is laid out;
        // scrolling at once would stop short of the freshly added line.
        if (!PGGConstant.isPauseClicked) {
            if (scrollView != null){
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);

                    }
                });
            }
        } else {
            // While paused, a filter lasts only until the first line that does not match. For
            // example, with the filter "PSAT", a line starting "$GPGGA" clears it, after which
            // paused mode shows nothing more until a new command is sent.
            if (!TextUtils.isEmpty(PGGConstant.user_send_terminal_command)) {
                if (!text.split(",")[0].contains(PGGConstant.user_send_terminal_command)) {
                    PGGConstant.user_send_terminal_command = "";
                }
                if (scrollView != null){
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        }
    }

    /**
     * Empty messages are skipped, but the trim and the redraw still run. Example: with 99 lines
     * stored, a new line makes 100, the size check hits 100 >= 100, and the oldest line is
     * dropped, leaving 99.
     */
    public static void pGGAddToLog(String message) {
        if (message.length() > 0) {
            terminalLog.add(message);
        }
        if (terminalLog.size() >= MAX_LOG_LINES) {
            terminalLog.remove(0);
        }
        pGGUpdateLog();
    }

    /**
     * Rebuilds the whole text from the list each time, one line per entry ending in a newline. The
     * null check lets lines be logged before any terminal view has been created.
     */
    private static void pGGUpdateLog() {
        String log = "";
        for (String line : terminalLog) {
            log += line + "\n";
        }
        if (textView != null)
            textView.setText(log);
    }

    /**
     * Builds the screen. The filter is cleared before anything can be sent, so the first lines
     * received are not filtered by a command from an earlier visit. getArguments must be non-null
     * here, because its string is read without a check.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_terminal, container, false);

        mFirebaseAnalytics = new FirebaseAnalyticsView(getActivity());
        mFirebaseAnalytics.logEvents("Terminal Screen");

        // Must come before the toolbar text and click wiring below, which use the views it looks
        // up.
        pGGInitReferences(rootView);
        PGGConstant.user_send_terminal_command = "";
        bundle = getArguments();
        redirectedFrom = bundle.getString("REDIRECTED_FROM");

        tv_toolbar.setText(getResources().getString(R.string.tv_terminal));
        // The pause flag is static and survives leaving the screen, so the button label is
        // re-synced to it; otherwise the button would read Pause while the log stays paused.
        if (PGGConstant.isPauseClicked) {
            btn_pause_terminal.setText(getResources().getString(R.string.tv_resume));
        }
        pGGAddClickEvent();
        String base64EncodedPublicKey = "YOUR_LICENSE_KEY";
        // This fragment is the billing handler, so purchase results from bp arrive in
        // onProductPurchased here.
        bp = new BillingProcessor(getContext(), base64EncodedPublicKey, this);
        return rootView;
    }

    /**
     * Called by the billing library after a purchase completes. For each product, it saves the
     * unlock flag first, then runs the action the user asked for, then records the purchase data.
     * Because details is read last, a null details only skips the stored record, through the
     * catch, and the unlock still takes effect.
     */
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        try {
            if ("com.gnsssurveyor.terminal786".equalsIgnoreCase(productId)) {
                Toast.makeText(getActivity(), "You have successfully unlocked this features. Now you can send your command.", Toast.LENGTH_LONG).show();
                sharedPreference.pGGSaveData("Terminal_Send_Unlocked", "true");
                sendCommandToBluetooth();
                inAppBillingDataStore.savePurchaseProductInfo(details.purchaseInfo.responseData);
            } else if ("com.gnsssurveyor.macros109".equalsIgnoreCase(productId)) {
                sharedPreference.pGGSaveData("Macros_Unlocked", "true");
                pGGDisplayMacrosDialog();
                inAppBillingDataStore.savePurchaseProductInfo(details.purchaseInfo.responseData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

    }

    /*Add click event*/
    public void pGGAddClickEvent() {
        // Wires the top-level buttons. Send and macros check unlocks in three steps: the cached
        // preference flag, then an owned-purchase lookup in bp, which re-caches the flag, then a
        // purchase flow whose result returns through onProductPurchased.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pGGFragmentTransition(redirectedFrom);
            }
        });
        btn_macros_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The null check comes first because the stored value is absent until the
                    // first unlock; equalsIgnoreCase on a missing value would otherwise throw.
                    if (sharedPreference.pGGGetData("Macros_Unlocked") != null && sharedPreference
                            .pGGGetData("Macros_Unlocked").equalsIgnoreCase("true")) {
                        pGGDisplayMacrosDialog();
                    } else {
                        // Restores an unlock already owned on the account, for example after the
                        // app data was cleared, without asking the user to buy again.
                        TransactionDetails skuDetailsProduct2 = bp.getPurchaseTransactionDetails("com.gnsssurveyor.macros109");
                        if (skuDetailsProduct2 != null) {
                            sharedPreference.pGGSaveData("Macros_Unlocked", "true");
                            pGGDisplayMacrosDialog();
                        } else {
                            bp.purchase(getActivity(), "com.gnsssurveyor.macros109");
                        }
                    }
                    mFirebaseAnalytics.logEvents("Macros Screen");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_pause_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only applies when the connected device's name contains one of these
                // receiver substrings; otherwise the user gets the no-device toast and the state
                // does not change.
                if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS") ||
                        PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                    // The current button label, not the flag, decides the direction of the toggle;
                    // onCreateView keeps the two in step.
                    if (btn_pause_terminal.getText().toString().equalsIgnoreCase(getResources().getString(R.string.tv_pause))) {
                        btn_pause_terminal.setText(getResources().getString(R.string.tv_resume));
                        PGGConstant.isPauseClicked = true;
                    } else {
                        btn_pause_terminal.setText(getResources().getString(R.string.tv_pause));
                        PGGConstant.isPauseClicked = false;
                    }
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                }
            }
        });
        btn_send_terminal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same three-step unlock as the macros button, keyed to the terminal send flag
                    // and product.
                    if (sharedPreference.pGGGetData("Terminal_Send_Unlocked") != null && sharedPreference
                            .pGGGetData("Terminal_Send_Unlocked").equalsIgnoreCase("true")) {
                        sendCommandToBluetooth();
                    } else {
                        TransactionDetails skuDetailsProduct2 = bp.getPurchaseTransactionDetails("com.gnsssurveyor.terminal786");
                        if (skuDetailsProduct2 != null) {
                            sharedPreference.pGGSaveData("Terminal_Send_Unlocked", "true");
                            sendCommandToBluetooth();
                        } else {
                            bp.purchase(getActivity(), "com.gnsssurveyor.terminal786");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds and shows the macros panel. The first time it runs on a device, no "macrosGps" key
     * exists yet, so it writes defaults: every toggle true and both pick values from string
     * resources. It then pushes the matching enable commands. Controls are filled from storage
     * before any listener is attached, so loading the saved state never sends commands itself.
     */
    public void pGGDisplayMacrosDialog() {
        try {
            dialogMain = new Dialog(getActivity());
            dialogMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMain.setContentView(R.layout.layout_macros);
            dialogMain.setCancelable(true);
            dialogMain.setCanceledOnTouchOutside(true);

            RelativeLayout rl_diff_source = dialogMain.findViewById(R.id.rl_diff_source);
            RelativeLayout rl_mask_angle = dialogMain.findViewById(R.id.rl_mask_angle);
            Button btn_cancel_macros = dialogMain.findViewById(R.id.btn_cancel_macros);
            Button btn_receiver_view = dialogMain.findViewById(R.id.btn_receiver_view);
            Button btn_activation_view = dialogMain.findViewById(R.id.btn_activation_view);
            Button btn_ok_macros = dialogMain.findViewById(R.id.btn_ok_macros);
            simpleSwitch_gps = dialogMain.findViewById(R.id.simpleSwitch_gps);
            simpleSwitch_glo = dialogMain.findViewById(R.id.simpleSwitch_glo);
            simpleSwitch_bds = dialogMain.findViewById(R.id.simpleSwitch_bds);
            simpleSwitch_gal = dialogMain.findViewById(R.id.simpleSwitch_gal);
            simpleSwitch_qzss = dialogMain.findViewById(R.id.simpleSwitch_qzss);
            simpleSwitch_all = dialogMain.findViewById(R.id.simpleSwitch_all);
            simpleSwitch_forest_mode = dialogMain.findViewById(R.id.simpleSwitch_forest_mode);
            EditText et_max_diff_age = dialogMain.findViewById(R.id.et_max_diff_age);
            iv_close = dialogMain.findViewById(R.id.iv_close);
            tv_diff_source = dialogMain.findViewById(R.id.tv_diff_source);
            tv_mask_angle = dialogMain.findViewById(R.id.tv_mask_angle);

            // One preference file holds all macro state as strings ("true"/"false" for switches,
            // display labels for the two pick values).
            macrosSharedPref = getActivity().getSharedPreferences("macrosSharedPrefer", Context.MODE_PRIVATE);

            // "macrosGps" stands in as the marker for whether defaults were ever written; it is
            // always written together with the other keys below.
            if (!macrosSharedPref.contains("macrosGps")) {
                editor = macrosSharedPref.edit();
                editor.putString("macrosGps", "true");
                editor.putString("macrosGlo", "true");
                editor.putString("macrosBds", "true");
                editor.putString("macrosGal", "true");
                editor.putString("macrosQzss", "true");
                editor.putString("macrosAll", "true");
                editor.putString("macrosDiffSource", getResources().getString(R.string.diff_source));
                editor.putString("macrosMaskAngle", getResources().getString(R.string.mask_angle));
                editor.putString("macrosForestMode", "true");
                // apply() updates the in-memory values at once, so the getString calls just below
                // already see these defaults even though the disk write is asynchronous.
                editor.apply();

                // Sends the enable commands so the receiver matches the all-on defaults just
                // stored; it only sends when the device name matches its own substring list.
                sendSystemCommands();

                // Values are stored as text, so parseBoolean turns them back into switch states;
                // an absent key falls back to "" and reads as false.
                simpleSwitch_gps.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosGps", "")));
                simpleSwitch_glo.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosGlo", "")));
                simpleSwitch_bds.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosBds", "")));
                simpleSwitch_gal.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosGal", "")));
                simpleSwitch_qzss.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosQzss", "")));
                simpleSwitch_all.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosAll", "")));
                simpleSwitch_forest_mode.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosForestMode", "")));

                tv_diff_source.setText(macrosSharedPref.getString("macrosDiffSource", ""));
                tv_mask_angle.setText(macrosSharedPref.getString("macrosMaskAngle", ""));

            } else {
                simpleSwitch_gps.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosGps", "")));
                simpleSwitch_glo.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosGlo", "")));
                simpleSwitch_bds.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosBds", "")));
                simpleSwitch_gal.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosGal", "")));
                simpleSwitch_qzss.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosQzss", "")));
                simpleSwitch_all.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosAll", "")));
                simpleSwitch_forest_mode.setChecked(Boolean.parseBoolean(macrosSharedPref.getString("macrosForestMode", "")));

                tv_diff_source.setText(macrosSharedPref.getString("macrosDiffSource", ""));
                tv_mask_angle.setText(macrosSharedPref.getString("macrosMaskAngle", ""));
            }

            // The two rows open the same pick-list dialog; the string argument chooses which
            // options it lists and which preference key the choice updates.
            rl_diff_source.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayMacrosSubItems("DiffSource");
                }
            });

            rl_mask_angle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayMacrosSubItems("MaskAngle");
                }
            });

            // Sends the receiver-view macro. Its filter plus isMacrosCommandSent make
            // pGGAppendTextAndScroll show the reply even while the terminal is paused.
            btn_receiver_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        bt.send(PGGConstant.macros_receiver_view_command, true);
                        // The filter is the command without its first character, so the contains
                        // test in pGGAppendTextAndScroll matches the reply's first field.
                        PGGConstant.user_send_terminal_command = PGGConstant.macros_receiver_view_command.substring(1);
                        PGGConstant.isMacrosCommandSent = true;
                        dialogMain.dismiss();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            // Same pattern as the receiver-view button, for the activation-view macro.
            btn_activation_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        bt.send(PGGConstant.macros_activation_view_command, true);
                        PGGConstant.user_send_terminal_command = PGGConstant.macros_activation_view_command.substring(1);
                        PGGConstant.isMacrosCommandSent = true;
                        dialogMain.dismiss();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            btn_cancel_macros.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogMain.dismiss();
                }
            });

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogMain.dismiss();
                }
            });

            // Each system switch works the same way: if the device name matches, send the enable
            // or disable command for the new state, update the filter, and persist the state.
            // Otherwise, force the switch back on and show the no-device toast.
            simpleSwitch_gps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_gps_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_gps_enable_command.substring(1);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_gps_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_gps_disable_command.substring(1);
                        }
                        // Only reached after a command was sent, so the stored state never records
                        // a change the receiver was not told about.
                        editor = macrosSharedPref.edit();
                        editor.putString("macrosGps", String.valueOf(buttonView.isChecked()));
                        editor.apply();
                    } else {
                        // Snaps the switch back to on when there is no matching device, so the
                        // panel does not show a change that was never sent.
                        simpleSwitch_gps.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            // GLONASS toggle; same send, filter and persist flow as the GPS switch, stored under
            // "macrosGlo".
            simpleSwitch_glo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_glo_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_glo_enable_command.substring(1);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_glo_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_glo_disable_command.substring(1);
                        }
                        editor = macrosSharedPref.edit();
                        editor.putString("macrosGlo", String.valueOf(buttonView.isChecked()));
                        editor.apply();
                    } else {
                        simpleSwitch_glo.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            // BeiDou toggle; same flow, stored under "macrosBds".
            simpleSwitch_bds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_bds_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_bds_enable_command.substring(1);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_bds_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_bds_disable_command.substring(1);
                        }
                        editor = macrosSharedPref.edit();
                        editor.putString("macrosBds", String.valueOf(buttonView.isChecked()));
                        editor.apply();
                    } else {
                        simpleSwitch_bds.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            // Galileo toggle; same flow, stored under "macrosGal".
            simpleSwitch_gal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_gal_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_gal_enable_command.substring(1);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_gal_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_gal_disable_command.substring(1);
                        }
                        editor = macrosSharedPref.edit();
                        editor.putString("macrosGal", String.valueOf(buttonView.isChecked()));
                        editor.apply();
                    } else {
                        simpleSwitch_gal.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            // QZSS toggle; same flow, stored under "macrosQzss".
            simpleSwitch_qzss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_qzss_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_qzss_enable_command.substring(1);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_qzss_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_qzss_disable_command.substring(1);
                        }
                        editor = macrosSharedPref.edit();
                        editor.putString("macrosQzss", String.valueOf(buttonView.isChecked()));
                        editor.apply();
                    } else {
                        simpleSwitch_qzss.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });
            // Sends the single all-systems command, then mirrors the state onto every individual
            // switch through setAllSystemsInUse. Those switch changes fire their own listeners,
            // which also send per-system commands and save their keys.
            simpleSwitch_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS")
                            || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_all_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_all_enable_command.substring(1);
                            // Setting this switch to its current value inside setAllSystemsInUse
                            // causes no change, so this listener does not call itself again.
                            setAllSystemsInUse(true);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_all_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_all_disable_command.substring(1);
                            setAllSystemsInUse(false);
                        }
                    } else {
                        simpleSwitch_all.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });
            // Forest mode is gated on a different device-name substring list than the system
            // switches, the same one used by the pick-list and the typed-command send.
            simpleSwitch_forest_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (PGGConstant.connecteddeviceName.contains("SXBlue") || PGGConstant.connecteddeviceName.contains("SXblue") ||
                            PGGConstant.connecteddeviceName.contains("SXBLUE") || PGGConstant.connecteddeviceName.contains("sxblue") || PGGConstant.connecteddeviceName.contains("SxBlue") ||
                            PGGConstant.connecteddeviceName.contains("Sxblue") || PGGConstant.connecteddeviceName.contains("SX 2 Plus") || PGGConstant.connecteddeviceName.contains("SX 2") ||
                            PGGConstant.connecteddeviceName.contains("SX 2 ") || PGGConstant.connecteddeviceName.contains("Sx 2 Plus") || PGGConstant.connecteddeviceName.contains("Sx 2") ||
                            PGGConstant.connecteddeviceName.contains("Sx 2 ")) {
                        // The toggle is enabled
                        if (buttonView.isChecked()) {
                            bt.send(PGGConstant.macros_forest_mode_enable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_forest_mode_enable_command.substring(1);
                        } else {// The toggle is disabled
                            bt.send(PGGConstant.macros_forest_mode_disable_command, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_forest_mode_disable_command.substring(1);
                        }
                        // Persisted only after a successful send, like the system switches;
                        // otherwise the switch snaps back to on.
                        editor = macrosSharedPref.edit();
                        editor.putString("macrosForestMode", String.valueOf(buttonView.isChecked()));
                        editor.apply();
                    } else {
                        simpleSwitch_forest_mode.setChecked(true);
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            });

            // Sends the max differential age as the macro command with ",<value>" appended.
            // Example: input "300" is trimmed, parsed to 300, passes the 1..2700 range, and is
            // sent as the command followed by ",300". Then the field is cleared. This path does
            // not set a reply filter or the macro flag.
            btn_ok_macros.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the switches, this check uses the connection flag and the adapter's
                    // device name, so the internal receiver entry is refused even while the flag
                    // says connected.
                    if (!PGGConstant.bt_device_connect_disconnect || PGGPioneerBTdeviceAdapter.connecteddeviceName.equalsIgnoreCase("Internal GPS")) {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    } else {
                        String maxDiffAge = et_max_diff_age.getText().toString().trim();
                        if (!TextUtils.isEmpty(maxDiffAge)) {
                            int maxDiffAgeVal = Integer.valueOf(maxDiffAge);
                            // Values outside 1..2700 are rejected with a toast and nothing is
                            // sent; the text stays so the user can correct it.
                            if (maxDiffAgeVal >= 1 && maxDiffAgeVal <= 2700) {
                                bt.send(PGGConstant.macros_max_diff_age.concat(",").concat(maxDiffAge), true);
                                et_max_diff_age.setText("");
                            } else {
                                PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Please enter value from 1 to 2700");
                            }

                        } else {
                            PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "Max Diff age can't be blank");
                        }
                    }
                }
            });

            // The try around setup only covers building the dialog; exceptions inside the
            // listeners above are thrown later, outside it.
            PGGCommonUtility.pGGDisplayAlertDialog(dialogMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a second dialog over the macros panel with four fixed choices: none/SBAS/RTK/LBAND for
     * "DiffSource", or 0/5/10/15 for any other name. Click handling is attached after showing, and
     * it compares the clicked label against these same strings.
     */
    public void displayMacrosSubItems(String subItemName) {
        try {
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_macros_items);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            ListView listViewMacrosItems = dialog.findViewById(R.id.listViewMacrosItems);
            TextView tv_diff_mask = dialog.findViewById(R.id.tv_diff_mask);

            ArrayList<String> macrosItemList = new ArrayList<>();

            if (subItemName.equalsIgnoreCase("DiffSource")) {
                tv_diff_mask.setText(getResources().getString(R.string.diff_source));
                // The "none" entry comes from a string resource, and the click handler compares
                // against the same resource, so the two stay in step across translations.
                macrosItemList.add(getResources().getString(R.string.none));
                macrosItemList.add("SBAS");
                macrosItemList.add("RTK");
                macrosItemList.add("LBAND");
            } else {
                tv_diff_mask.setText(getResources().getString(R.string.mask_angle));
                macrosItemList.add("0");
                macrosItemList.add("5");
                macrosItemList.add("10");
                macrosItemList.add("15");
            }

            // "MACROS" is passed through to the adapter as its mode argument alongside the option
            // labels.
            PGGMacrosAdapter adapter = new PGGMacrosAdapter(getActivity(), macrosItemList, "MACROS");
            listViewMacrosItems.setAdapter(adapter);
            adapter.notifyDataSetChanged();


            PGGCommonUtility.pGGDisplayAlertDialog(dialog);


            listViewClickEvent(listViewMacrosItems, macrosItemList, subItemName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles a pick from the sub-dialog. It closes the list at once, then, if the device name
     * matches, sends the command for the chosen label and updates the filter. It marks a macro
     * reply as pending, shows and saves the label, and closes the macros panel. On a mismatch, the
     * panel stays open and nothing is saved.
     */
    public void listViewClickEvent(ListView listView, final ArrayList<String> macrosItemList, final String subItemName) {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list dialog closes even when the device check below fails, so a refused
                // choice still dismisses the list but leaves the macros panel up.
                dialog.dismiss();
                if (subItemName.equalsIgnoreCase("DiffSource")) {

                    if (PGGConstant.connecteddeviceName.contains("SXBlue") || PGGConstant.connecteddeviceName.contains("SXblue") ||
                            PGGConstant.connecteddeviceName.contains("SXBLUE") || PGGConstant.connecteddeviceName.contains("sxblue") || PGGConstant.connecteddeviceName.contains("SxBlue") ||
                            PGGConstant.connecteddeviceName.contains("Sxblue") || PGGConstant.connecteddeviceName.contains("SX 2 Plus") || PGGConstant.connecteddeviceName.contains("SX 2") ||
                            PGGConstant.connecteddeviceName.contains("SX 2 ") || PGGConstant.connecteddeviceName.contains("Sx 2 Plus") || PGGConstant.connecteddeviceName.contains("Sx 2") ||
                            PGGConstant.connecteddeviceName.contains("Sx 2 ")) {
                        // Each label is tested on its own; since the labels are distinct, exactly
                        // one of the four sends for a given row.
                        if (macrosItemList.get(position).equalsIgnoreCase(getResources().getString(R.string.none))) {
                            bt.send(PGGConstant.macros_diff_source_none, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_diff_source_none.substring(1);
                        }
                        if (macrosItemList.get(position).equalsIgnoreCase("SBAS")) {
                            bt.send(PGGConstant.macros_diff_source_sbas, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_diff_source_sbas.substring(1);
                        }
                        if (macrosItemList.get(position).equalsIgnoreCase("RTK")) {
                            bt.send(PGGConstant.macros_diff_source_rtk, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_diff_source_rtk.substring(1);
                        }
                        if (macrosItemList.get(position).equalsIgnoreCase("LBAND")) {
                            bt.send(PGGConstant.macros_diff_source_lband, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_diff_source_lband.substring(1);
                        }
                        // The visible label and the stored value are the option text itself, which
                        // is how the panel shows the current choice when it reopens.
                        tv_diff_source.setText(macrosItemList.get(position));
                        // Makes pGGAppendTextAndScroll let the receiver's reply through once, even
                        // while paused, and makes onResume replay the last received message.
                        PGGConstant.isMacrosCommandSent = true;

                        editor = macrosSharedPref.edit();
                        editor.putString("macrosDiffSource", macrosItemList.get(position));
                        editor.apply();
                        dialogMain.dismiss();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                } else {
                    if (PGGConstant.connecteddeviceName.contains("SXBlue") || PGGConstant.connecteddeviceName.contains("SXblue") ||
                            PGGConstant.connecteddeviceName.contains("SXBLUE") || PGGConstant.connecteddeviceName.contains("sxblue") || PGGConstant.connecteddeviceName.contains("SxBlue") ||
                            PGGConstant.connecteddeviceName.contains("Sxblue") || PGGConstant.connecteddeviceName.contains("SX 2 Plus") || PGGConstant.connecteddeviceName.contains("SX 2") ||
                            PGGConstant.connecteddeviceName.contains("SX 2 ") || PGGConstant.connecteddeviceName.contains("Sx 2 Plus") || PGGConstant.connecteddeviceName.contains("Sx 2") ||
                            PGGConstant.connecteddeviceName.contains("Sx 2 ")) {
                        // Mask angle choices map one-to-one to four preset commands, matched by
                        // the label text "0", "5", "10" or "15".
                        if (macrosItemList.get(position).equalsIgnoreCase("0")) {
                            bt.send(PGGConstant.macros_mask_angle_zero, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_mask_angle_zero.substring(1);
                        }
                        if (macrosItemList.get(position).equalsIgnoreCase("5")) {
                            bt.send(PGGConstant.macros_mask_angle_five, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_mask_angle_five.substring(1);
                        }
                        if (macrosItemList.get(position).equalsIgnoreCase("10")) {
                            bt.send(PGGConstant.macros_mask_angle_ten, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_mask_angle_ten.substring(1);
                        }
                        if (macrosItemList.get(position).equalsIgnoreCase("15")) {
                            bt.send(PGGConstant.macros_mask_angle_fifteen, true);
                            PGGConstant.user_send_terminal_command = PGGConstant.macros_mask_angle_fifteen.substring(1);
                        }
                        tv_mask_angle.setText(macrosItemList.get(position));
                        // Same pending-reply flag, storage and panel close as the differential
                        // source branch above.
                        PGGConstant.isMacrosCommandSent = true;

                        editor = macrosSharedPref.edit();
                        editor.putString("macrosMaskAngle", macrosItemList.get(position));
                        editor.apply();
                        dialogMain.dismiss();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
                    }
                }
            }
        });
    }

    /* Common Replacing fragment*/
    public void pGGFragmentTransition(String prev_window) {
        // Whatever the argument, both branches create a new PGGDataFragment, put it in
        // R.id.container, and commit, so the toolbar arrow and the back key always lead to the
        // data screen.
        if (!TextUtils.isEmpty(prev_window) && prev_window.equalsIgnoreCase("DATA_PAGE")) {
                Fragment fragment = new PGGDataFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.container, fragment, fragment.getTag());
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.commit();
        } else {
            Fragment fragment = new PGGDataFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getTag());
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    /* In App Purchase Result */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gives the billing processor a chance to consume purchase-flow results; a handled result
        // leads to onProductPurchased on this fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the billing connection before the fragment goes away; the null check covers a
     * destroy before onCreateView ran.
     */
    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    /**
     * If a macro reply is still pending and the link is up, it feeds the activity's last received
     * message through the filter so that reply can appear. Otherwise, it installs the back-key
     * handler. The handler is only set up on this branch, so back-key routing is absent while a
     * macro reply is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (PGGConstant.isMacrosCommandSent) {
                if (PGGConstant.bt_device_connect_disconnect) {
                    pGGAppendTextAndScroll(baseActivity.bt_response_message);
                }
            } else {
                // The root view must be focusable and focused for its key listener to receive the
                // back key.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_DOWN handles the press once, not once for the
                        // press and again for the release; returning true stops the default back
                        // handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                            pGGFragmentTransition(redirectedFrom);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes every enable command in a fixed order, matching the all-on defaults written when the
     * macros preferences are first created. It sends nothing unless the device name matches this
     * substring list.
     */
    public void sendSystemCommands() {
        if (PGGConstant.connecteddeviceName.contains("SXBlue") || PGGConstant.connecteddeviceName.contains("SXblue") ||
                PGGConstant.connecteddeviceName.contains("SXBLUE") || PGGConstant.connecteddeviceName.contains("sxblue") || PGGConstant.connecteddeviceName.contains("SxBlue") ||
                PGGConstant.connecteddeviceName.contains("Sxblue") || PGGConstant.connecteddeviceName.contains("SX 2 Plus") || PGGConstant.connecteddeviceName.contains("SX 2") ||
                PGGConstant.connecteddeviceName.contains("SX 2 ") || PGGConstant.connecteddeviceName.contains("Sx 2 Plus") || PGGConstant.connecteddeviceName.contains("Sx 2") ||
                PGGConstant.connecteddeviceName.contains("Sx 2 ")) {
            bt.send(PGGConstant.macros_gps_enable_command, true);
            bt.send(PGGConstant.macros_glo_enable_command, true);
            bt.send(PGGConstant.macros_bds_enable_command, true);
            bt.send(PGGConstant.macros_gal_enable_command, true);
            bt.send(PGGConstant.macros_qzss_enable_command, true);
            bt.send(PGGConstant.macros_all_enable_command, true);
            bt.send(PGGConstant.macros_forest_mode_enable_command, true);
        }
    }

    /**
     * Mirrors the all-systems switch onto each switch and stores every key with the same value.
     * Each setChecked that changes a switch also runs that switch's listener. The whole step is
     * skipped when the connection flag is false, leaving switches and storage untouched.
     */
    public void setAllSystemsInUse(boolean isAllChecked) {
        if (PGGConstant.bt_device_connect_disconnect) {
            if (isAllChecked) {
                simpleSwitch_qzss.setChecked(true);
                simpleSwitch_gps.setChecked(true);
                simpleSwitch_glo.setChecked(true);
                simpleSwitch_bds.setChecked(true);
                simpleSwitch_gal.setChecked(true);
                simpleSwitch_all.setChecked(true);
            } else {
                simpleSwitch_qzss.setChecked(false);
                simpleSwitch_gps.setChecked(false);
                simpleSwitch_glo.setChecked(false);
                simpleSwitch_bds.setChecked(false);
                simpleSwitch_gal.setChecked(false);
                simpleSwitch_all.setChecked(false);
            }


            // Written after the switches so the explicit value for every key, including
            // "macrosAll", is what remains stored.
            editor = macrosSharedPref.edit();
            editor.putString("macrosGps", String.valueOf(isAllChecked));
            editor.putString("macrosGlo", String.valueOf(isAllChecked));
            editor.putString("macrosBds", String.valueOf(isAllChecked));
            editor.putString("macrosGal", String.valueOf(isAllChecked));
            editor.putString("macrosQzss", String.valueOf(isAllChecked));
            editor.putString("macrosAll", String.valueOf(isAllChecked));
            editor.apply();
        }
    }

    /**
     * Validates and sends the typed command, then sets the reply filter for
     * pGGAppendTextAndScroll. An empty field or one not starting with "$" gets a toast and sends
     * nothing. A device name outside the substring list gets the no-device toast and the text is
     * kept.
     */
    public void sendCommandToBluetooth() {
        String command = et_send_command.getText().toString().trim();
        if (TextUtils.isEmpty(command)) {
            Toast.makeText(getActivity(), "Command field can't be blank.", Toast.LENGTH_SHORT).show();
        } else if (!command.startsWith("$")) {
            Toast.makeText(getActivity(), "It's not a valid command.", Toast.LENGTH_SHORT).show();
        } else {
            if (PGGConstant.connecteddeviceName.contains("SXBlue") || PGGConstant.connecteddeviceName.contains("SXblue") ||
                    PGGConstant.connecteddeviceName.contains("SXBLUE") || PGGConstant.connecteddeviceName.contains("sxblue") || PGGConstant.connecteddeviceName.contains("SxBlue") ||
                    PGGConstant.connecteddeviceName.contains("Sxblue") || PGGConstant.connecteddeviceName.contains("SX 2 Plus") || PGGConstant.connecteddeviceName.contains("SX 2") ||
                    PGGConstant.connecteddeviceName.contains("SX 2 ") || PGGConstant.connecteddeviceName.contains("Sx 2 Plus") || PGGConstant.connecteddeviceName.contains("Sx 2") ||
                    PGGConstant.connecteddeviceName.contains("Sx 2 ")) {
                bt.send(command, true);
                // Checks run in order, so a command containing "PSAT" uses the PSAT filter even if
                // it also contains "BIN". Example: "$ABC" becomes the filter "ABC" through the
                // last branch.
                if (command.contains("PSAT")) {
                    PGGConstant.user_send_terminal_command = "PSAT";
                } else if (command.contains("BIN")) {
                    PGGConstant.user_send_terminal_command = "BIN";
                } else if (command.contains("GPZDA,0")) {
                    // For this command the filter is left as it was; only the stored UTC time is
                    // cleared.
                    PGGConstant.UTC_Time = "";  // Reset the stored UTC time
                } else {
                    PGGConstant.user_send_terminal_command = command.substring(1);
                }
                // The field is cleared only after a send, so refused input stays for editing.
                et_send_command.setText("");
            } else {
                PGGCommonUtility.pGGDisplayToastMsg(getActivity(), getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected) + "");
            }
        }
    }

    /**
     * Looks up the screen's views and helpers from the inflated layout. It also re-points the
     * static scrollView and textView at this instance's views, so later static appends draw into
     * the screen created most recently.
     */
    public void pGGInitReferences(View view) {
        tv_toolbar = view.findViewById(R.id.tv_toolbar);
        toolbar = view.findViewById(R.id.toolbar);

        btn_macros_terminal = view.findViewById(R.id.btn_macros_terminal);
        btn_pause_terminal = view.findViewById(R.id.btn_pause_terminal);
        btn_send_terminal = view.findViewById(R.id.btn_send_terminal);

        scrollView = view.findViewById(R.id.scrollView1);
        textView = view.findViewById(R.id.textView1);
        et_send_command = view.findViewById(R.id.et_send_command);

        // Read from the activity's static reference so onResume can reach the last received
        // Bluetooth message.
        baseActivity = PGGBaseActivity.baseActivity;
        sharedPreference = PGGSharedPreference.pGGGetInstance(getActivity());
        inAppBillingDataStore = new InAppBillingDataStore(getActivity());

        // Lets the text view scroll its own content inside the surrounding ScrollView.
        textView.setMovementMethod(new ScrollingMovementMethod());

    }
}
