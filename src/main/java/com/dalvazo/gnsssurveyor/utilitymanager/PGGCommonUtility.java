/*
 * Static helpers shared by the app's screens: sizing and showing dialogs and list views, toasts,
 * random six-digit numbers and rounding of doubles. Others convert NMEA ddmm.mmmm coordinates to
 * decimal degrees and decimal degrees to degree-minute-second text, convert units and time
 * strings, and check for a tablet to set screen orientation. Most methods take all their input as
 * arguments and return a value. pGGLatitudeRange and pGGCheckIfTablet instead write results into
 * PGGConstant fields, and pGGLatitudeRange keeps a baseline there between calls.
 * pGGChangeOrientation relies on pGGCheckIfTablet, and PGGCommonDialog shows its dialog through
 * pGGDisplayAlertDialog.
 */
package com.dalvazo.gnsssurveyor.utilitymanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * This class used for common functions like display alert dialog, display toast message, get random number and more common methods
 * **/

public class PGGCommonUtility {

    public PGGCommonUtility() {
        // Required empty public constructor
    }

    /**
     * Shows the dialog centred at full screen width and content height. The current window
     * attributes are copied first so that only gravity, width and height change, and they are
     * written back after show().
     */
    public static void pGGDisplayDialogFullScreenWidth(Dialog alertDialog) {

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());

        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
    }

    /**
     * Same as pGGDisplayDialogFullScreenWidth, but the window keeps its own gravity.
     */
    public static void pGGDisplayAlertDialog(Dialog alertDialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.show();
        alertDialog.getWindow().setAttributes(lp);
    }

    // get random number between 100000 to 999999
    public static int pGGGetRandomNumber() {

        int min = 100000;
        int max = 999999;
        Random random = new Random();

        // nextInt(900000) gives 0 to 899999, so adding 100000 yields 100000 to 999999 inclusive.
        return random.nextInt((max - min) + 1) + min;
    }

    //show toast message
    public static void pGGDisplayToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //function to set height of listview with all children
    public static void pGGSetListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list view keeps its current height.
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        View view = null;
        int numberOfItems = listAdapter.getCount();

        for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
            // Each row is built with no recycled view, so every item is created once just to be
            // measured.
            view = listAdapter.getView(itemPos, null, listView);

            // 500dp converted to pixels using the screen density
            int heightValue = (int) (500 * listView.getResources().getDisplayMetrics().density);
            // Rows are measured with a width cap of 500dp and unlimited height, so each reports
            // its full wrapped height. At density 2.0 the cap is 1000 px.
            view.measure(View.MeasureSpec.makeMeasureSpec(heightValue, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is all rows, plus one divider between each pair, plus the vertical padding.
        // Three rows of 100 px with 2 px dividers and 8 px padding on each side give 300 + 4 + 16
        // = 320 px.
        params.height = totalHeight + (listView.getDividerHeight() * (numberOfItems - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // call setting bluetooth for enable bluetooth.
    public static void pGGEnableBTDevice(Context context) {

        // Opens the system Bluetooth settings screen so the user can turn Bluetooth on; nothing
        // here checks whether it was turned on.
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intentOpenBluetoothSettings);

    }

    //function to check value is contain in list or not
    public static boolean pGGIsFixTypeValueContains(String value) {
        // An exact string match against the ids 120 to 141, so 125 is found but 0125 or 125.0 is
        // not. The list is rebuilt on every call.
        boolean isValueContains = false;
        ArrayList<String> list = pGGSbasStationIdList();
        if (list.contains(value)) {
            isValueContains = true;
        }
        return isValueContains;
    }

    //function to get the fix type values as a list
    public static ArrayList<String> pGGSbasStationIdList() {
        // Twenty-two ids, 120 to 141 inclusive, as strings.
        final String[] SBAS_STATION_IDS = {"120", "121", "122", "123", "124", "125", "126", "127", "128", "129", "130", "131", "132", "133", "134", "135", "136", "137", "138", "139", "140", "141"};
        ArrayList<String> sbasStationIds = new ArrayList<>();
        Collections.addAll(sbasStationIds, SBAS_STATION_IDS);
        return sbasStationIds;
    }

    //function to round decimal value to a whole number
    public static double pGGRoundDecimal(double data) {
        // Rounds to a whole number with DecimalFormat's default half-even mode, so 2.5 becomes 2.0
        // and 3.5 becomes 4.0.
        DecimalFormat decimalFormat = new DecimalFormat("#");
        return Double.valueOf(decimalFormat.format(data));
    }

    //function to round decimal value to 2
    public static double pGGRoundDecimalDouble(double data) {
        // The pattern drops trailing zeros. In a locale that formats 3.14159 as 3,14, the comma is
        // turned into a dot so Double.parseDouble accepts it, giving 3.14.
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String text = decimalFormat.format(data);
        if (text.contains(",")) {
            text = decimalFormat.format(data).replace(",", ".");
        }
        return Double.parseDouble(text);
    }

    //function to round decimal value to 3
    public static double pGGThreeDecimalValue(double total) {
        // Same formatting and comma handling as pGGRoundDecimalDouble, with three decimals:
        // 2.71828 gives 2.718.
        DecimalFormat decimalFormat = new DecimalFormat("#.###");
        String text = decimalFormat.format(total);

        if (text.contains(",")) {
            text = decimalFormat.format(total).replace(",", ".");
        }

        return Double.parseDouble(text);
    }

    //function to round decimal value to 4
    public static double pGGFourDecimalValue(double data) {
        // Four decimals with the same comma handling: 2.71828 gives 2.7183.
        DecimalFormat decimalFormat = new DecimalFormat("#.####");
        String text = decimalFormat.format(data);
        if (text.contains(",")) {
            text = decimalFormat.format(data).replace(",", ".");
        }
        return Double.parseDouble(text);
    }

    //function to round decimal value upto 7
    public static double pGGDecimalUptoSeven(double data) {
        // Up to seven decimals, the same precision that pGGDisplaySevenValues pads to:
        // 12.123456789 gives 12.1234568.
        DecimalFormat decimalFormat = new DecimalFormat("#.#######");
        String text = decimalFormat.format(data);
        if (text.contains(",")) {
            text = decimalFormat.format(data).replace(",", ".");
        }
        return Double.parseDouble(text);
    }

    //function to convert latitude in degree format from nmea latitude
    public static double pGGParseNmeaLatitude(String nmeaLatitude, String direction) {
        double latitude = 0.0;

        // Null or empty input, or a direction other than N or S, returns 0.0. A non-numeric value
        // makes Double.parseDouble throw.
        if ((nmeaLatitude != null) && (direction != null)
                && (!nmeaLatitude.equals(""))
                && (!direction.equals(""))) {

            double minutes;
            double decimalDegrees;

            // Dividing ddmm.mmmm by 100 puts the degrees before the point and minutes/100 after
            // it. Dividing that fraction by 0.6 turns it into minutes/60: 4807.038 gives 48.07038,
            // then 48 + 0.07038 / 0.6 ≈ 48.1173 degrees.
            double nmea_lat = Double.parseDouble(nmeaLatitude) / 100;
            decimalDegrees = Math.floor(nmea_lat);
            minutes = nmea_lat - decimalDegrees;
            minutes = minutes / 0.6;

            if (direction.equals("S")) {
                latitude = -(decimalDegrees + minutes);
            } else if (direction.equals("N")) {
                latitude = decimalDegrees + minutes;
            }
        }
        return latitude;
    }

    //function to convert longitude in degree format from nmea longitude
    public static double pGGParseNmeaLongitude(String nmeaLongitude, String direction) {
        double longitude = 0.0;
        // Same rules as pGGParseNmeaLatitude with E and W; any other direction returns 0.0.
        if ((nmeaLongitude != null) && (direction != null)
                && (!nmeaLongitude.equals(""))
                && (!direction.equals(""))) {
            double minutes;
            double decimalDegrees;

            // Longitude is dddmm.mmmm: 01131.000 gives 11.31, then 11 + 0.31 / 0.6 ≈ 11.5167
            // degrees, negated for W.
            double nmeaLong = Double.parseDouble(nmeaLongitude) / 100;
            decimalDegrees = Math.floor(nmeaLong);
            minutes = nmeaLong - decimalDegrees;
            minutes = minutes / 0.6;

            if (direction.equals("W")) {
                longitude = -(decimalDegrees + minutes);
            } else if (direction.equals("E")) {
                longitude = decimalDegrees + minutes;
            }
        }

        return longitude;
    }

    /**
     * Turns a 24-hour H:mm:ss string into 12-hour form with AM/PM, so 13:05:09 gives 01:05:09 PM.
     * Text that cannot be parsed prints a stack trace and returns an empty string.
     */
    public static String pGGConvert24Into12Hours(String time) {
        String time12 = "";
        SimpleDateFormat format24 = new SimpleDateFormat("H:mm:ss", Locale.US);
        Date date = null;
        try {
            date = format24.parse(time);

            SimpleDateFormat format12 = new SimpleDateFormat("hh:mm:ss aa", Locale.US);
            time12 = format12.format(date);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }
        return time12;
    }

    //function to get day from datetime
    public static String pGGGetDay(String data) {

        // Expects yyyy-MM-dd H:mm and returns the English three-letter weekday, such as Mon. Input
        // that cannot be parsed returns an empty string.
        String day = "";

        Date date = null;
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US);
            date = sdfSource.parse(data);
            day = new SimpleDateFormat("EEE", Locale.US).format(date);
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }

        return day;
    }

    //function to check latitude and longitude value is available
    public static void pGGLatitudeRange(String latitude, String longitude) {
        // Latitude and longitude are handled independently with the same steps. Empty values and
        // 0.0 are skipped and leave their flag unchanged.
        if (!TextUtils.isEmpty(latitude) && !latitude.equalsIgnoreCase("0.0")) {

            double latValue = Double.valueOf(latitude);

            // The first usable value becomes the baseline and stays as long as storedLatValue is
            // non-empty; every later value only replaces newLatValue.
            if (TextUtils.isEmpty(PGGConstant.storedLatValue)) {
                PGGConstant.storedLatValue = String.valueOf(latValue);
                // For example, "12.345678" becomes "678"; a string of 6 characters or fewer, such
                // as "41.5", becomes "" and is not compared, and an exponent form such as
                // "1.2345E-5" makes Integer.valueOf throw.
                PGGConstant.storedLatValue = PGGConstant.storedLatValue.substring(Math.min(6, PGGConstant.storedLatValue.length()));
            } else {
                PGGConstant.newLatValue = String.valueOf(latValue);
                PGGConstant.newLatValue = PGGConstant.newLatValue.substring(Math.min(6, PGGConstant.newLatValue.length()));
            }
            // Tails are compared only when both are set, so a first call that sets the baseline
            // leaves isLatAvailable untouched unless newLatValue already holds a tail.
            if (!TextUtils.isEmpty(PGGConstant.storedLatValue) && !TextUtils.isEmpty(PGGConstant.newLatValue)) {

                int storedLatField = Integer.valueOf(PGGConstant.storedLatValue);
                int newLatField = Integer.valueOf(PGGConstant.newLatValue);

                // A tail more than 50 away from the baseline sets the flag true, otherwise false.
                // With baseline 678, a new tail of 735 gives true and 700 gives false.
                if (newLatField > (storedLatField + 50) || newLatField < (storedLatField - 50)) {
                    PGGConstant.isLatAvailable = true;
                } else {
                    PGGConstant.isLatAvailable = false;
                }
            }
        }
        if (!TextUtils.isEmpty(longitude) && !longitude.equalsIgnoreCase("0.0")) {

            double lngValue = Double.valueOf(longitude);
            // Longitude keeps its own baseline in storedLonValue and drops the first six
            // characters the same way, so -77.123456 leaves 3456.
            if (TextUtils.isEmpty(PGGConstant.storedLonValue)) {
                PGGConstant.storedLonValue = String.valueOf(lngValue);
                PGGConstant.storedLonValue = PGGConstant.storedLonValue.substring(Math.min(6, PGGConstant.storedLonValue.length()));
            } else {
                PGGConstant.newLonValue = String.valueOf(lngValue);
                PGGConstant.newLonValue = PGGConstant.newLonValue.substring(Math.min(6, PGGConstant.newLonValue.length()));
            }

            if (!TextUtils.isEmpty(PGGConstant.storedLonValue) && !TextUtils.isEmpty(PGGConstant.newLonValue)) {

                int storedLonField = Integer.valueOf(PGGConstant.storedLonValue);
                int newLonField = Integer.valueOf(PGGConstant.newLonValue);
                // The same window of 50 on either side of the baseline decides isLonAvailable.
                if (newLonField > (storedLonField + 50) || newLonField < (storedLonField - 50)) {
                    PGGConstant.isLonAvailable = true;
                } else {
                    PGGConstant.isLonAvailable = false;
                }
            }
        }
    }

    //convert meter value to feet
    public static String pGGMeterToFeet(String distance) {
        double meterValue, feetValue;
        // Multiplies by 3.28084 feet per metre, so 10 m is about 32.81 ft. The result is not
        // rounded, and non-numeric input throws NumberFormatException.
        meterValue = Double.parseDouble(distance);
        feetValue = meterValue * 3.28084;
        return String.valueOf(feetValue);
    }

    // convert kilometer value to mile
    public static String pGGKmToMile(String distance) {
        double kmValue, mileValue;
        kmValue = Double.parseDouble(distance);
        // Uses 0.62 miles per kilometre, so 100 km is about 62 miles; the double is returned
        // unrounded.
        mileValue = kmValue * 0.62;
        return String.valueOf(mileValue);
    }

    //function to converte latitude in ddd to dms
    public static String pGGConvertLatitudeDDDtoDMS(double latitude) {
        StringBuilder builder = new StringBuilder();

        String lat_ddd = "";
        // Location.convert with FORMAT_SECONDS gives degrees:minutes:seconds with fractional
        // seconds. The absolute value is used, so no sign or hemisphere appears in the text.
        lat_ddd = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
        String finalLatValue = "";

        // The seconds fraction may come with a dot or a comma. Either way it is filled to five
        // digits and rejoined with a dot, so 12:30:5.5 becomes 12:30:5.50000.
        if (lat_ddd.contains(".")) {
            String[] parts = lat_ddd.split("\\.");

            if (parts.length == 2) {
                String firstPart = parts[0];
                String secondPart = parts[1];
                if (secondPart.length() == 1) {
                    secondPart = secondPart + "0000";
                } else if (secondPart.length() == 2) {
                    secondPart = secondPart + "000";
                } else if (secondPart.length() == 3) {
                    secondPart = secondPart + "00";
                } else if (secondPart.length() == 4) {
                    secondPart = secondPart + "0";
                }
                finalLatValue = firstPart.concat(".").concat(secondPart);
            }

        } else if (lat_ddd.contains(",")) {

            String[] parts = lat_ddd.split(",");

            if (parts.length == 2) {
                String firstPart = parts[0];
                String secondPart = parts[1];
                if (secondPart.length() == 1) {
                    secondPart = secondPart + "0000";
                } else if (secondPart.length() == 2) {
                    secondPart = secondPart + "000";
                } else if (secondPart.length() == 3) {
                    secondPart = secondPart + "00";
                } else if (secondPart.length() == 4) {
                    secondPart = secondPart + "0";
                }
                finalLatValue = firstPart.concat(".").concat(secondPart);
            }

        }
        String[] latitudeArr;
        // When the seconds had no fraction, the raw converted text is split instead.
        if (!TextUtils.isEmpty(finalLatValue)) {
            latitudeArr = finalLatValue.split(":");
        } else {
            latitudeArr = lat_ddd.split(":");
        }
        builder.append(latitudeArr[0]); //DD
        builder.append("°");
        builder.append(latitudeArr[1]); // MM
        builder.append("'");
        // A single-character seconds field gets a leading zero, so 12:30:5 prints as 12°30'05",
        // while 5.50000 is left as it is. The latitude text ends with a space after the closing
        // quote.
        if (latitudeArr[2].length() == 1) {
            builder.append("0");
            builder.append(latitudeArr[2]);   // SS.SSSSS
        } else {
            builder.append(latitudeArr[2]);
        }

        builder.append("\"");
        builder.append(" ");

        return builder.toString();

    }

    //function to convert longitude in ddd to dms
    public static String pGGConvertLongitudeDDDtoDMS(double longitude) {
        StringBuilder builder = new StringBuilder();

        String lon_ddd = "";
        String finalLongValue = "";
        lon_ddd = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS);

        // Same filling to five decimals as the latitude conversion; unlike it, the longitude text
        // has no trailing space.
        if (lon_ddd.contains(".")) {
            String[] parts = lon_ddd.split("\\.");
            if (parts.length == 2) {
                String firstPart = parts[0];
                String secondPart = parts[1];
                if (secondPart.length() == 1) {
                    secondPart = secondPart + "0000";
                } else if (secondPart.length() == 2) {
                    secondPart = secondPart + "000";
                } else if (secondPart.length() == 3) {
                    secondPart = secondPart + "00";
                } else if (secondPart.length() == 4) {
                    secondPart = secondPart + "0";
                }
                finalLongValue = firstPart.concat(".").concat(secondPart);
            }
        } else if (lon_ddd.contains(",")) {
            String[] parts = lon_ddd.split(",");
            if (parts.length == 2) {
                String firstPart = parts[0];
                String secondPart = parts[1];
                if (secondPart.length() == 1) {
                    secondPart = secondPart + "0000";
                } else if (secondPart.length() == 2) {
                    secondPart = secondPart + "000";
                } else if (secondPart.length() == 3) {
                    secondPart = secondPart + "00";
                } else if (secondPart.length() == 4) {
                    secondPart = secondPart + "0";
                }
                finalLongValue = firstPart.concat(".").concat(secondPart);
            }
        }
        String[] longitudeArr;
        if (!TextUtils.isEmpty(finalLongValue)) {
            longitudeArr = finalLongValue.split(":");
        } else {
            longitudeArr = lon_ddd.split(":");
        }
        builder.append(longitudeArr[0]); //DD
        builder.append("°");
        builder.append(longitudeArr[1]); // MM
        builder.append("'");

        if (longitudeArr[2].length() == 1) {
            builder.append("0");
            builder.append(longitudeArr[2]);   // SS.SSSSS
        } else {
            builder.append(longitudeArr[2]);
        }
        builder.append("\"");
        return builder.toString();
    }

    //function to check device model is tablet or phone
    public static boolean pGGCheckIfTablet(Context context) {
        boolean isTablet;

        try {
            // The cast needs an Activity. Any other Context throws, which is caught and reported
            // as not a tablet without changing PGGConstant.isTablet.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);

            // Compute screen size
            float screenWidth = metrics.widthPixels / metrics.xdpi;
            float screenHeight = metrics.heightPixels / metrics.ydpi;
            // The diagonal in inches comes from pixel counts over pixel densities. For example,
            // 1200 x 1920 px at 240 dpi is 5 x 8 in, about 9.43 in, so it counts as a tablet.
            double size = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);

            // Tablet devices should have a screen size of at least 6.5 inches
            if (size >= 6.5) {
                try {
                    isTablet = true;
                    PGGConstant.isTablet = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isTablet = false;
                }
            } else {
                isTablet = false;
                PGGConstant.isTablet = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isTablet = false;
        }
        return isTablet;
    }

    //change orientation
    public static void pGGChangeOrientation(Activity activity) {
        if (pGGCheckIfTablet(activity)) {
            // Tablets are held in landscape and phones in portrait, and each can still flip with
            // the sensor.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    //function to get local time
    public String pGGGetLocalTime() {
        String localTime = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // Device-zone time in 12-hour form with an AM/PM marker and US locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US);
            localTime = simpleDateFormat.format(calendar.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return localTime;
    }

    //function to get utc time
    public String pGGGetUTCTime() {
        String utcTime = "";
        try {

            // Same pattern as pGGGetLocalTime but in UTC. No locale is given, so the digits and
            // AM/PM text follow the device's default locale.
            SimpleDateFormat  dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = new Date();
            utcTime = dateFormatGmt.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return utcTime;
    }

    //function to random generate 6 digit number
    public static String pGGGen6DigitNumber() {
        Random random = new Random();
        // Same 100000 to 999999 range as pGGGetRandomNumber, returned as a string.
        int number = random.nextInt((999999 - 100000) + 1) + 100000;
        return String.valueOf(number);
    }
}
