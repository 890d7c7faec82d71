package com.dalvazo.gnsssurveyor.databasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PGGDataHelpManagerTest {

    private final PGGDataHelpManager dataHelp = new PGGDataHelpManager(RuntimeEnvironment.getApplication());

    @Test
    public void alertAndLanguageValuesAreReplacedByType() {
        dataHelp.insertAlertData("PDOP Mask", "4");
        dataHelp.deleteExistAlertRecord("PDOP Mask");
        dataHelp.insertAlertData("PDOP Mask", "6");
        assertEquals("6", dataHelp.fetchAlertSelectedValue("PDOP Mask"));
        assertEquals("", dataHelp.fetchAlertSelectedValue("Beep"));

        dataHelp.insertLanguageUnitData("DistanceUnit", "Imperial");
        assertEquals("Imperial", dataHelp.fetchLanguageUnitSelectedValue("DistanceUnit"));
        assertEquals("Imperial", dataHelp.fetchLanguageValue("DistanceUnit"));
        dataHelp.deleteExistLanguageUnitRecord("DistanceUnit");
        assertEquals("", dataHelp.fetchLanguageUnitSelectedValue("DistanceUnit"));
    }

    @Test
    public void ntripEntryIsSavedEditedConnectedAndDeleted() {
        dataHelp.insertNtripDipData("NTRIP", "Base", "localhost", "2101", "user", "pass", "", "", "", "MOUNT1", 123456, "false", 1, "1");
        assertEquals("Base", dataHelp.fetchNtripNameExistence("Base"));
        assertEquals("", dataHelp.fetchNtripNameExistence("Other"));

        dataHelp.updateNtripDipRecord("NTRIP", "Base2", "localhost", "2102", "user", "pass", "", "", "", "MOUNT2", 123456, "false", 1, "1");
        Cursor cursor = dataHelp.fetchNtripDipDetailInfo("NTRIP", 123456);
        cursor.moveToFirst();
        assertEquals("2102", cursor.getString(cursor.getColumnIndex("port")));
        assertEquals("MOUNT2", cursor.getString(cursor.getColumnIndex("mount_point_select_value")));
        cursor.close();

        assertEquals("", dataHelp.fetchConnectedNTRIPName(true));
        dataHelp.updateNtripDipConnectionStatus(123456, "true");
        assertEquals("true", dataHelp.fetchConnectionStatus(123456));
        assertEquals("Base2", dataHelp.fetchConnectedNTRIPName(true));

        dataHelp.deleteNtripDipRecord("NTRIP", 123456);
        Cursor all = dataHelp.fetchNtripDipData();
        assertEquals(0, all.getCount());
        all.close();
        assertEquals("", dataHelp.fetchConnectionStatus(123456));
    }

    @Test
    public void lookupsCloseTheirCursors() {
        // the same database file, opened so that each cursor a query makes is kept here
        List<Cursor> cursors = new ArrayList<>();
        dataHelp.db = SQLiteDatabase.openDatabase(dataHelp.db.getPath(), (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);
        dataHelp.fetchAlertSelectedValue("Beep");
        dataHelp.fetchLanguageUnitSelectedValue("DistanceUnit");
        dataHelp.fetchLanguageValue("Language");
        dataHelp.fetchConnectionStatus(123456);
        dataHelp.fetchConnectedNTRIPName(true);
        dataHelp.fetchNtripNameExistence("Base");
        assertEquals(6, cursors.size());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
        dataHelp.db.close();
    }
}
