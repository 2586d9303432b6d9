/*
 * Resolves a video id to a stream URL. download fetches the video info as one form-data string,
 * and getValue reads single keys from it. calculateYouTubeUrl decodes the stream map once and
 * scans its streams for the wanted itag, keeping the first stream with a URL as a fallback.
 */
package jp.co.norvivel.pet.common.youtube;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import jp.quademex.service.BaseHttpService;

/**
 * YouTube動画のストリームURLを解決するユーティリティ。<br>
 * <br>
 * 動画情報(video info)をフォームデータ形式で取得し、そのストリームマップから<br>
 * 指定フォーマット(itag)のURLを取り出します。
 */
public class YouTubeUtility {

	/** 動画情報を返すURL。ホストはシステムプロパティapi.baseで置き換わります。 */
	private static final String VIDEO_INFO_URL = "https://www.youtube.com/get_video_info?video_id=";

	/**
	 * 動画IDからストリームURLを求めます。
	 * 
	 * @param pQuality
	 *            フォーマットID(itag)。例: 17, 18
	 * @param pFallback
	 *            指定フォーマットが無いとき、他のフォーマットのURLを返すか
	 * @param pYouTubeId
	 *            動画ID
	 * @return URLエンコードされたままのストリームURL。見つからなければnull
	 */
	public static String calculateYouTubeUrl(String pQuality, boolean pFallback, String pYouTubeId)
			throws Exception {
		String info = download(BaseHttpService.toApiBase(VIDEO_INFO_URL + pYouTubeId));

		String streamMap = getValue(info, "url_encoded_fmt_stream_map");
		if (streamMap == null) {
			return null;
		}

		// ストリームは","区切り、各ストリームは"itag=..&url=.."のフォームデータ。
		// urlはエンコードされたまま返し、呼び出し側でデコードします。
		String anyUrl = null;
		// Only the map itself is decoded here, and each stream's values stay encoded. Example:
		// "itag%3D18%26url%3Dabc%2Citag%3D17%26url%3Ddef" decodes to two streams, and pQuality
		// "17" returns "def".
		for (String stream : URLDecoder.decode(streamMap, "UTF-8").split(",")) {
			String url = getValue(stream, "url");
			// A stream without a url never matches and never becomes the fallback, even when its
			// itag is the one asked for.
			if (url == null) {
				continue;
			}
			if (pQuality.equals(getValue(stream, "itag"))) {
				return url;
			}
			if (anyUrl == null) {
				anyUrl = url;
			}
		}
		// With no match and pFallback false, null is returned even when other streams exist.
		return pFallback ? anyUrl : null;
	}

	/** フォームデータ"k=v&k=v"からキーの値をそのまま(デコードせずに)返します。 */
	private static String getValue(String pForm, String pKey) {
		for (String pair : pForm.split("&")) {
			int index = pair.indexOf('=');
			// index > 0 skips pairs with no '=' or with an empty key, and the first matching pair
			// wins.
			if (index > 0 && pair.substring(0, index).equals(pKey)) {
				return pair.substring(index + 1);
			}
		}
		return null;
	}

	private static String download(String pUrl) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(pUrl).openConnection();
		// Both the connect and the read give up after 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// The whole body is buffered in memory and read as UTF-8.
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
