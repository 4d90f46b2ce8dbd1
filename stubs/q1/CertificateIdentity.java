package q1;

import android.os.RemoteException;

import x1.CertificateWrapper;

/**
 * Stand-in for the Play services certificate interface (not served here): a certificate known by
 * its hash and its wrapped bytes, either of which may come from another process.
 */
public interface CertificateIdentity {
    int getHash() throws RemoteException;

    CertificateWrapper getWrapper() throws RemoteException;
}
