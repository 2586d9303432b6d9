/*
 * Builds the login endpoint from an HTTPS scheme, CONST_HOST and a fixed path prefix.
 */
package jp.quademex.service;

public class Constant{
	public static final int CONST_TIME_OUT = 10000;

	public static final String CONST_HOST = "api-server.example";
	/**
	 * Computed during static initialization; CONST_HOST is a compile-time constant, so it is
	 * already set here.
	 */
	public static final String API_LoginService = getUrlHeader() + "/login_api.php";
	

	private static String getUrlHeader() {
		return "https://" + CONST_HOST + "/DeaiSNSAPI";
	}
}
