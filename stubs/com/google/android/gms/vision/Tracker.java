// Stand-in for the Google Mobile Vision class com.google.android.gms.vision.Tracker (follows one detected item).
package com.google.android.gms.vision;

public class Tracker<T> {
}
