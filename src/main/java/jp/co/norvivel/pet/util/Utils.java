package jp.co.norvivel.pet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.Compaign;

/**
 * Static helpers sharing one private preference file, plus image, date, dialog and URL helpers.
 * Every preference getter and setter here reads and writes PREFERENCE_FILE_NAME, so deleteData
 * wipes all of them together.
 */
public class Utils {

    /**
     * These strings are stored preference keys. Renaming one orphans the value already saved on
     * installed devices.
     */
    private static final String KEY_GEN_ID = "Save GenId";
    private static final String KEY_FINISH_GEN_ID = "Finish GenId";
    private static final String KEY_FINISH_INTEREST = "Finish Interest";
    private static final String KEY_FINISH_TOTURIAL = "Finish Toturial";
    private static final String KEY_COUNT_START_APP = "Count Start App";
    private static final String KEY_FIRST_OPEN_SQUARE = "First Open Square";
    private static final String KEY_FIRST_OPEN_HOME = "First Open Home";
    private static final String KEY_FIRST_OPEN_TIMELINE = "First Open Timeline";
    private static final String KEY_FIRST_OPEN_NADETYARE = "First Open Nadetyare";
    private static final String KEY_CREATE_SHORTCUTED = "Create Shortcuted";


    public static final String PREFERENCE_FILE_NAME = "PREFERENCE_MAINICHINO_INUNEKO";

    public static void setHasRegistered(final Context context) {
        putBooleanToPreference(context, "PREFERENCE_KEY_REGIST_YET", true);
    }

    public static boolean hasRegistered(final Context context) {
        return getBooleanFromPreference(context, "PREFERENCE_KEY_REGIST_YET", false);
    }

    /**
     * Returns the same identifier on every call once one has been stored. It returns null only
     * when context is null. After deleteData or clearing this key, the next call stores a fresh
     * random UUID.
     */
    public static String getUUID(final Context context) {
        String uuid = null;
        if (context != null) {
            uuid = getStringFromPreference(context, "PREFERENCE_KEY_UUID", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                Utils.putStringToPreference(context, "PREFERENCE_KEY_UUID", uuid);
            }
        }
        return uuid;
    }

    public static void putUUID(final Context context, final String uuid) {
        putStringToPreference(context, "PREFERENCE_KEY_UUID", uuid);
    }

    public static int getIntFromPreference(final Context context, final String key, final int defaultValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getInt(key, defaultValue);
    }

