/*
 * Robolectric tests for CachedCertificate, using a subclass whose computeCertificateBytes hands
 * back a copy of fixed bytes and counts its calls. They check that the identity must be 25 bytes
 * long. They check that equality needs both the same hash and the same bytes, and holds only
 * against another CachedCertificate. They also check that the bytes are computed once and then
 * reused.
 */
package app.certificates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.common.internal.CertificateIdentity;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

// The wrapper is a Binder, which needs Android
@RunWith(RobolectricTestRunner.class)
public class CertificateHolderTest {

    /**
     * computed counts calls, so the caching test can tell whether the bytes were built more than
     * once.
     */
    static final class Certificate extends CachedCertificate {
        final byte[] bytes;
        int computed;

        Certificate(byte[] identity, byte[] bytes) {
            super(identity);
            this.bytes = bytes;
        }

        @Override
        public byte[] computeCertificateBytes() {
            computed++;
            // Each call returns a fresh clone, so two calls give equal contents but different
            // arrays; only a cached array passes an == check.
            return bytes.clone();
        }
    }

    /**
     * Returns 25 bytes all set to value; 25 is the identity length the constructor accepts, while
     * 24 and 0 are rejected.
     */
    private static byte[] filled(int value) {
        byte[] bytes = new byte[25];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    @Test
    public void identityNeedsTwentyFiveBytes() {
        assertThrows(IllegalArgumentException.class, () -> new Certificate(new byte[24], new byte[24]));
        assertThrows(IllegalArgumentException.class, () -> new Certificate(new byte[0], new byte[0]));
    }

    @Test
    public void certificatesAreEqualByHashAndBytes() {
        Certificate first = new Certificate(filled(1), filled(1));
        assertTrue(first.equals(new Certificate(filled(1), filled(1))));
        assertEquals(first.hashCode(), new Certificate(filled(1), filled(1)).hashCode());
        // Same hash, other bytes
        assertFalse(first.equals(new Certificate(filled(1), filled(2))));
        // Identity and bytes both differ here.
        assertFalse(first.equals(new Certificate(filled(2), filled(2))));
        // This object has the same hash but is not a CachedCertificate and has a null wrapper, so
        // equals must return false.
        CertificateIdentity unwrapped = new CertificateIdentity() {
            @Override
            public int getHash() {
                return first.getHash();
            }

            @Override
            public IObjectWrapper getWrapper() {
                return null;
            }
        };
        assertFalse(first.equals(unwrapped));
        assertFalse(first.equals("certificate"));
    }

    @Test
    public void bytesAreComputedOnceWhileHeld() {
        Certificate certificate = new Certificate(filled(3), filled(3));
        byte[] held = certificate.getCertificateBytes();
        assertArrayEquals(filled(3), (byte[]) ObjectWrapper.unwrap(certificate.getWrapper()));
        // Getting the identical array back shows the first result is held; computed stays at 1
        // after two reads and an unwrap.
        assertTrue(held == certificate.getCertificateBytes());
        assertEquals(1, certificate.computed);
    }
}
