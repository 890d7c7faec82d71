package com.dalvazo.gnsssurveyor.Firebase;

/**
 * Holds the database URL as a constant; nothing reads it.
 */
public class FirebaseApis {
    public static final String FIREBASE_URL="https://YOUR_FIREBASE_PROJECT_ID.firebaseio.com/";
}
