// Stand-in for Play services' ConnectionResult (Play services are not on this host): why a connection failed.
package com.google.android.gms.common;

public class ConnectionResult {
}
