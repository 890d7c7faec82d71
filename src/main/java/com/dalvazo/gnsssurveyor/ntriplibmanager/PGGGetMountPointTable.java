/*
 * Fetches a caster's source table by polling once a second. A worker thread opens a TCP connection
 * using settings read from the default SharedPreferences, sends an NTRIP v1 "GET /" request when
 * that protocol is chosen, and posts each chunk it reads to the handler. On the handler's thread,
 * pGGParseNetworkDataStream accumulates the chunks in NTRIPResponse and classifies the reply
 * header. When the table looks complete, pGGCheckIfDownloadedSourceTableIsComplete stores it under
 * "ntripsourcetable" and, if the shared progress dialog is showing, dismisses it and stops the
 * service. nThread acts as the lock: ticks start no client while it is set, and
 * MSG_NETWORK_FINISHED clears it.
 */
package com.dalvazo.gnsssurveyor.ntriplibmanager;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

public class PGGGetMountPointTable extends Service {
    /**
     * Message codes for handler; the timer and worker thread only post these, so the parsing state
     * is touched only on the handler's thread.
     */
    static final int MSG_TIMER_TICK = 100;
    static final int MSG_NETWORK_GOT_DATA = 101;
    static final int MSG_NETWORK_TIMEOUT = 198;
    static final int MSG_NETWORK_FINISHED = 199;
    static final int MSG_BT_GOT_DATA =  201;
    Thread nThread;
    public String networkProtocol = "";
    public String macAddress = "";
    public String serverIp = "";
    public String serverPort = "";
    public String ntripName = "";
    public String ntripUserName = "";
    public String ntripPassword = "";
    public String ntripMountPoint = "";
    public Socket nsocket;
    private Boolean NTRIPStreamRequiresGGA = false;
    /**
     * Fallback position, replaced in onCreate whenever "ntripLAT" is non-empty.
     */
    public Double ntripLatitude = 41.0;
    public Double ntripLongitude= -91.0;
    private String NTRIPResponse = "";
    public InputStream nis = null;
    public OutputStream nos = null;
    /**
     * 0 means waiting for the reply header, 1 means collecting source-table text and 99 means
     * stream data; it is reset on each tick that starts a client.
     */
    private int NetworkDataMode = 0;
    private Timer timer = new Timer();
    private String MostRecentGGA = "";
    /**
     * Counts checks that found no end marker; it is only ever incremented and is never reset.
     */
    private int count = 0;
    /**
     * Created on the thread that constructs the service, so ticks and received chunks are
     * processed one at a time in arrival order.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    break;
                case MSG_TIMER_TICK:
                    pGGOnTimerTick();
                    break;
                case MSG_NETWORK_GOT_DATA:
                    pGGParseNetworkDataStream((byte[]) msg.obj);
                    break;
                case MSG_NETWORK_FINISHED:
                    // the client has ended and its data is handled: the next tick may ask again
                    nThread = null;
                    break;
                // A connect or read timeout changes no state here; the finally block in the client
                // still sends MSG_NETWORK_FINISHED afterwards.
                case MSG_NETWORK_TIMEOUT:
                    if (!networkProtocol.equals("none")) {

                    }
                    break;
                case MSG_BT_GOT_DATA:
                    break;
            }
        }
    };



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Settings are read once; later preference changes are not seen until the service is
        // created again.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        networkProtocol = prefs.getString("networkProtocol","");
        macAddress = prefs.getString("bluetooth_mac","");
        serverIp = prefs.getString("ntripCasterIp","");
        serverPort = prefs.getString("ntripCasterPort","");
        ntripName = prefs.getString("ntripName","");
        ntripUserName = prefs.getString("ntripUserName", "");
        ntripPassword =  prefs.getString("ntripPassword", "");
        ntripMountPoint = prefs.getString("ntripMountPoint","");
        NTRIPStreamRequiresGGA = prefs.getBoolean("ntripGGA",false);
        // If "ntripLAT" is set, "ntripLON" must also hold a number, or Double.valueOf throws and
        // creation fails.
        if(!TextUtils.isEmpty(prefs.getString("ntripLAT",""))) {
            ntripLatitude = Double.valueOf(prefs.getString("ntripLAT", ""));
            ntripLongitude = Double.valueOf(prefs.getString("ntripLON", ""));
        }
        // First tick runs at once, then every 1000 ms; the Timer thread only posts MSG_TIMER_TICK,
        // so the work runs on the handler's thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                pGGOnTimerTick_TimerThread();

            }
        }, 0, 1000);

    }
    private void pGGOnTimerTick_TimerThread() {
        handler.sendMessage(handler.obtainMessage(MSG_TIMER_TICK));
    }
    private void pGGOnTimerTick() {
        // one client at a time: a new one only after the last has finished
        if (!networkProtocol.equals("none") && nThread == null) {
            if (NTRIPStreamRequiresGGA) {
                boolean InvalidLatLon = false;

                // A latitude outside (-90, 90) or a longitude outside (-180, 180] switches the
                // protocol to "none". The client started on this tick then sends no request, and
                // no later tick starts one. The default 41.0 / -91.0 passes.
                if (ntripLatitude >= 90.0) InvalidLatLon = true;
                if (ntripLatitude <= -90.0) InvalidLatLon = true;
                if (ntripLongitude > 180.0) InvalidLatLon = true;
                if (ntripLongitude <= -180.0) InvalidLatLon = true;

                if (InvalidLatLon) {
                    networkProtocol = "none";
                }


            } else {
                int len = MostRecentGGA.length();
                if (len > 0) {
                }

            }


            // Each connection is parsed from its own header; "rawtcpip" has no header, so it
            // starts directly in mode 99.
            NTRIPResponse = "";
            NetworkDataMode = 0;
            if (networkProtocol.equals("rawtcpip"))
                NetworkDataMode = 99;



                // The client copies the settings as they are now; the port text must be empty or
                // numeric, because the constructor parses it on this thread.
                nThread = new Thread(new PGGNetworkClient(networkProtocol, serverIp , serverPort, ntripUserName, ntripPassword, ntripMountPoint));
                nThread.start();


        }





    }



    /**
     * Runs on its own thread: it connects, optionally sends a request, and forwards every chunk
     * read. It then always closes the connection and reports MSG_NETWORK_FINISHED.
     */
    public class PGGNetworkClient implements Runnable {

