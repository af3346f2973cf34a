package com.google.android.gms.ads.afsn.search2;

/**
 * Told by zzae when a request has its signals added and can be sent.
 */
public interface zzt {
    void zzc(zzr request);
}
