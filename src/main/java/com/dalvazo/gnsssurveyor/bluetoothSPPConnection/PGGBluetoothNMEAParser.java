package com.dalvazo.gnsssurveyor.bluetoothSPPConnection;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.notificationmanager.PGGLocalNotification;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGMockLocationProvider;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes one line of the receiver stream (NMEA sentences, the receiver's replies to $JI and $JK,
 * $PSAT,RTKSTAT and $BIN records) into the PGGConstant fields. The location, satellite, record
 * and about screens read only PGGConstant, so everything decoded goes there, in the text formats
 * those screens parse. A line with a bad checksum is dropped, and an empty field leaves the
 * earlier value in place. Each GGA also checks the alerts. Callers run this on the main thread
 * and catch nothing, so every exception ends here.
 */
public class PGGBluetoothNMEAParser {

    /**
     * Player of the alert sound; the disconnect handler stops it.
     */
    public static MediaPlayer mMediaPlayer;

    // Preference file of the location screen that holds the mock-location switch
    private static final String MOCK_PREFERENCE = "mockPreference";

    // An alert threshold as the alert screen stores it: "2.5 cm", "1 m", "8", "45 sec", "1 min"
    private static final Pattern THRESHOLD = Pattern.compile("(\\d+(?:\\.\\d+)?) ?(cm|m|sec|min|)");

    // One parenthesised group of $PSAT,RTKSTAT, e.g. "(GPS,10,9,5)"
    private static final Pattern RTKSTAT_GROUP = Pattern.compile("\\(([^)]*)\\)");

    private final Context context;

    public PGGBluetoothNMEAParser(Context context) {
        // The parser can outlive the screen that built it, so it keeps the application context and
        // falls back to the given one only when there is none. The context is used for preferences
        // and the beep player.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Decodes one line. activity is the screen the line was received on.
     */
    public void pGGParseNMEAMessage(Context activity, String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            // binary record requested by $JBIN while recording: kept whole for the record file
            if (message.contains("$BIN")) {
                // Checked before the checksum, so a binary record is never checked. Any text
                // before "$BIN" on the same line is dropped.
                PGGConstant.BIN_Message = message.substring(message.indexOf("$BIN"));
                return;
            }
            int start = message.indexOf('$');
            if (start < 0) {
                // the tail of a line cut in two
                return;
            }
            // Bytes before the first '$' are dropped, and so is trailing whitespace.
            String sentence = message.substring(start).trim();
            if (!pGGIsChecksumValid(sentence)) {
                return;
            }
            int star = sentence.indexOf('*');
            // The body leaves out '$' and everything from '*' on, e.g. "$GPVTG,...*hh" ->
            // "GPVTG,...".
            String body = star > 0 ? sentence.substring(1, star) : sentence.substring(1);
            // Limit -1 keeps trailing empty fields, so field indexes stay fixed: "A,,B," gives
            // four fields.
            String[] fields = body.split(",", -1);
            String id = fields[0];

            if (id.equals(">JI")) {
                pGGParseReceiverInfo(fields);
            } else if (id.equals(">JK")) {
                pGGParseLicense(fields);
            } else if (id.equals("PSAT") && fields.length > 1 && fields[1].equals("RTKSTAT")) {
                pGGParseRtkStatus(body);
            } else if (id.length() == 5) {
                String talker = id.substring(0, 2);
                String type = id.substring(2);
                if (type.equals("GGA")) {
                    pGGParseGGA(sentence, fields);
                    // Alerts run once per GGA, after its values are stored.
                    pGGCheckAlerts(activity);
                } else if (type.equals("GSA")) {
                    pGGParseGSA(talker, fields);
                } else if (type.equals("GSV")) {
                    pGGParseGSV(talker, fields);
                } else if (type.equals("GST")) {
                    pGGParseGST(fields);
                } else if (type.equals("VTG")) {
                    pGGParseVTG(fields);
                } else if (type.equals("RMC")) {
                    pGGParseRMC(fields);
                } else if (type.equals("ZDA")) {
                    pGGParseZDA(fields);
                }
            }
        } catch (Exception e) {
            // A malformed field (bad number, too few fields) ends only this line. Values already
            // stored from it stay set.
            e.printStackTrace();
        }
    }

