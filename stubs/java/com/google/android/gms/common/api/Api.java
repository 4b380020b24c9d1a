// Stand-in for Play services' Api (Play services are not on this host): names an API a GoogleApiClient uses.
package com.google.android.gms.common.api;

public class Api<O> {
}
