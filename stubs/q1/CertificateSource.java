package q1;

/**
 * Stand-in for the Play services base of local certificates (not served here).
 */
public abstract class CertificateSource implements CertificateIdentity {
}