    /**
     * True when the two hex digits after '*' equal the XOR of the characters between '$' and
     * '*'. A line without '*' passes only if it is a receiver reply ("$>").
     */
    private boolean pGGIsChecksumValid(String sentence) {
        int star = sentence.indexOf('*');
        if (star < 0) {
            // Only receiver replies may come without a checksum.
            return sentence.startsWith("$>");
        }
        // There must be two characters after '*', so "...*A" is rejected.
        if (sentence.length() < star + 3) {
            return false;
        }
        int checksum = 0;
        // The XOR covers everything between '$' and '*', both excluded.
        for (int i = 1; i < star; i++) {
            checksum ^= sentence.charAt(i);
        }
        try {
            // Only the two characters right after '*' are read. Either hex case is accepted.
            return checksum == Integer.parseInt(sentence.substring(star + 1, star + 3), 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // $--GGA,time,lat,N/S,lon,E/W,quality,satellites used,HDOP,height,M,geoid separation,M,diff age,diff station
    private void pGGParseGGA(String sentence, String[] f) {
        // Fifteen fields are the id plus 14 data fields. A shorter GGA is ignored whole.
        if (f.length < 15) {
            return;
        }
        // a sentence with a non-numeric number changes nothing
        for (int i : new int[]{1, 2, 4, 6, 7, 8, 9, 11, 13, 14}) {
            // All checks run before anything is stored. The hemisphere and unit fields are not
            // checked.
            if (!f[i].isEmpty() && !pGGIsNumber(f[i])) {
                return;
            }
        }
        // A position needs all four fields. Without them latitude and longitude keep their earlier
        // text and no mock location is pushed.
        boolean hasPosition = !f[2].isEmpty() && !f[3].isEmpty() && !f[4].isEmpty() && !f[5].isEmpty();
        double latitude = hasPosition ? PGGCommonUtility.pGGParseNmeaLatitude(f[2], f[3]) : 0;
        double longitude = hasPosition ? PGGCommonUtility.pGGParseNmeaLongitude(f[4], f[5]) : 0;
        // -1 marks a missing quality, so fixType stays as it was. The cast drops any fraction.
        int quality = f[6].isEmpty() ? -1 : (int) Double.parseDouble(f[6]);
        double diffStation = f[14].isEmpty() ? 0 : Double.parseDouble(f[14]);

        // the raw sentence is what a recording writes
        PGGConstant.GPGGA_Message = sentence;

        if (!f[1].isEmpty()) {
            // All four time fields get the same raw hhmmss.ss text.
            PGGConstant.UTC_Time_Stamp = f[1];
            PGGConstant.GPGGAtimeForRx = f[1];
            PGGConstant.gpggaTimeStampForBIN = f[1];
            PGGConstant.TimeStamp = true;
        }
        if (hasPosition) {
            PGGConstant.latitude = String.valueOf(PGGCommonUtility.pGGDecimalUptoSeven(latitude));
            PGGConstant.longitude = String.valueOf(PGGCommonUtility.pGGDecimalUptoSeven(longitude));
            PGGConstant.latitudeN = f[3];
            PGGConstant.longitudeW = f[5];
        }
        if (!f[7].isEmpty()) {
            PGGConstant.total_satellite_used = Double.parseDouble(f[7]);
        }
        if (!f[8].isEmpty()) {
            PGGConstant.hdop = f[8];
        }
        if (!f[9].isEmpty()) {
            // The " m" suffix is split off again in pGGPushMockLocation, so it must stay one space
            // then "m".
            PGGConstant.heightMSL = f[9] + " m";
        }
        if (!f[11].isEmpty()) {
            PGGConstant.geoidSeparation = f[11] + " m";
        }
        // no differential age or station means no corrections in use, not a missing value
        PGGConstant.diffAge = f[13].isEmpty() ? "--" : f[13];
        // Set on every GGA. It is 0 when no station is given.
        PGGConstant.diffID = diffStation;
        if (quality >= 0) {
            PGGConstant.fixType_digit = String.valueOf(quality);
            PGGConstant.fixType = pGGFixTypeLabel(quality, diffStation);
        }

        // Quality 0 means no fix, and only a real fix is handed to Android.
        if (hasPosition && quality > 0) {
            pGGPushMockLocation(latitude, longitude);
        }
    }

    // Text shown for the GGA quality indicator
    private String pGGFixTypeLabel(int quality, double diffStation) {
        switch (quality) {
            case 1:
                return "Autonomous";
            case 2:
                // stations 120..141 are SBAS satellites, other stations are ground references
                if (PGGCommonUtility.pGGIsFixTypeValueContains(String.valueOf((int) diffStation))) {
                    return "SBAS";
                }
                return "DGNSS";
            case 3:
                return "PPS";
            case 4:
                return "RTK Fixed";
            case 5:
                return "RTK Float";
            case 6:
                return "Dead Reckoning";
            case 7:
                return "Manual";
            case 8:
                return "Simulation";
            default:
                return "Invalid";
        }
    }

    /**
     * While the location screen's mock-location switch is on, every fix is also given to Android
     * as the "gps" test provider's location, with HRMS as its accuracy.
     */
    private void pGGPushMockLocation(double latitude, double longitude) {
        try {
            SharedPreferences mockPref = context.getSharedPreferences(MOCK_PREFERENCE, Context.MODE_PRIVATE);
            // The switch is stored as text. Anything but "enabled" (in any case) leaves Android's
            // location alone.
            if (!mockPref.getString("MockLocationEnabled", "").equalsIgnoreCase("enabled")) {
                return;
            }
            if (PGGMockLocationProvider.mockLocationProviderNtrip == null) {
                // the constructor registers itself as mockLocationProviderNtrip
                new PGGMockLocationProvider("gps", context);
            }
            // Accuracy is whatever the last GST left in hrms. Height goes without its " m" suffix.
            PGGMockLocationProvider.mockLocationProviderNtrip.pushLocation(latitude, longitude,
                    PGGConstant.heightMSL.split(" ")[0], PGGConstant.hrms);
        } catch (Exception e) {
            // mock locations not allowed for this app
            e.printStackTrace();
        }
    }

    /**
     * Alerts, once an epoch: the values decoded so far are compared with the thresholds of the
     * alert screen (PGGConstant.*Status, in the texts of the app's language; "Off" never trips).
     * A value that goes past its threshold raises one local notification and the beep; its
     * *RingingStatus flag stays set while the value stays past, so the next epochs raise nothing.
     */
    private void pGGCheckAlerts(Context activity) {
        // Before any GGA with a quality, fixType_digit is not a number. pGGValue then gives NaN,
        // and (int) NaN is 0.
        int quality = (int) pGGValue(PGGConstant.fixType_digit);
        String differential = PGGConstant.differentialStatus;
        // "Any DGNSS" accepts qualities 2, 4 and 5. "RTK fixed/float" accepts 4 and 5. "RTK fixed
        // only" accepts 4. Any other setting never trips.
        PGGConstant.differentialRingingStatus = pGGAlert(activity, PGGConstant.differentialRingingStatus,
                differential.equals(activity.getString(R.string.any_dgnss)) && quality != 2 && quality != 4 && quality != 5
                        || differential.equals(activity.getString(R.string.rtk_fixed_float)) && quality != 4 && quality != 5
                        || differential.equals(activity.getString(R.string.rtk_fixed_onlyy)) && quality != 4,
                R.string.tv_differential, differential);
        // A NaN value or threshold makes the comparison false, so a missing value or "Off" never
        // trips.
        PGGConstant.threeRmsRingingStatus = pGGAlert(activity, PGGConstant.threeRmsRingingStatus,
                pGGValue(PGGConstant.threeDAccuracy) > pGGThreshold(PGGConstant.threeDRMSStatus),
                R.string.tv_3drms, PGGConstant.threeDRMSStatus);
        PGGConstant.hRmsRingingStatus = pGGAlert(activity, PGGConstant.hRmsRingingStatus,
                pGGValue(PGGConstant.hrms) > pGGThreshold(PGGConstant.twoDRMSStatus),
                R.string.h_rms, PGGConstant.twoDRMSStatus);
        PGGConstant.pdopMaskRingingStatus = pGGAlert(activity, PGGConstant.pdopMaskRingingStatus,
                pGGValue(PGGConstant.pdop) > pGGThreshold(PGGConstant.pdopMaskStatus),
                R.string.tv_pdop_mask, PGGConstant.pdopMaskStatus);
        // no satellites counted yet means no GSV cycle decoded yet, not none in view
        PGGConstant.svVisibleRingingStatus = pGGAlert(activity, PGGConstant.svVisibleRingingStatus,
                PGGConstant.total_satellite_in_view > 0 && PGGConstant.total_satellite_in_view < pGGThreshold(PGGConstant.svVisibleStatus),
                R.string.tv_sv_visible, PGGConstant.svVisibleStatus);
        PGGConstant.diffAgeRingingStatus = pGGAlert(activity, PGGConstant.diffAgeRingingStatus,
                pGGValue(PGGConstant.diffAge) > pGGThreshold(PGGConstant.diffAgeStatus),
                R.string.tv_diff_age, PGGConstant.diffAgeStatus);

        // a continuous beep lasts while a value is past its threshold
        if (!PGGConstant.differentialRingingStatus && !PGGConstant.threeRmsRingingStatus && !PGGConstant.hRmsRingingStatus
                && !PGGConstant.pdopMaskRingingStatus && !PGGConstant.svVisibleRingingStatus && !PGGConstant.diffAgeRingingStatus
                && mMediaPlayer != null && mMediaPlayer.isLooping()) {
            mMediaPlayer.stop();
        }
    }

    // Raises the alert when the value has just gone past its threshold; gives the new ringing state
    private boolean pGGAlert(Context activity, boolean isRinging, boolean isPast, int label, String threshold) {
        // Only the step from "not past" to "past" notifies. The caller stores the result, so while
        // the value stays past nothing repeats. Once it falls back, false is stored and the next
        // crossing alerts again.
        if (isPast && !isRinging) {
            new PGGLocalNotification(activity).pGGSetDataForLocalNotification(activity.getString(label) + ": " + threshold);
            pGGBeep(activity);
        }
        return isPast;
    }

    /**
     * Sounds the beep as the alert screen's beep setting says: three times, or continuously;
     * "Off" stays silent. A new alert starts the beep again.
     */
    private void pGGBeep(Context activity) {
        if (mMediaPlayer != null) {
            // the beep of an earlier alert, or the empty player the notification leaves
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        boolean isContinuous = PGGConstant.beepStatus.equals(activity.getString(R.string.continuous));
        if (!isContinuous && !PGGConstant.beepStatus.equals(activity.getString(R.string.three_times))) {
            return;
        }
        // Made on the application context. When the sound cannot be created the alert stays
        // silent.
        mMediaPlayer = MediaPlayer.create(context, R.raw.alert_beep);
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setLooping(isContinuous);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // The first play counts as 1, so the listener restarts the sound twice: three plays in
            // all.
            private int plays = 1;

            @Override
            public void onCompletion(MediaPlayer player) {
                if (plays++ < 3) {
                    player.start();
                }
            }
        });
        mMediaPlayer.start();
    }

    // A threshold in metres or seconds ("2.5 cm" -> 0.025, "1 min" -> 60); NaN for "Off", so
    // nothing compares past it
    private static double pGGThreshold(String status) {
        Matcher matcher = THRESHOLD.matcher(status.trim());
        // The unit is optional: "8" -> 8, for a DOP or satellite count. "Off" or any other word
        // does not match.
        if (!matcher.matches()) {
            return Double.NaN;
        }
        double value = Double.parseDouble(matcher.group(1));
        // "sec", "m" and no unit give the number unchanged: "45 sec" -> 45, "1 m" -> 1.
        return matcher.group(2).equals("cm") ? value / 100 : matcher.group(2).equals("min") ? value * 60 : value;
    }

    // A decoded value; NaN when there is none, e.g. "--" for no differential age
    private static double pGGValue(String value) {
        // Only plain decimals count. "1.5", "1." and "-2" do; ".5", "+1" and "1e3" do not.
        return pGGIsNumber(value.trim()) ? Double.parseDouble(value.trim()) : Double.NaN;
    }

    // $--GSA,mode,fix,PRN x 12,PDOP,HDOP,VDOP[,system id]
    private void pGGParseGSA(String talker, String[] f) {
        // Eighteen fields are the id, mode, fix, 12 PRN slots, PDOP, HDOP and VDOP. A system id,
        // if any, is f[18].
        if (f.length < 18) {
            return;
        }
        String system = talker;
        // Only a GN sentence uses the system id. An unknown id drops the whole sentence, DOPs
        // included.
        if (talker.equals("GN") && f.length > 18 && !f[18].isEmpty()) {
            // NMEA 4.11 system id
            switch (f[18]) {
                case "1": system = "GP"; break;
                case "2": system = "GL"; break;
                case "3": system = "GA"; break;
                case "4": system = "GB"; break;
                case "5": system = "GQ"; break;
                default: return;
            }
        } else if (talker.equals("BD")) {
            // BD is counted as BeiDou, like GB.
            system = "GB";
        }
        int gps = 0, sbas = 0, glonass = 0, listed = 0;
        for (int i = 3; i <= 14; i++) {
            if (f[i].isEmpty()) {
                continue;
            }
            // A non-numeric PRN throws here, before the DOPs are read, and ends the line.
            int prn = Integer.parseInt(f[i]);
            if (prn >= 1 && prn <= 32) {
                gps++;
            } else if (prn >= 33 && prn <= 64) {
                sbas++;
            } else if (prn >= 65 && prn <= 96) {
                glonass++;
            }
            // listed counts every non-empty slot, including PRNs outside 1..96.
            listed++;
        }
        switch (system) {
            case "GP":
                // For GP, PRNs outside 1..64 are left out of both counts.
                PGGConstant.gps_used = pGGCount(gps);
                PGGConstant.sbas_used = pGGCount(sbas);
                break;
            case "GL":
                // For the other systems every listed PRN counts, whatever its number.
                PGGConstant.glo_used = pGGCount(listed);
                break;
            case "GA":
                PGGConstant.gal_used = pGGCount(listed);
                break;
            case "GB":
                PGGConstant.bds_used = pGGCount(listed);
                break;
            case "GQ":
                PGGConstant.qzss_used = pGGCount(listed);
                break;
            case "GN":
                // no system id: the PRN ranges tell GPS, SBAS and GLONASS apart; each system is
                // set only by the sentence that lists it
                if (gps > 0) PGGConstant.gps_used = pGGCount(gps);
                if (sbas > 0) PGGConstant.sbas_used = pGGCount(sbas);
                if (glonass > 0) PGGConstant.glo_used = pGGCount(glonass);
                break;
            default:
                break;
        }
        // A DOP is taken only when it is numeric, so an empty field keeps the earlier value. HDOP
        // is written by both GGA and GSA, and the later sentence wins.
        if (pGGIsNumber(f[15])) {
            PGGConstant.pdop = f[15];
        }
        if (pGGIsNumber(f[16])) {
            PGGConstant.hdop = f[16];
        }
        if (pGGIsNumber(f[17])) {
            PGGConstant.vdop = f[17];
        }
    }

    /**
     * $--GSV,number of sentences,sentence number,satellites in view,{PRN,elevation,azimuth,SNR} x 1..4[,signal id]
     * The satellites of one cycle are gathered in the *_total_ArrayList of the constellation and
     * go to the chart list, as "PRN##SNR##ELEV##AZ" entries, when the last sentence of the cycle
     * arrives. A cycle with a missing sentence is dropped.
     */
    private void pGGParseGSV(String talker, String[] f) {
        // The sentence count and number are required. The in-view field f[3] may be empty.
        if (f.length < 4 || f[1].isEmpty() || f[2].isEmpty()) {
            return;
        }
        int total = Integer.parseInt(f[1]);
        int number = Integer.parseInt(f[2]);
        ArrayList<String> entries = new ArrayList<>();
        // Groups of four start at f[4]. A trailing signal id is one field, too short for a group.
        // With 21 fields the groups are at 4, 8, 12 and 16, and f[20] is the signal id.
        for (int i = 4; i + 3 < f.length; i += 4) {
            if (f[i].isEmpty()) {
                continue;
            }
            // empty fields stay empty: the charts show a missing SNR as 0, and a satellite heard
            // without SNR or position (PRN only) stays off the sky plot instead of on its horizon
            entries.add(Integer.parseInt(f[i]) + "##" + f[i + 3].trim() + "##"
                    + f[i + 1].trim() + "##" + f[i + 2].trim());
        }

        String lastNumber;
        switch (talker) {
            case "GP": lastNumber = PGGConstant.gpgsv_last_sentence; break;
            case "GL": lastNumber = PGGConstant.glgsv_last_sentence; break;
            case "GB":
            case "BD": lastNumber = PGGConstant.gbgsv_last_sentence; break;
            case "GA": lastNumber = PGGConstant.gagsv_last_sentence; break;
            case "GQ": lastNumber = PGGConstant.gqgsv_last_sentence; break;
            default: return;
        }
        // The number is compared as text with the last one stored. Sentences 1, 2, 3 of 3 publish.
        // With 1 then 3, sentence 3 stores "", adds nothing and publishes nothing.
        boolean inCycle = number == 1 || String.valueOf(number - 1).equals(lastNumber);
        // "" matches no later number, so only a sentence 1 restarts a broken cycle.
        String numberText = inCycle ? String.valueOf(number) : "";

        // the static lists are read again at every step: the satellite screens replace them
        switch (talker) {
            case "GP":
                PGGConstant.gpgsv_last_sentence = numberText;
                // Sentence 1 always starts a fresh list, even after a broken cycle.
                if (number == 1) PGGConstant.gpgsv_total_ArrayList = new ArrayList<>();
                if (inCycle) PGGConstant.gpgsv_total_ArrayList.addAll(entries);
                if (inCycle && number == total) {
                    pGGPublishGpsCycle(PGGConstant.gpgsv_total_ArrayList);
                }
                break;
            case "GL":
                PGGConstant.glgsv_last_sentence = numberText;
                if (number == 1) PGGConstant.glgsv_total_ArrayList = new ArrayList<>();
                if (inCycle) PGGConstant.glgsv_total_ArrayList.addAll(entries);
                if (inCycle && number == total) {
                    // The chart list gets a copy, so the next cycle's additions do not reach it.
                    PGGConstant.glgsv_total_pnr_snr_ArrayList = new ArrayList<>(PGGConstant.glgsv_total_ArrayList);
                    // The count field of the last sentence is used, or the number of listed
                    // satellites when that field is empty.
                    PGGConstant.glo_in_view = pGGInView(f[3], PGGConstant.glgsv_total_ArrayList);
                    pGGSumInView();
                }
                break;
            case "GB":
            case "BD":
                // BD and GB share BeiDou's cycle state.
                PGGConstant.gbgsv_last_sentence = numberText;
                if (number == 1) PGGConstant.gbgsv_total_ArrayList = new ArrayList<>();
                if (inCycle) PGGConstant.gbgsv_total_ArrayList.addAll(entries);
                if (inCycle && number == total) {
                    PGGConstant.gbgsv_total_pnr_snr_ArrayList = new ArrayList<>(PGGConstant.gbgsv_total_ArrayList);
                    PGGConstant.bds_in_view = pGGInView(f[3], PGGConstant.gbgsv_total_ArrayList);
                    pGGSumInView();
                }
                break;
            case "GA":
                PGGConstant.gagsv_last_sentence = numberText;
                if (number == 1) PGGConstant.gagsv_total_ArrayList = new ArrayList<>();
                if (inCycle) PGGConstant.gagsv_total_ArrayList.addAll(entries);
                if (inCycle && number == total) {
                    PGGConstant.gagsv_total_pnr_snr_ArrayList = new ArrayList<>(PGGConstant.gagsv_total_ArrayList);
                    PGGConstant.gal_in_view = pGGInView(f[3], PGGConstant.gagsv_total_ArrayList);
                    pGGSumInView();
                }
                break;
            case "GQ":
                PGGConstant.gqgsv_last_sentence = numberText;
                if (number == 1) PGGConstant.gqgsv_total_ArrayList = new ArrayList<>();
                if (inCycle) PGGConstant.gqgsv_total_ArrayList.addAll(entries);
                if (inCycle && number == total) {
                    PGGConstant.gqgsv_total_pnr_snr_ArrayList = new ArrayList<>(PGGConstant.gqgsv_total_ArrayList);
                    PGGConstant.qzss_in_view = pGGInView(f[3], PGGConstant.gqgsv_total_ArrayList);
                    pGGSumInView();
                }
                break;
            default:
                break;
        }
    }

    // GPGSV carries GPS (PRN 1..32) and SBAS (PRN 33..64) satellites; the charts split them
    private void pGGPublishGpsCycle(ArrayList<String> cycle) {
        int gps = 0, sbas = 0;
        for (String entry : cycle) {
            int prn = Integer.parseInt(entry.split("##")[0]);
            // Every PRN outside 33..64 counts as GPS: PRNs 5, 40 and 120 give 2 GPS and 1 SBAS.
            if (prn >= 33 && prn <= 64) {
                sbas++;
            } else {
                gps++;
            }
        }
        PGGConstant.gpgsv_total_snrArrayList = new ArrayList<>(cycle);
        PGGConstant.gps_in_view = pGGCount(gps);
        PGGConstant.sbas_in_view = pGGCount(sbas);
        PGGConstant.isAvailableForSbas = sbas > 0;
        pGGSumInView();
    }

    private String pGGInView(String satellitesInView, ArrayList<String> cycle) {
        return pGGCount(satellitesInView.isEmpty() ? cycle.size() : Integer.parseInt(satellitesInView));
    }

    /**
     * Recomputed after each finished cycle of any constellation, using the last counts of the
     * others.
     */
    private void pGGSumInView() {
        PGGConstant.total_satellite_in_view = Integer.parseInt(PGGConstant.gps_in_view) + Integer.parseInt(PGGConstant.glo_in_view)
                + Integer.parseInt(PGGConstant.bds_in_view) + Integer.parseInt(PGGConstant.gal_in_view)
                + Integer.parseInt(PGGConstant.qzss_in_view) + Integer.parseInt(PGGConstant.sbas_in_view);
    }

    // $--GST,time,RMS,semi-major,semi-minor,orientation,sigma lat,sigma lon,sigma alt
    private void pGGParseGST(String[] f) {
        // Only the three sigmas are used. A GST with any of them empty changes nothing.
        if (f.length < 9 || f[6].isEmpty() || f[7].isEmpty() || f[8].isEmpty()) {
            return;
        }
        double sigmaLat = Double.parseDouble(f[6]);
        double sigmaLon = Double.parseDouble(f[7]);
        double sigmaAlt = Double.parseDouble(f[8]);
        // Sigmas 0.03, 0.04 and 0.12 give a horizontal value of 0.05 and a 3D value of 0.13.
        double horizontal = Math.sqrt(sigmaLat * sigmaLat + sigmaLon * sigmaLon);
        double threeD = Math.sqrt(sigmaLat * sigmaLat + sigmaLon * sigmaLon + sigmaAlt * sigmaAlt);
        PGGConstant.hrms = String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(horizontal));
        // vrms is the altitude sigma itself.
        PGGConstant.vrms = String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(sigmaAlt));
        PGGConstant.threeDAccuracy = String.valueOf(PGGCommonUtility.pGGThreeDecimalValue(threeD));
    }

