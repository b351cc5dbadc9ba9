/*
 * Builds an SSLSocketFactory whose trust decisions rest only on one X.509 certificate read from a
 * bundled asset, instead of the platform's default trust store. Each call re-reads the asset,
 * builds a fresh factory and stores it in the static field before returning it. Any certificate,
 * IO or security failure propagates to the caller.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CustomSSLSocketFactory {

    private static SSLSocketFactory sslSocketFactory = null;
    private CustomSSLSocketFactory() {
        // Private constructor to prevent instantiation
    }

    public static SSLSocketFactory getSSLSocketFactory(Context context) throws CertificateException, IOException, GeneralSecurityException {

        // Load CAs from an InputStream
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // The stream is closed in the finally block below, even if parsing fails.
        InputStream caInput = new BufferedInputStream(context.getAssets().open("amazon.crt"));
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
            Log.d("SSL", "ca=" + ((X509Certificate) ca).getSubjectDN());
        } finally {
            caInput.close();
        }

// Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null initializes an empty keystore, which must happen before
        // setCertificateEntry can add the certificate.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

// Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

// Create an SSLContext that uses our TrustManager
        SSLContext context2 = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom uses the
        // default source.
        context2.init(null, tmf.getTrustManagers(), null);

        sslSocketFactory = context2.getSocketFactory();

        return sslSocketFactory;
    }

}
