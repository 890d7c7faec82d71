/*
 * Writes one device record to the Firebase Realtime Database: storeDeviceInfo puts the Bluetooth
 * device name, SDK level, phone model and the passed locale text into a map and pushes it at the
 * database root. Any exception there is printed and swallowed. getScreenResolution builds a
 * "width,height" string from an activity's display metrics.
 */
package com.dalvazo.gnsssurveyor.Firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class FirebaseReadWrite {
    Context context;
    private DatabaseReference mDatabase;
    private Map<String, Object> childValue;
    public FirebaseReadWrite(Context context) {
        this.context = context;

    }
 public void storeDeviceInfo(String bleDeviceName, String locale){


        try{
            mDatabase=FirebaseDatabase.getInstance().getReference();
            childValue= new HashMap<>();

            childValue.put("Bluetooth Device Name",bleDeviceName);
            childValue.put("Mobile OS version",Build.VERSION.SDK_INT);
            childValue.put("Mobile model",Build.MODEL);
            // The "Mobile resolution" key is filled with the locale argument, not with a width and
            // height.
            childValue.put("Mobile resolution",locale);

            // push() makes a new child with a unique key, so each call adds a record instead of
            // overwriting the last.
            mDatabase.push().setValue(childValue);
        }catch (Exception e){
            e.printStackTrace();
        }
}
 private String getScreenResolution(Activity app) {
        int width = 0, height = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            app.getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If reading the metrics throws, both sizes stay 0 and the result is "0,0".
        return String.valueOf(width) + "," + String.valueOf(height); }
}
