/*
 * Maps an integer display number to a page address and to a header title for the same screen, so a
 * caller can pass one number to both methods. The two tables share most numbers but differ: 3 and
 * 4 have a header but no address, while 21 and 22 have an address but no header. Any number
 * without a case yields an empty string from either method.
 */
package jp.co.norvivel.pet.util;

import android.content.res.Resources;

import jp.co.norvivel.pet.R;

public class WebURLAccessor {

    /**
     * Switching on the boxed Integer unboxes it, so a null display_number throws
     * NullPointerException before any case is checked. For example, 3 matches no case here and
     * returns "".
     */
    public static String getURL(Integer display_number) {

        String url_link = "";
        switch (display_number) {
            case 0:
                url_link = "http://app-domain.example/dog.html";
                break;
            case 1:
                url_link = "http://app-domain.example/cat.html";
                break;
            case 2:
                url_link = "http://app-domain.example/hoken.html";
                break;
            case 8:
                url_link = "http://api-host.example/phase3/api_new/help.html";
                break;
            case 9:
                url_link = "http://api-host.example/phase3/api_new/term.html";
                break;
            case 10:
                url_link = "http://api-host.example/phase3/api_new/company.html";
                break;
            case 21:
                url_link = "http://app-domain.example/hoken/dog/lps/c/";
                break;
            case 22:
                url_link = "http://app-domain.example/hoken/cat/lps/b/";
                break;
        }
        return url_link;
    }

    /**
     * Titles are read from the given Resources, so they follow the device's current locale.
     * Passing 21 returns "" even though getURL gives an address for 21, so callers should handle
     * an empty header.
     */
    public static String getHeaderText(Integer display_number, Resources resouces) {

        String header_text = "";
        switch (display_number) {

            case 0:
                header_text = resouces.getString(R.string.service_inuno_kimochi_title);
                break;

            case 1:
                header_text = resouces.getString(R.string.service_neko_kimochi_title);
                break;

            case 2:
                header_text = resouces.getString(R.string.service_insurance_title);
                break;

            case 3:
                header_text = resouces.getString(R.string.service_inuno_kimochi_camera_title);
                break;

            case 4:
                header_text = resouces.getString(R.string.service_neko_kimochi_camera_title);
                break;

            case 8:
                header_text = resouces.getString(R.string.fragment_menu_app_info_help);
                break;

            case 9:
                header_text = resouces.getString(R.string.fragment_menu_app_info_policy);
                break;

            case 10:
                header_text = resouces.getString(R.string.fragment_menu_app_info_company);
                break;

        }
        return header_text;
    }

}
