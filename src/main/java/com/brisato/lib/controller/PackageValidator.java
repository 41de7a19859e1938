/*
 * Decides whether an installed service package may be used, by checking its signing certificate
 * locally and, separately, by asking a remote server. validatePackage loads the package's
 * signatures, and checkSignature reduces the first certificate to its public-key modulus text via
 * extractModulus, hashes it with BTUtil.md5 and compares the hash with fixed values.
 * checkSignature also stores the package's versionCode in a field, which validatePackage then
 * copies onto the ServiceUnit, so those two steps share state and must run in that order.
 * validateOnServer posts the key hashes of the service and of the host app to a URL taken from
 * shared preferences, and records accepted packages in a stored pass list.
 */
package com.brisato.lib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.brisato.lib.BTUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class PackageValidator
{

	/**
	 * Stays null when the constructor receives null, and the other methods use it without checking
	 * first.
	 */
	private Context mContext;
	/**
	 * Version code of the package last passed to checkSignature with a non-null PackageInfo; -1
	 * until then.
	 */
	private int versionCode = -1;

	public PackageValidator(Context ctx) {
		if (ctx != null) {
			// Holding the application context avoids keeping a shorter-lived context, such as an
			// Activity, alive.
			mContext = ctx.getApplicationContext();
			// MODE_MULTI_PROCESS exists from API 11, so older releases open the same "brisato_sdk"
			// file with MODE_PRIVATE only.
			if (Build.VERSION.SDK_INT >= 11) {
				// API-11
				prefs = mContext.getSharedPreferences("brisato_sdk",
						Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
			} else {
				prefs = mContext.getSharedPreferences("brisato_sdk",
						Context.MODE_PRIVATE);
			}
		}
	}

	/**
	 * Returns true when the modulus hash matches the first fixed hash. It also returns true when
	 * it matches the second hash and either this app's package starts with "com.brisato" or a file
	 * named after the hash exists under external storage at usr/data/<package>/. Any exception,
	 * such as an empty signatures array, yields false.
	 */
	private boolean checkSignature(PackageInfo pinfo){
		boolean flag = false;
		try {
			if(pinfo != null){
				versionCode = pinfo.versionCode;
				String keyPart = extractModulus(
						pinfo.signatures[0].toByteArray());

				String md5 = BTUtil.md5(keyPart);
				if (md5 != null
						&& md5.equals("413e35df915ee8544609b85cab6fb4d8"))
				{
					Log.i("BRISATO SDK", "PASS VALIDATION SERVICE: 0");
					flag = true;
				} else if(mContext.getPackageName().startsWith("com.brisato") 
						|| (new File(Environment.getExternalStorageDirectory() + "/usr/data/" + pinfo.packageName + "/" + md5).exists())){
					if(md5.equals("922169d4a8d08ca1b6a7d392bbdd6863")){
						Log.w("BRISATO SDK", "PASS VALIDATION SERVICE:  00");
						flag = true;
					} else {
						Log.e("BRISATO SDK", "NO PASS VALIDATION SERVICE: 0 " + pinfo.packageName + ":" + md5);
					}
				}else{
					Log.e("BRISATO SDK", "NO PASS VALIDATION SERVICE: 0 " + pinfo.packageName + ":" + md5);
					flag = false;
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BRISATO SDK", "NO PASS VALIDATION SERVICE: 1");
			flag = false;
		}
		return flag;
	}

	/**
	 * Example: for key text "RSA key, modulus: ab,cd, public exponent: 3", the split on "modulus"
	 * gives ": ab,cd, public exponent: 3". substring(1) drops the colon, the split on "public"
	 * keeps "ab,cd, ", and removing commas and trimming gives "abcd". Without "modulus" the whole
	 * key text is returned, and a parse failure gives null.
	 */
	private static String extractModulus(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		final String C_X509 = "X.509";
		final String K_MODULES = "modulus";
		final String K_PUBLIC = "public";
		final String K_COMMA = ",";
		String ret = null;
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance(C_X509);
			X509Certificate x509Cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(bytes));
			PublicKey pubKey = x509Cert.getPublicKey();
			ret = pubKey.toString();
			final String[] modulusKeys = ret.split(K_MODULES);
			if (modulusKeys.length > 1) {
				// "\\n" matches a literal backslash followed by n, not a newline character.
				final String[] publicKeys = modulusKeys[1].replace("\\n", "")
						.substring(1).trim().split(K_PUBLIC);
				final String modulusStr = publicKeys[0].replace("\\n", "")
						.replace(K_COMMA, "").trim();
				ret = modulusStr;
			}
		} catch (CertificateException e) {
			e.printStackTrace();
			GlobalLog.e(e.toString());
			ret = null;
		}
		return ret;
	}
	
	/**
	 * Returns false for a null unit, a null package name or a package that is not installed, and
	 * then leaves srv.versionCode unchanged.
	 */
	public final boolean validatePackage(ServiceUnit srv) {
		boolean flag = false;
		if (srv != null && srv.packageName != null) {
			try {
				PackageInfo pkgInfo = mContext.getPackageManager()
						.getPackageInfo(srv.packageName, PackageManager.GET_SIGNATURES);
				flag = checkSignature(pkgInfo);
				// Reads the field that checkSignature has just set, so it must stay after that
				// call.
				srv.versionCode = this.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(GlobalLog.LOG_TAG, srv.packageName + " can't find");
			}
		}
		return flag;
	}
	
	/**
	 * Opened in the constructor; null if the constructor got a null context.
	 */
	SharedPreferences prefs;
	private boolean validated = false;
	
	/**
	 * Returns 0 only when the server answers 200 with the body "0", and 2 for any other 200 body.
	 * Every other case returns -1, including having no connected network; the reason is only
	 * logged as a status: 200 means an empty response, 901, 902 or 903 a timeout or I/O error, and
	 * 900 a protocol error.
	 */
	final int validateOnServer(ServiceUnit srv){
		int result = -1;
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		boolean haveConnectedWifi = false;
		
        // Set for any connected active network, not only Wi-Fi.
        if (!(netInfo != null && netInfo.isConnected())) {
        } else {
        	haveConnectedWifi = true;
        }
        
        if (haveConnectedWifi && mContext != null && srv != null) {

			String serviceName = srv.serviceName;
			String servicePath = srv.packageName;
			// getSignatureHash returns null on any failure, and that null is still added as a
			// parameter.
			String serviceKey = getSignatureHash(srv.packageName);

			String gameName = mContext.getPackageName();
			String gameKey = getSignatureHash(gameName);
			
			// The "validation_url" preference overrides the built-in default address.
			final String validate_flag = prefs.getString("validation_url", "http://validation.example:8080/Brisato/ctr/validateSDKAction");
			
			String model = Build.MODEL;
			final String nibirusdk = "250";
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(validate_flag);
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("servicename", serviceName));
			params.add(new BasicNameValuePair("servicepkg", servicePath));
			params.add(new BasicNameValuePair("servicekey", serviceKey));
			params.add(new BasicNameValuePair("gamepkg", gameName));
			params.add(new BasicNameValuePair("gamekey", gameKey));
			params.add(new BasicNameValuePair("model", model));
			params.add(new BasicNameValuePair("nibirusdk", nibirusdk));
			params.add(new BasicNameValuePair("sysversion", String.valueOf(Build.VERSION.SDK_INT)));
			
			try {
				// UTF-8 is always supported by Java, so this catch is not expected to run.
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			
			int status = 900;
			try {
				// Both the connect and read steps give up after 10 seconds.
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10 * 1000);
				httpClient.getParams().setIntParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10 * 1000);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				HttpEntity entity = httpResponse.getEntity();

				if (entity != null && statusCode == 200) {
					String response = EntityUtils.toString(entity);
					if (response != null) {
						if (response.equals("0")) {
							String pkgInfo = servicePath + "#" + serviceKey;
							// Entries take the form "package#keyHash|" and are appended to one
							// string with no duplicate check, so repeated passes add the same
							// entry again.
							String passlist = prefs.getString("passlist", "");
							passlist += pkgInfo + "|";
							
							SharedPreferences.Editor edit = prefs.edit();
							if (edit != null) {
								edit.putString("passlist", passlist);
							}
							edit.apply();
							return 0;
						} else {
							return 2;
						}
					} else {
						status = 200;
					}
				} else {
					status = -1;
				}
			} catch (ClientProtocolException e) {
			} catch (ConnectTimeoutException e) {
				// ConnectTimeoutException extends InterruptedIOException, which extends
				// IOException, so these catches must stay in this order or the narrower codes are
				// never set.
				status = 901;
			} catch (InterruptedIOException e) {
				status = 902;
			} catch (IOException e) {
				status = 903;
			} catch (Exception e) {
				status = -1;
			}
			Log.w("BRISATO SDK VALIDATE", "STATUS: " + status);
		}
        
        return result;
	}
	
	/**
	 * Returns the same modulus hash that checkSignature compares, or null when the package is
	 * missing, has no signatures, or any step throws.
	 */
	public final String getSignatureHash(String pkgName){
		String keyPart = null;;
		try {
			PackageInfo pkgInfo = mContext.getPackageManager()
					.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			keyPart = BTUtil.md5(extractModulus(
					pkgInfo.signatures[0].toByteArray()));
			
		} catch (Exception e) {
		}
		return keyPart;
	}
}
