/*
 * Fetches images for Universal Image Loader over HttpURLConnection, in place of the base class's
 * own network fetch. Each connection gets the loader's connect and read timeouts. HTTPS
 * connections also get the socket factory that createSslContext builds once per instance, and a
 * hostname verifier that defers to the platform default. The response body is wrapped in a
 * BufferedInputStream of BUFFER_SIZE for the loader to decode.
 */
package net.velnetro.lndspd.app.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class AuthImageDownloader extends BaseImageDownloader {

    /**
     * Built when the instance is created, from a context initialised with null key managers, trust
     * managers and random source, which makes JSSE fall back to its defaults.
     */
    private SSLSocketFactory sslSocketFactory = createSslContext().getSocketFactory();
    
    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		public boolean verify(String string, SSLSession ssls) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(string, ssls);
		}
	};

    public AuthImageDownloader(Context context) {
        super(context);
    }

    /**
     * The return inside finally yields the context even when init threw, and yields null when
     * getInstance threw.
     */
    public SSLContext createSslContext() {
        SSLContext sSLContext = null;
        try {
            sSLContext = SSLContext.getInstance("SSL");
            sSLContext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            return sSLContext;
        }
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Only HTTPS connections take the socket factory and verifier, and plain HTTP connections
        // are used as opened.
        if (conn instanceof HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }

    class miTM implements TrustManager,X509TrustManager {
       

		@Override
		public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
			
		}

		@Override
		public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) {
			
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

    }

}
