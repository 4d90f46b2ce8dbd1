package com.google.android.gms.common.internal;

/**
 * Stand-in for the Play services base of local certificates (Play services basement is served, but
 * holds it only under a scrambled name).
 */
public abstract class CertificateSource implements CertificateIdentity {
}
