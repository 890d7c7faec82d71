/*
 * Logs a screen view to Firebase Analytics: the constructor gets the shared FirebaseAnalytics
 * instance for the context, and each logEvents call sends a VIEW_ITEM event carrying the screen
 * name with the fixed category "Screen Name".
 */
package com.dalvazo.gnsssurveyor.Firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsView {
    Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseAnalyticsView(Context context) {
        this.context = context;



        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
   public void logEvents(String screenName){
       Bundle params = new Bundle();
       params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
       params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Screen Name");

       mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
       // Collection is switched on again on every call, after the event has been handed to the
       // SDK.
       mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

    }

}
