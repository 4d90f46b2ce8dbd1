package q1;

/**
 * Stand-in for the Play services base of local certificates (Play services basement is served, but
 * not under the name q1).
 */
public abstract class CertificateSource implements CertificateIdentity {
}
