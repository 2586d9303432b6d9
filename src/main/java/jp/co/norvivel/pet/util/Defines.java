/*
 * Constant strings shared across the app: the prefix of the private theme-photo directories, the
 * analytics session key pair and the Square's post-form address.
 */
package jp.co.norvivel.pet.util;

/**
 * Fixed names, keys and links of the app.
 */
public class Defines {
	/**
	 * Prefix of the private directories (Context.getDir) that hold the theme photos; each pet's
	 * group gets "<prefix>_<petId>_<groupId>".
	 */
	public static final String DEFAULT_INTERNAL_STORAGE_THEME_IMAGE_DIRECTORY = "themeImage";

	// Apsalar session key and secret
	public static final String KEY_APSALAR = "YOUR_APSALAR_KEY";
	public static final String SERCERT_APSALAR = "YOUR_APSALAR_SECRET";

	/**
	 * The Square's post form, on the same web host as the other Square pages; TimeLineFragment
	 * shows its form view when a page with "post_form_community" starts.
	 */
	public static final String URL_FORM_HIROBA = "http://api.example/phase3/api_new/web/post_form_community";
}
