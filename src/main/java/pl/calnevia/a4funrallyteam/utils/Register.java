/*
 * Holds app-wide static flags such as the current user and promo form ids, and builds a padded id
 * string. Also repeats the API-level checks of NetworkUtils and supplies a trust manager array
 * that defers certificate checks to the platform defaults.
 */
package pl.calnevia.a4funrallyteam.utils;

import android.os.Build;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class Register {

	public static int keyVibrate = 1;
	public static int user_id = 0;
	public static int curr_promoform_id = 0;
	public static boolean isWorking = false;

	public static int scannerOn;


	private int ApiLevelSocket = 9;
	private int ApiLevelDoOutput = 15;


	/**
	 * Non-positive values give an empty string; otherwise val is wrapped in three random digits on
	 * each side, so 42 can become 357, 42 and 819 joined as 35742819.
	 */
	public static String hashParemeter(int val) {
		String ret = "";

		if (val > 0) {
			for (int i = 0; i < 3; i++)
				ret += Integer.toString(round19());

			ret += Integer.toString(val);

			for (int i = 0; i < 3; i++)
				ret += Integer.toString(round19());
		}
		return ret;
	}

	private static int round19() {
		// Math.round(random*10) is 0 to 10, and adding one gives 1 to 11; 10 and 11 become 8 and
		// 9, so each digit is 1 to 9 and never 0.
		final long l = Math.round(Math.random() * 10) + 1;
		return l < 10 ? (int) l : (int) l - 2;
	}

	public boolean checkSocketSSL() {
		int androidOS = Build.VERSION.SDK_INT;

		if (androidOS > ApiLevelSocket) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkDoOutput() {
		int androidOS = Build.VERSION.SDK_INT;

		if (androidOS < ApiLevelDoOutput) {
			return true;
		} else {
			return false;
		}
	}

	// certificate checks are delegated to the platform's default trust manager
	public TrustManager[] platformTrustManagers = new TrustManager[] { new X509TrustManager() {

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			platformTrustManager().checkClientTrusted(certs, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			platformTrustManager().checkServerTrusted(certs, authType);
		}
	} };

	/**
	 * Initialising the factory with a null KeyStore loads the platform's default trusted
	 * certificates; a lookup failure, or no X509 manager among the results, becomes a
	 * CertificateException.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager");
	}

}
