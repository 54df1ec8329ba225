/*
 * Runs HTTP GET and POST requests and image downloads on AsyncTask worker threads through one
 * shared Apache HttpClient with a pooled, thread-safe connection manager, delivering results to
 * callbacks on the main thread. Text requests return either a String or an Exception from the
 * background step, and handleResult turns exceptions into numeric failure codes. Tasks started
 * with a Context are recorded in requestMap so cancelRequests can cancel them per Context, and
 * onPostExecute removes them again. Image loading checks AsyncImage's memory and disk caches
 * before going to the network.
 */
package com.torbevan.utilsproject.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.torbevan.utilsproject.utils.DesTool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 线程安全的Http Client
 */
public class AsyncHttpClient {

	private static final String TAG = "AsyncHttpClient";
	/**
	 * Sizes the connection pool from the core count, so a 4-core device allows 5 connections.
	 */
	private static final int PROCESSORS = Runtime.getRuntime().availableProcessors();// 本机的核数
	private static final int DEFAULT_MAX_CONNECTIONS = PROCESSORS + 1;
	private static final int DEFAULT_TIMEOUT = 4000;
	private static final int DEFAULT_MAX_RETRIES = 2;
	private static final int DEFAULT_SOCKET_TIMEOUT = 5000;
	private static final int DEFAULT_CONN_TIMEOUT = 6000;
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;

	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String ENCODING_GZIP = "gzip";

	private static final String CHARSET = "UTF-8";

	/**
	 * Read only in the constructor, so they affect clients built afterwards.
	 */
	private static int maxConnections = DEFAULT_MAX_CONNECTIONS;
	private static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

	private final DefaultHttpClient httpClient;
	private final HttpContext httpContext;
	/**
	 * Keyed weakly by Context so an entry disappears once its Context is collected; tasks are held
	 * softly, so the lists can lose them under memory pressure, which is why every reader checks
	 * get() for null.
	 */
	private final Map<Context, List<SoftReference<AsyncTask<?, ?, ?>>>> requestMap;
	/**
	 * Extra headers copied onto every outgoing request by the request interceptor; it is a plain
	 * HashMap read from worker threads.
	 */
	private final Map<String, String> clientHeaderMap;

	private static final Object mLock = new Object();
	private static AsyncHttpClient instance = null;

	/**
	 * 获得唯一实例
	 * 
	 * @return AsyncHttpClient
	 */
	public static AsyncHttpClient getInstance() {
		// 获取唯一实例
		if (instance == null) {
			synchronized (mLock) {
				if (instance == null) {
					// Created lazily under mLock with gzip disabled, so the shared instance never
					// adds Accept-Encoding.
					instance = new AsyncHttpClient(false);
				}
			}
		}
		return instance;
	}

