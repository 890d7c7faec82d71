/*
 * Shows the Use GGA dialog, where the user enters a latitude and longitude that are kept in
 * PGGConstant.ntrip_dip_latitude_value and ntrip_dip_longitude_value. It also pads the decimal
 * part of coordinate strings to seven digits. The dialog pre-fills its fields from those stored
 * values. Its cancel button writes to the NTRIP/DIP fragment's static flag and checkbox, so
 * checkBox_ntrp_dip must be set before the dialog is used.
 */
package com.dalvazo.gnsssurveyor.utilitymanager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.fragment.PGGNTRP_DIP_ListingFragment;

/**
 * This class used for show dialog for any common function, in this app we are using Dialog for use GGA.
 * **/

public class PGGCommonDialog {
    Context context;

    // Constructor
    public PGGCommonDialog(Context context) {
        this.context = context;
    }

    //function for showing AlertDialog
    public void pGGDisplayDialog(final String type) {
        // Only the type USE_GGA, in any letter case, builds a dialog; any other type does nothing.
        if (type.equalsIgnoreCase("USE_GGA")) {
            final Dialog alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.layout_use_gga);
            // The back key and outside touches cannot close the dialog. It ends only through one
            // of its two buttons, which keeps the checkbox in step with the user's choice.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            final EditText et_latitude = alertDialog.findViewById(R.id.et_latitude);
            final EditText et_longitude = alertDialog.findViewById(R.id.et_longitude);


            Button btn_cancel = alertDialog.findViewById(R.id.btn_cancel_use_gga);
            Button btn_use_gga = alertDialog.findViewById(R.id.btn_ok_use_gga);

            // The fields are pre-filled only when both stored values are non-empty; if either is
            // missing, both start blank.
            if (!TextUtils.isEmpty(PGGConstant.ntrip_dip_latitude_value) && !TextUtils.isEmpty(PGGConstant.ntrip_dip_longitude_value)) {
                et_latitude.setText(PGGConstant.ntrip_dip_latitude_value);
                et_longitude.setText(PGGConstant.ntrip_dip_longitude_value);
            }

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling turns Use GGA off in the fragment and leaves the stored
                    // coordinates unchanged.
                    PGGNTRP_DIP_ListingFragment.isUseGGAChecked = false;
                    PGGNTRP_DIP_ListingFragment.checkBox_ntrp_dip.setChecked(false);
                    alertDialog.dismiss();
                }
            });

            btn_use_gga.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String lat_ggaValue = et_latitude.getText().toString().trim();
                    String lon_ggaValue = et_longitude.getText().toString().trim();

                    // A blank field shows a toast and leaves the dialog open. Values are stored
                    // only when both are filled; they are trimmed but not checked as numbers.
                    if (lat_ggaValue.isEmpty()) {
                        PGGCommonUtility.pGGDisplayToastMsg(context, "Latitude can't be blank");
                    } else if (lon_ggaValue.isEmpty()) {
                        PGGCommonUtility.pGGDisplayToastMsg(context, "Longitude can't be blank");
                    } else {
                        //store latitude and longitude value
                        PGGConstant.ntrip_dip_latitude_value = lat_ggaValue;
                        PGGConstant.ntrip_dip_longitude_value = lon_ggaValue;

                        alertDialog.dismiss();
                    }
                }
            });

            // Shown through the shared helper so the dialog spans the screen width.
            PGGCommonUtility.pGGDisplayAlertDialog(alertDialog);

        }
    }

    //function to pad the decimal part of a latitude or longitude value to 7 digits
    public String pGGDisplaySevenValues(String value) {

        // Stays empty, and is returned that way, when the value has more than one dot, such as
        // 1.2.3.
        String finalValue = "";

        // a whole number or one ending in a dot gets an empty decimal part, padded below
        if (!value.contains("."))
            value = value + ".";
        if (value.contains(".")) {

            // The -1 limit keeps a trailing empty string, so 12. splits into 12 and an empty part
            // and becomes 12.0000000. Without it the split would give one part and the result
            // would be empty.
            String[] parts = value.split("\\.", -1);

            if (parts.length == 2) {

                String firstPart = parts[0];
                String secondPart = parts[1];

                // Decimal parts shorter than seven digits are filled with zeros to seven, so 45.12
                // gives 45.1200000. Seven or more digits are kept as they are, so 45.123456789 is
                // returned unchanged.
                if (secondPart.length() == 0) {
                    secondPart = "0000000";
                } else if (secondPart.length() == 1) {
                    secondPart = secondPart + "000000";
                } else if (secondPart.length() == 2) {
                    secondPart = secondPart + "00000";
                } else if (secondPart.length() == 3) {
                    secondPart = secondPart + "0000";
                } else if (secondPart.length() == 4) {
                    secondPart = secondPart + "000";
                } else if (secondPart.length() == 5) {
                    secondPart = secondPart + "00";
                } else if (secondPart.length() == 6) {
                    secondPart = secondPart + "0";
                }
                finalValue = firstPart.concat(".").concat(secondPart);
            }

        }
        return finalValue;
    }

}
