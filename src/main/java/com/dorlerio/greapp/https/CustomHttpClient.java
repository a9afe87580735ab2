/*
 * Sends HTTP requests and returns the reply body as a string. The form-encoded POST and
 * query-string GET go through a static Apache HttpClient, which getHttpClient rebuilds on every
 * call. The two multipart POST methods build the whole body in memory with addImageContent and
 * addFormField and send it over HttpURLConnection. Every multipart part opens with twoHyphens plus
 * boundary and ends with lineEnd, and the body closes with boundary followed by twoHyphens, so all
 * parts must be written before that closing line. I/O failures and non-200 replies reach the
 * caller as RuntimeException.
 */
package com.dorlerio.greapp.https;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorlerio.gre3k.greapp.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 封装了自定义的HTTP类，包含了get／post提交方式
 */
public class CustomHttpClient {
	/**
	 * Charset for both encoding the POST form and decoding reply bodies in the HttpClient paths.
	 */
	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String CHARSET_GB2312 = "GB2312";
	// 创建普通的HttpClient
	private static HttpClient customerHttpClient;

	/**
	 * All members are static, and the private constructor stops instances from being made.
	 */
	private CustomHttpClient() {

	}

	/**
	 * 功能：根据URL获取地址上面返回字符串信息 method:post
	 * 
	 * @param context
	 *            :上下文对象，传入acitity.this即可
	 * @param url
	 *            : 访问的连接地址
	 * @param nvps
	 *            : 需要上传给服务器的键值对信息
	 * @return String
	 */
	public static String PostFromWebByHttpClient(Context context, String url,
			NameValuePair... nvps) {

		// Stays null when a 200 reply carries no entity, so callers must handle a null result.
		String result = null;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null or empty varargs array still sends a POST, with an empty form body.
			if (nvps != null) {
				for (int i = 0; i < nvps.length; i++) {
					params.add(nvps[i]);
				}
			}
			// Pairs are form-url-encoded as UTF-8, for example name "a" with value "x y" becomes
			// "a=x+y".
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, CHARSET_UTF8);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(httpEntity);
			// Each call replaces the static client and shuts down the connection manager of the
			// one stored before.
			HttpClient httpclient = getHttpClient(context);
			HttpResponse response = httpclient.execute(httpPost);
			// Only 200 counts as success. The RuntimeException thrown for any other status is not
			// an IOException, so it passes the catch below unchanged, with its literal message
			// rather than the resource text.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					result = EntityUtils.toString(resEntity, CHARSET_UTF8);
				}
			} else {
				throw new RuntimeException("请求失败");
			}
		} catch (IOException e) {
			// Encoding and protocol errors are IOExceptions too, so they throw here as well.
			throw new RuntimeException(context.getResources().getString(R.string.httpError), e);
		}
		return result;
	}

	/**
	 * 功能：根据URL获取地址上面返回字符串信息 method:get
	 * 
	 * @param context
	 *            :上下文对象，传入acitity.this即可
	 * @param url
	 *            : 访问的连接地址
	 * @param nvps
	 *            : 需要上传给服务器的键值对信息
	 * @return String  json从服务器获取到解压缩后的json格式字串
	 * 
	 */
	//以下获取的数据可能为GZIP压缩后的json串，此时需要解压缩
	public static String getFromWebByHttpClient(Context context, String url,
			NameValuePair... nvps) throws Exception {
		// Starts empty, and an empty body after decoding is treated as a failure further down.
		String result = "";
		try {
			//拼接url和请求中的各个参數值
			StringBuilder strUrl = new StringBuilder();
			strUrl.append(url);
			if (nvps != null && nvps.length > 0) {
				strUrl.append("?");
				for (int i = 0; i < nvps.length; i++) {
					if (i > 0) {
						strUrl.append("&");
					}
					strUrl.append(String.format("%s=%s", nvps[i].getName(),
							nvps[i].getValue()));
				}
			}
			HttpGet httpRequest = new HttpGet(strUrl.toString());
			// The server may still answer uncompressed, so the Content-Encoding of the reply is
			// checked before choosing a reader.
			httpRequest.addHeader("Accept-Encoding", "gzip");
			HttpClient httpclient = getHttpClient(context);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				HttpEntity httpEntity = httpResponse.getEntity();
				
				// The header and its value are each null-checked first, and any value containing
				// "gzip" selects decompression.
				if (httpEntity.getContentEncoding() != null
						&& httpEntity.getContentEncoding().getValue() != null
						&& httpEntity.getContentEncoding().getValue()
								.contains("gzip")) {
					// 通过GZIP解压
					InputStream inputStream = httpEntity.getContent();
					// 得到解压过后的字符串
					GZIPInputStream gzin = new GZIPInputStream(inputStream);
					// readLine drops line breaks, so a multi-line body is joined into a single
					// line with no separators.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(gzin,
									Charset.forName("utf-8")));
					String s = null;
					StringBuffer sbString = new StringBuffer();
					while ((s = reader.readLine()) != null) {
						sbString.append(s);
					}
					reader.close();
					result = sbString.toString();

				} else {
					// EntityUtils uses the charset the response declares and falls back to UTF-8,
					// as the gzip branch reads.
					result = EntityUtils.toString(httpEntity, CHARSET_UTF8);
				}

				// An empty body is reported as the same httpError failure as a bad status code.
				if (result.equals("")) {
					throw new RuntimeException(context.getResources()
							.getString(R.string.httpError));
				}
			} else {
				throw new RuntimeException(context.getResources().getString(
						R.string.httpError));
			}
		} catch (ParseException e) {
			// Clearing the field means the next getHttpClient call builds a new client without
			// calling shutdown on this one.
			customerHttpClient = null;
			throw new RuntimeException(context.getResources().getString(
					R.string.httpError), e);
		} catch (IOException e) {
			customerHttpClient = null;
			e.printStackTrace();
			throw new RuntimeException(context.getResources().getString(
					R.string.httpError), e);
		}
		return result;
	}

	/**
	 * Each call builds a new client and connection manager and stores it in the static field, after
	 * shutting down the one stored before, which closes its connections.
	 */
	private static synchronized HttpClient getHttpClient(Context context) {
		// 创建 HttpParams 以用来设置 HTTP 参数
		final HttpParams httpParams = new BasicHttpParams();
		// 设置协议版本和内容编码
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Charset used for entities that do not declare their own.
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		// 启用 Expect: 100-continue
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		// Limits the wait for a free pooled connection to 10 seconds.
		ConnManagerParams.setTimeout(httpParams, 10000);

		// 设置连接超时,设置socket时间
		int ConnectionTimeOut ;
		// The connect timeout is 10 seconds when NetWorkHelper.isWifiDataEnableOut returns true
		// and 30 seconds otherwise.
		if (NetWorkHelper.isWifiDataEnableOut(context)) {
			ConnectionTimeOut = 10000;
		} else {
			ConnectionTimeOut = 30000;
		}
		HttpConnectionParams.setConnectionTimeout(httpParams, ConnectionTimeOut);
		// The read timeout is 10 seconds on every network type.
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		// 设置 socket 缓冲区大小
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		// 设置了 JVM 属性 http.proxyHost 和 http.proxyPort 时，经该代理访问
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		// A proxy is set only when both properties exist, and a non-numeric port makes parseInt
		// throw NumberFormatException out of this method.
		if (proxyHost != null && proxyPort != null) {
			ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(proxyHost, Integer.parseInt(proxyPort)));
		}

		// 创建并初始化支持 http 和 https 的 SchemeRegistry
		SchemeRegistry schReg = new SchemeRegistry();
		// Port 80 is the default for http URLs and port 443 for https URLs.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https",
				SSLSocketFactory.getSocketFactory(), 443));

		// 创建 ClientConnectionManager，添加 HttpParams 和 SchemeRegistry，然后
		// 创建 httpClient 实例
		if (customerHttpClient != null) {
			// Shuts down the previous client's connection manager before it is replaced, which
			// closes its open connections.
			customerHttpClient.getConnectionManager().shutdown();
		}
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				httpParams, schReg);

		customerHttpClient = new DefaultHttpClient(conMgr, httpParams);
		return customerHttpClient;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 *  MultiPart方式向web提交表单
	 * @协议 http协议的Post方法
	 */
	final static String twoHyphens = "--";
	/**
	 * CRLF ends every header line and every part in the multipart body, as multipart/form-data
	 * requires.
	 */
	final static String lineEnd = "\r\n";
	/**
	 * Parts are separated by this marker, which the Content-Type header announces, so it must not
	 * occur inside any part's content.
	 */
	final static String boundary = "****************fD4fH3gL0hK7aI6";
	final static String multipart_form_data = "multipart/form-data";

	/**
	 * 添加要上传的图片内容
	 * 
	 * @param seek
	 *            :该图片在form表单中的序号
	 * @param bitmap
	 *            :要上传的图片referance
	 */
	private static void addImageContent(int seek, Bitmap bitmap,
			ByteArrayOutputStream byteOut) {
		// A null bitmap still writes a part, with an empty filename and no data.
		byte[] imgBytes = null;
		String filename = "";
		if (bitmap != null) {
			// For seek 2 the part is named "file2" and carries the filename "image2.jpg".
			filename = "image" + seek + ".jpg";
			ByteArrayOutputStream bintmp = new ByteArrayOutputStream();
			// Compresses to JPEG at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bintmp);
			// The caller's bitmap is recycled here, so it cannot be drawn or compressed again
			// after this call.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			imgBytes = bintmp.toByteArray();
		}
		StringBuilder picHead = new StringBuilder();
		picHead.append(twoHyphens + boundary + lineEnd);
		picHead.append("Content-Disposition: form-data; name=\"file" + seek
				+ "\"; filename=\"" + filename + "\"" + lineEnd);
		picHead.append("Content-Type: " + "application/octet-stream" + lineEnd);
		picHead.append(lineEnd);
		// 以上为图片内容的头信息―正文的实际内容信息（byte）添写在byteOut中再换行结束.
		try {
			byteOut.write(picHead.toString().getBytes("utf-8"));
			if (imgBytes != null)
				byteOut.write(imgBytes, 0, imgBytes.length);
			// The CRLF after the bytes ends this part before the next boundary line.
			byteOut.write(lineEnd.getBytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Uses the same part layout as addImageContent, but takes bytes that are already encoded and
	 * names the file ".gif". Null bytes give a part with a header and no data.
	 */
	private static void addImageContentGif(int seek, byte[] imgBytes,
			ByteArrayOutputStream byteOut) {
		String filename = "image" + seek + ".gif";
		StringBuilder picHead = new StringBuilder();
		picHead.append(twoHyphens + boundary + lineEnd);
		picHead.append("Content-Disposition: form-data; name=\"file" + seek
				+ "\"; filename=\"" + filename + "\"" + lineEnd);
		picHead.append("Content-Type: " + "application/octet-stream" + lineEnd);
		picHead.append(lineEnd);
		// 以上为图片内容的头信息―正文的实际内容信息（byte）添写在byteOut中再换行结束.
		try {
			byteOut.write(picHead.toString().getBytes("utf-8"));
			if (imgBytes != null)
				byteOut.write(imgBytes, 0, imgBytes.length);
			byteOut.write(lineEnd.getBytes());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Each pair becomes one part: a boundary line, a Content-Disposition line with the name, a
	 * blank line, then the UTF-8 value and CRLF. params and every value must be non-null.
	 */
	private static void addFormField(List<NameValuePair> params,
			ByteArrayOutputStream byteOut) {
		// 表单的key-value字段
		for (NameValuePair param : params) {
			try {
				byteOut.write((twoHyphens + boundary + lineEnd).getBytes());
				byteOut.write("Content-Disposition: form-data; name=\""
						.getBytes());
				byteOut.write(param.getName().getBytes("utf-8"));
				byteOut.write(("\"" + lineEnd).getBytes());
				byteOut.write(lineEnd.getBytes());
				byteOut.write(param.getValue().getBytes("utf-8"));
				byteOut.write(lineEnd.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 请求方法：http协议的post方法,该方法可以向服务器提交文件流+表单
	 * 
	 * @param actionUrl
	 *            :服务器连接地址
	 * @param params
	 *            ：表单内容
	 * @param uImage
	 *            :图片，序号为1
	 * @param uImage1
	 *            :图片，序号为2
	 * @param uImage2
	 *            :图片，序号为3
	 */
	public static String postMulti(String actionUrl,
			List<NameValuePair> params, Bitmap uImage, Bitmap uImage1,
			Bitmap uImage2) {
		URL url;
		HttpURLConnection conn = null;
		DataOutputStream ds = null;
		String result = "";
		BufferedReader reader = null;
		try {
			url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为120秒
			conn.setConnectTimeout(120000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求方式为post
			conn.setRequestMethod("POST");
			// 设置请求特性，须在connect操作之前
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", multipart_form_data
					+ "; boundary=" + boundary);

			// 往body里写数据
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// Images are written in the order 3, 2, 1, each under its own fileN field name, and
			// any null image is left out.
			if (uImage2 != null) {
				addImageContent(3, uImage2, byteOut);
			}
			if (uImage1 != null) {
				addImageContent(2, uImage1, byteOut);
			}
			if (uImage != null) {
				addImageContent(1, uImage, byteOut);
			}
			// Form fields follow the image parts, and the closing delimiter below must come after
			// all of them.
			addFormField(params, byteOut);

			byteOut.write((twoHyphens + boundary + twoHyphens + lineEnd)
					.getBytes());

			// 设置完成，连接到服务器
			conn.connect();
			// The whole prepared body is copied to the connection in one pass.
			ds = new DataOutputStream(conn.getOutputStream());
			// 写入请求的字节流数据
			byteOut.writeTo(ds);
			ds.flush();

			// Only 200 succeeds. The RuntimeException for any other status is not caught below,
			// but the finally block still closes the streams and disconnects.
			if (conn.getResponseCode() == 200) {
				// The reply is read with the platform default charset.
				reader = new BufferedReader(new InputStreamReader(conn
						.getInputStream()));
				StringBuilder sb2 = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb2.append(line + lineEnd);
				}
				// The reply lines are rejoined with lineEnd (CRLF) and then URL-decoded, so
				// "+" becomes a space and "%xx" sequences become characters. A malformed "%"
				// sequence throws IllegalArgumentException.
				result = URLDecoder.decode(sb2.toString(), "utf-8");
			} else {
				throw new RuntimeException("请求‘" + actionUrl + "’失败！");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// Closes the streams before disconnecting. A failure while closing replaces any
			// exception already in flight.
			try {
				if (ds != null) {
					ds.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 请求方法：http协议的post方法,该方法可以向服务器提交文件流+表单
	 * 
	 * @param actionUrl
	 *            :服务器连接地址
	 * @param params
	 *            ：表单内容
	 * @param uImage
	 *            :图片，序号为3
	 */
	public static String ReplyPost(String actionUrl,
			List<NameValuePair> params, Bitmap uImage) {
		URL url;
		HttpURLConnection conn = null;
		DataOutputStream ds = null;
		String result = "";
		BufferedReader reader = null;
		try {
			url = new URL(actionUrl);
			conn = (HttpURLConnection) url.openConnection();
			// 设置连接超时为120秒
			conn.setConnectTimeout(120000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求方式为post
			conn.setRequestMethod("POST");
			// 设置请求特性，须在connect操作之前
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", multipart_form_data
					+ "; boundary=" + boundary);

			// 往body里写数据
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			// The single image is sent as part 3, so its field is "file3" and its filename is
			// "image3.jpg".
			if (uImage != null) {
				addImageContent(3, uImage, byteOut);
			}
			addFormField(params, byteOut);

			byteOut.write((twoHyphens + boundary + twoHyphens + lineEnd)
					.getBytes());

			// 设置完成，连接到服务器
			conn.connect();
			ds = new DataOutputStream(conn.getOutputStream());
			// 写入请求的字节流数据
			byteOut.writeTo(ds);
			ds.flush();

			if (conn.getResponseCode() == 200) {
				reader = new BufferedReader(new InputStreamReader(conn
						.getInputStream()));
				StringBuilder sb2 = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb2.append(line + lineEnd);
				}
				// Rejoins and URL-decodes the reply the same way as postMulti.
				result = URLDecoder.decode(sb2.toString(), "utf-8");
			} else {
				throw new RuntimeException("请求‘" + actionUrl + "’失败！");
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (ds != null) {
					ds.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
