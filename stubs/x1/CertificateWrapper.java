package x1;

/**
 * Stand-in for the Play services object wrapper (Play services basement is served, but not under
 * the name x1): wraps an object, and unwrap gives it back.
 */
public final class CertificateWrapper {
    public final Object wrapped;

    public CertificateWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    public static Object unwrap(CertificateWrapper wrapper) {
        return wrapper.wrapped;
    }
}
