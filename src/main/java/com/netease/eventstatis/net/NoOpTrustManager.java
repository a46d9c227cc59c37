/*
 * Validates TLS certificate chains by handing every client and server check to the platform's
 * default X509 trust manager, which is looked up again on each call, while advertising no accepted
 * issuers. A chain the default manager rejects raises CertificateException to the TLS layer.
 */
package com.netease.eventstatis.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class NoOpTrustManager implements X509TrustManager
{

    @Override
    public void checkClientTrusted(final X509Certificate[] chain,
            final String authType) throws CertificateException
    {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain,
            final String authType) throws CertificateException
    {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Reports an empty issuer list; this does not change the delegated checks above.
        return new X509Certificate[0];
    }

    // Delegates certificate validation to the platform's default trust store
    private static X509TrustManager defaultTrustManager() throws CertificateException
    {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The cast selects the KeyStore overload of init; a null KeyStore makes the factory
            // load the platform's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

}
