/*
 * Sends form-encoded POST requests, multipart image uploads and file or image downloads, each on
 * its own background thread. Results come back to the caller as Android Handler messages. A
 * message with what 1 means failure. A plain Message (what 0) carries the result in obj. The form
 * POST path shares the global token and Cookie held in WarmhomeContants. It logs in automatically
 * when no token is set. When the server answers 502 it clears the token, logs in again and retries
 * the request once. getFileFromServer is the only synchronous method: it blocks its caller and
 * reports download progress through the handler.
 */
package com.rallaren.owner.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.rallaren.owner.common.WarmhomeContants;
import com.rallaren.owner.common.file.FileUploadUtils;
import com.rallaren.owner.common.module.myinterface.AutoLoginReturnListener;
import com.rallaren.owner.parser.MyParser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "resource" })
public class HttpRequestUtils {

	// Both fields are overwritten by every call to postRequest4TimeOut, so they only ever refer to
	// the client and request most recently started on any thread.
	public static HttpClient httpClient;
	public static HttpPost postMethod;

	// Same as the six-argument overload, using REQUEST_TIMEOUT_LONG as the timeout.
	public static void postRequest(final String uri,
			final Map<String, String> data, final MyParser parser,
			final Handler handler, final Context context) {
		postRequest(uri, data, parser, handler, context, WarmhomeContants.REQUEST_TIMEOUT_LONG);
	}