        String nProtocol = "";
        String nServer = "";
        /**
         * Default used when the port text is empty.
         */
        int nPort = 2101;
        String nMountpoint = "";
        String nUsername = "";
        String nPassword = "";

        public PGGNetworkClient(String theProtocol, String theServer, String thePort, String theUsername, String thePassword, String theMountpoint){

            nProtocol = theProtocol;
            nServer = theServer;
            if(!TextUtils.isEmpty(thePort))
                nPort = Integer.parseInt(thePort);
            nMountpoint = theMountpoint;
            nUsername = theUsername;
            nPassword = thePassword;


        }

        public void run() {
            try {
                InetSocketAddress sockaddr = new InetSocketAddress( nServer, nPort);
                nsocket = new Socket();
                // A connect timeout is reported as MSG_NETWORK_TIMEOUT and other failures are
                // printed; in both cases the finally block runs.
                nsocket.connect(sockaddr, 10000); //10 second connection timeout
                if (nsocket.isConnected()) {

                    // A read that waits more than 20 s throws SocketTimeoutException, which ends
                    // the loop.
                    nsocket.setSoTimeout(20000); //set the timeout period
                    nis = nsocket.getInputStream();
                    nos = nsocket.getOutputStream();

                    // Only "ntripv1" sends a request; any other protocol just reads whatever the
                    // server sends.
                    if (nProtocol.equals("ntripv1")) {
                        String clientCommand = "";
                        clientCommand += "GET / HTTP/1.0\r\n";
                        clientCommand += "User-Agent: NTRIP GnssSurveyor/v4.0\r\n";
                        clientCommand += "Accept: */*\r\n";
                        // Asking the server to close lets read return -1 after the last byte,
                        // which ends the read loop.
                        clientCommand += "Connection: close\r\n";
                        if (nUsername.length() > 0) {
                            // the encoded credentials already end with a line break
                            clientCommand += "Authorization: Basic " + ToBase64(nUsername + ":" + nPassword);
                        }
                        // The blank line ends the header block; getBytes() uses the platform
                        // default charset.
                        clientCommand += "\r\n";
                        nos.write(clientCommand.getBytes());
                    }

                    byte[] buffer = new byte[4096];
                    int read = nis.read(buffer, 0, 4096);
                    while (read != -1) {
                        // The chunk is copied into an array of exactly the bytes read, because
                        // buffer is overwritten by the next read, possibly before the handler has
                        // processed the message.
                        byte[] received = new byte[read];
                        System.arraycopy(buffer, 0, received, 0, read);
                        handler.sendMessage(handler.obtainMessage(MSG_NETWORK_GOT_DATA, received));
                        read = nis.read(buffer,0, 4096);
                    }
                }
            } catch (SocketTimeoutException e) {
                handler.sendMessage(handler.obtainMessage(MSG_NETWORK_TIMEOUT));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (nis != null) nis.close();
                    if (nos != null) nos.close();
                    nsocket.close();
                }
                catch(IOException e){
                    e.printStackTrace();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // Sent after the streams are closed, so nThread is cleared only once this
                // connection is torn down, and the next tick may then start a new client.
                handler.sendMessage(handler.obtainMessage(MSG_NETWORK_FINISHED));
            }
        }

