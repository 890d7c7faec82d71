/*
 * Lists saved NTRIP and DIP caster entries, and each row offers connect, disconnect, edit and
 * delete. Rows read and write a per-entry connection flag in the database helper, keyed by the
 * entry's random number. Global state sits in static fields of PGGConstant, PGGNTRIPService and
 * this class. Connecting writes every setting to default shared preferences, drops the Bluetooth
 * link, builds a PGGNTrip client, starts PGGNTRIPService and connects. Disconnecting stops that
 * service, closes its static sockets and streams, and clears the saved random number. Edit and
 * delete are refused while PGGConstant.isConnected is set.
 */
package com.dalvazo.gnsssurveyor.customadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.activity.PGGBaseActivity;
import com.dalvazo.gnsssurveyor.databasemanager.PGGDataHelpManager;
import com.dalvazo.gnsssurveyor.fragment.PGGNTRP_DIPFragment;
import com.dalvazo.gnsssurveyor.fragment.PGGNTRP_DIP_ListingFragment;
import com.dalvazo.gnsssurveyor.model.PGGNtripDipModel;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGNTRIPService;
import com.dalvazo.gnsssurveyor.ntriplibmanager.PGGNTrip;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGCommonUtility;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGInternetConnection;

import java.io.IOException;
import java.util.ArrayList;

public class PGGNTRP_DIPAdapter extends BaseAdapter {
    Context context;
    PGGDataHelpManager dataHelp;
    ArrayList<PGGNtripDipModel> ntripDipModelArrayList;
    LayoutInflater layoutInflater;
    public String clickedItem = "";
    /**
     * Static, so it is shared by all instances. The edit handler sets it to the name of the entry
     * whose edit button was last tapped.
     */
    public static String name = "";
    /**
     * Static client created by pGGNtripInit during connect. The disconnect handler closes service
     * sockets only when this is non-null.
     */
    public static PGGNTrip ntrip;
    /**
     * Written by the connect and disconnect handlers from the tapped row. The disconnect handler
     * reads it to choose the toast text.
     */
    String ntrip_dip_type = "";
    int count = 0;

    /**
     * The list is kept by reference, so deleting a row removes it from the caller's list too.
     */
    public PGGNTRP_DIPAdapter(Context context, ArrayList<PGGNtripDipModel> ntripDipModelArrayList) {
        this.ntripDipModelArrayList = ntripDipModelArrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        dataHelp = new PGGDataHelpManager(context);
    }

