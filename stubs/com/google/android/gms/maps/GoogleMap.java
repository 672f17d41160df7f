// Stand-in for Google Maps' GoogleMap: a real map needs Google Play services on a device.
package com.google.android.gms.maps;

/**
 * The map handed to OnMapReadyCallback. The app calls nothing on it.
 */
public class GoogleMap {
}