        private String ToBase64(String theText) {
            return Base64.encodeToString(theText.getBytes(), Base64.CRLF);
        }




    }
    /**
     * Chunks are appended in mode 0, so a status line split over several reads is still recognised
     * once it is complete.
     */
    private void pGGParseNetworkDataStream(byte[] data) {
        if (NetworkDataMode == 0) {
            NTRIPResponse += new String(data);
            if (NTRIPResponse.startsWith("ICY 200 OK")) {
                NetworkDataMode = 99;
            } else if (NTRIPResponse.indexOf("401 Unauthorized") > 1) {
            } else if (NTRIPResponse.startsWith("SOURCETABLE 200 OK")) {
                // "SOURCETABLE 200 OK" is 18 characters; with the CRLF that follows it, 20 are
                // removed, so the stored text starts at the first table line.
                NTRIPResponse = NTRIPResponse.substring(20);
                NetworkDataMode = 1;
                // response starting to be OK, now we need to check if the server got the full source table
                pGGCheckIfDownloadedSourceTableIsComplete();

            } else {
                int len = NTRIPResponse.length();
                if (len > 0) {
                }
            }
        } else if (NetworkDataMode == 1) {
            // Mode 1 keeps appending and rechecks for completeness after every chunk.
            NTRIPResponse += new String(data);
            pGGCheckIfDownloadedSourceTableIsComplete();
        } else if (NetworkDataMode == 99) {

                if (networkProtocol.equals("rawtcpip")){
                }
            }

    }

    private void pGGCheckIfDownloadedSourceTableIsComplete() {
        Boolean RetVal = false;

        // after five incomplete checks the received part is stored anyway
        if (NTRIPResponse.contains("\r\nENDSOURCETABLE") || count == 5) {


            // Storing needs the marker past position 0, or the marker absent once count is 5. A
            // reply whose table text starts with the marker gives pos 0 and is not stored, and
            // count is not incremented in that case either.
            int pos = NTRIPResponse.indexOf("\r\nENDSOURCETABLE");

            // Once count reaches 5 it stops growing, because this branch is taken instead, so
            // every later check stores whatever text has arrived so far.
            if (pos > 0) {
                    RetVal = true;
            }
                else if (!NTRIPResponse.contains("\r\nENDSOURCETABLE")){
                        RetVal = true;
                }


            if (RetVal) {

                // Overwrites any earlier table stored under the same key; apply() updates the
                // in-memory preferences at once and writes to disk in the background.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("ntripsourcetable", NTRIPResponse);
                editor.apply();

                // The service stops itself only while the shared dialog is showing; otherwise it
                // keeps running, and the timer starts a new client after each one ends.
                if(PGGConstant.progressDialog != null && PGGConstant.progressDialog.isShowing()) {
                    PGGConstant.progressDialog.dismiss();
                    stopService(new Intent(this, PGGGetMountPointTable.class));
                }
            }


        } else {
            count++;
        }


    }

    @Override
    public void onDestroy() {
        // Stops further ticks; a client thread that is already running is not interrupted and may
        // still post to the handler.
        timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, which rereads the
        // preferences in onCreate.
        return START_STICKY;
    }
}
