/*
 * Empty class; SearchAdRequest takes one in its constructor, and Builder.build passes null.
 */
package com.google.android.gms.ads.afsn.search;

public final class SearchAdRequestMarker {

}
