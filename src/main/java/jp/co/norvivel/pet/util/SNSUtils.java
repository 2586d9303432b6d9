/*
 * Opens the app's social accounts and shares text through LINE, Facebook, Twitter and e-mail using
 * Android intents. Each path first checks whether the target app is installed, through
 * isAppInstalled or getPackageInfo. It then sends an intent straight to that app, falls back to a
 * browser URL or URL scheme, or shows a toast. The KEY_ strings pick the network or the message
 * layout, and private helpers build the text for each layout, with shared footers for LINE and
 * e-mail. Every method is static and keeps no state besides these string fields.
 */
package jp.co.norvivel.pet.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

import jp.co.norvivel.pet.R;

public class SNSUtils {

	/**
	 * Keys matched with equals in OpenSNS; any other key makes it do nothing, and a null key
	 * throws because equals is called on it.
	 */
	public static String KEY_FACEBOOK = "Facebook";
	public static String KEY_LINE = "Line";
	public static String KEY_TWITTER = "Twitter";

	public static void OpenSNS(Context context, String key) {
		if (key.equals(KEY_FACEBOOK)) {
			try {
				PackageManager pm = context.getPackageManager();
				pm.getPackageInfo("com.facebook.katana", 0);
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000001"));
				context.startActivity(facebookIntent);
			} catch (Exception e) {
				Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/100000000000001"));
				context.startActivity(browser);
			}
		} else if (key.equals(KEY_LINE)) {
			try {
				PackageManager pm = context.getPackageManager();
				// Without the LINE app the user only gets a toast; there is no browser fallback
				// for this key.
				pm.getPackageInfo("jp.naver.line.android", 0);

				Intent lineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.naver.jp/ti/p/%40example"));
				context.startActivity(lineIntent);
			} catch (Exception e) {
				Toast.makeText(context, R.string.sns_alert_line, Toast.LENGTH_LONG).show();
			}
		} else if (key.equals(KEY_TWITTER)) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_account"));
				if (isAppInstalled(context, "com.twitter.android")) {
					intent.setPackage("com.twitter.android");
				}
				context.startActivity(intent);
			} catch (Exception e) {
				Intent twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/follow?screen_name=example_account"));
				context.startActivity(twitter);
			}
		}
	}
	
	/**
	 * Message layouts for onShareLine and onShareTwitter; any value other than the first two falls
	 * through to the NADENADE layout.
	 */
	public static String KEY_SHARE_WEB_VIEW = "KEY_SHARE_WEB_VIEW";
	public static String KEY_SHARE_SQUARE = "KEY_SHARE_SQUARE";
	public static String KEY_SHARE_SQUARE_NADENADE = "KEY_SHARE_SQUARE_NADENADE";

	/**
	 * LINEシェア
	 * 
	 * @param context
	 * @param title : タイトル
	 * @param body : 本文（KEY_SHARE_WEB_VIEW のときに使う）
	 * @param link : リンクURL
	 * @param hashTag1 : 一つ目のハッシュタグ（KEY_SHARE_SQUARE のときに使う）
	 * @param hashTag2 : 二つ目のハッシュタグ（KEY_SHARE_SQUARE のときに使う）
	 * @param shareType
	 */
	public static void onShareLine(Context context, String title, String body, String link, String hashTag1, String hashTag2, String shareType) {
		// LINEアプリがインストールされていない場合はトーストを表示する

		if (!isAppInstalled(context, "jp.naver.line.android")) {
			Toast.makeText(context, R.string.requiring_installed_line_app, Toast.LENGTH_SHORT).show();
			return;
		}

		@SuppressWarnings("unused")
		PackageManager pm = context.getPackageManager();

		try {
			// targetClassName stays null when no LINE activity answers a plain-text ACTION_SEND.
			// Any exception from building the component or starting the activity is handled by the
			// URL-scheme fallback in the catch.
			String targetPackageName = "jp.naver.line.android", targetClassName = null;
			Intent shareLine = new Intent(Intent.ACTION_SEND, Uri.parse("line://msg/text/"));
			shareLine.setType("text/plain");
			PackageManager packageManager = context.getPackageManager();
			// Lists every activity that accepts plain-text ACTION_SEND; the loop keeps the first
			// one from the LINE package.
			List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(shareLine, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resolveInfoList) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (activityInfo.packageName.equals(targetPackageName)) {
					targetClassName = activityInfo.name;
					break;
				}
			}
			ComponentName component = new ComponentName(targetPackageName, targetClassName);
			if (shareType.equals(KEY_SHARE_WEB_VIEW)) {
				shareLine.setComponent(component).putExtra(Intent.EXTRA_TEXT, shareLineWebViewMessage(title, body, link));
			} else if (shareType.equals(KEY_SHARE_SQUARE)) {
				shareLine.setComponent(component).putExtra(Intent.EXTRA_TEXT, shareLineSquareMessage(title, hashTag1, hashTag2, link));
			} else {
				shareLine.setComponent(component).putExtra(Intent.EXTRA_TEXT, shareLineSquareNadeMessage(title, link));
			}
			context.startActivity(shareLine);
			return;
		} catch (Exception e) {
			// 共有用のActivityが見つからない場合はURLスキームで送る
			try {
				String urlParam = "";
				// Each type sends the same text as the intent above. Uri.encode writes UTF-8 and
				// keeps spaces as %20 in the URL path.
				if (shareType.equals(KEY_SHARE_WEB_VIEW)) {
					urlParam = Uri.encode(shareLineWebViewMessage(title, body, link));
				} else if (shareType.equals(KEY_SHARE_SQUARE)) {
					urlParam = Uri.encode(shareLineSquareMessage(title, hashTag1, hashTag2, link));
				} else {
					urlParam = Uri.encode(shareLineSquareNadeMessage(title, link));
				}
				// The encoded message forms the path segment after msg/text/. Errors in this
				// fallback are only printed, so the user sees nothing.
				String text = LINE_URL_ + urlParam;
				Intent shareLine = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
				context.startActivity(shareLine);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	//shareType ＝ KEY_SHARE_WEB_VIEW
	private static String shareLineWebViewMessage(String title, String body, String link) {
		// An empty body drops its line: title "T", body "" and link "L" give "T", a blank line,
		// "L", "→", then LINE_FOOTER.
		String line_message = "";
		if (body.equals("")) {
			line_message = title + "\n\n" + link + "\n" + "→" + "\n" + LINE_FOOTER;
		} else {
			line_message = title + "\n\n" + body + "\n" + link + "\n" + "→" + "\n" + LINE_FOOTER;
		}

		return line_message;
	}

	private static String LINE_URL_ = "http://line.me/R/msg/text/";
	/**
	 * Declared above LINE_FOOTER and EMAIL_FOOTER because their initializers read it, and static
	 * fields are initialized in textual order.
	 */
	private static String HOME_PAGE = "http://site.example/";
	private static String LINE_FOOTER = "無料スマホアプリ【まいにちのいぬ・ねこのきもち】"
			+ "\n<iPhone>\n"
			+ "https://itunes.apple.com/jp/app/example-app/id000000000" + "\n<Android>\n"
			+ "https://play.google.com/store/apps/details?id=jp.co.norvivel.pet" + "\n＜いぬのきもち＆ねこのきもち＞\n" + HOME_PAGE;

	//shareType ＝ KEY_SHARE_SQUARE
	private static String shareLineSquareMessage(String title, String hashTag1, String hashTag2, String url) {
		// タイトル #一つ目のハッシュタグ #二つ目のハッシュタグ URL
		return title + "\n" + "#" + hashTag1 + " #" + hashTag2 + "\n" + url;
	}
	
	//shareType ＝ KEY_SHARE_SQUARE_NADENADE
	private static String shareLineSquareNadeMessage(String title, String url) {
		// Title and link on two lines: "T" and "U" give "T\nU".
		return title + "\n" + url;
	}

	/**
	 * Facebookシェア 一般的な投稿
	 * 
	 * @param context
	 * @param url
	 */
	public static void onShareFacebook(Context context, String url) {
		// The app check runs first, so a missing app shows its toast even when the url is also
		// empty.
		if (!isAppInstalled(context, "com.facebook.katana")) {
			Toast.makeText(context, R.string.requiring_installed_facebook_app, Toast.LENGTH_SHORT).show();
			return;
		}

		if (url == null || url.equals("") || url.length() == 0) {
			Toast.makeText(context, R.string.link_does_not_exist, Toast.LENGTH_SHORT).show();
			return;
		}

		String targetPackageName = "com.facebook.katana";
	    String targetClassName = null;
		
		PackageManager pm = context.getPackageManager();
		Intent shareFB = new Intent(
				Intent.ACTION_SEND);
		shareFB.setType("text/plain");
		
		// No try surrounds this block, so an exception from the component lookup or startActivity
		// reaches the caller. Only the URL is sent as the shared text.
		List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(shareFB, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equals(targetPackageName)) {
                targetClassName = activityInfo.name;
                break;
            }
        }
        ComponentName component = new ComponentName(targetPackageName, targetClassName);
        shareFB.setComponent(component).putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(shareFB);
	}

	/**
	 * Twitterシェア
	 * 
	 * @param context
	 * @param title : タイトル
	 * @param link : リンクURL
	 * @param hashTag1 : 一つ目のハッシュタグ（KEY_SHARE_SQUARE のときに使う）
	 * @param hashTag2 : 二つ目のハッシュタグ（KEY_SHARE_SQUARE のときに使う）
	 * @param shareType
	 */
	public static void onShareTwitter(Context context, String title, String link, String hashTag1, String hashTag2, String shareType) {
		String shareUrl = "";
		// This layout works without the Twitter app: the share URL goes to the app when installed
		// and otherwise to any handler of the http URL, such as a browser. The other layouts
		// require the app.
		if (shareType.equals(KEY_SHARE_WEB_VIEW)) {
			shareUrl = "http://twitter.com/share?text=" + shareTwitterWebViewMessage(title);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
			if (isAppInstalled(context, "com.twitter.android")) {
				intent.setPackage("com.twitter.android");
			}
			context.startActivity(intent);
		} else {
			if (!isAppInstalled(context, "com.twitter.android")) {
				Toast.makeText(context, R.string.requiring_installed_twitter_app, Toast.LENGTH_SHORT).show();
				return;
			}
			if (shareType.equals(KEY_SHARE_SQUARE)) {
				// The text and the tags are encoded apart, so "&hashtags=" starts its own query
				// parameter. "T", "a", "b" and "U" yield ...?text=T%0AU&hashtags=a,b.
				shareUrl = "http://twitter.com/share?text=" + shareTwitterSquareMessage(title, hashTag1, hashTag2, link);
			} else {
				shareUrl = "http://twitter.com/share?text=" + shareTwitterSquareNadeMessage(title, link);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
			// Pinned unconditionally because the installed check above has already returned when
			// the app is missing.
			intent.setPackage("com.twitter.android");
			context.startActivity(intent);
		}
	}

	private static String shareTwitterWebViewMessage(String title) {
		// The title is encoded because the result is pasted straight into the share URI.
		return Uri.encode(title) + "\n" + "→" + "\n" + "無料アプリ【まいにちのいぬ・ねこのきもち】→ http://site.example/r/8";
	}

	private static String shareTwitterSquareMessage(String title, String hashTag1, String hashTag2, String url) {
		return Uri.encode(title + "\n" + url) + "&hashtags=" + Uri.encode(hashTag1) + "," + Uri.encode(hashTag2);
	}
	
	private static String shareTwitterSquareNadeMessage(String title, String url) {
		// The caller passes the link still encoded, so only the title is encoded here.
		return Uri.encode(title) + "\n" + url;
	}

	/**
	 * The message/rfc822 type targets mail apps. When no activity accepts it, startActivity throws
	 * and the toast asks for an e-mail account. The title travels as the subject, not in the body.
	 */
	public static void onShareEmail(Context context, String title, String body, String link) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_SUBJECT, title);
		i.putExtra(Intent.EXTRA_TEXT, shareEmailMesseage(body, link));
		try {
			context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context, R.string.requiring_email_account, Toast.LENGTH_SHORT).show();
		}
	}

	private static String shareEmailMesseage(String body, String link) {
		String email_message = "";
		// Body "" and link "L" give "L", a blank line, "→", then EMAIL_FOOTER; a non-empty body
		// goes on the line before the link.
		if (body.equals("")) {
			email_message = link + "\n" + "\n" + "→" + "\n" + EMAIL_FOOTER;
		} else {
			email_message = body + "\n" + link + "\n" + "\n" + "→" + "\n" + EMAIL_FOOTER;
		}

		return email_message;
	}

	private static String EMAIL_FOOTER = "無料スマホアプリ【まいにちのいぬ・ねこのきもち】" + "\n<iPhone>\n" + "https://itunes.apple.com/jp/app/example-app/id000000000"
			+ "\n<Android>\n" + "https://play.google.com/store/apps/details?id=jp.co.norvivel.pet" + "\n＜いぬのきもち＆ねこのきもち＞\n"
			+ HOME_PAGE;

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			// getPackageInfo throws for an unknown package, and any exception here is read as not
			// installed.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (Exception e) {
			app_installed = false;
		}
		return app_installed;
	}
}
