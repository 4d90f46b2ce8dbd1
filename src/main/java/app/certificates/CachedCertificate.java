package app.certificates;

import java.lang.ref.WeakReference;

public abstract class CachedCertificate extends CertificateHolder {
    /**
     * Shared sentinel whose get() is null, so the first call always computes.
     */
    public static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    public WeakReference<byte[]> cachedBytes = EMPTY_REF;

    public CachedCertificate(byte[] bArr) {
        super(bArr);
    }

    @Override // app.certificates.CertificateHolder
    public final byte[] getCertificateBytes() {
        byte[] bArr;
        synchronized (this) {
            bArr = this.cachedBytes.get();
            if (bArr == null) {
                bArr = computeCertificateBytes();
                this.cachedBytes = new WeakReference<>(bArr);
            }
        }
        return bArr;
    }

    public abstract byte[] computeCertificateBytes();
}