    // $--VTG,course true,T,course magnetic,M,speed knots,N,speed km/h,K[,mode]
    private void pGGParseVTG(String[] f) {
        if (f.length < 9) {
            return;
        }
        // f[7] is already km/h. -1 marks an empty speed, which keeps the earlier value. The course
        // used is the true course.
        pGGSetSpeedAndCourse(f[7].isEmpty() ? -1 : Double.parseDouble(f[7]), f[1]);
    }

    // $--RMC,time,status,lat,N/S,lon,E/W,speed knots,course true,date,...
    private void pGGParseRMC(String[] f) {
        if (f.length < 10 || !f[2].equals("A")) {
            return;
        }
        // Only a valid fix (status "A") is used. Knots times 1.852 gives km/h: 10 knots -> 18.52
        // km/h.
        pGGSetSpeedAndCourse(f[7].isEmpty() ? -1 : Double.parseDouble(f[7]) * 1.852, f[8]);
    }

    private void pGGSetSpeedAndCourse(double speedKmh, String course) {
        // An empty or negative course keeps the earlier value.
        double courseDegrees = course.trim().isEmpty() ? -1 : Double.parseDouble(course.trim());
        if (speedKmh >= 0) {
            PGGConstant.speed = String.valueOf(PGGCommonUtility.pGGRoundDecimalDouble(speedKmh));
        }
        if (courseDegrees >= 0) {
            PGGConstant.course_over_ground = String.valueOf((int) PGGCommonUtility.pGGRoundDecimal(courseDegrees));
        }
    }

