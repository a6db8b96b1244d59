package com.telrelix.Tools;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts form fields to a URL and waits for the answer. It blocks, so callers run it off the main
 * thread.
 */
public class NetworkManager
{
	private static final String TAG = "NetworkManager";
	private StringBuilder form = new StringBuilder();

	public NetworkManager(Context context)
	{
	}

	public void resetNetPost()
	{
		form.setLength(0);
	}

	/**
	 * A null value is sent as an empty field.
	 */
	public void addUrlNameValuePair(String name, String value)
	{
		try
		{
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * POSTs the fields form-encoded and returns the body of the answer, or "" when the request
	 * fails or the server answers with an error status.
	 */
	public String SendAndWaitResponse(String url)
	{
		String ret = "";
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1)
					body.write(buf, 0, n);
				in.close();
				ret = body.toString("UTF-8");
			}
		} catch (Exception e)
		{
			Log.e(TAG, "request to " + url + " failed: " + e);
		} finally
		{
			if (conn != null)
				conn.disconnect();
		}
		return ret;
	}
}