    /**
     * commit writes synchronously on the calling thread, unlike the apply-based setters below.
     */
    public static void clearPreference(final Context context, final String key) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void putIntToPreference(final Context context, final String key, final int value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * A null context yields null even when a non-null default is passed.
     */
    public static String getStringFromPreference(final Context context, final String key, final String defaultValue) {
        if (context == null)
            return null;

        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, defaultValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a following getter
     * already sees the value.
     */
    public static void putStringToPreference(final Context context, final String key, final String value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getBooleanFromPreference(final Context context, final String key, final boolean defaultValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(key, defaultValue);
    }

    /**
     * The Boolean is unboxed for putBoolean, so null must not be passed.
     */
    public static void putBooleanToPreference(final Context context, final String key, final Boolean value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static long getLongFromPreference(final Context context, final String key, final long defaultValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        return preference.getLong(key, defaultValue);
    }

    public static void putLongToPreference(final Context context, final String key, final long value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * A network that is still connecting counts as available. A null context gives false.
     */
    public static boolean isNetworkAvailable(final Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo netInfo = cm.getActiveNetworkInfo();
            isAvailable = (netInfo != null && netInfo.isConnectedOrConnecting());
        }
        return isAvailable;
    }

    public static int convertDpToPx(Context context, int dp) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        final int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    /**
     * @param f the file we want to open.
     * @return A Bitmap object of inputed file.
     */
    public static Bitmap getBitmapFromFile(final Context context, final File f) {
        final int reqHeight = 200;
        final int reqWidth = 200;
        Bitmap b = null;
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        // The first pass only reads the image size, so no pixels are allocated.
        boundsOptions.inJustDecodeBounds = true;
        boundsOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        try {
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, boundsOptions);
            fis.close();

            int scale = 1;
            if (boundsOptions.outHeight > reqHeight || boundsOptions.outWidth > reqWidth) {
                // Picks the smallest power of two that brings the longer side to 200 or below. For
                // example, with 1000x800: 1000/200 = 5, log2(5) ≈ 2.32, which rounds up to 3, so
                // scale = 8 and the decode is about 125x100. Only reqHeight is compared, against
                // the longer side.
                scale = (int) Math.pow(2, (int) Math.ceil(Math.log(reqHeight / (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            decodeOptions.inSampleSize = scale;
            // The first stream has been consumed by the bounds pass, so the file is opened again
            // for the real decode.
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, decodeOptions);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return b;
    }


    /**
     * @param context     application's context.
     * @param bitmapImage bitmap must be convert.
     * @param id          id list dog and cat.
     * @return A String represent picture's path which saved.
     */

    public static String saveToInternalStorage(final Context context, final Bitmap bitmapImage, final String id) {
        ContextWrapper cw = new ContextWrapper(context);
        // Same directory that getAvatarDirectory returns.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        // The file name must stay in step with loadImageFromStorage, which rebuilds it from the
        // same id and suffix.
        File myPath = new File(directory, id + "_pet_icon.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            // The data is written as PNG whatever the suffix. PNG is lossless and ignores the
            // quality argument.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 10, fos);
            bitmapImage.recycle();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The opened file was truncated, so a failed write leaves no partial image behind.
            if (fos != null) {
                myPath.delete();
            }
        }
        return myPath.getAbsolutePath();
    }

    /**
     * @param context application's context.
     * @return A String represent directory which will save avatar.
     */
    public static String getAvatarDirectory(final Context context) {
        return context.getDir("imageDir", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * @param src new file ( which will be renamed )
     * @param dst old file ( new file will be renamed to old file's name )
     * @return true if can be rename
     */
    public static boolean moveBitmap(final File src, final File dst) {
        return src.exists() && src.renameTo(dst);
    }

    /**
     * Get the image file in storage.
     *
     * @param id idx given by server
     * @return image file
     */
    public static File loadImageFromStorage(String path, String id) {

        // Only builds the path. The file may not exist.
        return new File(path, id + "_pet_icon.jpg");
    }


    /**
     * Delete image file .
     *
     * @param path file for deleting
     */
    public static void deleteFileFromStorage(String path) {
        File file = new File(path);
        file.delete();
    }

    /**
     * Calculate the biggest scale
     *
     * @param options   object which store metadata of bitmap
     * @param reqWidth  width require decode
     * @param reqHeight heigth require decode
     * @return scale which can make up recreate bitmap
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Stays 1 when the image already fits the request in both directions.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // For example, with 1000x800 and a 200x200 request: the halves are 500x400. Both
                // exceed 200 at 1, so the value becomes 2. At 2 the height gives 200, which is not
                // above 200, so the result is 2. That decodes to 500x400, still no smaller than
                // requested on either side.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static String changeDomain(String urlForApp) {
        final String domainForApp = "app-domain.example";
        final String domainForWeb = "web-domain.example";
        final String uriHost = Uri.parse(urlForApp).getHost();
        // Only URLs whose host is exactly the app domain are rewritten. replace() then swaps every
        // occurrence of that string anywhere in the URL, not only the host.
        if (uriHost.equals(domainForApp)) {
            return urlForApp.replace(domainForApp, domainForWeb);
        } else {
            return urlForApp;
        }
    }

    public static String getToday() {
        // The month is shifted to 1..12 before formatting, so the result is the local date as
        // yyyyMMdd with no separator.
        Calendar calendar = Calendar.getInstance(Locale.JAPAN);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return formatDate(year, month, day, null);
    }

    /**
     * @param separatedBy String use  separate number to date
     * @return String represent date
     */
    public static String formatDate(int year, int month, int day, String separatedBy) {
        // A null separator means the parts are joined directly.
        if (separatedBy == null) {
            separatedBy = "";
        }

        // The year is not padded, and month and day are padded to two digits only. For example,
        // (987, 3, 7, "-") gives "987-03-07".
        String date = "" + year;

        if (month < 10) {
            date = date + separatedBy + 0 + month;
        } else {
            date = date + separatedBy + month;
        }

        if (day < 10) {
            date = date + separatedBy + 0 + day;
        } else {
            date = date + separatedBy + day;
        }

        return date;
    }

    /**
     * @param birthday string represent birthday
     * @return array of int with 3 element contain year , month , day
     */
    public static int[] parseBirthday(final String birthday) {
        int[] result = new int[3];
        String[] temp = birthday.trim().split("-");
        if (temp.length != 3) {
            result = null;
        } else {
            for (int i = 0; i < temp.length; i++) {
                result[i] = Integer.parseInt(temp[i]);
            }
        }
        return result;
    }

    /**
     * @param html String for convert
     * @return String was converted
     */
    public static String convertHtmlToString(final String html) {
        // The two-character escapes \r and \n are replaced before real CR and LF characters. Both
        // become <br/> so line breaks survive Html.fromHtml, which otherwise collapses whitespace.
        // A CRLF pair yields two breaks.
        return Html.fromHtml(html.replace("\\r", "<br/>").replace("\\n", "<br/>").replace("\r", "<br/>").replace("\n", "<br/>")).toString();
    }

    /**
     * @param category_id Id of category which want to get name
     * @return A String represent name of category
     */
    public static String getCategoryName(int category_id) {
        // Ids outside 1..16 return an empty string.
        String names = "";

        switch (category_id) {
            case 1:
                names = "dogcafe";
                break;
            case 2:
                names = "petokhotel";
                break;
            case 3:
                names = "petshop";
                break;
            case 4:
                names = "trim";
                break;
            case 5:
                names = "pethotel";
                break;
            case 6:
                names = "pethospital";
                break;
            case 7:
                names = "other";
                break;
            case 8:
                names = "hc";
                break;
            case 9:
                names = "dogrun";
                break;
            case 10:
                names = "catcafe";
                break;
            case 11:
                names = "catgoodsshop";
                break;
            case 12:
                names = "sc";
                break;
            case 13:
                names = "dealer";
                break;
            case 14:
                names = "carecenter";
                break;
            case 15:
                names = "dogspot";
                break;
            case 16:
                names = "catspot";
                break;
        }

        return names;
    }

    /**
     * Show popup telling the user that the network is unreachable
     *
     * @param context application's context
     */
    public static void showInternetPopup(final Context context) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.pop_up_service_error_title));
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.alert_network_unreachable));
        // Not cancelable, so the dialog closes only through OK. The context must be able to host a
        // dialog window, such as an Activity.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Show popup with error text
     *
     * @param context application's context
     */
    public static void showServiceErrorPopup(final Context context) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.pop_up_service_error_title));
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.pop_up_service_error_message));
        // Same behaviour as showInternetPopup, with the service error message instead.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.create().show();
    }

    public static CharSequence getDate(long timeInMilis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMilis);
        Date d = c.getTime();
        // Formats in the default time zone as yyyy.MM.dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(d);
    }


    /**
     * Put campaign to preference , save information when campaign belong to type display once a day
     *
     * @param context    application's context
     * @param idCampaign id of campaign when want to store in preference
     */
    public static void putCampaignByDay(final Context context, final String idCampaign) {
        Calendar calendar = Calendar.getInstance();
        // The key joins the id, the day of month, the zero-based month and the year with "-;-". It
        // must match getCampaignByDay exactly. A new key is added each day the campaign is stored,
        // and none is removed except by deleteData.
        final String type = idCampaign + "-;-" + calendar.get(Calendar.DAY_OF_MONTH) + "-;-" + calendar.get(Calendar.MONTH)
                + "-;-" + calendar.get(Calendar.YEAR);
        putBooleanToPreference(context, type, true);
    }

    /**
     * Load campaign from preference , when campaign belong to type display once a day
     *
     * @param context    application's context
     * @param idCampaign id of campaign when want to load
     * @return the bool value stored in preference(default is false)
     */
    public static boolean getCampaignByDay(final Context context, final String idCampaign) {
        Calendar calendar = Calendar.getInstance();
        // Same key as putCampaignByDay, so the flag only reads true on the calendar day it was
        // stored.
        final String type = idCampaign + "-;-" + calendar.get(Calendar.DAY_OF_MONTH) + "-;-" + calendar.get(Calendar.MONTH)
                + "-;-" + calendar.get(Calendar.YEAR);
        return getBooleanFromPreference(context, type, false);
    }

    /**
     * Put campaign to preference , save information when campaign belong to type just display once
     *
     * @param context    application's context
     * @param idCampaign id of campaign when want to store in preference
     */
    public static void putCampaignNormal(final Context context, final String idCampaign) {
        // The campaign id itself is the key, so it shares the preference namespace with every
        // other key in this file.
        putBooleanToPreference(context, idCampaign, true);
    }


    /**
     * Load campaign from preference , when campaign belong to type just display once
     *
     * @param context    application's context
     * @param idCampaign id of campaign when want to load
     * @return the bool value stored in preference(default is false)
     */
    public static boolean getCampaignNormal(final Context context, final String idCampaign) {
        return getBooleanFromPreference(context, idCampaign, false);
    }

    /**
     * Put campaign to preference , according to its seen type
     *
     * @param context application's context
     * @param compaign Compaign information when want to store in preference
     */
    public static void putCampaign(final Context context, final Compaign compaign) {
        // SeenType Normal is stored per day and Readed is stored once. Any other seen type stores
        // nothing, and getCampaign then returns false for it.
        if (compaign.getSeenType() == Compaign.SeenType.Normal) {
            putCampaignByDay(context, compaign.getId());
        } else if (compaign.getSeenType() == Compaign.SeenType.Readed) {
            putCampaignNormal(context, compaign.getId());
        }

    }

    /**
     * Load campaign from preference , according to its seen type
     *
     * @param context  application's context
     * @param compaign Compaign information when want to load
     * @return the bool value stored in preference(default is false)
     */
    public static boolean getCampaign(final Context context, final Compaign compaign) {
        boolean value = false;

        // Must branch the same way as putCampaign, or a stored flag would be looked up under the
        // other key.
        if (compaign.getSeenType() == Compaign.SeenType.Normal) {
            value = getCampaignByDay(context, compaign.getId());
        } else if (compaign.getSeenType() == Compaign.SeenType.Readed) {
            value = getCampaignNormal(context, compaign.getId());
        }
        return value;
    }

    /**
     * Put GenId to preference
     *
     * @param context application's context
     * @param genId   Gen id
     */
    public static void putGenId(final Context context, final String genId) {
        putStringToPreference(context, KEY_GEN_ID, genId);
    }

    /**
     * @param context application's context
     * @return Gen id stored in preference (default is empty)
     */
    public static String getGenId(final Context context) {
        // Defaults to "" when nothing is stored, and returns null when context is null.
        return getStringFromPreference(context, KEY_GEN_ID, "");
    }


    /**
     * Put value mean complete get GenId or not.
     *
     * @param context application's context
     * @param value check value will be stoted in preference
     */
    public static void putFinishGenId(final Context context, final boolean value) {
        putBooleanToPreference(context, KEY_FINISH_GEN_ID, value);
    }

    /**
     * @param context application's context
     * @return bool value mean complete get GenId or not
     */
    public static boolean getFinishGendId(final Context context) {
        return getBooleanFromPreference(context, KEY_FINISH_GEN_ID, false);
    }

    /**
     * Set complete interest from user
     *
     * @param context application's context
     */
    public static void putFinishInterest(final Context context) {
        putBooleanToPreference(context, KEY_FINISH_INTEREST, true);
    }

    /**
     * @param context application's context
     * @return mean complete system get interest from user or not
     */
    public static boolean getFinishInterest(final Context context) {
        return getBooleanFromPreference(context, KEY_FINISH_INTEREST, false);
    }

    /**
     * Set complete tutorial from user
     *
     * @param context application's context
     */
    public static void putFinishToturial(final Context context) {
        putBooleanToPreference(context, KEY_FINISH_TOTURIAL, true);
    }

    /**
     * @param context application's context
     * @return mean complete tutorial from user or not
     */
    public static boolean getFinishToturial(final Context context) {
        return getBooleanFromPreference(context, KEY_FINISH_TOTURIAL, false);
    }

    /**
     * Get number app was started by user, counting up and wrapping to 0 after 20
     *
     * @param context application's context
     * @return number app was started
     */
    public static int getNumberStartApp(final Context context) {
        // Returns the stored value, then stores the next one. The first launch returns 1. After 20
        // the stored value restarts at 0, so later returns run 0, 1, ..., 20 and repeat.
        int numberStartApp = getIntFromPreference(context, KEY_COUNT_START_APP, 1);
        if (numberStartApp == 20) {
            putIntToPreference(context, KEY_COUNT_START_APP, 0);
        } else {
            putIntToPreference(context, KEY_COUNT_START_APP, numberStartApp + 1);
        }
        return numberStartApp;
    }

    /**
     * hide keyboard on screen
     *
     * @param activity current activity
     */
    public static void hideSoftKeyboard(final Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // only hide while the keyboard is accepting text
        boolean isKeyboardUp = inputManager.isAcceptingText();
        // Skipped when no input is taking text or no view has focus, so there is no hide call
        // without a window token.
        if (isKeyboardUp && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Delete all data in preference
     *
     * @param context application's context
     */
    public static void deleteData(final Context context) {
        // Removes every key in the file, including the UUID, the registration flag, campaign flags
        // and start count. commit makes the removal synchronous.
        context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Get bool value which mean lastest logic of square screen , complete or not
     *
     * @param context application's context
     * @return lastest logic of square screen , complete or not
     */
    public static boolean getFirstOpenSquare(final Context context) {
        return getBooleanFromPreference(context, KEY_FIRST_OPEN_SQUARE, false);
    }

    /**
     * Set bool value which mean lastest logic of square screen , complete or not
     *
     * @param context application's context
     * @param value   unused, true is always stored
     */
    public static void setFirstOpenSquare(final Context context, final boolean value) {
        putBooleanToPreference(context, KEY_FIRST_OPEN_SQUARE, true);
    }

    /**
     * Get bool value which mean lastest logic of home screen , complete or not
     *
     * @param context application's context
     * @return lastest logic of home screen , complete or not
     */
    public static boolean getFirstOpenHome(final Context context) {
        return getBooleanFromPreference(context, KEY_FIRST_OPEN_HOME, false);
    }

    /**
     * Set bool value which mean lastest logic of home screen , complete or not
     *
     * @param context application's context
     * @param value   vale will store
     */
    public static void setFirstOpenHome(final Context context, final boolean value) {
        putBooleanToPreference(context, KEY_FIRST_OPEN_HOME, value);
    }

    /**
     * Get bool value which mean lastest logic of timeline screen , complete or not
     *
     * @param context application's context
     * @return lastest logic of timeline screen , complete or not
     */
    public static boolean getFirstOpenTimeline(final Context context) {
        return getBooleanFromPreference(context, KEY_FIRST_OPEN_TIMELINE, false);
    }

    /**
     * Set bool value which mean lastest logic of timeline screen , complete or not
     *
     * @param context application's context
     * @param value   vale will store
     */
    public static void setFirstOpenTimeline(final Context context, final boolean value) {
        putBooleanToPreference(context, KEY_FIRST_OPEN_TIMELINE, value);
    }

    /**
     * Get bool value which mean lastest logic of nadetatre screen , complete or not
     *
     * @param context application's context
     * @return lastest logic of nadetatre screen , complete or not
     */
    public static boolean getFirstOpenTouchPet(final Context context) {
        return getBooleanFromPreference(context, KEY_FIRST_OPEN_NADETYARE, false);
    }

    /**
     * Set bool value which mean lastest logic of natetatre screen , complete or not
     *
     * @param context application's context
     * @param value   vale will store
     */
    public static void setFirstOpenTouchPet(final Context context, final boolean value) {
        putBooleanToPreference(context, KEY_FIRST_OPEN_NADETYARE, value);
    }

    /**
     * Get bool value mean short cut was created or not, marking it as created
     *
     * @param context application's context
     * @return value of check shortcut was created
     */
    public static boolean isCreateShortCuted(Context context) {
        // A test-and-set: returns false only on the first call after install or deleteData and
        // marks the flag, so the caller acts on false exactly once. Later calls return true.
        boolean value = getBooleanFromPreference(context, KEY_CREATE_SHORTCUTED, false);
        if (value == false) {
            putBooleanToPreference(context, KEY_CREATE_SHORTCUTED, true);
        } else {
            return true;
        }
        return false;
    }

}
