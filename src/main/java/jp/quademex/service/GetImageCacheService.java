package jp.quademex.service;

import java.util.Stack;

/**
 * Use for get link image and use cache img is 1 request
 * */

public class GetImageCacheService extends GetImageService {
	/**
	 * Static, so this stack and the flag below are shared by every instance.
	 */
	private static Stack<RequestService> mRequestServicesCache=new Stack<RequestService>();
	private static Boolean isOnRequestImageCache = false;
	
	/**
	 * Passes the image URL to GetImageService; this class adds only static state and its getters
	 * and setters, none of them synchronized.
	 */
	public GetImageCacheService(String urlImage) {
		super(urlImage);
	}
	
	public static Boolean getIsOnRequestImage() {
		return isOnRequestImageCache;
	}

	
	public static void setIsOnRequestImage(Boolean isOnRequestImage) {
		GetImageCacheService.isOnRequestImageCache = isOnRequestImage;
	}
	
	public static Stack<RequestService> getmRequestServices() {
		return mRequestServicesCache;
	}

	public static void setmRequestServices(
			Stack<RequestService> mRequestServices) {
		GetImageCacheService.mRequestServicesCache = mRequestServices;
	}
}
