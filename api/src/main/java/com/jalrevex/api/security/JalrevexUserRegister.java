/*
 * Registers a user with the remote API. register() joins the user's ID and password into one
 * delimited string, scrambles it with JalrevexUtil.encryptionEC, URL-encodes it as the jd form
 * field and POSTs it to v1/register. A non-200 status or a transport error becomes an Exception,
 * so true is the only normal return.
 */
package com.jalrevex.api.security;

import com.jalrevex.api.model.JalrevexUser;
import com.jalrevex.api.util.JalrevexUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class JalrevexUserRegister {

	private JalrevexUser user;

	/**
	 * 构造方法
	 * 
	 * @param user
	 */
	public JalrevexUserRegister(JalrevexUser user) {
		this.user = user;
	}

	/**
	 * 注册用户
	 * 
	 * @return 注册成功返回true，失败抛出异常
	 */
	public boolean register() throws Exception {
		HttpClient client = new DefaultHttpClient();

		// Fields are joined by the literal #@@# separator, and the user's ID is sent under the
		// Email key.
		String encryptedPara = JalrevexUtil
				.encryptionEC("UserID=YOUR_APP_USER_ID#@@#Email="
						+ user.getUserID()
						+ "#@@#12345678#@@#Password="
						+ user.getPassword());
		String paraStr = String.format("jd=%s",
				URLEncoder.encode(encryptedPara, "utf-8"));
		// The default host already ends in a slash, so an override through jalrevex.api.host must
		// end in one too.
		URI uri = new URI(System.getProperty("jalrevex.api.host", "http://api.example/") + "v1/register");
		HttpResponse response = null;

		HttpPost post = new HttpPost(uri);
		post.addHeader("Accept", "application/json");
		post.addHeader("Accept-Charset", "utf-8");
		StringEntity body = new StringEntity(paraStr);
		body.setContentType("application/x-www-form-urlencoded");
		post.setEntity(body);

		try {
			response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Only the numeric status code goes into the exception message; the body is not
				// read.
				String err = response.getStatusLine().getStatusCode() + "";
				System.out.println(err);
				throw new Exception(err);
			} else {
				return true;
			}

		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		} catch (IOException ex) {
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}
}
