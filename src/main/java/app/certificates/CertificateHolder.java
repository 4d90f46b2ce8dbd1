/*
 * Base for a certificate that is compared by content. The constructor checks the given array and
 * keeps only its Arrays.hashCode, while subclasses supply the bytes through getCertificateBytes.
 * equals, getHash and getWrapper let an instance match any CertificateIdentity by comparing the
 * cheap hash first and the wrapped bytes only when the hashes agree.
 */
package app.certificates;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import com.google.android.gms.common.internal.CertificateIdentity;
import com.google.android.gms.common.internal.CertificateSource;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public abstract class CertificateHolder extends CertificateSource {
    public final int hash;

    public CertificateHolder(byte[] bytes) {
        // Any length other than 25 is rejected. The array itself is not stored, so
        // getCertificateBytes must return the same content for the hash to stay consistent.
        if (bytes.length != 25) {
            throw new IllegalArgumentException();
        }
        this.hash = Arrays.hashCode(bytes);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof CertificateIdentity)) {
            return false;
        }
        try {
            CertificateIdentity certificateIdentity = (CertificateIdentity) obj;
            if (certificateIdentity.getHash() != this.hash) {
                return false;
            }
            IObjectWrapper wrapper = certificateIdentity.getWrapper();
            if (wrapper == null) {
                return false;
            }
            return Arrays.equals(getCertificateBytes(), (byte[]) ObjectWrapper.unwrap(wrapper));
        } catch (RemoteException e) {
            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            return false;
        }
    }

    public abstract byte[] getCertificateBytes();

    @Override
    public final int getHash() {
        return this.hash;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final IObjectWrapper getWrapper() {
        return ObjectWrapper.wrap(getCertificateBytes());
    }

    public static byte[] getLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
