/*
 * Feeds a list view with alert strings, inflating one row for each position and choosing what text
 * to show. An entry shaped like "metric#imperial" is split on '#', and the half shown depends on
 * whether the global distance unit matches the imperial string resource. Entries without '#' are
 * shown as they are.
 */
package com.dalvazo.gnsssurveyor.customadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvazo.gnsssurveyor.R;
import com.dalvazo.gnsssurveyor.utilitymanager.PGGConstant;

import java.util.ArrayList;

public class PGGAlertAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> alertList;
    LayoutInflater layoutInflater;
    public String clickedItem = "";

    public PGGAlertAdapter(Context context, ArrayList<String> alertArrayList) {
        this.alertList = alertArrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return alertList.size();
    }

    @Override
    public Object getItem(int position) {
        return alertList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view passed in is never reused. A new row is inflated and returned for each
        // position.
        convertView = layoutInflater.inflate(R.layout.adapter_dialog_alert, null);
        TextView tv_alert = convertView.findViewById(R.id.tv_alert_dialog);
        if (alertList.get(position).contains("#")) {
            // Example: "5 m#16 ft" splits into ["5 m", "16 ft"], so imperial units show "16 ft"
            // and any other unit shows "5 m". "a#b#c" gives three parts and "a#" gives one,
            // because split drops trailing empty strings. In both cases the text view keeps its
            // layout default.
            String alertArray[] = alertList.get(position).split("#");
            if(alertArray.length==2){
                String alert_meter = alertArray[0];
                String alert_feet = alertArray[1];
                // The match ignores case. Any unit other than the imperial string falls through to
                // the metric half.
                if (PGGConstant.distanceUnit.equalsIgnoreCase(context.getResources().getString(R.string.imperial))) {
                    // An empty half leaves the text unset. For example, "#16 ft" shows nothing in
                    // metric.
                    if(!TextUtils.isEmpty(alert_feet)){
                        tv_alert.setText(alert_feet);
                    }
                } else {
                    if(!TextUtils.isEmpty(alert_meter)){
                        tv_alert.setText(alert_meter);
                    }
                }

            }
        } else {
            tv_alert.setText(alertList.get(position));
        }
        return convertView;
    }
}