	// Must be called on a thread with a Looper, because the no-argument Handler below binds to the
	// calling thread's Looper even when it is later discarded.
	public static void postRequest(final String uri,
			final Map<String, String> data, final MyParser parser,
			final Handler handler, final Context context, final int timeOut) {

		// Receives the 502 signal from postRequest4TimeOut on this thread. It logs in again, then
		// retries once with a null timeout handler, so a second 502 reaches the caller as failure
		// 1 instead of looping.
		Handler timeOutHandler = new Handler() {
			public void handleMessage(Message msg) {
				WarmhomeUtils.autoLogin(context,
						new AutoLoginReturnListener() {
							@Override
							public void back(boolean isSuccess) {
								if (isSuccess) {
									// 只访问一次服务器，如果还是失败就停止了
									postRequest4TimeOut(uri, data, parser,
											handler, timeOut, null);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						});
			};
		};

		// 有context且没有token时，先自动登录
		if (context != null && WarmhomeUtils.isEmpty(WarmhomeContants.token)) {
			// The request is deferred until login finishes. It runs with a null timeout handler,
			// so the server is contacted at most once after this login.
			WarmhomeUtils.autoLogin(context, new AutoLoginReturnListener() {
				@Override
				public void back(boolean isSuccess) {
					if (isSuccess) {
						// 只访问一次服务器，如果还是失败就停止了
						postRequest4TimeOut(uri, data, parser, handler,
								timeOut, null);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			});
			// Without this return the request would also go out immediately, with no token, racing
			// the login.
			return;
		}

		// 直接请求网络，没有context时会话过期后不重新登录
		if (context == null) {
			// Without a context, autoLogin cannot run, so a 502 falls through to the generic
			// failure 1.
			timeOutHandler = null;
		}
		postRequest4TimeOut(uri, data, parser, handler, timeOut, timeOutHandler);
	}

	// Validates the uri on the calling thread, then does all network work on a new thread. A null
	// timeOutHandler disables the re-login path.
	public static void postRequest4TimeOut(final String uri,
			final Map<String, String> data, final MyParser parser,
			final Handler handler, final int timeOut,
			final Handler timeOutHandler) {
		// An empty uri fails synchronously, before any thread starts.
		if (WarmhomeUtils.isEmpty(uri)) {
			handler.sendEmptyMessage(1);
			return;
		}
		new Thread() {
			public void run() {
				String position = null;
				String voteOption = null;

				try {
					// This first client only supplies default params and a scheme registry. The
					// client actually used wraps them in a ThreadSafeClientConnManager.
					HttpClient httpclient = new DefaultHttpClient();
					ClientConnectionManager httpClientManager = httpclient
							.getConnectionManager();
					HttpParams params = httpclient.getParams();
					HttpClient client = new DefaultHttpClient(
							new ThreadSafeClientConnManager(params,
									httpClientManager.getSchemeRegistry()),
							params);
					HttpPost httpPost = new HttpPost(uri);

					httpClient = client;
					postMethod = httpPost;

					// Both values are in milliseconds: the connect timeout and the socket read
					// timeout use the same value.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, timeOut);

					httpPost.addHeader("Content-Type",
							"application/x-www-form-urlencoded;charset=UTF-8");

					LogUtil.i("conect", "请求网络:" + uri.toString());

					// The token header is left out when no token is set, while appCode and Cookie
					// are always sent, even if null.
					if (WarmhomeContants.token != null) {
						httpPost.addHeader("token", WarmhomeContants.token);

					}
					// 放入appCode
					httpPost.addHeader("appCode", WarmhomeContants.packageName);

					// 放入Cookie
					httpPost.addHeader("Cookie", WarmhomeContants.Cookie);

					List<BasicNameValuePair> conParams = new ArrayList<BasicNameValuePair>();
					if (data != null) {
						// "position" is read for the result map but never sent. It is removed from
						// a copy so the caller's map is unchanged for a retry after a 502.
						position = data.get("position");
						// 重试时还要用调用方的map，只从副本里去掉position
						Map<String, String> sent = new HashMap<String, String>(data);
						sent.remove("position");

						// Unlike position, voteOption stays in the sent parameters and is also
						// copied back into the result.
						voteOption = data.get("voteOption");

						Set<Entry<String, String>> set = sent.entrySet();
						Iterator<Entry<String, String>> it = set.iterator();
						while (it.hasNext()) {
							Entry<String, String> entry = it.next();
							conParams.add(new BasicNameValuePair(entry
									.getKey(), entry.getValue()));
						}
					}
					LogUtil.i("conParams", conParams.toString());
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							conParams, "UTF-8");

					httpPost.setEntity(entity);
					HttpResponse response = client.execute(httpPost);
					// 读取Cookie
					Header[] hds = response.getHeaders("Set-Cookie");
					// Each Set-Cookie header overwrites the previous one, so only the last
					// header's value is kept for later requests.
					if (hds != null && hds.length > 0) {
						for (Header header : hds) {
							WarmhomeContants.Cookie = header.getValue();
						}
					}
					// The body is read before the status is checked, so a non-UTF-8 or unreadable
					// body on an error status still ends in the IOException branch.
					String conResult = EntityUtils.toString(response.getEntity(),
							"utf-8");
					LogUtil.i("return", uri.toString() + "-----" + conResult);
					int state = response.getStatusLine().getStatusCode();
					LogUtil.i("response-status", state + "");
					if (state == 200) {
						LogUtil.i("conResult", "连上了.....");
						// With a null parser a 200 response sends no message at all.
						if (parser != null) {
							Map<String, Object> rMap = parser
									.parser(new JSONObject(conResult));
							if (rMap != null) {
								// position and voteOption are echoed back so the handler can tell
								// which list item or option the reply belongs to. Example: data
								// {id=7, position=3} sends only id=7, and the result map gets
								// position "3".
								rMap.put("position", position);
								rMap.put("voteOption", voteOption);
							}

							Message msg = new Message();
							msg.obj = rMap;
							// A new Message has what 0; rMap may be null if the parser returned
							// null.
							handler.sendMessage(msg);
						}
					} else if (state == 502 && timeOutHandler != null) {
						// 502,表示会话过期要重新登录
						WarmhomeContants.token = null;
						// The retry runs on the timeout handler's thread. Clearing the token first
						// means later requests made meanwhile also trigger a login.
						timeOutHandler.sendEmptyMessage(0);
					} else {
						// Any other status, and a 502 with no timeout handler, is failure 1.
						handler.sendEmptyMessage(1);
					}
				} catch (UnsupportedEncodingException e) {
					// Each caught exception type reports the same failure 1; the exceptions are
					// only printed.
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 不显示对话框的网络请求
	 * 
	 * @param uri
	 * @param data
	 * @param parser
	 * @param handler
	 * @param context
	 */
	public static void postRequestNoDialog(final String uri,
			final Map<String, String> data, final MyParser parser,
			final Handler handler, final Context context) {

		// Re-login after a 502 uses the dialog-showing WarmhomeUtils.autoLogin, even though the
		// up-front login below uses the no-dialog variant.
		Handler timeOutHandler = new Handler() {
			public void handleMessage(Message msg) {
				WarmhomeUtils.autoLogin(context,
						new AutoLoginReturnListener() {
							@Override
							public void back(boolean isSuccess) {
								if (isSuccess) {
									// 只访问一次服务器，如果还是失败就停止了
									postRequest4TimeOut(uri, data, parser,
											handler, WarmhomeContants.REQUEST_TIMEOUT_LONG, null);
								} else {
									handler.sendEmptyMessage(1);
								}
							}
						});
			};
		};

		// 有context且没有token时，先自动登录
		if (context != null && WarmhomeUtils.isEmpty(WarmhomeContants.token)) {

			// Same deferred single attempt as in postRequest, with the fixed long timeout.
			WarmhomeNoDialogUtils.autoLoginNoDialog(context, new AutoLoginReturnListener() {
				@Override
				public void back(boolean isSuccess) {
					if (isSuccess) {
						// 只访问一次服务器，如果还是失败就停止了
						postRequest4TimeOut(uri, data, parser, handler, WarmhomeContants.REQUEST_TIMEOUT_LONG,
								null);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			});
			return;
		}
		// Unlike postRequest, the timeout handler is passed even when context is null.
		postRequest4TimeOut(uri, data, parser, handler, WarmhomeContants.REQUEST_TIMEOUT_LONG,
				timeOutHandler);
	}

	/**
	 * 上传单张或多张图片获得对应的fileId
	 * 
	 * @param uri
	 * @param filePaths
	 * @param fileType
	 * @param parser
	 * @param handler
	 */
	public static void postFile2Server(final String uri,
			final ArrayList<String> filePaths, final String fileType,
			final MyParser parser, final Handler handler) {
		// IDs are added in upload order, so index i of the result matches filePaths index i when
		// every upload succeeds.
		final ArrayList<String> fileidList = new ArrayList<String>();
		new Thread() {
			public void run() {
				// One client serves every file in the batch and is shut down in the finally block,
				// whichever way the loop ends.
				HttpClient httpclient = new DefaultHttpClient();
				// 请求超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, WarmhomeContants.REQUEST_TIMEOUT_LONG);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, WarmhomeContants.REQUEST_TIMEOUT_LONG);

				try {
					// Files upload one after another. The first failing file stops the batch, and
					// the IDs already collected are not sent. An empty filePaths list sends an
					// empty list as success.
					for (int i = 0; i < filePaths.size(); i++) {
						LogUtil.i("conParams", "开始上传第" + (i + 1) + "张图片");
						HttpPost httppost = new HttpPost(uri);
						FileBody file = new FileBody(new File(filePaths.get(i)));
						// When the token fails isStringRule, failure 1 is sent but the loop is not
						// stopped. The file still uploads without a token, so the handler may get
						// 1 and then another message.
						if (WarmhomeUtils.isStringRule(WarmhomeContants.token)) {
							httppost.addHeader("token", WarmhomeContants.token);
						} else {
							handler.sendEmptyMessage(1);
						}
						MultipartEntity reqEntity = new MultipartEntity();
						// The multipart body has two parts: the file under "file" and the type
						// string under "fileType".
						reqEntity.addPart("file", file);
						reqEntity.addPart("fileType", new StringBody(fileType));
						httppost.setEntity(reqEntity);
						HttpResponse response = httpclient.execute(httppost);
						if (response.getStatusLine().getStatusCode() == 200) {
							LogUtil.i("conResult", "连上了.....");
							HttpEntity resEntity = response.getEntity();
							String conResult = EntityUtils.toString(resEntity);
							LogUtil.i("return", conResult);

							if (parser != null) {
								Map<String, Object> rMap = parser
										.parser(new JSONObject(conResult));
								if (rMap != null) {
									int parserCode = (Integer) rMap
											.get("uploadResult");
									// uploadResult must be present, since it is unboxed from
									// Integer. Zero counts as success and supplies fileId.
									if (parserCode == 0) {
										fileidList.add((String) rMap
												.get("fileId"));
										LogUtil.i("uploadPic", "第" + (i + 1)
												+ "张图片上传成功！");
									} else {
										LogUtil.i("uploadPic", "第" + (i + 1)
												+ "张图片上传失败！");
										// Per-file failure is an empty message with what 0 and a
										// null obj. The final success message also has what 0 but
										// carries the ID list, so receivers must check obj.
										handler.sendEmptyMessage(0);
										return;
									}
								} else {
									LogUtil.i("uploadPic", "第" + (i + 1)
											+ "张图片上传失败！");
									handler.sendEmptyMessage(0);
									return;
								}

							} else {
								// With a null parser the thread ends after the first file with no
								// message to the handler.
								return;
							}
						} else {
							LogUtil.i("uploadPic", "第" + (i + 1) + "张图片上传失败！");
							handler.sendEmptyMessage(0);
							return;
						}
					}
					Message msg = new Message();
					msg.obj = fileidList;
					handler.sendMessage(msg);
				} catch (ParseException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} finally {
					try {
						// Errors from shutdown are swallowed so they cannot replace an exception
						// already being handled.
						httpclient.getConnectionManager().shutdown();
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 上传单张或多张图片(根据图片类型)获得对应的fileId
	 * 
	 * @param uri
	 * @param filePaths
	 * @param fileTypes
	 *            与filePaths一一对应
	 * @param parser
	 * @param handler
	 */
	public static void postFile2Server(final String uri,
			final ArrayList<String> filePaths,
			final ArrayList<String> fileTypes, final MyParser parser,
			final Handler handler) {
		// Same flow as the single-type overload, except that each file gets its own type.
		final ArrayList<String> fileidList = new ArrayList<String>();
		new Thread() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				// 请求超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, WarmhomeContants.REQUEST_TIMEOUT_LONG);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, WarmhomeContants.REQUEST_TIMEOUT_LONG);

				try {
					// fileTypes must have at least as many entries as filePaths, or get(i) throws
					// IndexOutOfBoundsException.
					for (int i = 0; i < filePaths.size(); i++) {
						LogUtil.i("conParams", "开始上传第" + (i + 1) + "张图片");
						HttpPost httppost = new HttpPost(uri);
						FileBody file = new FileBody(new File(filePaths.get(i)));
						if (WarmhomeUtils.isStringRule(WarmhomeContants.token)) {
							httppost.addHeader("token", WarmhomeContants.token);
						} else {
							handler.sendEmptyMessage(1);
						}
						MultipartEntity reqEntity = new MultipartEntity();
						reqEntity.addPart("file", file);
						// Type i is paired with path i.
						reqEntity.addPart("fileType",
								new StringBody(fileTypes.get(i)));
						httppost.setEntity(reqEntity);
						HttpResponse response = httpclient.execute(httppost);
						if (response.getStatusLine().getStatusCode() == 200) {
							LogUtil.i("conResult", "连上了.....");
							HttpEntity resEntity = response.getEntity();
							String conResult = EntityUtils.toString(resEntity);
							LogUtil.i("return", conResult);

							if (parser != null) {
								Map<String, Object> rMap = parser
										.parser(new JSONObject(conResult));
								if (rMap != null) {
									int parserCode = (Integer) rMap
											.get("uploadResult");
									if (parserCode == 0) {
										fileidList.add((String) rMap
												.get("fileId"));
										LogUtil.i("uploadPic", "第" + (i + 1)
												+ "张图片上传成功！");
									} else {
										LogUtil.i("uploadPic", "第" + (i + 1)
												+ "张图片上传失败！");
										handler.sendEmptyMessage(0);
										return;
									}
								} else {
									LogUtil.i("uploadPic", "第" + (i + 1)
											+ "张图片上传失败！");
									handler.sendEmptyMessage(0);
									return;
								}

							} else {
								return;
							}
						} else {
							LogUtil.i("uploadPic", "第" + (i + 1) + "张图片上传失败！");
							handler.sendEmptyMessage(0);
							return;
						}
					}
					Message msg = new Message();
					msg.obj = fileidList;
					handler.sendMessage(msg);
				} catch (ParseException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} finally {
					try {
						httpclient.getConnectionManager().shutdown();
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 上传单张或多张图片获得对应的id
	 * 
	 * @param uri
	 * @param filePaths
	 * @param parser
	 * @param handler
	 */
	public static void postFile2Server4FW(final String uri,
			final ArrayList<String> filePaths, final MyParser parser,
			final Handler handler) {
		// Same sequential, stop-on-first-failure flow as postFile2Server, but for an endpoint with
		// a different field name and result format.
		final ArrayList<String> fileidList = new ArrayList<String>();
		new Thread() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				// 请求超时
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, WarmhomeContants.REQUEST_TIMEOUT_LONG);
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, WarmhomeContants.REQUEST_TIMEOUT_LONG);

				LogUtil.i("conect", "请求网络:" + uri.toString());
				LogUtil.i("conParams", filePaths.toString());

				try {
					for (int i = 0; i < filePaths.size(); i++) {
						LogUtil.i("conParams", "开始上传第" + (i + 1) + "张图片");
						HttpPost httppost = new HttpPost(uri);
						FileBody file = new FileBody(new File(filePaths.get(i)));
						if (WarmhomeUtils.isStringRule(WarmhomeContants.token)) {
							httppost.addHeader("token", WarmhomeContants.token);
						} else {
							handler.sendEmptyMessage(1);
						}
						MultipartEntity reqEntity = new MultipartEntity();
						// The file goes in a part named "attFile" and no fileType part is sent.
						reqEntity.addPart("attFile", file);
						httppost.setEntity(reqEntity);
						HttpResponse response = httpclient.execute(httppost);
						if (response.getStatusLine().getStatusCode() == 200) {
							LogUtil.i("conResult", "连上了.....");
							HttpEntity resEntity = response.getEntity();
							String conResult = EntityUtils.toString(resEntity);
							LogUtil.i("return", conResult);

							if (parser != null) {
								Map<String, Object> rMap = parser
										.parser(new JSONObject(conResult));
								if (rMap != null) {
									// Success is the string "001" in "code", compared through
									// toString, and the ID comes from "id". A missing "code"
									// throws a NullPointerException, which none of the catches
									// below handle.
									if (rMap.get("code").toString()
											.equals("001")) {
										fileidList.add((String) rMap.get("id"));
										LogUtil.i("uploadPic", "第" + (i + 1)
												+ "张图片上传成功！");
									} else {
										LogUtil.i("uploadPic", "第" + (i + 1)
												+ "张图片上传失败！");
										handler.sendEmptyMessage(0);
										return;
									}
								} else {
									LogUtil.i("uploadPic", "第" + (i + 1)
											+ "张图片上传失败！");
									handler.sendEmptyMessage(0);
									return;
								}

							} else {
								return;
							}
						} else {
							LogUtil.i("uploadPic", "第" + (i + 1) + "张图片上传失败！");
							handler.sendEmptyMessage(0);
							return;
						}
					}
					Message msg = new Message();
					msg.obj = fileidList;
					handler.sendMessage(msg);
				} catch (ParseException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} finally {
					try {
						httpclient.getConnectionManager().shutdown();
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * 根据图片路径，从网络获取图片并保存到本地
	 * 
	 * @param strUrl
	 * @param strUrl2
	 * @param tablename
	 * @param handler
	 * @param iv
	 * @param fileName
	 */
	public static void getNetBitmap(final String strUrl, final String strUrl2,
			final String tablename, final Handler handler, final String iv,
			final String fileName) {
		// 开启一个线程用于联网
		LogUtil.i("d", "getBitmap from net");
		// Runs on a new thread and reports to handler. An exception is only printed, so the
		// handler gets no message in that case.
		new Thread() {
			public void run() {
				// 下载网络上的图片
				Bitmap bitmap = null;
				HttpURLConnection con = null;
				try {
					LogUtil.i("picUrl", URLDecoder.decode(strUrl, "utf-8"));
					// strUrl is URL-decoded before use. Example: "a%20b.jpg" is fetched as "a
					// b.jpg", while the undecoded string is the one put in the map.
					URL url = new URL(URLDecoder.decode(strUrl, "utf-8"));
					con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setRequestProperty("token", WarmhomeContants.token);
					con.connect();
					InputStream in = con.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					String picLocalUrl = null;
					if (bitmap != null) {
						// Saving is attempted only when the stream decodes to a bitmap. A failed
						// decode or a null save path both end in failure 1.
						picLocalUrl = FileUploadUtils.savPic2Local(null,
								bitmap, 2048, "Download", null);
					}
					if (picLocalUrl != null) {
						Message msg = new Message();
						Map<String, String> map = new HashMap<String, String>();
						// The map lets the handler match the saved file with the caller's context:
						// the original URL, the second URL, the table name and iv are passed
						// through unchanged.
						map.put("picurl", strUrl);
						map.put("local", picLocalUrl);
						map.put("picurl2", strUrl2);
						map.put("tablename", tablename);
						map.put("iv", iv);
						msg.obj = map;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (MalformedURLException e) {
					// Nothing is sent to the handler here, so callers waiting for a reply get none
					// on a network or URL error.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}.start();

	}

	// Delegates with a null fileName.
	public static void getNetBitmap(final String strUrl, final String strUrl2,
			final String tablename, final Handler handler, final String iv) {
		getNetBitmap(strUrl, strUrl2, tablename, handler, iv, null);

	}

	// Same download as the longer overload, but the reply map has only "picPath", and fileName is
	// passed to the save call.
	public static void getNetBitmap(final String strUrl, final Handler handler,
			final String fileName) {
		// 开启一个线程用于联网
		LogUtil.i("d", "getBitmap from net");
		new Thread() {
			public void run() {
				// 下载网络上的图片
				Bitmap bitmap = null;
				HttpURLConnection con = null;
				try {
					LogUtil.i("getNetBitmap",
							URLDecoder.decode(strUrl, "utf-8"));
					URL url = new URL(URLDecoder.decode(strUrl, "utf-8"));
					con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setRequestProperty("token", WarmhomeContants.token);
					con.connect();
					InputStream in = con.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					if (bitmap != null) {
						// The Message is sent whenever the bitmap decoded, whatever path the save
						// call returns.
						String picPath = FileUploadUtils.savPic2Local(null,
								bitmap, 2048, "Download", fileName);
						Message msg = new Message();
						Map<String, String> map = new HashMap<String, String>();
						map.put("picPath", picPath);
						msg.obj = map;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (con != null) {
						con.disconnect();
					}
				}
			}
		}.start();

	}

	/**
	 * 得到文件
	 * 
	 * @param path
	 *            下载地址
	 * @param handler
	 * @param newVersionNo
	 * @return
	 * @throws Exception
	 */
	public static File getFileFromServer(String path, Handler handler,
			String newVersionNo) throws Exception {

		// Runs on the caller's thread and blocks until the whole file is read. Only the connect
		// timeout is set.
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		conn.setConnectTimeout(WarmhomeContants.REQUEST_TIMEOUT_SHORT);
		DecimalFormat df = new DecimalFormat("0.0");
		// Total size in megabytes with one decimal. Example: a content length of 5,242,880 bytes
		// gives "5.0M".
		String total = df.format((float) conn.getContentLength() / 1024 / 1024)
				+ "M";
		Message ms = new Message();
		ms.obj = "0M" + "/" + total;
		// Only this first message sets arg2, to the byte length. Later progress messages set arg1
		// to bytes read so far and leave arg2 at 0.
		ms.arg2 = conn.getContentLength();
		handler.sendMessage(ms);
		InputStream is = conn.getInputStream();

		String sdk = Environment.getExternalStorageDirectory().toString();
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		boolean isMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// When external storage is not mounted, the path gets the suffix "-ext" instead of
		// failing.
		if (!isMounted) {
			sdk += "-ext";
		}
		String ALBUM_PATH = sdk + "/" + WarmhomeContants.baseFileName
				+ "/download/";
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// Data is written to a fixed temp.apk, so a second download into the same folder
		// overwrites the first.
		File file = new File(ALBUM_PATH, "temp.apk");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total2 = 0;
		// Each read of up to 1024 bytes sends one progress message. Example: after 1,572,864 bytes
		// obj is "1.5M/5.0M".
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total2 += len;
			// 获取当前下载量
			Message mstemp = new Message();
			// arg1 is an int, so byte counts above Integer.MAX_VALUE would wrap.
			mstemp.arg1 = total2;
			mstemp.obj = df.format((float) total2 / 1024 / 1024) + "M" + "/"
					+ total;
			handler.sendMessage(mstemp);
		}
		fos.close();
		bis.close();
		is.close();
		// 文件重命名
		File newFile = new File(ALBUM_PATH, "WarmHomeAndroidClient"
				+ newVersionNo + ".apk");
		// The result of renameTo is not checked. The returned File names the versioned path
		// whether or not the rename succeeded.
		file.renameTo(newFile);
		return newFile;
	}

}
