/*
 * Builds a TLS SSLContext whose trust managers accept the certificates in a keystore of the
 * platform default type. The keystore is read either from the stream given to the constructor or
 * from a file. Every failure is printed and turned into a null result, so callers must check for
 * null.
 */
package com.zaldenor.net;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextFactory {

    private char[] password;
    private String keyStorePath;
    private InputStream keyStream;

    public SslContextFactory(InputStream keyStream) {
        this.keyStream = keyStream;
    }

    public SSLContext createSslContext(InputStream is) {
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(is, password);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are supplied, so the context presents no client certificate; null
            // for the random source selects the default one.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public SSLContext createSslContextFromFile(String path) {
        FileInputStream fis = null;
        try {
            // The file is closed in finally, after createSslContext has fully loaded the keystore
            // from it.
            fis = new FileInputStream(path);
            return createSslContext(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public SSLContext createSslContext() {
        // The constructor stream takes priority over keyStorePath; when neither is set, null is
        // returned.
        if (keyStream != null) {
            return createSslContext(keyStream);
        }

        if (keyStorePath != null) {
            return createSslContextFromFile(keyStorePath);
        }

        return null;
    }
}