    @Override
    public int getCount() {
        return ntripDipModelArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return ntripDipModelArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated fresh each time, so notifyDataSetChanged re-runs the styling below
        // from the database status.
        convertView = layoutInflater.inflate(R.layout.adapter_ntrp_dip_layout, null);
        TextView tv_ntrp_dip_name = convertView.findViewById(R.id.tv_ntrp_dip);
        ImageView iv_delete = convertView.findViewById(R.id.iv_delete);
        ImageView iv_edit = convertView.findViewById(R.id.iv_edit);
        ImageView iv_connect = convertView.findViewById(R.id.iv_connect);
        ImageView iv_disconnect = convertView.findViewById(R.id.iv_disconnect);

        // Only a stored status of "true" (any case) changes the row. It dims connect, shows
        // disconnect at full opacity, and disables edit and delete. An empty or other status
        // leaves the layout defaults.
        int random_number = ntripDipModelArrayList.get(position).getRandom_number();
        String current_connected = dataHelp.fetchConnectionStatus(random_number);
        if (!TextUtils.isEmpty(current_connected)) {
            if (current_connected.equalsIgnoreCase("true")) {
                iv_connect.setAlpha(.5f);
                iv_disconnect.setAlpha(1f);
                iv_connect.setEnabled(true);
                iv_connect.setClickable(true);
                iv_edit.setEnabled(false);
                iv_edit.setClickable(false);
                iv_delete.setEnabled(false);
                iv_delete.setClickable(false);
            }
        }

        iv_connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every value is re-read from the model at click time. The status is fetched again
                // from the database rather than reused from when the row was drawn.
                int random_number = ntripDipModelArrayList.get(position).getRandom_number();
                String current_connected = dataHelp.fetchConnectionStatus(random_number);
                String entry_name = ntripDipModelArrayList.get(position).getName();
                ntrip_dip_type = ntripDipModelArrayList.get(position).getNtrip_dip_type();
                String ip_domain_name = ntripDipModelArrayList.get(position).getIp_domain_name();
                String port_number = ntripDipModelArrayList.get(position).getPort();
                String user_name = ntripDipModelArrayList.get(position).getUsername();
                String password = ntripDipModelArrayList.get(position).getPassword();
                String mount_point_value = ntripDipModelArrayList.get(position).getMount_point_select_value();
                String user_input_latitude = ntripDipModelArrayList.get(position).getLatitude();
                String user_input_longitude = ntripDipModelArrayList.get(position).getLongitude();
                String server_gga_value = ntripDipModelArrayList.get(position).getNtrip_selected_server_gga();
                int network_datamode_value = ntripDipModelArrayList.get(position).getNetwork_datamode();
                String is_lat_available = "";
                // A non-empty latitude such as "12.5" gives "true", which later becomes the
                // ntripGGA preference and the client's SendGGAToServer. An empty latitude gives
                // "false".
                if (user_input_latitude.length() > 0) {
                    is_lat_available = "true";
                } else {
                    is_lat_available = "false";
                }
                String ntrip_connect_type = "";
                // A type of "NTRIP" in any case maps to protocol "ntripv1". Every other type, for
                // example "DIP", maps to "dip".
                if (ntrip_dip_type.equalsIgnoreCase("NTRIP")) {
                    ntrip_connect_type = "ntripv1";
                } else {
                    ntrip_connect_type = "dip";
                }
                if (PGGInternetConnection.pGGCheckInternetConnection(context)) {
                    // Connect goes ahead only when this entry's stored status is "false" and
                    // nothing is flagged as connected globally. An empty status, or any entry
                    // being connected, falls through to the already-connected toast.
                    if (!TextUtils.isEmpty(current_connected) &&
                            current_connected.equalsIgnoreCase("false") && !PGGConstant.isConnected) {
                        iv_connect.setAlpha(.5f);
                        PGGConstant.isConnected = true;
                        PGGConstant.bt_device_connect_disconnect = true;
                        // The Bluetooth address comes from the static field held by
                        // PGGPioneerBTdeviceAdapter.
                        pGGSetNTRIPAllParameters(ntrip_connect_type, PGGPioneerBTdeviceAdapter.connecteddeviceAddress, ip_domain_name,
                                port_number, entry_name, user_name,
                                password, mount_point_value, is_lat_available,
                                user_input_latitude, user_input_longitude, network_datamode_value, server_gga_value);

                        // The two branches differ only in toast text. Each marks the entry
                        // connected in the database and saves its random number in
                        // "NTRIPRandomPreference".
                        if (ntrip_dip_type.equalsIgnoreCase("NTRIP")) {
                            PGGCommonUtility.pGGDisplayToastMsg(context, entry_name + " " +
                                    context.getResources().getString(R.string.connected_to_ntrip_server));
                            dataHelp.updateNtripDipConnectionStatus(random_number, "true");

                            pGGSaveConnectedNTRIPRandomNO(context, random_number);
                        } else {
                            PGGCommonUtility.pGGDisplayToastMsg(context, entry_name + " " +
                                    context.getResources().getString(R.string.connected_to_dip_server));
                            dataHelp.updateNtripDipConnectionStatus(random_number, "true");
                            pGGSaveConnectedNTRIPRandomNO(context, random_number);
                        }

                        // Copies the Bluetooth device address and name into PGGConstant. The
                        // disconnect handler later copies the address back into the adapter.
                        PGGConstant.connecteddeviceAddress = PGGPioneerBTdeviceAdapter.connecteddeviceAddress;
                        PGGConstant.connecteddeviceName = PGGPioneerBTdeviceAdapter.connecteddeviceName;
                        // Redrawing makes getView read the new "true" status and restyle every
                        // row's buttons.
                        notifyDataSetChanged();
                    } else {
                        // The database helper supplies the name of the currently connected entry
                        // for the message.
                        String connected_name = dataHelp.fetchConnectedNTRIPName(true);
                        PGGCommonUtility.pGGDisplayToastMsg(context, "" + connected_name + " is already connected");
                    }

                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(context, "Please check your internet connection");
                }
            }
        });


        iv_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int random_number = ntripDipModelArrayList.get(position).getRandom_number();
                String current_connected = dataHelp.fetchConnectionStatus(random_number);
                String entry_name = ntripDipModelArrayList.get(position).getName();
                ntrip_dip_type = ntripDipModelArrayList.get(position).getNtrip_dip_type();

                if (PGGInternetConnection.pGGCheckInternetConnection(context)) {
                    if (!TextUtils.isEmpty(current_connected) &&
                            current_connected.equalsIgnoreCase("true") & PGGConstant.isConnected) {
                        iv_disconnect.setAlpha(1f);
                        iv_connect.setAlpha(0.5f);
                        // Clearing the global flag is what lets edit, delete and a later connect
                        // go ahead.
                        PGGConstant.isConnected = false;
                        PGGConstant.bt_device_connect_disconnect = false;

                        if (ntrip_dip_type.equalsIgnoreCase("NTRIP")) {
                            PGGCommonUtility.pGGDisplayToastMsg(context, entry_name + " " +
                                    context.getResources().getString(R.string.disconnected_to_ntrip_server));
                            dataHelp.updateNtripDipConnectionStatus(random_number, "false");
                        } else {
                            PGGCommonUtility.pGGDisplayToastMsg(context, entry_name + " " +
                                    context.getResources().getString(R.string.disconnected_to_dip_server));
                            dataHelp.updateNtripDipConnectionStatus(random_number, "false");
                        }

                        // The service is stopped through the static base activity before its
                        // sockets are closed.
                        PGGBaseActivity.baseActivity.stopService(new Intent(PGGBaseActivity.baseActivity, PGGNTRIPService.class));
                        if (ntrip != null) {
                            // The client is disconnected first. Then any receiver TCP streams are
                            // closed, each only if non-null, before their socket.
                            ntrip.pGGDisconnect();
                            try {
                                if (PGGNTRIPService.ReceiverTCPSocket != null) {
                                    if (PGGNTRIPService.ReceiverTCPInputStream != null) {
                                        PGGNTRIPService.ReceiverTCPInputStream.close();
                                    }
                                    if (PGGNTRIPService.ReceiverTCPOutputStream != null) {
                                        PGGNTRIPService.ReceiverTCPOutputStream.close();
                                    }
                                    PGGNTRIPService.ReceiverTCPSocket.close();
                                }

                                if (PGGNTRIPService.nsocket != null) {
                                    // Any exception while closing the network streams or socket is
                                    // caught and printed here, so it never reaches the outer
                                    // IOException handler.
                                    try {
                                        PGGNTRIPService.nis.close();
                                        PGGNTRIPService.nos.close();
                                        PGGNTRIPService.nsocket.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            new PGGNTRIPService();
                        }
                        PGGConstant.connecteddeviceName = PGGPioneerBTdeviceAdapter.connecteddeviceName;
                        // Overwrites the saved random number and restores the adapter's device
                        // address from PGGConstant. It then asks the base activity to show its
                        // location settings request.
                        pGGClearConnectedNTRIPRandomNO(context);
                        PGGPioneerBTdeviceAdapter.connecteddeviceAddress = PGGConstant.connecteddeviceAddress;
                        PGGBaseActivity.baseActivity.pGGDisplayLocationSettingsRequest(context);
                        notifyDataSetChanged();
                    } else {
                        PGGCommonUtility.pGGDisplayToastMsg(context, entry_name + context.getResources().getString(R.string.not_connected_yet));
                    }

                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(context, "Please check your internet connection");
                }


            }
        });


        //dialog box for delete
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is offered only while no connection is flagged. The type and random
                // number identify the database record to remove.
                if (PGGConstant.isConnected == false) {
                    String ntrip_dip_type = ntripDipModelArrayList.get(position).getNtrip_dip_type();
                    int random_number = ntripDipModelArrayList.get(position).getRandom_number();
                    pGGDeleteAlertDialog(position, ntrip_dip_type, random_number);
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(context, "" + context.getResources().getString(R.string.can_not_delete));
                }

            }
        });

        //for edit
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PGGConstant.isConnected == false) {
                    // Marks edit mode and records the entry name in the static field. It then
                    // opens the listing fragment with the redirect source, the entry type and the
                    // random number as arguments.
                    PGGConstant.isEditButtonClicked = true;
                    name = ntripDipModelArrayList.get(position).getName();
                    String ntrip_dip_type = ntripDipModelArrayList.get(position).getNtrip_dip_type();
                    int random_number = ntripDipModelArrayList.get(position).getRandom_number();
                    // The view's context is unwrapped through any wrappers to reach the hosting
                    // activity.
                    AppCompatActivity activity = (AppCompatActivity) getActivity(view);
                    Fragment listingFragment = new PGGNTRP_DIP_ListingFragment();
                    Bundle args = new Bundle();
                    args.putString("REDIRECTED_FROM", "NTRP_DIP_PAGE");
                    args.putString("NTRIP_DIP_TYPE", ntrip_dip_type);
                    args.putInt("RANDOM_NUMBER", random_number);
                    listingFragment.setArguments(args);
                    // Replaces the container content and adds the change to the back stack, so
                    // back returns to this list.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, listingFragment).addToBackStack(null).commit();
                } else {
                    PGGCommonUtility.pGGDisplayToastMsg(context, "" + context.getResources().getString(R.string.can_not_edit));
                }
            }
        });
        tv_ntrp_dip_name.setText(ntripDipModelArrayList.get(position).getName());
        return convertView;
    }

    /**
     * Writes all settings to default shared preferences with apply(), which saves asynchronously.
     * It disconnects the base activity's Bluetooth link and builds a new client. Only the address,
     * caster IP, port, credentials, mount point and GGA flag are copied onto the client. The entry
     * name, data mode and server GGA value go only to preferences. The service is started before
     * pGGConnect, and NTRIP_CONNECTED_STATUS is set last.
     */
    private void pGGSetNTRIPAllParameters(String ntrip_connect_type, String bt_address, String caster_ip, String caster_port,
                                          String entry_name, String user_name, String password, String mount_point_value,
                                          String is_lat_available, String user_input_latitude, String user_input_longitude,
                                          int network_datamode_value, String server_gga_value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("networkProtocol", ntrip_connect_type);
        editor.putString("bluetooth_mac", bt_address);
        editor.putString("ntripCasterIp", caster_ip);
        editor.putString("ntripCasterPort", caster_port);
        editor.putString("ntripName", entry_name);
        editor.putString("ntripUserName", user_name);
        editor.putString("ntripPassword", password);
        editor.putString("ntripMountPoint", mount_point_value);
        // parseBoolean returns true only for "true" (ignoring case), so the "true"/"false" string
        // built on click maps straight to a boolean.
        editor.putBoolean("ntripGGA", Boolean.parseBoolean(is_lat_available));
        editor.putString("ntripLAT", user_input_latitude);
        editor.putString("ntripLON", user_input_longitude);
        editor.putInt("ntrip_network_data_mode", network_datamode_value);
        editor.putString("ntrip_selected_server_gga", server_gga_value);
        editor.apply();
        PGGBaseActivity.bt.disconnect();
        ntrip = pGGNtripInit();
        ntrip.MACAddress = bt_address;
        ntrip.SERVERIP = caster_ip;
        ntrip.SERVERPORT = caster_port;
        ntrip.USERNAME = user_name;
        ntrip.PASSWORD = password;
        ntrip.MOUNTPOINT = mount_point_value;
        ntrip.SendGGAToServer = Boolean.parseBoolean(is_lat_available);
        PGGBaseActivity.baseActivity.startService(new Intent(PGGBaseActivity.baseActivity, PGGNTRIPService.class));
        ntrip.pGGConnect();
        PGGConstant.NTRIP_CONNECTED_STATUS = true;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity. It returns
     * null if the chain ends first or an exception is thrown.
     */
    private Activity getActivity(View v) {
        Context context = null;
        try {
            context = v.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Shows a titleless confirmation popup that back and outside touches can dismiss. "No" only
     * closes it. "Yes" removes the entry from the list and the database.
     */
    public void pGGDeleteAlertDialog(int position, String ntrip_dip_type, int random_number) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_delete_popup);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Button btn_no = dialog.findViewById(R.id.btn_no_delete);
        Button btn_yes = dialog.findViewById(R.id.btn_yes_delete);

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the position captured when the dialog opened. The in-memory row goes
                // first, then the database record matched by type and random number.
                ntripDipModelArrayList.remove(position);
                PGGConstant.isEditButtonClicked = false;
                dataHelp.deleteNtripDipRecord(ntrip_dip_type, random_number);
                notifyDataSetChanged();
                // After the row count drops, the height of the list view held statically by
                // PGGNTRP_DIPFragment is recalculated.
                PGGCommonUtility.pGGSetListViewHeightBasedOnChildren(PGGNTRP_DIPFragment.listViewNtrp_dip);
                dialog.dismiss();
            }
        });
        PGGCommonUtility.pGGDisplayAlertDialog(dialog);
    }

    /**
     * Stores the connected entry's random number as a string under "RandomNumber" in the private
     * "NTRIPRandomPreference" file.
     */
    private void pGGSaveConnectedNTRIPRandomNO(Context context, int randomNo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NTRIPRandomPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RandomNumber", String.valueOf(randomNo));
        editor.apply();
    }

    /**
     * Overwrites "RandomNumber" with an empty string rather than removing the key.
     */
    private void pGGClearConnectedNTRIPRandomNO(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NTRIPRandomPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RandomNumber", "");
        editor.apply();
    }

    /**
     * Builds a client bound to the static base activity and stores it in the static field before
     * returning it. All four callbacks are empty, so position, status, log and service-connected
     * events are ignored here.
     */
    public PGGNTrip pGGNtripInit() {
        ntrip = new PGGNTrip(PGGBaseActivity.baseActivity) {
            @Override
            public void PGGUpdatePosition(double ntripLatitude, double ntripLongitude, double ntripAltitude) {

            }

            @Override
            public void PGGUpdateStatus(String status, String recvStatus, String satStatus) {

            }

            @Override
            public void PGGUpdateLogAppend(String status) {
            }

            @Override
            public void PGGonServiceConnected() {
            }

        };
        return ntrip;
    }
}
