/*
 * Wraps one SQLite connection, opened in the constructor through PGGDbHelper, and offers insert,
 * delete, fetch and update calls on three tables: alert settings, language/unit settings and
 * NTRIP_DIP connection records. The alert and language/unit tables work as type-to-value stores,
 * but an insert never replaces a row. Keeping one value per type therefore needs the matching
 * delete first; otherwise the fetch methods return whichever matching row the query yields first.
 * NTRIP_DIP rows are addressed by random_number in updates, and by type plus random_number in
 * deletes and detail lookups. Inserts, NTRIP updates and NTRIP deletes report to the user through
 * a short Toast on the stored Context.
 */
package com.dalvazo.gnsssurveyor.databasemanager;

import static com.dalvazo.gnsssurveyor.databasemanager.PGGDbHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dalvazo.gnsssurveyor.R;

public class PGGDataHelpManager {
    /**
     * Single connection shared by every method; it stays open for the life of this object unless
     * it is handed to dbClose.
     */
    SQLiteDatabase db;
    /**
     * Used for string resources and for every Toast this class shows.
     */
    Context context;

    /**
     * Asking the helper for a database runs PGGDbHelper.onCreate on first use, or onUpgrade after
     * a version change, so the tables exist before any other method here runs.
     */
    public PGGDataHelpManager(Context context) {
        this.context = context;
        SQLiteOpenHelper helper = new PGGDbHelper(this.context);
        db = helper.getWritableDatabase();
        db = helper.getReadableDatabase();
    }

    /**
     * Always adds a new row, even when one with the same alert_type exists. SQLiteDatabase.insert
     * returns -1 on failure, which selects the failure toast; any row id of 0 or more counts as
     * saved.
     */
    public void insertAlertData(String alert_type, String alert_value) {
        ContentValues values = new ContentValues();
        values.put(ALERT_TYPE, alert_type);
        values.put(ALERT_VALUE, alert_value);
        long id = db.insert(TABLE_ALERT, null, values);
        if (id >= 0) {
            showToast(context.getResources().getString(R.string.saved_successfully));
        } else {
            showToast(context.getResources().getString(R.string.insertion_failed));
        }
    }

    /**
     * Same pattern as insertAlertData for the language/unit table: each call adds a new row, and
     * the toast depends on whether insert returned -1.
     */
    public void insertLanguageUnitData(String language_unit_type, String language_unit_value) {
        ContentValues values = new ContentValues();
        values.put(LANGUAGE_UNIT_TYPE, language_unit_type);
        values.put(LANGUAGE_UNIT_VALUE, language_unit_value);
        long id = db.insert(TABLE_LANGUAGE_UNIT, null, values);
        if (id >= 0) {
            showToast(context.getResources().getString(R.string.saved_successfully));
        } else {
            showToast(context.getResources().getString(R.string.insertion_failed));
        }
    }

    /**
     * Stores one NTRIP_DIP row from the fourteen values. The random_number given here is the only
     * key that updateNtripDipRecord, updateNtripDipConnectionStatus and fetchConnectionStatus
     * match on, so a row can be addressed alone only while no other row shares that number.
     */
    public void insertNtripDipData(String ntrip_dip_type, String name, String ip_domain_name, String port, String username, String password, String latitude_value, String longitude_value, String mountpoint_table, String mountpoint_select_value, int random_number, String connection_status, int network_datamode, String ntrip_selected_server_gga) {
        ContentValues values = new ContentValues();
        values.put(NTRIP_DIP_TYPE, ntrip_dip_type);
        values.put(NAME, name);
        values.put(IP_DOMAIN_NAME, ip_domain_name);
        values.put(PORT, port);
        values.put(USERNAME, username);
        values.put(PASSWORD, password);
        values.put(LATITUDE_VALUE, latitude_value);
        values.put(LONGITUDE_VALUE, longitude_value);
        values.put(MOUNTPOINT_TABLE, mountpoint_table);
        values.put(MOUNTPOINT_SELECT_VALUE, mountpoint_select_value);
        values.put(RANDOM_NUMBER, random_number);
        values.put(CONNECTION_STATUS, connection_status);
        values.put(NETWORK_DATAMODE, network_datamode);
        values.put(NTRIP_SELECTED_SERVER_GGA, ntrip_selected_server_gga);
        long id = db.insert(TABLE_NTRIP_DIP, null, values);
        if (id >= 0) {
            showToast(context.getResources().getString(R.string.saved_successfully));
        } else {
            showToast(context.getResources().getString(R.string.insertion_failed));
        }
    }

