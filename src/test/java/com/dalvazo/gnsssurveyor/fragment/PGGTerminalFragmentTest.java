package com.dalvazo.gnsssurveyor.fragment;

import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGConnectReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGPairReceiver;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGStartBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGCloseBaseActivity;
import static com.dalvazo.gnsssurveyor.PGGTestSupport.pGGWaitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.stubs.PGGReceiverStandIn;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The terminal of the Data tab, with an SXBlue-named receiver stand-in (typed commands go only to those)
@RunWith(RobolectricTestRunner.class)
public class PGGTerminalFragmentTest {

    private static final String NAME = "SXBlue GNSS 4821";
    private PGGReceiverStandIn receiver;
    private PGGBaseActivity activity;
    private TextView screen;

    @Before
    public void setUp() throws Exception {
        // A 200 ms interval brings lines fast enough for the short sleeps below.
        receiver = pGGPairReceiver(NAME, 200);
        activity = pGGStartBaseActivity();
        pGGConnectReceiver(NAME);
        PGGBaseActivity.bottom_navigation.setSelectedItemId(R.id.menu_data);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rl_terminal).performClick();
        // Idling after the tab change and after the terminal click runs the posted fragment work
        // before textView1 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        screen = activity.findViewById(R.id.textView1);
    }

    @After
    public void tearDown() {
        pGGCloseBaseActivity();
        receiver.pGGStop();
    }

    @Test
    public void receiverLinesShowAndTypedCommandReachesReceiver() {
        pGGWaitFor(() -> screen.getText().toString().contains("$GNGGA,"));
        // Sending is unlocked only once receiver lines are on screen, because the preference
        // object outlives a test.
        PGGSharedPreference.pGGGetInstance(activity).pGGSaveData("Terminal_Send_Unlocked", "true");
        pGGSend("$JK");
        pGGWaitFor(() -> receiver.pGGReceivedCommands().contains("$JK") && screen.getText().toString().contains("$>JK,"));
        // A successful send clears the command field.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_send_command)).getText().toString());
    }

    @Test
    public void pauseHoldsTheViewUntilResume() throws Exception {
        pGGWaitFor(() -> screen.getText().toString().contains("$GNGGA,"));
        Button pause = activity.findViewById(R.id.btn_pause_terminal);
        pause.performClick();
        // Pausing turns the button's text to the resume string.
        assertEquals(activity.getString(R.string.tv_resume), pause.getText().toString());
        String paused = screen.getText().toString();
        // 600 ms is about three 200 ms epochs, so any refresh would have changed the text.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, screen.getText().toString());

        pause.performClick();
        // After resume, new lines must replace the held text.
        pGGWaitFor(() -> !screen.getText().toString().equals(paused));
    }

    @Test
    public void lockedSendStartsThePurchaseInstead() throws Exception {
        // the app's preference object outlives a test: the test's own locked state
        PGGSharedPreference.pGGGetInstance(activity).pGGSaveData("Terminal_Send_Unlocked", "");
        pGGSend("$JK");
        Thread.sleep(400);
        assertFalse(receiver.pGGReceivedCommands().contains("$JK"));
        // A refused send keeps the typed command in the field.
        assertEquals("$JK", ((EditText) activity.findViewById(R.id.et_send_command)).getText().toString());
        // The preference stays empty, so no purchase was completed.
        assertEquals("", PGGSharedPreference.pGGGetInstance(activity).pGGGetData("Terminal_Send_Unlocked"));
    }

    private void pGGSend(String command) {
        ((EditText) activity.findViewById(R.id.et_send_command)).setText(command);
        activity.findViewById(R.id.btn_send_terminal).performClick();
        // Runs the click's posted work on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
