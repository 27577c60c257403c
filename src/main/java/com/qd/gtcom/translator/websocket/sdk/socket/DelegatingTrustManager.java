/*
 * Trust manager for TLS sockets that hands each client and server certificate check, and the
 * accepted-issuer list, to the platform's default X509TrustManager. That manager comes from a
 * TrustManagerFactory built with the default algorithm over the system trust store. It is found on
 * the first call of any method and reused after that. Because all three public methods go through
 * the one synchronized lookup, a failed lookup leaves nothing cached and the next call tries
 * again.
 */
package com.qd.gtcom.translator.websocket.sdk.socket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates every check to the platform's default X509TrustManager, which is looked up lazily.
 */
final class DelegatingTrustManager implements X509TrustManager {

    private SocketConnectorThread connectThread;

    /**
     * Null until the first successful lookup; read and written only inside the synchronized
     * platformTrustManager().
     */
    private X509TrustManager platformTrustManager;

    /**
     * Synchronized so concurrent first calls do only one lookup; the result is cached.
     */
    private synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system default trust store.
                factory.init((KeyStore) null);
                // The first X509TrustManager returned wins; other kinds are skipped.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // NoSuchAlgorithmException or KeyStoreException from the factory reach the check
                // methods as CertificateException, the only checked type their signatures allow.
                throw new CertificateException(e);
            }
            // An empty factory result is an error here, so the method never returns null.
            if (platformTrustManager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
        }
        return platformTrustManager;
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The first check pays for the factory lookup; later checks go straight to the cached
        // manager.
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * The interface allows no checked exception here, so a failed lookup yields an empty array.
     */
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }
}
