package q1;

import android.os.RemoteException;

import x1.CertificateWrapper;

/**
 * Stand-in for the Play services certificate interface (Play services basement is served, but not
 * under the name q1): a certificate known by its hash and its wrapped bytes, either of which may
 * come from another process.
 */
public interface CertificateIdentity {
    int getHash() throws RemoteException;

    CertificateWrapper getWrapper() throws RemoteException;
}
