/*
 * Defines the schema of the app's SQLite database, and the table and column names that
 * PGGDataHelpManager imports statically. The first open creates the three tables. When the stored
 * version is older than DATABASE_VERSION, onUpgrade drops the tables and creates them again, so
 * all saved rows are lost on upgrade.
 */
package com.dalvazo.gnsssurveyor.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PGGDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "GnssSurveyor.db";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 4;
    static final String TABLE_ALERT = "ALERT";
    static final String TABLE_LANGUAGE_UNIT = "LANGUAGE_UNIT";
    static final String TABLE_NTRIP_DIP = "NTRIP_DIP";

    static final String ALERT_TYPE = "alert_type";
    static final String ALERT_VALUE = "alert_value";
    static final String LANGUAGE_UNIT_TYPE = "language_unit_type";
    static final String LANGUAGE_UNIT_VALUE = "language_unit_value";
    static final String NTRIP_DIP_TYPE = "ntrip_dip_type";
    static final String NAME = "name";
    static final String IP_DOMAIN_NAME = "ip_domain_name";
    static final String PORT = "port";
    static final String USERNAME = "username";
    static final String PASSWORD = "password";
    /**
     * These four constants hold column text that differs from their Java names, so SQL written by
     * hand has to use the string values, not the constant names.
     */
    static final String LATITUDE_VALUE = "latitude";
    static final String LONGITUDE_VALUE = "longitude";
    static final String MOUNTPOINT_TABLE = "mount_point_table";
    static final String MOUNTPOINT_SELECT_VALUE = "mount_point_select_value";
    static final String RANDOM_NUMBER = "random_number";
    static final String CONNECTION_STATUS = "connection_status";
    static final String NETWORK_DATAMODE = "network_datamode";
    static final String NTRIP_SELECTED_SERVER_GGA = "ntrip_selected_server_gga";

    PGGDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_ALERT + "(" +
                ALERT_TYPE + " TEXT," + ALERT_VALUE + " TEXT" + ")");
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_LANGUAGE_UNIT + "(" +
                LANGUAGE_UNIT_TYPE + " TEXT," + LANGUAGE_UNIT_VALUE + " TEXT" + ")");
        // None of the tables has a primary key or a unique constraint, so duplicate rows are
        // accepted. random_number and network_datamode are the only INTEGER columns; all the
        // others are TEXT.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NTRIP_DIP + "(" +
                NTRIP_DIP_TYPE + " TEXT," + NAME + " TEXT," + IP_DOMAIN_NAME + " TEXT," + PORT + " TEXT," + USERNAME + " TEXT," + PASSWORD + " TEXT, " + LATITUDE_VALUE + " TEXT, " + LONGITUDE_VALUE + " TEXT, " + MOUNTPOINT_TABLE + " TEXT, " + MOUNTPOINT_SELECT_VALUE + " TEXT, " + RANDOM_NUMBER + " INTEGER, " + CONNECTION_STATUS + " TEXT, " + NETWORK_DATAMODE + " INTEGER, " + NTRIP_SELECTED_SERVER_GGA + " TEXT" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_ALERT);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LANGUAGE_UNIT);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NTRIP_DIP);
        onCreate(sqLiteDatabase);
    }
}
