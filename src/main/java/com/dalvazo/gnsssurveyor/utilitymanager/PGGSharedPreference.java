/*
 * Reads and writes string values in one private SharedPreferences file through a single lazily
 * created instance; each save applies at once.
 */
package com.dalvazo.gnsssurveyor.utilitymanager;

import android.content.Context;
import android.content.SharedPreferences;

public class PGGSharedPreference {

    private SharedPreferences sharedPreferences;
    private static PGGSharedPreference instance = null;

    /**
     * The first call's Context builds the instance, which later calls reuse; creation is
     * unsynchronized.
     */
    public static PGGSharedPreference pGGGetInstance(Context context) {
        if (instance == null)
            instance = new PGGSharedPreference(context);

        return instance;
    }

    private PGGSharedPreference(Context context) {
        // All keys go into the single file named "LanguagePreference", whatever they hold.
        sharedPreferences = context.getSharedPreferences("LanguagePreference", Context.MODE_PRIVATE);
    }

    public void pGGSaveData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk asynchronously.
        editor.apply();
    }

    public String pGGGetData(String key) {
        if (sharedPreferences != null)
            return sharedPreferences.getString(key, "");
        else
            return "";
    }
}
