/*
 * Runs a recording screen that collects receiver messages from a Bluetooth-connected device into
 * text files while a timer runs. The record button moves the session through start, pause and
 * resume, and sends enable commands to the device on each press. The stop button or the end of the
 * countdown resets the session and sends the matching disable commands; the discard dialog resets
 * it without sending them. On each timer tick, either a count-up Handler runnable or a
 * CountDownTimer, startWriterThread is called, and its worker sleeps one interval and then runs
 * writeFiles on the UI thread. writeFiles appends the current PGGConstant GPGGA and BIN messages
 * to a file named by the typed name or a seconds timestamp, writes a header record once per
 * session and refreshes the shown size.
 */
package com.dalvazo.gnsssurveyor.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvazo.gnsssurveyor.Firebase.FirebaseAnalyticsView;
import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.filestoragemanager.PGGFileManager;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGStatusBarColor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Many fields are static, among them isRecording, interval, countDownTimer, the handler runnable
 * and the start views. They are shared by every instance and outlive the view that set them, and
 * the timers and worker read them directly.
 */
public class PGGRecordFragment extends Fragment {

    View rootView;
    private ImageView iv_record_stop;
    private static ImageView iv_record_start;
    private EditText et_recording_time, et_mask_angle, et_interval, et_antenna_height;
    public EditText et_file_name;
    private static TextView tv_record_start;
    private TextView tv_record_stop, tv_meter_record, tv_deg;
    public TextView tv_record_time, tv_record_kb;
    private Button btn_record_select;
    private Toolbar toolbar;
    private TextView tv_toolbar, tv_toolbar_optional;
    public Thread thread;
    static PGGFileManager fileManager;
    /**
     * Built when the class is first initialized, on the Looper of that thread, and reused by every
     * pGGStartTimer call to post and remove the count-up runnable.
     */
    private static Handler handler = new Handler();
    public static CountDownTimer countDownTimer;
    private static Runnable runnable;
    /**
     * Length of the next CountDownTimer. A fresh start sets it from the typed minutes, and a
     * resume sets it from lastMillisLeft.
     */
    private static long countDownMillis;
    /**
     * Remaining time from the most recent countdown tick taken while recording. A resume restarts
     * from this value.
     */
    private static long lastMillisLeft;
    PGGDataHelpManager dataHelp;
    private static int interval_gap = 0;
    /**
     * Single gate for the session. The count-up runnable, the countdown ticks, the writer loop and
     * the posted write runnable all do nothing once it is false.
     */
    public static boolean isRecording = false;
    /**
     * Holds milliseconds once a start press sets it. An interval of "5" gives 5000, and it becomes
     * the sleep of each new writer thread.
     */
    public static long interval = 1;
    private String redirectedFrom = "";
    public ArrayList<String> gpggaArrayList;
    /**
     * Size text from PGGGetTxtFileSize. The display code changes commas to dots and adds " kb"
     * when no unit is present.
     */
    public String fileSize = "0.00";
    /**
     * milliSeconds is the count-up elapsed time. startTimeLastMilis mirrors it on every tick so
     * that a resume can continue from the same value.
     */
    public long milliSeconds = 0, startTimeLastMilis = 0;
    static PGGBaseActivity baseActivity;
    public String strRecordingTime;
    /**
     * Header field rebuilt by writeFiles with a ft or m label, depending on distanceUnit.
     */
    static String antenna_height = "";
    String strMaskAngle = "0", strAntennaHeight = "0";
    /**
     * Buffer for saveRecords. It fills up to seven entries and is then written and emptied.
     */
    ArrayList<String> fileArrayList;
    static int counter = 0;
    /**
     * The instance most recently constructed. Each new instance replaces it in the constructor.
     */
    public static PGGRecordFragment recordFragment;
    private FirebaseAnalyticsView mFirebaseAnalytics;
    Bundle bundle;
    /**
     * Loaded in pGGInitReferences and compared with R.string.imperial, both for the unit label on
     * screen and for the antenna height label in the header.
     */
    static String distanceUnit = "";

