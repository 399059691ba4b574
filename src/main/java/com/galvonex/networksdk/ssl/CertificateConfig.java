/*
 * Builds one SSLSocketFactory lazily on first use and caches it, or its absence, for the process.
 * Every file in the folder goes into an empty in-memory KeyStore, which seeds a
 * TrustManagerFactory and a TLS context without key managers, so no client certificate is sent.
 */
package com.galvonex.networksdk.ssl;

import android.content.res.AssetManager;

import com.galvonex.app.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The server's own (private CA) certificates, shipped as X.509 files in the app's assets
 * folder {@value #DIR}. When there are any, connections trust them instead of the system's.
 */
public final class CertificateConfig {
    private static final String DIR = "certificates";

    /**
     * Set only after a load finishes; an exception leaves it false, so the next call tries again.
     */
    private static boolean loaded;
    private static SSLSocketFactory socketFactory;

    private CertificateConfig() {
    }

    /** A socket factory trusting the configured certificates, or null when none are configured. */
    public static synchronized SSLSocketFactory getSslSocketFactory() throws IOException, CertificateException,
            KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // The method is synchronized, so concurrent first calls build the factory only once.
        if (loaded) {
            return socketFactory;
        }
        AssetManager assets = AppContext.get().getAssets();
        String[] names = assets.list(DIR);
        if (names != null && names.length > 0) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store.
            keyStore.load(null, null);
            CertificateFactory certificates = CertificateFactory.getInstance("X.509");
            for (String name : names) {
                try (InputStream in = assets.open(DIR + "/" + name)) {
                    // Each file name becomes its alias; a file that is not a certificate throws
                    // CertificateException.
                    keyStore.setCertificateEntry(name, certificates.generateCertificate(in));
                }
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and random source mean defaults; only the trust managers change.
            context.init(null, trust.getTrustManagers(), null);
            socketFactory = context.getSocketFactory();
        }
        loaded = true;
        return socketFactory;
    }
}
