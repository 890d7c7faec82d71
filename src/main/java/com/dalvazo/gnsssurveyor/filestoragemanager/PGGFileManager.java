package com.dalvazo.gnsssurveyor.filestoragemanager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Writes the raw data of a recording into "<name>.txt" in the app's own storage: the external
 * files folder, or the internal files folder when no external storage is mounted. Write errors
 * are printed and swallowed, so a failed write only loses that record.
 */
public class PGGFileManager {

    private Context context;

    public PGGFileManager(Context context) {
        this.context = context;
    }

    /**
     * Appends one record to "<fileName>.txt", creating the file on the first write. A record may
     * hold several lines (the GGA sentence and a BIN message); it always ends with a line break.
     */
    public void PGGWriteTxtFile(String fileName, String data) {
        // Append mode keeps earlier records; getBytes uses the platform default charset.
        pGGWrite(pGGGetFile(fileName), (data + "\n").getBytes(), true);
    }

    /**
     * Returns the size of "<fileName>.txt" as the record screen shows it: "<n> bytes" below one
     * kilobyte (the screen does not show those), otherwise two decimals and "kb", "mb" or "gb".
     * The decimal separator follows the device locale; the screen turns a comma into a dot. A file
     * that does not exist gives "0 bytes".
     */
    public String PGGGetTxtFileSize(String fileName) {
        long size = pGGGetFile(fileName).length();
        // Below one kilobyte the raw count is returned, e.g. 512 gives "512 bytes".
        if (size < 1024) {
            return size + " bytes";
        }
        String[] units = {"kb", "mb", "gb"};
        double value = size / 1024.0;
        int unit = 0;
        // Example: 1536 bytes gives "1.50 kb" and 5242880 gives "5.00 mb". Past gb the loop stops,
        // so larger sizes keep counting in gb.
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", value, units[unit]);
    }

    /**
     * Puts the session header (file name, mask angle, interval, antenna height, recording time)
     * at the top of "<fileName>.txt", in front of what is already there. The record screen calls
     * it once per session, right after the first record, so for a new file the header comes just
     * before the records it describes.
     */
    public void PGGWriteAntennaHeightTxtFile(String fileName, String headerLine) {
        File file = pGGGetFile(fileName);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            content.write((headerLine + "\n").getBytes());
            // The file is read whole into memory because the header must go in front; a missing
            // file gets the header alone.
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    content.write(buffer, 0, read);
                }
                in.close();
            }
        } catch (IOException e) {
            // After a read error nothing is written, so the file keeps its records without the
            // header.
            e.printStackTrace();
            return;
        }
        // With append off, the file is rewritten as the header plus its old content.
        pGGWrite(file, content.toByteArray(), false);
    }

    private File pGGGetFile(String fileName) {
        // Null here means no external storage is available.
        File folder = context.getExternalFilesDir(null);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        return new File(folder, fileName + ".txt");
    }

    private void pGGWrite(File file, byte[] bytes, boolean append) {
        try {
            OutputStream out = new FileOutputStream(file, append);
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