    // $--ZDA,hhmmss.ss,day,month,year,zone hours,zone minutes -> "yyyy-MM-dd hh:mm:ss aa"
    private void pGGParseZDA(String[] f) {
        // The time needs at least hhmmss, and fractions of a second are dropped.
        if (f.length < 5 || f[1].length() < 6 || f[2].isEmpty() || f[3].isEmpty() || f[4].isEmpty()) {
            return;
        }
        // "143005.00" -> "14:30:05".
        String time = f[1].substring(0, 2) + ":" + f[1].substring(2, 4) + ":" + f[1].substring(4, 6);
        String time12 = PGGCommonUtility.pGGConvert24Into12Hours(time);
        if (time12.isEmpty()) {
            return;
        }
        // Year, month and day come from f[4], f[3] and f[2]. The zone fields are ignored.
        PGGConstant.UTC_Time = String.format(Locale.US, "%04d-%02d-%02d %s", Integer.parseInt(f[4]),
                Integer.parseInt(f[3]), Integer.parseInt(f[2]), time12);
    }

    /**
     * Reply to $JI: $>JI,serial number,fleet,hardware version,production date,subscription start,
     * subscription end,firmware version,...
     */
    private void pGGParseReceiverInfo(String[] f) {
        if (f.length < 8) {
            return;
        }
        // An empty field keeps the earlier value. Fleet and the subscription fields are not
        // stored.
        if (!f[1].isEmpty()) PGGConstant.serial_number = f[1].trim();
        if (!f[3].isEmpty()) PGGConstant.hardware_version = f[3].trim();
        if (!f[4].isEmpty()) PGGConstant.production_date = f[4].trim();
        if (!f[7].isEmpty()) PGGConstant.firmware_version = f[7].trim();
    }