	public void destroy() {
		try {
			requestMap.clear();
			clientHeaderMap.clear();
			// Clearing the static field makes the next getInstance build a fresh client, since
			// this one's connection manager is shut down below and cannot be reused.
			instance = null;
			AsyncImage.clearCache();
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
	}

	public static void setDefaultBitmap(Bitmap defaultBitmap) {
		AsyncImage.defaultBitmap = defaultBitmap;
	}

	/**
	 * 设置缓存目录，必须设置
	 * 
	 * @param cacheDir
	 */
	public static void setCacheDir(String cacheDir) {
		AsyncImage.setCacheDir(cacheDir);
	}

	/**
	 * 异步加载图片，加载图片原始大小的Bitmap
	 * 
	 * @param url
	 * @param callback
	 */
	@Deprecated
	public void asyncLoadImage(final String url, AsyncImage.ImageCallback callback) {
		// Passing -1 for both sizes skips the thumbnail step and keeps the decoded bitmap at full
		// size.
		asyncLoadImage(url, -1, -1, callback);
	}

	/**
	 * 异步加载图片，指定生成Bitmap的宽、高
	 * 
	 * @param url
	 * @param width
	 * @param height
	 * @param callback
	 */
	@Deprecated
	public void asyncLoadImage(final String url, final int width,
			final int height, final AsyncImage.ImageCallback callback) {
		// An invalid URL fails at once on the caller's thread; otherwise the callback runs on the
		// main thread from onPostExecute.
		if (!isHttpUrl(url)) {
			callback.onFail();
			return;
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				HttpGet get = new HttpGet(url);
				boolean retry = true;
				IOException cause = null;
				HttpRequestRetryHandler retryHandler = httpClient
						.getHttpRequestRetryHandler();
				// Counts attempts for the retry handler; only a generic IOException or a
				// NullPointerException is retried, while host, socket and timeout failures end the
				// loop at once.
				int executionCount = 0;
				while (retry) {
					try {
						HttpResponse response = httpClient.execute(get,
								httpContext);
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							Bitmap temp = BitmapFactory
									.decodeStream(entity.getContent());
							bitmap = temp;
							// extractThumbnail scales and center-crops to exactly width x height,
							// e.g. 100x100 taken from an 800x600 image.
							if (width > 0 && height > 0) {
								bitmap = ThumbnailUtils.extractThumbnail(temp,
										width, height);
								// 已是所需大小时缩略图就是原图
								if (bitmap != temp) {
									// Recycling the full-size bitmap frees its pixels immediately,
									// but only when a different bitmap was produced.
									temp.recycle();
								}
							}
						} else {
							// A non-200 response yields a null bitmap, which reaches onFail; the
							// body is drained so the connection returns to the pool.
							consume(response);
						}
						return bitmap;
					} catch (UnknownHostException e) {
						cause = e;
						retry = false;
					} catch (SocketException e) {
						cause = e;
						retry = false;
					} catch (SocketTimeoutException e) {
						cause = e;
						retry = false;
					} catch (IOException e) {
						cause = e;
						retry = retryHandler.retryRequest(cause, ++executionCount,
								httpContext);
					} catch (NullPointerException e) {
						cause = new IOException("NPE in HttpClient" + e.getMessage());
						retry = retryHandler.retryRequest(cause,
								++executionCount, httpContext);
					}
				}
				return bitmap;
			}

			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					callback.onFail();
				} else {
					callback.onSuccess(result);
				}
			};
		}.execute();

	}

	/**
	 * 具体方法不建议使用，除非确定user中没有多线程调用的
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public HttpResponse getHttpResponse(String url) throws Exception {
		// Bypasses retries, caching and task tracking; the caller owns the response and must
		// consume its entity so the pooled connection is released.
		HttpGet get = new HttpGet(url);
		return httpClient.execute(get, httpContext);
	}

	/**
	 * 异步加载图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void asyncLoadImage(String url, ImageView imageView) {
		// Without a Context the task is never added to requestMap, so cancelRequests cannot reach
		// it.
		asyncLoadImage(null, url, imageView);
	}

	/**
	 * 异步加载图片 <br/>
	 * 使用此方法替代asyncLoadImage(String url, ImageView imageView)
	 * 
	 * @param context
	 * @param url
	 * @param imageView
	 */
	public void asyncLoadImage(final Context context, final String url,
			final ImageView imageView) {
		// The ImageView is updated here and in onPostExecute, so calls from other threads are
		// logged and dropped.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			Log.d(TAG, "invalid call! this method must be invoked from the UI thread");
			return;
		}

		if (AsyncImage.defaultBitmap != null) {
			// The placeholder is shown before the URL check and the load, so the view does not
			// keep its previous image and stays on the placeholder if the URL is invalid.
			imageView.setImageBitmap(AsyncImage.defaultBitmap);
		}

		if (!isHttpUrl(url)) {
			Log.d(TAG, "invalid url " + url);
			return;
		}

		final AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {

				// Cancellation is checked between each slow stage (memory, disk and network), so a
				// cancelled load stops early.
				if (isCancelled()) {
					return null;
				}

				// 从内存加载Bitmap
				String key = AsyncImage.encrypt(url);
				Bitmap bitmap = AsyncImage.getBitmapFromMemory(key);

				if (isCancelled()) {
					return null;
				}

				// 内存不存在，则尝试从硬盘缓存中加载
				if (bitmap == null) {
					// Disk hits are promoted into the memory cache so the next load of this URL
					// skips the disk read.
					bitmap = AsyncImage.getBitmapFromDisk(key);
					// 将图片缓存到内存中
					AsyncImage.cacheToMemory(key, bitmap);
				}

				if (isCancelled()) {
					return null;
				}

				if (bitmap == null) {
					try {
						HttpGet get = new HttpGet(url);
						HttpResponse response = httpClient.execute(get,
								httpContext);

						// A response that arrives after cancellation is drained and discarded
						// rather than decoded.
						if (isCancelled()) {
							consume(response);
							return null;
						}

						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							HttpEntity entity = response.getEntity();
							bitmap = BitmapFactory.decodeStream(entity
									.getContent());
							// 缓存到主存和硬盘
							AsyncImage.cacheToMemory(key, bitmap);
							AsyncImage.cacheToDisk(key, bitmap);
						} else {
							consume(response);
						}

					} catch (Exception e) {
						// Network and decode failures are only logged; the view then keeps the
						// placeholder or its current image.
						Log.e(TAG, "occur error while loading image.", e);
					}
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// 任务已取消
				if (isCancelled()) {
					// A cancelled task leaves the view untouched but still removes its own entry
					// from requestMap.
					removeDeadRefs(context, this);
					return;
				}

				if (result != null) {
					imageView.setImageBitmap(result);
				}

				removeDeadRefs(context, this);

			};
		};

		task.execute();
		// Registering after execute works because onPostExecute also runs on the main thread and
		// cannot run before this method returns.
		addActiveRefs(context, task);
	}

	/**
	 * Creates the synchronized per-Context list on first use; a null context means the task is not
	 * tracked at all.
	 */
	private void addActiveRefs(Context context, AsyncTask<?, ?, ?> task) {
		if (context != null) {
			List<SoftReference<AsyncTask<?, ?, ?>>> requestList = requestMap
					.get(context);
			if (requestList == null) {
				requestList = Collections
						.synchronizedList(new LinkedList<SoftReference<AsyncTask<?, ?, ?>>>());
				requestMap.put(context, requestList);
			}
			requestList.add(new SoftReference<AsyncTask<?, ?, ?>>(task));
		}
	}

	private void removeDeadRefs(Context context, AsyncTask<?, ?, ?> task) {
		if (context != null) {
			List<SoftReference<AsyncTask<?, ?, ?>>> requestList = requestMap
					.get(context);
			if (requestList != null) {
				for (SoftReference<AsyncTask<?, ?, ?>> reference : requestList) {
					AsyncTask<?, ?, ?> request = reference.get();
					// Matches by identity; references whose task was already cleared are skipped
					// and left in the list.
					if (request != null && request == task) {
						// Breaking right after the removal ends the for-each before its iterator
						// sees the changed list.
						requestList.remove(reference);
						break;
					}
				}
			}
		}

	}

	/**
	 * Cancels any pending (or potentially active) requests associated with the
	 * passed Context.
	 * 
	 * @param context
	 *            the Android Context instance associated to the request.
	 * @param mayInterruptIfRunning
	 *            specifies if active requests should be cancelled along with
	 *            pending requests.
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		if (context == null) {
			Log.i(TAG, "context is null, just return");
			return;
		}

		List<SoftReference<AsyncTask<?, ?, ?>>> requestList = requestMap
				.get(context);
		if (requestList != null) {
			for (SoftReference<AsyncTask<?, ?, ?>> refs : requestList) {
				if (refs != null) {
					AsyncTask<?, ?, ?> request = refs.get();
					if (request != null) {
						// Cancelling makes isCancelled() true, which the doInBackground
						// checkpoints test; mayInterruptIfRunning also interrupts a worker thread
						// already running.
						request.cancel(mayInterruptIfRunning);
					}
				}
			}
		}
		// The Context's list is dropped as a whole once its tasks are cancelled.
		requestMap.remove(context);
	}

	/**
	 * Cancels all the active requests.
	 * 
	 * @param mayInterruptIfRunning
	 *            specifies if active requests should be cancelled along with
	 *            pending requests.
	 */
	public void cancelAllRequests(boolean mayInterruptIfRunning) {
		for (List<SoftReference<AsyncTask<?, ?, ?>>> requestList : requestMap
				.values()) {
			if (requestList != null) {
				for (SoftReference<AsyncTask<?, ?, ?>> refs : requestList) {
					if (refs != null) {
						AsyncTask<?, ?, ?> request = refs.get();
						if (request != null) {
							request.cancel(mayInterruptIfRunning);
						}
					}
				}
			}
		}
		requestMap.clear();
	}

	public void asyncRequest(String url, HttpCallback httpCallback,
			Context context) {
		// onStart always fires first, even for an invalid URL, which then gets onFinish and code
		// 4132 synchronously, the same code handleResult gives a MalformedURLException.
		httpCallback.onStart();
		if (!isHttpUrl(url)) {
			httpCallback.onFinish();
			httpCallback.onFail(4132);
			return;
		}
		// doInBackground returns a String on success or an Exception describing the failure
		// instead of throwing it, so onPostExecute can route every outcome through handleResult.
		final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {

				if (isCancelled()) {
					return null;
				}

				boolean retry = true;
				IOException cause = null;
				HttpGet get = new HttpGet(url);
				HttpRequestRetryHandler retryHandler = httpClient
						.getHttpRequestRetryHandler();
				int executionCount = 0;

				if (isCancelled()) {
					return null;
				}

				// A missing scheme is reported as a MalformedURLException, which handleResult maps
				// to 4132.
				if (get.getURI().getScheme() == null) {
					return new MalformedURLException(
							"No valid URI scheme was provided");
				}

				try {
					while (retry) {
						try {
							HttpResponse response = httpClient.execute(get,
									httpContext);

							if (isCancelled()) {
								consume(response);
								return null;
							}

							// Only 5xx statuses count as server failures; any other status,
							// including 404, has its body returned as a success string.
							if (response.getStatusLine().getStatusCode() >= 500) { // 服务器出现异常时返回ServerException
								consume(response);
								return new ServerException();
							}

							String s = EntityUtils.toString(
									response.getEntity(), CHARSET);

							// With a Context, the body is passed through DesTool.DESDecrypt with
							// that Context before it is returned.
							if (context != null) {
								return DesTool.DESDecrypt(s, context);
							}

							return s;
						} catch (UnknownHostException e) {
							cause = e;
							retry = false;
						} catch (SocketException e) {
							cause = e;
							retry = false;
						} catch (SocketTimeoutException e) {
							cause = e;
							retry = false;
						} catch (IOException e) {
							cause = e;
							retry = retryHandler.retryRequest(cause,
									++executionCount, httpContext);
						} catch (NullPointerException e) {
							cause = new IOException("NPE in HttpClient"
									+ e.getMessage());
							retry = retryHandler.retryRequest(cause,
									++executionCount, httpContext);
						}
						// Checked after each failed attempt so a cancelled task stops retrying.
						if (isCancelled()) {
							return null;
						}
						Log.d(TAG, cause.getMessage() + "  retry=" + retry);
					}
					// The loop ended without a response, so the last caught exception becomes the
					// result.
					return cause;
				} catch (Exception e) {
					Log.d(TAG, "other exceptions", e);
					// Anything else thrown is wrapped as an IOException, which handleResult
					// reports as 4135.
					return new IOException(e.getMessage());
				}

			}

			@Override
			protected void onPostExecute(Object result) {
				if (isCancelled()) {
					Log.d(TAG, "task " + url + " has been cancelled!");
				} else {
					handleResult(httpCallback, result);
				}
				removeDeadRefs(context, this);
			}
		};

		task.execute();
		addActiveRefs(context, task);
	}

	private void handleResult(HttpCallback callback, Object result) {
		callback.onFinish();
		// A null result or the literal body "null" is treated as failure 4135.
		if (result == null || "null".equals(result)) {
			callback.onFail(4135);
		} else if (result instanceof Exception) {
			// Order matters: UnknownHostException, SocketTimeoutException and
			// MalformedURLException are IOExceptions, so they must be tested before the generic
			// IOException branch.
			if (result instanceof UnknownHostException) {
				callback.onFail(4134);
			} else if (result instanceof SocketException) // SocketException及其子类包括ConnectException,均返回同一错误码
			{
				callback.onFail(4134);
			} else if (result instanceof ConnectException) {
				callback.onFail(4134);
			} else if (result instanceof SocketTimeoutException) {
				callback.onFail(4133);
			} else if (result instanceof ServerException) {
				callback.onFail(4136);
			} else if (result instanceof MalformedURLException) {
				callback.onFail(4132);
			} else if (result instanceof IOException) {
				callback.onFail(4135);
			} else if (result instanceof NullPointerException) {
				callback.onFail(4135);
			} else {
				callback.onFail(4137);
			}
		} else {
			// Anything that is not an Exception here is the response body String.
			callback.onSuccess((String) result);
		}
	}

	/**
	 * 异步POST 接口
	 */
	@Deprecated
	public void asyncPost(final String url, final byte[] data,
			final HttpCallback callback) {
		// No URL check here: a bad URL throws inside the try and, like any exception or a non-200
		// status, ends in failure code 4137.
		callback.onStart();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					HttpPost httpPost = new HttpPost(URI.create(url));
					httpPost.setEntity(new ByteArrayEntity(data));
					HttpResponse response = httpClient.execute(httpPost,
							httpContext);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(),
								CHARSET);
					} else {
						consume(response);
					}
				} catch (Exception e) {
				}
				return result;
			}

			protected void onPostExecute(String result) {
				callback.onFinish();
				if (result == null || "null".equals(result)) {
					callback.onFail(4137);
				} else {
					callback.onSuccess(result);
				}
			};
		}.execute();
	}

	/**
	 * Per-route and total connections both default to the core count plus one; a pooled connection
	 * is waited for up to 4 s, reads time out after 5 s and connects after 6 s.
	 */
	public AsyncHttpClient(boolean enableGzip) {
		HttpParams httpParams = new BasicHttpParams();

		ConnManagerParams.setTimeout(httpParams, DEFAULT_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(maxConnections));
		ConnManagerParams.setMaxTotalConnections(httpParams,
				DEFAULT_MAX_CONNECTIONS);

		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				DEFAULT_CONN_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams,
				DEFAULT_SOCKET_BUFFER_SIZE);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// ThreadSafeClientConnManager lets the concurrent AsyncTasks share this single client.
		final ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		// The context is synchronized because every task passes this one instance to execute, and
		// any cookie store set on it is shared by all requests.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(cm, httpParams);

		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

			@Override
			public void process(HttpRequest request, HttpContext context) {
				// Gzip is requested only when enabled and when the request does not already carry
				// Accept-Encoding.
				if (enableGzip) {
					if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
						request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
					}
				}
				// Every header from addHeader is added to every request, after the gzip header.
				for (String header : clientHeaderMap.keySet()) {
					request.addHeader(header, clientHeaderMap.get(header));
				}
			}
		});

		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

			@Override
			public void process(HttpResponse response, HttpContext context) {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}

				final Header encoding = entity.getContentEncoding();
				// Gzip bodies are decoded only when this client asked for gzip; with gzip disabled
				// the entity is passed on as received.
				if (encoding != null && enableGzip) {
					for (HeaderElement element : encoding.getElements()) {
						if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
							response.setEntity(new InflatingEntity(response
									.getEntity()));
							break;
						}
					}
				}
			}
		});

		// Used by the image and text retry loops above through getHttpRequestRetryHandler.
		httpClient.setHttpRequestRetryHandler(new RetryHandler(
				DEFAULT_MAX_RETRIES));

		requestMap = new WeakHashMap<Context, List<SoftReference<AsyncTask<?, ?, ?>>>>();
		clientHeaderMap = new HashMap<String, String>();
	}

	/**
	 * 读完响应体，使连接回到连接池
	 */
	private static void consume(HttpResponse response) {
		try {
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
			// 失败时连接也已释放
		}
	}

	private static boolean isHttpUrl(String url) {
		return url != null
				&& (url.toLowerCase(Locale.US).startsWith("http://") || url
						.toLowerCase(Locale.US).startsWith("https://"));
	}

	public void setUserAgent(String userAgent) {
		HttpProtocolParams.setUserAgent(this.httpClient.getParams(), userAgent);
	}

	public void setCookieStore(CookieStore cookieStore) {
		this.httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	public void setAllTimeout(int timeout) {
		final HttpParams httpParams = this.httpClient.getParams();
		// Sets the pool wait, read and connect timeouts to one value on the shared params, so it
		// affects later requests from every caller.
		ConnManagerParams.setTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
	}

	/**
	 * httpClient 请求的timeout
	 * 
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		final HttpParams httpParams = this.httpClient.getParams();
		ConnManagerParams.setTimeout(httpParams, timeout);
	}

	/**
	 * So_Timeout的time，影响服务器没有及时响应的timeout
	 * 
	 * @param timeout
	 */
	public void setSocketTimeout(int timeout) {
		final HttpParams httpParams = this.httpClient.getParams();
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
	}

	/**
	 * Conn timeout，影响连接服务器时候等待的事件
	 * 
	 * @param timeout
	 */
	public void setConnectionTimeout(int timeout) {
		final HttpParams httpParams = this.httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
	}

	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		// Registering "https" again replaces the default factory for port 443.
		this.httpClient
				.getConnectionManager()
				.getSchemeRegistry()
				.register(new Scheme("https", sslSocketFactory, 443));
	}

	/**
	 * 添加Http Header到每个Http请求中，通常这个Header存储不变的信息，比如硬件信息等 非线程安全的，不要多线程调用
	 * 
	 * @param header
	 * @param value
	 */
	public void addHeader(String header, String value) {
		// Applies to requests issued after this call; adding an existing header name replaces its
		// earlier value.
		clientHeaderMap.put(header, value);
	}

	/**
	 * 包装后可以处理gzip压缩的结果集
	 * 
	 */
	private static class InflatingEntity extends HttpEntityWrapper {
		public InflatingEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			// Decompresses lazily as the caller reads the stream.
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			// Returns -1 to mark the length as unknown, since the inflated size differs from the
			// compressed Content-Length.
			return -1;
		}
	}
	
	/**
	 * 表明是服务器错误
	 * 
	 */
	static class ServerException extends Exception {
		private static final long serialVersionUID = 896735296748152355L;
	}
}
