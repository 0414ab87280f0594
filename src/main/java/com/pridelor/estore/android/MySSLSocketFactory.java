/*
 * Wraps a TLS SSLContext whose trust manager forwards every check to the platform's default X509
 * trust manager. Both the plain and the layered createSocket calls return sockets from that
 * context. The context is set up once in the constructor, before any socket is made.
 */
package com.pridelor.estore.android;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS socket factory for XmlResultClass.getNewHttpClient. Its trust manager checks server
 * certificates against the platform's default trusted certificates.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	/**
	 * The field initializer runs before the constructor body, which then calls init on it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		// The truststore goes to the superclass only. Sockets from the two overrides come from
		// sslContext, so they use the default trust store instead.
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore makes the factory load the platform's default trusted certificates.
		tmf.init((KeyStore) null);
		// Takes the first manager, which must be an X509TrustManager or the cast throws.
		final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				defaultTm.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				defaultTm.checkServerTrusted(chain, authType);
			}

			public X509Certificate[] getAcceptedIssuers() {
				return defaultTm.getAcceptedIssuers();
			}
		};

		// With no key managers, no client certificate is offered. A null SecureRandom lets the
		// provider pick its default.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		// Layers TLS over an already connected socket. autoClose decides whether closing the TLS
		// socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