    // Reply to $JK: $>JK,subscription expiry date,subscribed options,... kept as one text
    private void pGGParseLicense(String[] f) {
        StringBuilder license = new StringBuilder();
        for (int i = 1; i < f.length; i++) {
            if (i > 1) {
                license.append(",");
            }
            license.append(f[i].trim());
        }
        // A reply whose fields are all empty keeps the earlier text. Otherwise the trimmed fields
        // are joined again with commas.
        if (!TextUtils.isEmpty(license.toString().replace(",", ""))) {
            PGGConstant.license = license.toString();
        }
    }

    /**
     * $PSAT,RTKSTAT,...: the satellites tracked on each band, one parenthesised group per
     * constellation. A group may start with its system name, e.g. "(GPS,10,9,5)"; without a name
     * the groups come in the order GPS (L1,L2,L5), GLONASS (G1,G2), BeiDou (B1,B2), Galileo
     * (E1B,E5A,E5B), QZSS (L1,L2).
     */
    private void pGGParseRtkStatus(String body) {
        Matcher matcher = RTKSTAT_GROUP.matcher(body);
        String[] order = {"GPS", "GLO", "BDS", "GAL", "QZS"};
        int position = 0;
        while (matcher.find()) {
            String[] group = matcher.group(1).split(",", -1);
            String system;
            int first = 0;
            // A group of letters names its system. Named groups also count towards the position,
            // so "(GPS,10,9,5)(7,6)" gives GPS then GLONASS.
            if (group.length > 0 && group[0].trim().matches("[A-Za-z]+")) {
                system = group[0].trim().toUpperCase(Locale.US);
                first = 1;
            } else if (position < order.length) {
                system = order[position];
            } else {
                // Unnamed groups after the fifth end the scan.
                break;
            }
            position++;
            ArrayList<String> counts = new ArrayList<>();
            for (int i = first; i < group.length; i++) {
                // An empty count shows as "0" and "07" becomes "7". A non-number ends the line,
                // and groups already decoded stay stored.
                counts.add(group[i].trim().isEmpty() ? "0" : String.valueOf(Integer.parseInt(group[i].trim())));
            }
            // A name outside these cases still uses up a position, but its counts are dropped.
            switch (system) {
                case "GPS":
                    if (counts.size() > 0) PGGConstant.satellite_gps_L1_value = counts.get(0);
                    if (counts.size() > 1) PGGConstant.satellite_gps_L2_value = counts.get(1);
                    if (counts.size() > 2) PGGConstant.satellite_gps_L5_value = counts.get(2);
                    break;
                case "GLO":
                case "GLN":
                    if (counts.size() > 0) PGGConstant.satellite_glonass_G1_value = counts.get(0);
                    if (counts.size() > 1) PGGConstant.satellite_glonass_G2_value = counts.get(1);
                    break;
                case "BDS":
                case "BD":
                    if (counts.size() > 0) PGGConstant.satellite_beidou_B1_value = counts.get(0);
                    if (counts.size() > 1) PGGConstant.satellite_beidou_B2_value = counts.get(1);
                    break;
                case "GAL":
                    if (counts.size() > 0) PGGConstant.satellite_galilio_E1B_value = counts.get(0);
                    if (counts.size() > 1) PGGConstant.satellite_galilio_E5A_value = counts.get(1);
                    if (counts.size() > 2) PGGConstant.satellite_galilio_E5B_value = counts.get(2);
                    break;
                case "QZS":
                case "QZSS":
                    if (counts.size() > 0) PGGConstant.satellite_qzss_QL1_value = counts.get(0);
                    if (counts.size() > 1) PGGConstant.satellite_qzss_QL2_value = counts.get(1);
                    break;
                default:
                    break;
            }
        }
    }

    // counts are shown and summed as two-digit integer strings, never empty
    private static String pGGCount(int count) {
        // 7 -> "07", 123 -> "123".
        return String.format(Locale.US, "%02d", count);
    }

    private static boolean pGGIsNumber(String value) {
        return value.matches("-?\\d+(\\.\\d*)?");
    }
}