    public PGGRecordFragment() {
        // Publishes this instance through the static recordFragment so code holding only the class
        // can reach the latest fragment.
        recordFragment = this;
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_record, container, false);
        PGGStatusBarColor.pGGAppStatusbarColor(getActivity());
        mFirebaseAnalytics = new FirebaseAnalyticsView(getActivity());
        mFirebaseAnalytics.logEvents("Macros Screen");
        // Binds every view first, because the toolbar and edit text calls below need the bound
        // references.
        pGGInitReferences(rootView);
        fileArrayList = new ArrayList<>();
        gpggaArrayList = new ArrayList<>();
        // The static file manager is replaced each time the view is created, and writeFiles and
        // saveRecords write through whichever one is current.
        fileManager = new PGGFileManager(getActivity());
        tv_toolbar_optional.setVisibility(View.VISIBLE);
        tv_toolbar.setText(getResources().getString(R.string.tv_record));
        tv_toolbar_optional.setText(" - " + getResources().getString(R.string.tv_record_raw));
        et_file_name.setText("");
        et_file_name.setSelection(et_file_name.getText().length());

        // The fragment needs an arguments Bundle here, because getString on a null bundle would
        // throw. REDIRECTED_FROM is kept for back navigation.
        bundle = getArguments();
        redirectedFrom = bundle.getString("REDIRECTED_FROM");

        // Mask angle is prefilled from the shared default only when one is set. Otherwise the
        // layout's own value stays.
        if (!TextUtils.isEmpty(PGGConstant.MaskAngleValue))
            et_mask_angle.setText(PGGConstant.MaskAngleValue);