    /**
     * Deletes every alert row of this type and shows no toast. A null argument goes through
     * String.valueOf and is bound as the text "null", so it matches only a row whose type is that
     * text.
     */
    public void deleteExistAlertRecord(String alert_type) {
        String query = "delete from " + TABLE_ALERT + " where alert_type=?";
        db.execSQL(query, new Object[]{String.valueOf(alert_type)});
    }

    public void deleteExistLanguageUnitRecord(String language_unit_type) {
        String query = "delete from " + TABLE_LANGUAGE_UNIT + " where language_unit_type=?";
        db.execSQL(query, new Object[]{String.valueOf(language_unit_type)});
    }

    /**
     * A row is removed only when both type and random_number match. random_number is bound as
     * text, and the INTEGER affinity of the column turns it back into a number for the comparison,
     * so 42 still matches a stored 42. The toast appears even when no row matched.
     */
    public void deleteNtripDipRecord(String ntrip_dip_type, int random_number) {
        String query = "delete from " + TABLE_NTRIP_DIP + " where ntrip_dip_type=?" + " AND " + RANDOM_NUMBER + " = ?";
        db.execSQL(query, new Object[]{String.valueOf(ntrip_dip_type), String.valueOf(random_number)});
        showToast("Deleted successfully");
    }

    /**
     * Returns the alert_value of the first row for this type, or an empty string when no row
     * exists. The cursor is closed before returning, so the caller has nothing to release.
     */
    public String fetchAlertSelectedValue(String alert_type) {
        String query = "SELECT " + ALERT_VALUE + " FROM " + TABLE_ALERT + " where " + ALERT_TYPE + " = ?";
        String selected_value = "";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(alert_type)});
        // If several rows share the type, only the first one returned is used.
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            selected_value = cursor.getString(cursor.getColumnIndex(ALERT_VALUE));
        } else {
            selected_value = "";
        }
        cursor.close();
        return selected_value;
    }

    /**
     * Runs the same query as fetchLanguageValue and likewise returns the first matching value or
     * an empty string.
     */
    public String fetchLanguageUnitSelectedValue(String language_unit_type) {
        String query = "SELECT " + LANGUAGE_UNIT_VALUE + " FROM " + TABLE_LANGUAGE_UNIT + " where " + LANGUAGE_UNIT_TYPE + " = ?";
        String selected_value = "";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(language_unit_type)});
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            selected_value = cursor.getString(cursor.getColumnIndex(LANGUAGE_UNIT_VALUE));
        } else {
            selected_value = "";
        }
        cursor.close();
        return selected_value;
    }

    /**
     * Returns an open cursor over every NTRIP_DIP row with all columns; the caller owns it and has
     * to close it.
     */
    public Cursor fetchNtripDipData() {
        String query = "SELECT * FROM " + TABLE_NTRIP_DIP;
        return db.rawQuery(query, null);
    }

    public String fetchConnectionStatus(int random_number) {
        // random_number is written into the SQL as a quoted literal, so 42 becomes '42'; the
        // column's INTEGER affinity still compares it as the number 42.
        String query = "SELECT " + CONNECTION_STATUS + " FROM " + TABLE_NTRIP_DIP + " where " + RANDOM_NUMBER + " = \'" + random_number + "\'";
        String selected_value = "";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            selected_value = cursor.getString(cursor.getColumnIndex(CONNECTION_STATUS));
        } else {
            selected_value = "";
        }
        cursor.close();
        return selected_value;
    }

    public String fetchConnectedNTRIPName(boolean connection_status) {
        // The boolean is written into the SQL as 'true' or 'false', so this matches rows whose
        // connection_status text is exactly that word. Only the name of the first such row is
        // returned, or an empty string when none matches.
        String query = "SELECT " + NAME + " FROM " + TABLE_NTRIP_DIP + " where " + CONNECTION_STATUS + " = \'" + connection_status + "\'";
        String selected_value = "";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            selected_value = cursor.getString(cursor.getColumnIndex(NAME));
        } else {
            selected_value = "";
        }
        cursor.close();
        return selected_value;
    }

    public String fetchLanguageValue(String language_unit_type) {
        String query = "SELECT " + LANGUAGE_UNIT_VALUE + " FROM " + TABLE_LANGUAGE_UNIT + " where " + LANGUAGE_UNIT_TYPE + " = ?";
        String selected_value = "";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(language_unit_type)});
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            selected_value = cursor.getString(cursor.getColumnIndex(LANGUAGE_UNIT_VALUE));
        } else {
            selected_value = "";
        }
        cursor.close();
        return selected_value;
    }

    /**
     * Returns an open cursor for the rows that match both type and random_number; the caller has
     * to close it.
     */
    public Cursor fetchNtripDipDetailInfo(String ntrip_dip_type, int random_number) {
        String query = "SELECT * FROM " + TABLE_NTRIP_DIP + " where " + NTRIP_DIP_TYPE + " = ?" + " AND " + RANDOM_NUMBER + " = ?";
        return db.rawQuery(query, new String[]{String.valueOf(ntrip_dip_type), String.valueOf(random_number)});
    }

    public void updateNtripDipRecord(String ntrip_dip_type, String name, String ip_domain_name, String port, String username, String password, String latitude_value, String longitude_value, String mountpoint_table, String mountpoint_select_value, int random_number, String connection_status, int network_datamode, String ntrip_selected_server_gga) {
        ContentValues values = new ContentValues();
        values.put(NTRIP_DIP_TYPE, ntrip_dip_type);
        values.put(NAME, name);
        values.put(IP_DOMAIN_NAME, ip_domain_name);
        values.put(PORT, port);
        values.put(USERNAME, username);
        values.put(PASSWORD, password);
        values.put(LATITUDE_VALUE, latitude_value);
        values.put(LONGITUDE_VALUE, longitude_value);
        values.put(MOUNTPOINT_TABLE, mountpoint_table);
        values.put(MOUNTPOINT_SELECT_VALUE, mountpoint_select_value);
        values.put(RANDOM_NUMBER, random_number);
        values.put(CONNECTION_STATUS, connection_status);
        values.put(NETWORK_DATAMODE, network_datamode);
        values.put(NTRIP_SELECTED_SERVER_GGA, ntrip_selected_server_gga);
        // Only random_number is in the where clause, so every row with that number is overwritten,
        // type included. The toast is shown whether or not a row matched.
        db.update(TABLE_NTRIP_DIP, values, RANDOM_NUMBER + "=" + random_number, null);
        showToast("Updated successfully");
    }

    /**
     * Looks up rows with exactly this name and returns the stored name of the first one that also
     * equals it ignoring case. A non-empty result means the name is already in use.
     */
    public String fetchNtripNameExistence(String name) {
        String query = "SELECT * FROM " + TABLE_NTRIP_DIP + " where " + NAME + " = ?";
        String selected_value = "";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        cursor.moveToFirst();
        // The result is either the name or "".
        if (cursor.getCount() != 0) {
            do {
                String ntrip_name = cursor.getString(cursor.getColumnIndex(NAME));
                if (ntrip_name.equalsIgnoreCase(name)) {
                    selected_value = ntrip_name;
                    break;
                }
            } while (cursor.moveToNext());
        } else {
            selected_value = "";
        }
        cursor.close();
        return selected_value;
    }

    /**
     * Changes only connection_status on the rows with this random_number, leaving the other
     * columns alone, and shows no toast.
     */
    public void updateNtripDipConnectionStatus(int random_number, String connection_status) {
        ContentValues values = new ContentValues();
        values.put(CONNECTION_STATUS, connection_status);
        db.update(TABLE_NTRIP_DIP, values, RANDOM_NUMBER + "=" + random_number, null);
    }

    /**
     * Toast.makeText needs a thread with a Looper, so the methods that call this have to run on
     * such a thread, for example the main thread.
     */
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the connection passed in, which need not be the db field. If the field itself is
     * passed, later calls on this object fail because their connection is closed.
     */
    public void dbClose(SQLiteDatabase db) {
        db.close();
    }
}
