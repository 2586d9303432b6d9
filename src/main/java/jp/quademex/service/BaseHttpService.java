/*
 * Abstract base for calls to a JSON HTTP API. Subclasses supply the URL and may override the
 * request type (POST by default) and whether results are cached. onRequestHttp builds the request:
 * GET carries mListParam in the query string, while POST, PUT and DELETE send it as a form body.
 * It runs the request on a new Apache HttpClient and, when caching is on, first checks a static
 * in-memory store keyed by class name and parameters. onFinishRequest parses the response, unwraps
 * "result", maps "returnCode", parses "data" with mParserInfo and reports to mCallBackService
 * unless the delegate is a detached fragment.
 */
package jp.quademex.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jp.quademex.fragment.BaseFragment;
import jp.quademex.util.LogDebug;
import jp.quademex.util.StackTraceInfo;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseHttpService implements IHttpService,ICallBackRequest{
	public enum RequestType {
		PostType, GetType, PutType, DeleteType
	}

	/**
	 * DELETE request that can carry an entity, so updateEntity can attach the same form body it
	 * gives POST and PUT; Apache's HttpDelete is not entity-enclosing.
	 */
	class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public static final String METHOD_NAME = "DELETE";

		public String getMethod() {
			return METHOD_NAME;
		}

		public HttpDeleteWithBody(final String uri) {
			super();
			// URI.create throws IllegalArgumentException when the string is not valid URI syntax.
			setURI(URI.create(uri));
		}

		public HttpDeleteWithBody(final URI uri) {
			super();
			setURI(uri);
		}

		public HttpDeleteWithBody() {
			super();
		}
	}
	
	abstract protected String getRequestUrl();
	
	/**
	 * Milliseconds, used for both the connect and the read timeout; the default of 10000 gives 10
	 * seconds. setTIME_OUT only affects clients built afterwards.
	 */
	private int TIME_OUT = Constant.CONST_TIME_OUT;
	protected ICallBackService mCallBackService;
	public IParserInfo mParserInfo=null;
	
	/**
	 * Request parameters, also part of the cache key. Hashtable rejects null keys and values.
	 */
	protected Dictionary<String, String> mListParam = new Hashtable<String, String>();

	/**
	 * Maps placeholder text in the request URL to its replacement; see getRestFullUrl.
	 */
	protected Dictionary<String, String> mListParamInLink = new Hashtable<String, String>();

	/**
	 * Each call builds a new client with its own connection manager, registering http on port 80
	 * and https on 443 with the browser-compatible hostname verifier.
	 */
	protected DefaultHttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory
				.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);

		return new DefaultHttpClient(cm, httpParams);
	}

	protected String getData() throws Exception {
		HttpUriRequest httpRequest = getHttpUriRequest();

		ResponseHandler<String> resonseHandler = new BasicResponseHandler();

		// Only entity-enclosing requests (POST, PUT, DELETE) get a body; GET already has its
		// parameters in the URL from initUrlGet.
		if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
			updateEntity((HttpEntityEnclosingRequestBase) httpRequest);
		}

		// BasicResponseHandler throws for status 300 or above, so only a success body is returned.
		// The client's connection manager is shut down after the call, so no socket stays open.
		DefaultHttpClient httpClient = getHttpClient();
		try {
			return httpClient.execute(httpRequest, resonseHandler);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	// Update any parameters to POST
	private void updateEntity(HttpEntityEnclosingRequestBase httppost)
			throws UnsupportedEncodingException {
		ArrayList<BasicNameValuePair> postDatas = initPostValue();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		for (BasicNameValuePair post : postDatas) {
			nameValuePairs.add(post);
		}

		// Encodes as application/x-www-form-urlencoded in UTF-8, so a value "a b" is sent as
		// "a+b".
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	}

	private HttpUriRequest getHttpUriRequest() throws UnsupportedEncodingException {
		HttpUriRequest httpRequest = null;

		// The enum value picks both the method and the URL builder: only GET appends the query
		// string.
		switch (getTypeRequest()) {
		case GetType:
			httpRequest = new HttpGet(initUrlGet());
			break;
		case PostType:
			httpRequest = new HttpPost(getRestFullUrl());
			break;
		case DeleteType:
			httpRequest = new HttpDeleteWithBody(getRestFullUrl());
			break;
		case PutType:
			httpRequest = new HttpPut(getRestFullUrl());
			break;
		default:
			break;
		}
		return httpRequest;
	}

	protected Boolean isConnectNetwork(Context context) {
		Boolean result = false;
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo;
		netInfo = conMan.getActiveNetworkInfo();
		// True only when an active network exists and is connected or connecting; no active
		// network gives false.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			result = true;
			LogDebug.e("Connect type", netInfo.getTypeName());
		}
		return result;
	}

	// --------------------------------------------------CALL BACK REQUEST
	// START -----------------------//
	@Override
	public Object onRequestHttp() throws Exception {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
		LogDebug.i("URL", getRequestUrl());
		LogDebug.i("UestFulURL", getRestFullUrl());
		LogDebug.i("PARAM", mListParam.toString());
		LogDebug.i("PARAM IN LINK ", mListParamInLink.toString());
		LogDebug.i("TYPE", getTypeRequest().toString());

		// The wait indicator is shown before the cache lookup, so it also appears when the result
		// comes from cache.
		mCallBackService.showProcessWating();

		// get Cache
		Object cacheResult = null;
		// The key stays stable for cached requests because createTimeStampParam adds a timestamp
		// only when isCache is false. Computing the key here and again at save time therefore
		// gives the same string.
		if (isCache()) {
			String keyCache = getKey();
			cacheResult = getCache(keyCache);
		}

		if (cacheResult == null) {
			// get service
			cacheResult = getData();
			LogDebug.trackMethod(getClass().getName(), "Get data new");

			// save cache
			if (isCache() && cacheResult != null) {
				LogDebug.trackMethod(getClass().getName(), "Save cache");
				saveCache(getKey(), cacheResult);
			}
		} else {
			LogDebug.trackMethod(getClass().getName(),
					"Get data from cache");
		}
		return cacheResult;
	}

	/**
	 * When caching is off, the timestamp is added first. When caching is on and mListParam is
	 * null, the result is an empty list.
	 */
	protected ArrayList<BasicNameValuePair> initPostValue() {
		createTimeStampParam();

		ArrayList<BasicNameValuePair> arrPostvalue = new ArrayList<BasicNameValuePair>();

		if (mListParam != null) {
			Enumeration<String> enums = mListParam.keys();
			while (enums.hasMoreElements()) {
				String key = enums.nextElement();
				arrPostvalue.add(new BasicNameValuePair(key, mListParam
						.get(key)));
			}
		}

		return arrPostvalue;
	}

	protected String getRestFullUrl() {
		// Plain text replacement of every occurrence of each key. For example, "/user/{id}" with
		// {"{id}"="42"} becomes "/user/42". Values are inserted without encoding, and replacements
		// run in Hashtable enumeration order.
		String restFullApi = toApiBase(getRequestUrl());
		Enumeration<String> enums = mListParamInLink.keys();
		while (enums.hasMoreElements()) {
			String key = enums.nextElement();
			restFullApi = restFullApi.replace(key, mListParamInLink.get(key));
		}

		return restFullApi;
	}

	/**
	 * With the system property api.base set (e.g. http://127.0.0.1:8080), the scheme and host of
	 * url are replaced by it; path and query stay. Unset, url is returned as coded.
	 */
	public static String toApiBase(String url) {
		String base = System.getProperty("api.base");
		// Only a lowercase scheme matches the pattern, so an uppercase one leaves url unchanged.
		// base is used as a regex replacement, so "$" or "\" in it is interpreted.
		return base == null ? url : url.replaceFirst("^[a-z]+://[^/]+", base);
	}

	private void createTimeStampParam() {
		if (!isCache()) {
			if (mListParam == null) {
				mListParam = new Hashtable<String, String>();
			}
			// Whole seconds since the epoch, truncated; for example, 1999 ms gives "1". This
			// overwrites any caller-set "timestamp" and, because it changes mListParam, also
			// changes what getKey returns.
			Long tsLong = System.currentTimeMillis() / 1000;
			String ts = tsLong.toString();
			mListParam.put("timestamp", ts);
		}
	}

	private String initUrlGet() throws UnsupportedEncodingException {
		createTimeStampParam();

		String url = getRestFullUrl();
		url = url + "?";

		Enumeration<String> enums = mListParam.keys();
		while (enums.hasMoreElements()) {
			String key = enums.nextElement();
			url = url + key + "=" + URLEncoder.encode(mListParam.get(key), "UTF-8") + "&";
		}

		// Drops the trailing "&", or the lone "?" when there are no parameters. For example, {a=1}
		// gives "url?a=1&", which becomes "url?a=1", and an empty map gives "url". Keys are not
		// encoded.
		url = url.substring(0, url.length() - 1);

		// Values are form-encoded above; spaces left in the path become %20.
		url = url.replaceAll(" ", "%20");

		return url;
	}

	protected IParserInfo getParse() {
		return mParserInfo;
	}

	@Override
	public void onFinishRequest(Object data) {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());

		// Locks on the delegate, so result delivery does not interleave with the other callback
		// methods that lock on it.
		synchronized (mCallBackService) {
			try {
				LogDebug.i("DATA JSON", data.toString());
				// When the delegate is no longer usable, the result is dropped and its cache entry
				// is removed, so the next request fetches again.
				if (!checkValidDelegate()) {
					clearCache(getKey());
					LogDebug.trackMethod(getClass().getName(),
							"clear cache checkValidDelegate");
				} else {
					// A non-String data value throws ClassCastException, which goes to the catch
					// below. A parsed value that is not a JSON object leaves jsonObject null and
					// reports StatusError.
					Object temp = JSONValue.parse((String) data);
					JSONObject jsonObject = null;
					
					if(temp instanceof JSONObject){
						jsonObject=(JSONObject) temp;
						// Accepts both {"result":{...}} and an unwrapped body. A "result" value
						// that is present but not an object throws and goes to the catch.
						JSONObject jsonObjectResult=(JSONObject) jsonObject.get("result");
						
						if(jsonObjectResult!=null){
							jsonObject=jsonObjectResult;
						}
					}
					
					if(jsonObject==null){
						mCallBackService.onFinishRequest(EStatusCode.StatusError, null);
					}else{
						Object rawdata = "";
						// returnCode must be a JSON string; a number throws ClassCastException
						// here.
						String returnCode = (String) jsonObject.get("returnCode");
						rawdata = jsonObject.get("data");
	
	
						Object parsedData = null;
						// A missing or empty "data" value skips the parser and delivers null.
						if (rawdata != null && !rawdata.equals("")) {
							parsedData = mParserInfo.parseObjectJson(rawdata);
						}
						mCallBackService.onFinishRequest(getEStatusCode(returnCode),
								parsedData);
						
						// onRequestHttp saved the response before this parse, so a non-OK code
						// removes that entry, and a failed result is not replayed from cache.
						if(getEStatusCode(returnCode)!=EStatusCode.StatusOk){
							clearCache(getKey());
							LogDebug.trackMethod(getClass().getName(),
									"clear cache EStatusCode not good");
						}
					}
				}
			} catch (Exception e) {
				// Exceptions thrown by the delegate's own onFinishRequest land here too, so the
				// delegate can be told of an error after being given a result.
				clearCache(getKey());
				LogDebug.trackMethod(getClass().getName(),
						"clear cache on exception");
				mCallBackService.onErroRequest(e);
			}
		}
	}

	@Override
	public void onErroRequest(Exception exception) {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
		LogDebug.i("Exception: ", exception.toString());
		synchronized (this.mCallBackService) {
			// Errors are forwarded only while the delegate is still valid.
			if (checkValidDelegate()) {
				mCallBackService.onErroRequest(exception);
			}
		}
	}

	@Override
	public void onCompleteRequest() {
		LogDebug.trackMethod(getClass().getName(),
				StackTraceInfo.getCurrentMethodName());
		synchronized (mCallBackService) {
			if (checkValidDelegate()) {
				mCallBackService.onCompleteRequest();
			}
		}
	}

	// --------------------------------------------------CALL BACK REQUEST END
	// ---------------------------//
	public void setTIME_OUT(int tIME_OUT) {
		TIME_OUT = tIME_OUT;
	}

	protected RequestType getTypeRequest() {
		// Default request type; subclasses override it to use GET, PUT or DELETE.
		return RequestType.PostType;
	}

	@Override
	public String getUrlReuquest() {
		// Request building uses getRequestUrl, not this method.
		return null;
	}

	@Override
	public ICallBackService getICallBackService() {
		return mCallBackService;
	}

	private EStatusCode getEStatusCode(String statusCode) {
		EStatusCode result = null;

		// ReturnCode values are compared with case-sensitive equals; null or any unmatched code
		// becomes StatusUnknown.
		if (statusCode == null) {
			result = EStatusCode.StatusUnknown;
		} else if (statusCode.equals(ReturnCode.ReturnCodeOK)) {
			result = EStatusCode.StatusOk;
		} else if (statusCode.equals(ReturnCode.ReturnCodeError)) {
			result = EStatusCode.StatusError;
		} else if (statusCode.equals(ReturnCode.ReturnCodeEmpty)) {
			result = EStatusCode.StatusEmpty;
		} else if (statusCode.equals(ReturnCode.ReturnCodeUuidNotExist)) {
			result = EStatusCode.StatusUuidNotExist;
		} else if (statusCode.equals(ReturnCode.ReturnCodeUuidExist)) {
			result = EStatusCode.StatusUuidExist;
		} else {
			result = EStatusCode.StatusUnknown;
		}

		return result;
	}

	private boolean checkValidDelegate() {
		boolean result = false;

		synchronized (this.mCallBackService) {
			if (this.mCallBackService == null) {
				LogDebug.d("checkValidDelegate",
						"mCallBackService == null");
			} else if (mCallBackService instanceof BaseFragment) {
				BaseFragment baseFragment = (BaseFragment) mCallBackService;

				if (baseFragment.isDetached()) {
					LogDebug.d("checkValidDelegate",
							"baseFragment.isDetached()==true");
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		}
		return result;
	}

	protected boolean isCache() {
		// Caching is off by default; subclasses return true to enable it.
		return false;
	}

	// start define CACHE memory
	private static Hashtable<String, Object> CACHE_STORE;

	private static synchronized void saveCache(String key, Object data) {
		if (CACHE_STORE == null)
			CACHE_STORE = new Hashtable<String, Object>();

		CACHE_STORE.put(key, data);
	}

	private synchronized Object getCache(String key) {
		Object result = null;
		if (CACHE_STORE != null) {
			result = CACHE_STORE.get(key);
		}

		return result;
	}

	private synchronized void clearCache(String key) {
		if (CACHE_STORE != null)
			CACHE_STORE.remove(key);
	}

	public synchronized static void clearAllCache(String key) {
		// Empties the whole store.
		if (CACHE_STORE != null)
			CACHE_STORE.clear();
	}

	private String getKey() {
		// Class name plus the Hashtable's text form, for example "...UserService_{page=2}", so
		// each subclass and parameter set gets its own entry.
		return this.getClass().getName().toString() + "_"
				+ mListParam.toString();
	}
	// end define CACHE memory
}
