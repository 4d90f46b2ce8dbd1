package com.google.android.gms.common.internal;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Stand-in for the Play services certificate interface (Play services basement is served, but
 * holds it only under a scrambled name): a certificate known by its hash and its wrapped bytes,
 * either of which may come from another process.
 */
public interface CertificateIdentity {
    int getHash() throws RemoteException;

    IObjectWrapper getWrapper() throws RemoteException;
}
