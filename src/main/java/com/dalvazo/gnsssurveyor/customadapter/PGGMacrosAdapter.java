/*
 * Supplies list rows from plain strings, choosing one of two row layouts by a mode string fixed at
 * construction. When the mode equals "NTRP_LIST" (ignoring case), each string goes into the
 * mount-table row. Any other mode, including the empty default, uses the macros row.
 */
package com.dalvazo.gnsssurveyor.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;

import java.util.ArrayList;

public class PGGMacrosAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> itemList;
    LayoutInflater layoutInflater;
    /**
     * The layout mode. It is compared case-insensitively, so "ntrp_list" also selects the
     * mount-table row.
     */
    String contextType = "";

    public PGGMacrosAdapter(Context context, ArrayList<String> itemArrayList, String contextType) {
        this.itemList = itemArrayList;
        this.context = context;
        this.contextType = contextType;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (contextType.equalsIgnoreCase("NTRP_LIST")) {
            // A new row is inflated on every call in both branches, so the recycled view is not
            // reused.
            convertView = layoutInflater.inflate(R.layout.adapter_dialog_mount_table, null);
            TextView tv_mount_table_name = convertView.findViewById(R.id.tv_mount_dialog);
            tv_mount_table_name.setText(itemList.get(position));
        } else {
            convertView = layoutInflater.inflate(R.layout.adapter_dialog_macros, null);
            // The macros row's text view is looked up by the same id the alert row uses.
            TextView tv_macro = convertView.findViewById(R.id.tv_alert_dialog);
            tv_macro.setText(itemList.get(position));
        }

        return convertView;
    }
}
