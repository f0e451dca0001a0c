/*
 * Sends one GET or POST through OrangeHttpClient, built from name/value params and headers added
 * beforehand. The status code, reason phrase, body and cookie list are left in fields for the
 * getters. The call order is: construct, AddParam/AddHeader, Execute, then read the results.
 * Protocol and I/O errors are logged and not rethrown, so a failed call leaves the fields as they
 * were before: null and 0 on a first call.
 */
package com.orange.http.client;

import android.content.Context;
import android.util.Log;

import com.orange.miorange.SplashScreen;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class OrangeHttpConnection {
	private Context context;
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;

	private String url;
	/**
	 * Used only to URL-encode GET parameter values; POST form bodies are always encoded as UTF-8.
	 */
	private String encType;

	private String response;
	private String message;
	private String cookie;
	private int responseCode;
	private List<Cookie> cookies;

	public String getResponse() {
		return response;
	}

	public String getCookie() {
		return cookie;
	}

	public String getErrorMessage() {
		return message;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public enum RequestMethod {
		GET, POST
	}

	public OrangeHttpConnection(String url, String enc, Context cntx) {
		context = cntx;
		this.url = url;
		this.encType = enc;
		params = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
	}

	public void AddParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void AddHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Params and headers are not cleared after sending, so calling Execute again sends them again,
	 * together with any added since.
	 */
	public void Execute(RequestMethod method) throws Exception {
		switch (method) {
		case GET: {
			// add parameters
			String combinedParams = "";
			if (!params.isEmpty()) {
				combinedParams += "?";
				for (NameValuePair p : params) {
					String paramString = p.getName() + "="
							+ URLEncoder.encode(p.getValue(), encType);
					// Only the first pair follows the bare "?". For example, a=1 then b=2 gives
					// "?a=1", then "?a=1&b=2". Names are added without encoding; only values go
					// through URLEncoder.
					if (combinedParams.length() > 1) {
						combinedParams += "&" + paramString;
					} else {
						combinedParams += paramString;
					}
				}
			}

			HttpGet request = new HttpGet(url + combinedParams);

			// add headers
			for (NameValuePair h : headers) {
				request.addHeader(h.getName(), h.getValue());
			}

			executeRequest(request, url);
			break;
		}
		case POST: {
			HttpPost request = new HttpPost(url);

			// add headers
			for (NameValuePair h : headers) {
				request.addHeader(h.getName(), h.getValue());
			}

			// With no params, the POST goes out with no body at all.
			if (!params.isEmpty()) {
				request.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));
			}

			executeRequest(request, url);
			break;
		}
		}
	}

	private void executeRequest(HttpUriRequest request, String url) {
		// A new client is made for each request. The cookie list stored below is read from this
		// client's store after the call.
		DefaultHttpClient client = new OrangeHttpClient(context);

		try {
			HttpResponse httpResponse = client.execute(request);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			message = httpResponse.getStatusLine().getReasonPhrase();

			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// status codes of 300 and up. In that case responseCode and message are already set,
			// but response and cookies keep their old values.
			response = new BasicResponseHandler().handleResponse(httpResponse);
			setCookies(client.getCookieStore().getCookies());
		} catch (ClientProtocolException e) {
			// The connection manager is shut down only on the two failure paths.
			client.getConnectionManager().shutdown();
			Log.e(SplashScreen.TAG, "OrangeHttpClient.java, executeRequest " + e.getClass() + ": " + e.getMessage(), e);
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
			Log.e(SplashScreen.TAG, "OrangeHttpClient.java, executeRequest " + e.getClass() + ": " + e.getMessage(), e);
		}
	}

	public List<Cookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
}
