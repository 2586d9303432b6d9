/*
 * Static helpers that open the app's profile pages on Facebook, LINE and Twitter, and share
 * content through LINE, Facebook, Twitter or email. Each public open or share method builds an
 * Android Intent and starts it on the caller's Context. Where it can, it targets the service's
 * installed app, and otherwise falls back to a web URL or a Toast. Private builders assemble the
 * LINE and email text by appending fixed app-store and site links, and isAppInstalled is the
 * shared package check. No state is kept between calls.
 */
package jp.co.norvivel.pet.common;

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

/** 
 * SNS関連処理の便利関数群を提供するクラス。
 */
public class SNSUtils {

	/**
	 * Keys that select a service in OpenSNS. The match uses equals, so spelling and case must
	 * agree exactly, and a key matching none of them does nothing. nKey must not be null, because
	 * equals is called on it.
	 */
	public static String KEY_FACEBOOK = "Facebook";
	public static String KEY_TWITTER = "Twitter";
	public static String KEY_LINE = "Line";
	
	/**
	 * 指定されたSNSをもとにアプリケーションを開くメソッド。
	 * @param nKey
	 * @param context
	 */
	public static void OpenSNS(Context context, String nKey) {
		
		//---------------------
		// Facebook
		//---------------------
		if (nKey.equals(KEY_FACEBOOK)){
			try {
				context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000")));
			} catch (Exception e) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/000000000000000")));

			}
		}
		//---------------------
		// Line
		//---------------------
		else if (nKey.equals(KEY_LINE)){
			// If the LINE package lookup throws, the user only gets a Toast. When it succeeds, the
			// account page is opened through an http link.
			try {
				context.getPackageManager().getPackageInfo("jp.naver.line.android", 0);
		        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.naver.jp/ti/p/%40example_account")));
			} catch (Exception e) {
				Toast.makeText(context, R.string.sns_alert_line, Toast.LENGTH_LONG).show(); 
			}
		}
		//---------------------
		// Twitter
		//---------------------
		else if (nKey.equals(KEY_TWITTER)){
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_account"));
				if(isAppInstalled(context, "com.twitter.android")) {
					intent.setPackage("com.twitter.android");
				}
		        context.startActivity(intent);
			} catch (Exception e) {
		        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/follow?screen_name=example_account")));
			} 
		}
	}

	/**
	 * LINEでシェアを行うためのメソッド。
	 * @param context
	 * @param name Share Name
	 * @param description Share Descriptions
	 * @param link Link to open
	 */
	public static void onShareLine(Context context, String name, String description, String link) {
		// The install check comes first, so the explicit-component path below runs only when the
		// LINE package exists.
		if (!isAppInstalled(context, "jp.naver.line.android")) {
            Toast.makeText(context, R.string.requiring_installed_line_app, Toast.LENGTH_SHORT).show();
        } else {
        	String line_package = "jp.naver.line.android";
	
	        PackageManager pm = context.getPackageManager();
	        
            try {
	            String line_class = null;
	            // setType clears the data URI given here, so the activity query matches on the
	            // SEND action and the text/plain type alone.
	            Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("line://msg/text/"));
	            intent.setType("text/plain");
	
	            List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	            // Takes the first SEND activity that belongs to the LINE package and keeps its
	            // class name. If none matches, line_class stays null.
	            for (ResolveInfo info : resolves) {
	                ActivityInfo activityinfo = info.activityInfo;
	                if (activityinfo.packageName.equals(line_package)) {
	                    line_class = activityinfo.name;
	                    break;
	                }
	            }
				
	            // Any exception while building or starting this explicit intent drops to the
	            // URL-scheme fallback in the catch.
	            ComponentName componentname = new ComponentName(line_package, line_class);
	            intent.setComponent(componentname).putExtra(Intent.EXTRA_TEXT, shareLineMessage(name, description, link));
	            context.startActivity(intent);
            } catch(Exception e) {
            	// アプリで直接送信できない場合はURLスキームで送信する
            	try {
            		// Uri.encode writes UTF-8 and turns spaces into %20, which the URL path keeps
            		// as spaces.
            		String encodedMessage = Uri.encode(shareLineMessage(name, description, link));
                	String url = "http://line.me/R/msg/text/" + encodedMessage;
                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));                
                	context.startActivity(intent);
            	} catch(Exception ee) {
            		// If the fallback fails as well, the error is only printed and the user sees
            		// no message.
            		ee.printStackTrace();
            	}
            }
    	}
	}
	
	/**
	 * Builds the LINE share text in this order: the name, a blank line, the description line if it
	 * is non-empty, the link, then the fixed app-store and site links. For example, name "Walk",
	 * description "" and link "L" give "Walk\n\nL\n→\n…". description must be non-null, because
	 * equals is called on it.
	 */
	private static String shareLineMessage(String name, String description, String link) {
    	String content = "";
    	if(description.equals("")) {
    		content = 
    				name + "\n\n" + 
    				link + "\n" +
    				"→\n" +
    				"無料スマホアプリ【まいにちのいぬ・ねこのきもち】\n" +
    				"<iPhone>\n" +
    				"https://itunes.apple.com/jp/app/example-app/id000000000\n" +
    				"<Android>\n" +
    				"https://play.google.com/store/apps/details?id=com.example.app\n" +
    				"＜いぬのきもち＆ねこのきもち＞\n" +
    				"http://site.example/";
    	} 
    	else
    	{
    		content = 
    				name + "\n\n" + 
    				description + "\n" +
    				link + "\n" +
    				"→\n" +
    				"無料スマホアプリ【まいにちのいぬ・ねこのきもち】\n" +
    				"<iPhone>\n" +
    				"https://itunes.apple.com/jp/app/example-app/id000000000\n" +
    				"<Android>\n" +
    				"https://play.google.com/store/apps/details?id=com.example.app\n" +
    				"＜いぬのきもち＆ねこのきもち＞\n" +
    				"http://site.example/";
    	}
    	return content;
    }
    /**
     * Facebookでシェアを行うためのメソッド。
     * @param context
     * @param link Link to open
     */
    public static void onShareFacebook(Context context, String link) {
        // Without the Facebook app the user only gets a Toast; this method has no web fallback.
        if(!isAppInstalled (context,"com.facebook.katana")){
        	Toast.makeText(context, R.string.requiring_installed_facebook_app, Toast.LENGTH_SHORT).show();
        }
        else{
            // A null or empty link is rejected with a Toast before any intent is built.
            if (link == null || link.equals("") || link.length() == 0) {
                Toast.makeText(context, R.string.link_does_not_exist, Toast.LENGTH_SHORT).show();
            }
            else {
                String facebook_package = "com.facebook.katana";

                PackageManager pm = context.getPackageManager();
                String facebook_class;

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                facebook_class = null;

                // Uses the same lookup as the LINE share. The first SEND activity in the Facebook
                // package supplies the class for an explicit intent whose only text is the link.
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo info : resolves) {
                    ActivityInfo activityinfo = info.activityInfo;
                    if (activityinfo.packageName.equals(facebook_package)) {
                        facebook_class = activityinfo.name;
                        break;
                    }
                }

                ComponentName componentname = new ComponentName(facebook_package, facebook_class);
                intent.setComponent(componentname).putExtra(Intent.EXTRA_TEXT, link);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Twitterでシェアを行うためのメソッド。
     * @param context
     * @param message メッセージ
     */
    public static void onShareTwitter(Context context, String message) {
    	// shareTwitterMessage encodes the message; the fixed suffix, newlines included, goes into
    	// the query string as is.
    	String url = "http://twitter.com/share?text=" + shareTwitterMessage(message);
    	// Sharing goes through the web share URL. When the Twitter app is installed the VIEW
    	// intent is limited to that package; otherwise any app that handles the URL can take it.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	if(isAppInstalled(context, "com.twitter.android")) {
    		intent.setPackage("com.twitter.android");
    	}
		context.startActivity(intent);
    }
	
    /**
     * The message is percent-encoded, so '&', '#', '+' and '%' stay in the text. Example: "a b&c"
     * becomes "a%20b%26c" followed by the arrow line and the site link.
     */
    private static String shareTwitterMessage(String name) {
    	String content = Uri.encode(name)
    			+ "\n→\n無料アプリ【まいにちのいぬ・ねこのきもち】→ http://site.example/r/8";
    	return content;
    }
    
	/**
	 * メールでシェアを行うためのメソッド。
	 * @param context
	 * @param name share name
	 * @param description share description
	 * @param link Link to open
	 */
    public static void onShareEmail(Context context, String name, String description, String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The message/rfc822 type asks for apps that send email. The name becomes the subject, and
        // shareEmailMesseage builds the body.
        intent.setType("message/rfc822");

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, name);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareEmailMesseage(description, link));

        // If no activity accepts the intent, the exception is caught and a Toast asks the user to
        // set up an email account.
        try {
            context.startActivity(intent);
        }
        catch(Exception e){
            Toast.makeText(context, R.string.requiring_email_account, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Builds the email body: the description line if it is non-empty, the link, a blank line, then
     * the fixed app-store and site links. The name is left out because it goes in the subject. For
     * example, description "D" and link "L" give "D\nL\n\n→\n…". description must be non-null.
     */
    private static String shareEmailMesseage(String description, String link) {
    	String content = "";
    	if(description.equals("")) {
    		content = 
    				link + "\n\n" +
    				"→\n" +
    				"無料スマホアプリ【まいにちのいぬ・ねこのきもち】\n" +
    				"<iPhone>\n" +
    				"https://itunes.apple.com/jp/app/example-app/id000000000\n" +
    				"<Android>\n" +
    				"https://play.google.com/store/apps/details?id=com.example.app\n" +
    				"＜いぬのきもち＆ねこのきもち＞\n" +
    				"http://site.example/";
    	} 
    	else
    	{
    		content = 
    				description + "\n" +
    				link + "\n\n" +
    				"→\n" +
    				"無料スマホアプリ【まいにちのいぬ・ねこのきもち】\n" +
    				"<iPhone>\n" +
    				"https://itunes.apple.com/jp/app/example-app/id000000000\n" +
    				"<Android>\n" +
    				"https://play.google.com/store/apps/details?id=com.example.app\n" +
    				"＜いぬのきもち＆ねこのきもち＞\n" +
    				"http://site.example/";
    	}
    	return content;
    }
    
	/**
	 * アプリをインストールしているかを確認するメソッド。
	 * @param context Context
	 * @param packageName package name of the application to check
	 * @return インストール済の場合はtrue
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
	    // The LINE, Facebook and Twitter shares and the Twitter open path call this to decide
	    // whether to target the app directly.
	    PackageManager pm = context.getPackageManager();
	    boolean app_installed = false;
	    try {
	        // Any exception, normally NameNotFoundException for an
	        // absent package, maps to false; the fetched info is discarded.
	        pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (Exception e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}
}
