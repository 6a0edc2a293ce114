// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base): the reason
// a connection to Play services failed; the stand-ins never fail to connect, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