        pGGAddClickEvent();
        return rootView;
    }

    public void pGGAddClickEvent() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label of the start button records the session state: the pause text means
                // recording and the resume text means paused. In either state leaving needs
                // confirmation; otherwise the screen is left at once.
                String strStartRecord = tv_record_start.getText().toString().trim();

                if (strStartRecord.equalsIgnoreCase(getResources().getString(R.string.tv_pause)) || strStartRecord.equalsIgnoreCase(getResources().getString(R.string.tv_resume))) {
                    displayAlertPopUp();
                } else {
                    fragmentTransition(redirectedFrom);
                }


            }
        });

        btn_record_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent();
            }
        });

        iv_record_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A device counts as connected only when its name contains one of these
                // case-sensitive substrings. "My GNSS 2" passes, while a name with none of them
                // shows the not-connected toast and changes nothing.
                if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS") || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {

                    strMaskAngle = et_mask_angle.getText().toString().trim();
                    String strInterval = et_interval.getText().toString().trim();
                    strAntennaHeight = et_antenna_height.getText().toString().trim();
                    if (TextUtils.isEmpty(strAntennaHeight)) {
                        // An empty antenna height is treated as "0", so the range check below
                        // always has a number to parse.
                        strAntennaHeight = "0";
                    }
                    strRecordingTime = et_recording_time.getText().toString().trim();


                // The mask angle is parsed as a whole number, and the range is inclusive. 0 and 60
                // pass, while 61 shows a toast and returns before any command is sent.
                if (!TextUtils.isEmpty(strMaskAngle)) {
                    if (Integer.parseInt(strMaskAngle) < 0 || Integer.parseInt(strMaskAngle) > 60) {
                        Toast.makeText(getActivity(), "Mask Angle should be from 0 to 60", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The interval is required. This return also comes before any command is sent or
                // any view is locked.
                if (TextUtils.isEmpty(strInterval)) {
                        Toast.makeText(getActivity(), "Interval time can't be blank", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!TextUtils.isEmpty(strAntennaHeight)) {
                        // The negated comparisons reject any value outside -30 to 30 inclusive.
                        // -30 passes and 30.1 fails, and NaN fails as well, because both
                        // comparisons are false for it.
                        if (!(Float.parseFloat(strAntennaHeight) >= -30) || !(Float.parseFloat(strAntennaHeight) <= 30)) {
                            Toast.makeText(getActivity(), "Antenna Height should be from -30 to 30", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS") || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {


                        // Runs on every accepted press, pause and resume included. The enable
                        // commands go out again and the inputs stay locked, because writeFiles
                        // rereads them on every write.
                        sendActiveCommands(strMaskAngle, strInterval);
                        disableViews();

                        // An empty recording time becomes "0", which picks the open-ended count-up
                        // clock instead of a countdown.
                        if (TextUtils.isEmpty(strRecordingTime)) {
                            strRecordingTime = "0";
                        }

                        // Converts seconds to milliseconds, so "2" becomes 2000. "0" falls back to
                        // 1000 ms.
                        if (!TextUtils.isEmpty(strInterval) && !strInterval.equalsIgnoreCase("0")) {
                            interval = Long.parseLong(strInterval) * 1000;
                        } else {
                            interval = 1000;
                        }

                        // The current label picks one of three paths: pause, resume or a fresh
                        // start.
                        String strStartRecord = tv_record_start.getText().toString().trim();
                        // Pausing sets isRecording to false, which stops the count-up runnable
                        // and the countdown ticks from doing any work. The remaining countdown
                        // time was saved in lastMillisLeft on the last tick.
                        if (strStartRecord.equalsIgnoreCase(getResources().getString(R.string.tv_pause))) {
                            tv_record_start.setText(getResources().getString(R.string.tv_resume));
                            iv_record_start.setImageResource(R.drawable.ic_resume);
                            btn_record_select.setEnabled(true);
                            isRecording = false;
                            PGGConstant.RECORD_START = false;

                            if (strRecordingTime.equalsIgnoreCase("0")) {
                                // This only starts a runnable whose body checks isRecording,
                                // which is now false, so the clock does not advance while paused.
                                pGGStartTimer();
                            } else {
                                // CountDownTimer cannot be paused. The pause cancels it, and the
                                // resume builds a new timer from the remaining time in countDownMillis.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }

                            }

                        } else {

                            if (strStartRecord.equalsIgnoreCase(getResources().getString(R.string.tv_resume))) {

                                tv_record_start.setText(getResources().getString(R.string.tv_pause));
                                iv_record_start.setImageResource(R.drawable.ic_pause);
                                PGGConstant.RECORD_START = false;
                                PGGConstant.isAntennaHeightData = false;
                                PGGConstant.isAntennaHeightRecordStored = false;
                                isRecording = true;
                                btn_record_select.setEnabled(false);
                                // Restores the remaining countdown. A session paused with 6:30
                                // left resumes with a new 390000 ms timer.
                                countDownMillis = lastMillisLeft;

                                if (strRecordingTime.equalsIgnoreCase("0")) {
                                    // For the count-up clock, the saved elapsed time is restored
                                    // so the display continues instead of restarting from zero.
                                    milliSeconds = startTimeLastMilis;
                                    pGGStartTimer();
                                } else {
                                    createCountDownTimer();
                                    countDownTimer.start();
                                }
                            } else {
                                // A fresh session. Clearing storeTimeStamp lets writeFiles pick a
                                // new timestamp file name when no name is typed.
                                PGGConstant.RECORD_START = true;
                                PGGConstant.RecordingMode = true;
                                PGGConstant.storeTimeStamp = false;
                                PGGConstant.isStoppedClicked = false;
                                tv_record_start.setText(getResources().getString(R.string.tv_pause));
                                iv_record_start.setImageResource(R.drawable.ic_pause);

                                // Minutes to milliseconds: "10" becomes 600 seconds, which is
                                // 600000 ms.
                                countDownMillis = TimeUnit.SECONDS.toMillis(Long.parseLong(strRecordingTime) * 60);
                                isRecording = true;
                                btn_record_select.setEnabled(false);

                                // Without the storage permission, this press only requests it. No
                                // timer or writer starts here, although the label already shows
                                // pause.
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                    // We have permission do what you want
                                    if (strRecordingTime.equalsIgnoreCase("0")) {
                                        pGGStartTimer();
                                    } else {
                                        createCountDownTimer();
                                        countDownTimer.start();

                                    }
                                } else {
                                    // ask for permission
                                    ActivityCompat.requestPermissions(getActivity(), new
                                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                }

                            }

                        }
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "" + getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected));
                    }

                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "" + getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected));
                }
            }
        });

        iv_record_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (PGGConstant.connecteddeviceName.contains("GNSS") || PGGConstant.connecteddeviceName.contains("GNS") || PGGConstant.connecteddeviceName.contains("GPS") || PGGConstant.connecteddeviceName.contains("Gps") || PGGConstant.connecteddeviceName.contains("gps")) {

                    // Stop returns every shared flag and field to the idle state, so the next
                    // press of the record button takes the fresh-start path.
                    tv_record_start.setText(getResources().getString(R.string.tv_record));
                    iv_record_start.setImageResource(R.drawable.ic_record);
                    PGGConstant.RECORD_START = false;
                    PGGConstant.RecordingMode = false;
                    PGGConstant.isStoppedClicked = true;
                    enableViews();
                    clearFields();
                    isRecording = false;
                    btn_record_select.setEnabled(true);
                    PGGConstant.isAntennaHeightData = false;
                    PGGConstant.isAntennaHeightRecordStored = false;

                    tv_record_time.setText("00:00:00");
                    tv_record_kb.setText("0.00 kb");

                    // Clearing the message and both timestamps makes the next session start a new
                    // file instead of appending to this one.
                    PGGConstant.GPGGA_Message = "";
                    PGGConstant.gpggaTimeStamp = "";
                    PGGConstant.currentTimeStamp = "";

                    milliSeconds = 0;
                    startTimeLastMilis = 0;
                    fileSize = "";

                    // Sends the twelve binary disable commands and the GPGGA rate command to the
                    // device.
                    sendDisableCommands();

                    // After a stop, an empty recording time does not restart anything and only
                    // cancels the countdown. A non-empty value runs the count-up runnable, which
                    // does nothing because isRecording is already false.
                    String strRecordTime = et_recording_time.getText().toString().trim();
                    if (strRecordTime.equalsIgnoreCase("0")) {
                        pGGStartTimer();
                    } else {
                        if (!TextUtils.isEmpty(et_recording_time.getText().toString().trim())) {
                            pGGStartTimer();
                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                    }
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(getActivity(), "" + getActivity().getResources().getString(R.string.no_bluetooth_device_is_connected));
                }
            }
        });
    }

    public void shareContent() {
        // Opens the system chooser for a text/plain ACTION_SEND whose text extra is empty. Any
        // exception is printed instead of thrown.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Destination"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fragmentTransition(String redirectedFrom) {
        // Both branches build the same transaction, so the destination is always a new
        // PGGDataFragment in R.id.container. No back stack entry is added.
        Fragment fragment;
        if (!TextUtils.isEmpty(redirectedFrom) && redirectedFrom.equalsIgnoreCase("DATA_PAGE")) {
            fragment = new PGGDataFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment, fragment.getTag());
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else {
            fragment = new PGGDataFragment();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment, fragment.getTag());
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The view is made focusable and given focus so its key listener receives the back
            // key.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is handled on ACTION_DOWN only: it asks for confirmation or leaves, and
                    // returns true to consume the key. All other keys and actions return false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            String strStartRecord = tv_record_start.getText().toString().trim();
                            if (strStartRecord.equalsIgnoreCase(getResources().getString(R.string.tv_pause)) || strStartRecord.equalsIgnoreCase(getResources().getString(R.string.tv_resume))) {
                                displayAlertPopUp();
                            } else {
                                fragmentTransition(redirectedFrom);
                            }
                            return true;
                        }
                        return false;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pGGInitReferences(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        tv_toolbar = rootView.findViewById(R.id.tv_toolbar);
        tv_toolbar_optional = rootView.findViewById(R.id.tv_toolbar_optional);
        tv_record_start = rootView.findViewById(R.id.tv_record);
        tv_record_stop = rootView.findViewById(R.id.tv_record_stop);
        tv_record_time = rootView.findViewById(R.id.tv_record_time);
        tv_record_kb = rootView.findViewById(R.id.tv_record_kb);
        tv_meter_record = rootView.findViewById(R.id.tv_meter_record);
        tv_deg = rootView.findViewById(R.id.tv_deg);
        btn_record_select = rootView.findViewById(R.id.btn_record_select);
        iv_record_start = rootView.findViewById(R.id.iv_record_time);
        iv_record_stop = rootView.findViewById(R.id.iv_record_kb);
        et_recording_time = rootView.findViewById(R.id.et_recording_time);
        et_file_name = rootView.findViewById(R.id.et_file_name);
        et_mask_angle = rootView.findViewById(R.id.et_mask_angle);
        et_interval = rootView.findViewById(R.id.et_interval);
        et_antenna_height = rootView.findViewById(R.id.et_antenna_height);
        dataHelp = new PGGDataHelpManager(getActivity());
        baseActivity = new PGGBaseActivity();
        // Cleared here so that the first write of a new session writes its header record.
        PGGConstant.isAntennaHeightRecordStored = false;
        distanceUnit = dataHelp.fetchLanguageValue("DistanceUnit");
        // The unit label shows " ft" for the imperial setting and " m" for anything else.
        if (distanceUnit.equalsIgnoreCase(getResources().getString(R.string.imperial)))
            tv_meter_record.setText(" ft");
        else
            tv_meter_record.setText(" m");

    }

    /**
     * Locks the session inputs. writeFiles reads these fields on every write, so they must not
     * change while a session runs.
     */
    public void disableViews() {
        et_file_name.setEnabled(false);
        et_mask_angle.setEnabled(false);
        et_interval.setEnabled(false);
        et_antenna_height.setEnabled(false);
        et_recording_time.setEnabled(false);
    }

    /**
     * Unlocks the inputs once the session is stopped or finished.
     */
    public void enableViews() {
        et_file_name.setEnabled(true);
        et_mask_angle.setEnabled(true);
        et_interval.setEnabled(true);
        et_antenna_height.setEnabled(true);
        et_recording_time.setEnabled(true);
    }

    public void clearFields() {
        et_file_name.setText("");
        // The mask angle goes back to the shared default only when one exists. Otherwise the typed
        // value stays.
        if (!TextUtils.isEmpty(PGGConstant.MaskAngleValue))
            et_mask_angle.setText(PGGConstant.MaskAngleValue);
        et_interval.setText("");
        et_antenna_height.setText("");
        et_recording_time.setText("");

    }

    public void createCountDownTimer() {
        // The countdown runs from countDownMillis down to zero in 1 s steps. Ticks only refresh the display
        // while recording. The writer thread is then started from each tick.
        countDownTimer = new CountDownTimer(countDownMillis, 1000) {
            @Override
            public void onTick(long millisLeft) {

                if (isRecording) {
                    lastMillisLeft = millisLeft;
                    // Formats the time left, for example 390000 ms as "00:06:30".
                    String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisLeft) % 60, TimeUnit.MILLISECONDS.toMinutes(millisLeft) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisLeft) % 60);
                    tv_record_time.setText(hms);

                    // Called on every tick, but it returns early while the worker is still alive,
                    // so at most one worker runs at a time.
                    startWriterThread(interval);

                    if (!TextUtils.isEmpty(fileSize)) {
                        // The size is shown only when its text has no "bytes". "1,25" becomes
                        // "1.25 kb", and "3.10 mb" is shown as it is.
                        if (!fileSize.contains("bytes")) {
                            if (fileSize.contains(",")) {
                                fileSize = fileSize.replace(",", ".");
                            }
                            if (fileSize.contains("kb") || fileSize.contains("mb") || fileSize.contains("gb")) {
                                tv_record_kb.setText(fileSize);
                            } else {
                                tv_record_kb.setText(fileSize + " kb");
                            }
                        }
                    }

                }

            }

            @Override
            public void onFinish() {
                // Runs when the countdown reaches zero. It repeats the stop reset, sends the
                // disable commands and interrupts the writer.
                tv_record_time.setText("00:00:00");
                btn_record_select.setEnabled(true);
                PGGConstant.isAntennaHeightData = false;
                PGGConstant.isAntennaHeightRecordStored = false;
                PGGConstant.RECORD_START = false;
                PGGConstant.RecordingMode = false;
                PGGConstant.RecordingMode = false;
                isRecording = false;
                PGGConstant.gpggaTimeStamp = "";
                PGGConstant.currentTimeStamp = "";
                tv_record_start.setText(PGGBaseActivity.baseActivity.getResources().getString(R.string.tv_record));
                iv_record_start.setImageResource(R.drawable.ic_record);
                tv_record_kb.setText("0.00 kb");
                fileSize = "";
                enableViews();
                clearFields();
                sendDisableCommands();
                if (thread != null) {
                    thread.interrupt();
                }
            }
        };
    }

    public void pGGStartCountDownTimer() {
        // createCountDownTimer must run first; otherwise countDownTimer is null and this throws.
        countDownTimer.start();
    }

    public void pGGStartTimer() {
        // A run still waiting from before a pause or stop is dropped, so one clock counts.
        handler.removeCallbacks(runnable);
        runnable = new Runnable() {

            @Override
            public void run() {

                if (isRecording) {
                    // The runnable schedules its next run one second ahead before doing its work,
                    // and only while recording. A pause therefore ends the chain after the current
                    // pass.
                    handler.postDelayed(this, 1000);

                    milliSeconds += 1000;
                    startTimeLastMilis = milliSeconds;

                    // Derives the clock from the elapsed time. 3725000 ms gives 01:02:05, and
                    // hours wrap at 24.
                    int seconds = (int) (milliSeconds / 1000) % 60;
                    int minutes = (int) ((milliSeconds / (1000 * 60)) % 60);
                    int hours = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);
                    tv_record_time.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    startWriterThread(interval);

                }

            }
        };
        // A zero delay runs the first pass on the next turn of the Looper, so the first second is
        // added at once.
        handler.postDelayed(runnable, 0);

    }

    /**
     * Starts a worker thread unless the one in the thread field still runs. Each timer tick calls
     * this, so one worker writes the session, once per interval.
     */
    public void startWriterThread(Long intervalMillis) {
        // A worker that is still running is reused. The interval it captured stays in force until
        // a new worker starts.
        if (thread != null && thread.isAlive()) {
            return;
        }

        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Thread.interrupted() clears the flag it reads. An interrupt that lands during
                // sleep instead throws InterruptedException, which is caught, so the loop checks
                // again and sleeps once more rather than stopping. It ends once the recording is
                // paused or stopped; a tick after that starts a new worker.
                while (!Thread.interrupted() && isRecording)
                    try {
                        Thread.sleep(intervalMillis);
                        // writeFiles and the size display touch views, so this part runs on the UI
                        // thread through the activity held in PGGBaseActivity.baseActivity.
                        PGGBaseActivity.baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isRecording) {

                                    writeFiles();

                                    // With no file name typed, the shown size is forced to "0.00
                                    // kb" in place of the size that writeFiles computed.
                                    if(TextUtils.isEmpty(et_file_name.getText().toString())){
                                        fileSize = "0.00 kb";
                                    }

                                    if (!fileSize.contains("bytes")) {
                                        if (fileSize.contains(",")) {
                                            fileSize = fileSize.replace(",", ".");
                                        }
                                        if (fileSize.contains("kb") || fileSize.contains("mb") || fileSize.contains("gb")) {
                                            tv_record_kb.setText(fileSize);
                                        } else {
                                            tv_record_kb.setText(fileSize + " kb");
                                        }

                                        if (thread.isAlive()) {
                                            thread.interrupt();
                                        }
                                    }

                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        });

        thread.start();

    }

    public void displayAlertPopUp() {
        try {
            final Dialog recordPopUpDialog = new Dialog(getActivity());
            recordPopUpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            recordPopUpDialog.setContentView(R.layout.layout_record_confirmation);
            // The dialog cannot be dismissed by back or by an outside touch, so only one of its
            // two buttons closes it.
            recordPopUpDialog.setCancelable(false);
            recordPopUpDialog.setCanceledOnTouchOutside(false);

            TextView tv_discard = recordPopUpDialog.findViewById(R.id.tv_discard);
            Button btn_cancel = recordPopUpDialog.findViewById(R.id.btn_cancel);
            Button btn_discard = recordPopUpDialog.findViewById(R.id.btn_discard);

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog, and recording goes on as before.
                    recordPopUpDialog.dismiss();
                }
            });

            btn_discard.setOnClickListener(new View.OnClickListener() {
                // Discard resets the session state and interrupts the writer before
                // leaving. Files already written are not removed here.
                @Override
                public void onClick(View view) {

                    recordPopUpDialog.dismiss();
                    // Unlike stop, this path sends no disable commands to the device and does not
                    // cancel the countdown. With isRecording false, the remaining ticks do
                    // nothing.
                    PGGConstant.RecordingMode = false;
                    PGGConstant.isAntennaHeightData = false;
                    PGGConstant.isAntennaHeightRecordStored = false;
                    PGGConstant.RECORD_START = false;
                    PGGConstant.isStoppedClicked = false;
                    PGGConstant.RecordingMode = false;
                    PGGConstant.isStoppedClicked = false;
                    isRecording = false;
                    PGGConstant.gpggaTimeStamp = "";
                    PGGConstant.currentTimeStamp = "";
                    gpggaArrayList.clear();
                    gpggaArrayList = new ArrayList<String>();
                    PGGConstant.GPGGA_Message = "";
                    tv_record_kb.setText("0.00 kb");
                    fileSize = "";
                    tv_record_time.setText("00:00:00");
                    milliSeconds = 0;
                    startTimeLastMilis = 0;
                    if (thread != null && thread.isAlive()) {
                        thread.interrupt();
                    }
                    fragmentTransition(redirectedFrom);
                }
            });

            PGGCommonUtility.pGGDisplayAlertDialog(recordPopUpDialog);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void writeFiles() {
        try {

            String strMaskAngle = "", strInterval = "", strRawData;
            // A message is written only if it differs from every one seen this session, so an
            // unchanged GPGGA line on the next tick writes nothing. The HashSet pass also drops
            // duplicates from the list and loses its order.
            if (!gpggaArrayList.contains(PGGConstant.GPGGA_Message)) {
                HashSet<String> hashSet = new HashSet<String>();
                hashSet.addAll(gpggaArrayList);
                gpggaArrayList.clear();
                gpggaArrayList.addAll(hashSet);
                gpggaArrayList.add(PGGConstant.GPGGA_Message);

                String strFileName = et_file_name.getText().toString().trim();
                // A typed name overrides gpggaTimeStamp, which sends every write to the named-file
                // branch below.
                if (!TextUtils.isEmpty(strFileName)) {

                    PGGConstant.gpggaTimeStamp = strFileName;
                }

                strRawData = "Raw data:" + PGGConstant.gpggaTimeStamp + ".txt";
                strMaskAngle = "Mask Angle (deg):" + et_mask_angle.getText().toString().trim();
                strInterval = "Interval (sec):" + et_interval.getText().toString().trim();
                if (distanceUnit.equalsIgnoreCase(PGGBaseActivity.baseActivity.getResources().getString(R.string.imperial))) {
                    antenna_height = "Antenna Height (ft):" + et_antenna_height.getText().toString().trim();
                } else {
                    antenna_height = "Antenna Height (m):" + et_antenna_height.getText().toString().trim();
                }

                String strRecordingTime = "";
                // An empty recording time, or one starting with "0", is written as undefined. "05"
                // counts as undefined, and "15" gives "Recording time (min):15".
                if (et_recording_time.getText().toString().trim().startsWith("0") || TextUtils.isEmpty(et_recording_time.getText().toString().trim())) {

                    strRecordingTime = "Recording time (min):Undefined Time";
                } else {
                    strRecordingTime = "Recording time (min):" + et_recording_time.getText().toString().trim();
                }

                String strComma = "; ";
                // Named file: appends the GPGGA message, plus the BIN message on the next line
                // when one exists, and then reads the new size.
                if (!TextUtils.isEmpty(PGGConstant.gpggaTimeStamp)) {

                    if (!TextUtils.isEmpty(PGGConstant.BIN_Message)) {
                        fileManager.PGGWriteTxtFile(PGGConstant.gpggaTimeStamp, PGGConstant.GPGGA_Message + "\n" + PGGConstant.BIN_Message);
                    } else {
                        fileManager.PGGWriteTxtFile(PGGConstant.gpggaTimeStamp, PGGConstant.GPGGA_Message);
                    }

                    fileSize = fileManager.PGGGetTxtFileSize(PGGConstant.gpggaTimeStamp);

                    // The header record is written once per session. Setting the stored flag
                    // blocks it until stop, finish, discard, resume or view creation clears the
                    // flag.
                    if (!PGGConstant.isAntennaHeightData && !PGGConstant.isAntennaHeightRecordStored) {
                        PGGConstant.isAntennaHeightRecordStored = true;
                        String strHeader = strRawData + strComma + strMaskAngle + strComma + strInterval + strComma + antenna_height + strComma + strRecordingTime;
                        fileManager.PGGWriteAntennaHeightTxtFile(PGGConstant.gpggaTimeStamp, strHeader);

                    }
                } else if (TextUtils.isEmpty(PGGConstant.gpggaTimeStamp) && !PGGConstant.storeTimeStamp && PGGConstant.TimeStamp) {
                    PGGConstant.storeTimeStamp = true;
                    // This is in whole seconds, for example 1700000000123 ms becomes "1700000000".
                    // It is the file name of the records, of the size and of the header record.
                    PGGConstant.currentTimeStamp = String.valueOf(System.currentTimeMillis() / 1000);

                    if (!TextUtils.isEmpty(PGGConstant.BIN_Message)) {
                        fileManager.PGGWriteTxtFile(PGGConstant.currentTimeStamp, PGGConstant.GPGGA_Message + "\n" + PGGConstant.BIN_Message);
                    } else {
                        fileManager.PGGWriteTxtFile(PGGConstant.currentTimeStamp, PGGConstant.GPGGA_Message);
                    }
                    fileSize = fileManager.PGGGetTxtFileSize(PGGConstant.currentTimeStamp);

                    if (!PGGConstant.isAntennaHeightData && !PGGConstant.isAntennaHeightRecordStored) {
                        PGGConstant.isAntennaHeightRecordStored = true;
                        // This header names the raw data file after the new timestamp, for example
                        // "Raw data:1700000000.txt".
                        String strHeader = "Raw data:" + PGGConstant.currentTimeStamp + ".txt" + strComma + strMaskAngle + strComma + strInterval + strComma + antenna_height + strComma + strRecordingTime;
                        fileManager.PGGWriteAntennaHeightTxtFile(PGGConstant.currentTimeStamp, strHeader);
                    }
                } else if (TextUtils.isEmpty(PGGConstant.gpggaTimeStamp) && PGGConstant.storeTimeStamp && !TextUtils.isEmpty(PGGConstant.currentTimeStamp) && PGGConstant.TimeStamp) {
                    if (!TextUtils.isEmpty(PGGConstant.BIN_Message)) {
                        fileManager.PGGWriteTxtFile(PGGConstant.currentTimeStamp, PGGConstant.GPGGA_Message + "\n" + PGGConstant.BIN_Message);
                    } else {
                        fileManager.PGGWriteTxtFile(PGGConstant.currentTimeStamp, PGGConstant.GPGGA_Message);
                    }
                    fileSize = fileManager.PGGGetTxtFileSize(PGGConstant.currentTimeStamp);
                    if (!PGGConstant.isAntennaHeightData && !PGGConstant.isAntennaHeightRecordStored) {
                        PGGConstant.isAntennaHeightRecordStored = true;
                        String strHeader = strRawData + strComma + strMaskAngle + strComma + strInterval + strComma + antenna_height + strComma + strRecordingTime;
                        if (!TextUtils.isEmpty(PGGConstant.gpggaTimeStamp)) {
                            fileManager.PGGWriteAntennaHeightTxtFile(PGGConstant.gpggaTimeStamp, strHeader);
                        } else {
                            fileManager.PGGWriteAntennaHeightTxtFile(PGGConstant.currentTimeStamp, strHeader);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure is printed. fileSize then keeps its previous value, and so does the
            // displayed size.
            e.printStackTrace();
        }
    }

    public void sendActiveCommands(String strMaskAngle, String strInterval) {

        // Sends the mask angle, $JSHOW, a GPGGA output command and then twelve binary enables, in
        // this order, over PGGBaseActivity.bt.
        PGGBaseActivity.bt.send("$JMASK," + strMaskAngle, true);
        PGGBaseActivity.bt.send("$JSHOW", true);
        PGGBaseActivity.bt.send("$JASC,GPGGA," + "0.2", true);

        enableBinaryMessage("16");
        enableBinaryMessage("34");
        enableBinaryMessage("35");
        enableBinaryMessage("36");

        enableBinaryMessage("44");
        enableBinaryMessage("45");

        enableBinaryMessage("65");
        enableBinaryMessage("66");
        enableBinaryMessage("76");

        enableBinaryMessage("94");
        enableBinaryMessage("95");
        enableBinaryMessage("96");

    }

    private void enableBinaryMessage(String messageType) {
        // Builds one enable line, for example "$JBIN,16,1".
        PGGBaseActivity.bt.send("$JBIN," + messageType + "," + 1, true);
    }

    /**
     * Static, so it can be called without an instance. It sends the GPGGA command with "1" and
     * disables the same twelve binary types that sendActiveCommands enables.
     */
    public static void sendDisableCommands() {

        PGGBaseActivity.bt.send("$JASC,GPGGA,1", true);
        disableBinaryMessage("16");
        disableBinaryMessage("34");
        disableBinaryMessage("35");
        disableBinaryMessage("36");
        disableBinaryMessage("44");
        disableBinaryMessage("45");
        disableBinaryMessage("65");
        disableBinaryMessage("66");
        disableBinaryMessage("76");
        disableBinaryMessage("94");
        disableBinaryMessage("95");
        disableBinaryMessage("96");
    }

    private static void disableBinaryMessage(String messageType) {
        // Builds one disable line, for example "$JBIN,16,0".
        PGGBaseActivity.bt.send("$JBIN," + messageType + "," + 0, true);
    }

    public void saveRecords() {
        // Collects up to seven entries, each a GPGGA line and a BIN line. On the seventh call it
        // joins them with commas, appends them to the gpggaTimeStamp file and starts a new buffer.
        if (fileArrayList.size() != 7) {
            fileArrayList.add(PGGConstant.GPGGA_Message + "\n" + PGGConstant.BIN_Message);
            if (fileArrayList.size() == 7) {
                StringBuilder sb = new StringBuilder();
                String prefix = "";
                for (String item : fileArrayList) {
                    sb.append(prefix);
                    prefix = ",";
                    sb.append(item);
                }
                fileManager.PGGWriteTxtFile(PGGConstant.gpggaTimeStamp, sb.toString());
                fileArrayList.clear();
                fileArrayList = new ArrayList<>();
            }
        } else {
            fileArrayList.add(PGGConstant.GPGGA_Message + "\n" + PGGConstant.BIN_Message);
        }
    }
}
