/*
 * Certificate holder that builds its bytes on demand with computeCertificateBytes and keeps them
 * only weakly, so a garbage collection can drop them and the next call rebuilds them.
 */
package app.certificates;

import java.lang.ref.WeakReference;

public abstract class CachedCertificate extends CertificateHolder {
    public static final WeakReference<byte[]> EMPTY_REF = new WeakReference<>(null);
    public WeakReference<byte[]> cachedBytes = EMPTY_REF;

    public CachedCertificate(byte[] bytes) {
        super(bytes);
    }

    @Override // app.certificates.CertificateHolder
    public final byte[] getCertificateBytes() {
        byte[] bytes;
        // Locking on this lets only one thread compute at a time.
        synchronized (this) {
            bytes = this.cachedBytes.get();
            if (bytes == null) {
                bytes = computeCertificateBytes();
                this.cachedBytes = new WeakReference<>(bytes);
            }
        }
        return bytes;
    }

    public abstract byte[] computeCertificateBytes();
}
