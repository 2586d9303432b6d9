/*
 * Base for the app's support-library fragments: it logs every lifecycle callback, links the
 * fragment to its host activity, and keeps state in the fragment's arguments Bundle. On detach,
 * fields of the runtime subclass marked with JsonAnnotation are written into the arguments by
 * reflection, along with list, grid and scroll positions of the views that getViewSaveStage
 * returns. onCreate reads the fields back, while restoreViewStage has to be called by a subclass
 * once its views exist. Navigation goes out as Message objects to an activity implementing
 * IFragmentActionListener. A static counter shared by every instance, together with one progress
 * dialog per fragment, drives the waiting indicator for service calls.
 */
package jp.quademex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.service.entity.PetInfo;
import jp.co.norvivel.pet.service.entity.UserInfo;
import jp.quademex.activity.BaseActivity;
import jp.quademex.service.EStatusCode;
import jp.quademex.service.ICallBackService;
import jp.quademex.service.JsonAnnotation;
import jp.quademex.util.LogDebug;
import jp.quademex.util.StackTraceInfo;
import jp.quademex.util.googleanalytic.GoogleAnalyticHandler;
import jp.quademex.util.googleanalytic.GoogleAnalyticIdGettter;

/**
 * State methods read and write getArguments(), so fragments should carry an arguments Bundle;
 * createInstanceFragment always gives them one.
 */
public class BaseFragment extends Fragment implements IFragmentNavigate,
        ICallBackService {

    // --------------------------------FIELD(s)-------------------------------//
    /**
     * Callback listener for fragment, that we can't handle some message
     */
    protected IFragmentActionListener mBaseFragmentCallback;
    /**
     * content view
     */
    protected View mContainView;
    /**
     * activity
     */
    protected Activity mActivity;
    /**
     * Prefix of object save state
     */
    private static String PREFIX_OBJECT_SAVE_STAGE = "PREFIX_OBJECT_SAVE_STAGE";
    /**
     * Key list view
     */
    private String KEY_LIST_VIEW_STAGE = "KEY_LIST_VIEW_STAGE";
    /**
     * Key grid view
     */
    private String KEY_GRID_VIEW_STAGE = "KEY_GRID_VIEW_STAGE";
    /**
     * Key scroll view X
     */
    private String KEY_SCROLL_VIEW_X_STAGE = "KEY_SCROLL_VIEW_X_STAGE";
    /**
     * Key scroll view Y
     */
    private String KEY_SCROLL_VIEW_Y_STAGE = "KEY_SCROLL_VIEW_Y_STAGE";
    /**
     * Count total service to execute
     */
    private static int COUNT_SERVICE = 0;

    /**
     * Progress dialog be used on wating
     */
    private ProgressDialog mProgressDialog;

    /**
     * Only stored and returned through getmActionFragment and setmActionFragment; nothing else in
     * this class reads it.
     */
    private BaseActivity.EActionFragment mActionFragment;

    /**
     * Created when the fragment object is constructed, so it posts to the looper of the
     * constructing thread; the waiting-dialog methods run their work through it so the count and
     * dialog change on that one thread.
     */
    protected Handler mHandler = new Handler();

    /**
     * Implemented by the host activity; onAttach picks it up, and the static sendMessage helpers
     * deliver navigation requests through a listener passed to them.
     */
    public interface IFragmentActionListener {

        /**
         * Send messages to the activity
         * 
         * @param msg
         *            Message
         *
         */
        void onSendMessage(Message msg);
    }

    /**
     * Fully qualified runtime class name, so each subclass gets its own tag while two instances of
     * the same class share one.
     */
    public String getTagName() {
        return this.getClass().getName();

    }

    // --------------------------OVER RIDE ACTOR(s)---------------------------//
    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach so getCurrentActivity works from here on; onDestroy clears
        // it again.
        mActivity = activity;
        super.onAttach(activity);

        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        // Attach listener to home activity
        if (activity instanceof IFragmentActionListener)
            mBaseFragmentCallback = (IFragmentActionListener) activity;

        // The tab comes from getETabBelong, which is None unless a subclass overrides it.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showTabbar(getETabBelong());
        }
    }

    /**
     * Null before onAttach and after onDestroy.
     */
    public Activity getCurrentActivity() {
        return mActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        // Runs before any view exists, so annotated subclass fields already hold their saved
        // values by onCreateView; with no arguments Bundle each annotated field only logs an error
        // and keeps its initial value.
        restoreObjectStage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        // The support Fragment default returns null, so a subclass that shows content must
        // override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Default layout resource for subclasses; nothing in this class inflates it.
     */
    protected int getViewId() {
        return R.layout.abc_action_bar_view_list_nav_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        super.onStart();
    }

    @Override
    public void onResume() {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        super.onResume();
    }

    @Override
    public void onPause() {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        super.onPause();
    }

    @Override
    public void onStop() {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy, so getCurrentActivity returns null from this point.
        mActivity = null;
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        // Both saves run after super.onDetach and write into the fragment's own arguments Bundle,
        // which restoreObjectStage and restoreViewStage read back.
        super.onDetach();

        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        // Save object stage when fragments call to destroy
        saveObjectStage();
        // Save view stage when fragment call to destroy
        saveViewStage();

        // Dropped so a detached fragment keeps no reference to the activity as listener.
        mBaseFragmentCallback = null;
    }

    // ----------------------------METHOD(s)--------------------------------//
    @Override
    public void willReplaceFragment() {
        // Only logs here; subclasses override it to act.
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
    }

    @Override
    public ArrayList<View> getViewSaveStage() {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());

        // An empty list makes saveViewStage and restoreViewStage do nothing; subclasses return the
        // views whose position should be kept.
        return new ArrayList<View>();
    }

    @Override
    public void saveViewStage() {
        // Each view kind has one fixed key, so with two ListViews in the list the later one's
        // state overwrites the earlier. ScrollView keeps only its x and y offsets. Nothing here is
        // inside a try, so a non-empty list needs a non-null arguments Bundle.
        ArrayList<View> views = getViewSaveStage();
        if (!views.isEmpty()) {
            for (View item : views) {
                if (item instanceof ListView) {
                    ListView listView = (ListView) item;
                    Parcelable state = listView.onSaveInstanceState();
                    getArguments().putParcelable(KEY_LIST_VIEW_STAGE, state);
                } else if (item instanceof GridView) {
                    GridView gridView = (GridView) item;
                    Parcelable state = gridView.onSaveInstanceState();
                    getArguments().putParcelable(KEY_GRID_VIEW_STAGE, state);
                } else if (item instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) item;
                    int xScroll = scrollView.getScrollX();
                    int yScroll = scrollView.getScrollY();
                    getArguments().putInt(KEY_SCROLL_VIEW_X_STAGE, xScroll);
                    getArguments().putInt(KEY_SCROLL_VIEW_Y_STAGE, yScroll);
                }
            }
        }
    }

    @Override
    public void saveObjectStage() {

        // Get list all properties of object
        List<Field> fields = new ArrayList<Field>();
        // getDeclaredFields of the runtime class covers only fields that subclass declares itself,
        // so marked fields of an intermediate base class are neither saved nor restored.
        fields.addAll(Arrays.asList(getClass().getDeclaredFields()));
        // Loop for save stage of fields
        for (Field field : fields) {
            // Get annotation of field
            JsonAnnotation anotation = field
                    .getAnnotation(JsonAnnotation.class);
            // restoreObjectStage uses the same annotation test and the same getFieldTag key, so
            // both sides must change together.
            if (anotation != null) {
                // Set accessible to field
                field.setAccessible(true);
                try {
                    // Get value of field
                    Object value = field.get(this);
                    // A null value drops the entry of an earlier save, so null is not restored as an
                    // old value. A non-Serializable value writes nothing.
                    if (value != null) {
                        // If value is object serialize => put into arguments of
                        // fragment
                        if (value instanceof Serializable) {
                            getArguments().putSerializable(getFieldTag(field),
                                    (Serializable) value);

                        }

                    } else {
                        getArguments().remove(getFieldTag(field));
                    }
                } catch (Exception e) {
                    // Any failure, including a null arguments Bundle, is logged with the field and
                    // the loop goes on to the next field.
                    Log.e(StackTraceInfo.getCurrentMethodName(),
                            field.toString());
                }

            }
        }
    }

    @Override
    public void restoreViewStage() {
        // Nothing in this class calls it; a subclass calls it once getViewSaveStage can return
        // live views.
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        ArrayList<View> views = getViewSaveStage();
        if (!views.isEmpty()) {
            for (View item : views) {
                if (item instanceof ListView) {
                    final ListView listView = (ListView) item;
                    // Restored only when a saved key exists, so the first show of a fragment
                    // leaves the views at their defaults.
                    if (getArguments().containsKey(KEY_LIST_VIEW_STAGE)) {
                        final Parcelable state = getArguments().getParcelable(
                                KEY_LIST_VIEW_STAGE);
                        // Posted to the view's queue, so the state is applied after work already
                        // queued there rather than immediately.
                        listView.post(new Runnable() {

                            @Override
                            public void run() {
                                listView.onRestoreInstanceState(state);

                            }
                        });

                    }
                } else if (item instanceof GridView) {
                    final GridView gridView = (GridView) item;
                    if (getArguments().containsKey(KEY_GRID_VIEW_STAGE)) {
                        final Parcelable state = getArguments().getParcelable(
                                KEY_GRID_VIEW_STAGE);
                        // Unlike the list and scroll cases, grid state is applied at once, not
                        // posted.
                        gridView.onRestoreInstanceState(state);
                    }
                } else if (item instanceof ScrollView) {
                    final ScrollView scrollView = (ScrollView) item;
                    if (getArguments().containsKey(KEY_SCROLL_VIEW_X_STAGE)
                            && getArguments().containsKey(
                                    KEY_SCROLL_VIEW_Y_STAGE)) {

                        // getInt returns 0 for a missing key; the containsKey checks above keep a
                        // scroll view without saved offsets from being moved to 0,0.
                        final int xScroll = getArguments().getInt(
                                KEY_SCROLL_VIEW_X_STAGE);
                        final int yScroll = getArguments().getInt(
                                KEY_SCROLL_VIEW_Y_STAGE);

                        scrollView.post(new Runnable() {

                            @Override
                            public void run() {
                                scrollView.scrollTo(xScroll, yScroll);
                            }
                        });

                    }
                }
            }
        }
    }

    @Override
    public void restoreObjectStage() {
        // Get list all properties of object
        List<Field> fields = new ArrayList<Field>();
        // Same declared-field list as saveObjectStage, so each field is read back under the key it
        // was written with.
        fields.addAll(Arrays.asList(getClass().getDeclaredFields()));
        // Get bundle saved arguments of fragment
        Bundle bundle = getArguments();
        // loop for restore field
        for (Field field : fields) {
            // Get annotation of field
            JsonAnnotation anotation = field
                    .getAnnotation(JsonAnnotation.class);
            if (anotation != null) {
                // Set accessible for object field
                field.setAccessible(true);
                try {
                    // Get field value from bundle
                    Serializable value = bundle
                            .getSerializable(getFieldTag(field));
                    // A missing key yields null, leaving the value from the field's initializer or
                    // constructor in place.
                    if (value != null) {
                        // Set object value to object field
                        field.set(this, value);
                    }

                } catch (Exception e) {
                    // A failed set, such as a stored value whose type does not fit the field, is
                    // logged and the field keeps its value.
                    Log.e(StackTraceInfo.getCurrentMethodName(),
                            field.toString());
                }
            }
        }
    }

    /**
     * Builds a fragment reflectively and always gives it an arguments Bundle, which the state
     * methods rely on; returns null when construction fails.
     */
    public static BaseFragment createInstanceFragment(final Class<?> myClass,
            Bundle bundle) {
        BaseFragment fragment = null;
        try {
            // Get instance fragment from class
            Constructor<?> defauiltConstructor = myClass.getConstructors()[0];

            // The first public constructor is called with no arguments, so the class must be a
            // BaseFragment subclass whose constructor takes none; otherwise the exception is
            // logged and null is returned.
            fragment = (BaseFragment) defauiltConstructor.newInstance();
               
            if (bundle == null) {
                // A fresh empty Bundle for a null argument means getArguments is never null for
                // fragments made here.
                bundle = new Bundle();
            }
            // Set bundle
            fragment.setArguments(bundle);
        } catch (Exception e) {
            LogDebug.e(
                    "fail to create fragment" + myClass.getName(), e.toString());
        }
        // Null on failure; the sendMessage helpers pass that null on as the message object.
        return fragment;
    }
    
    public BaseActivity.EActionFragment getmActionFragment() {
        return mActionFragment;
    }

    public void setmActionFragment(BaseActivity.EActionFragment mActionFragment) {
        this.mActionFragment = mActionFragment;
    }

    // Callback service
    @Override
    public void onFinishRequest(EStatusCode statusCode, Object data)
            throws Exception {
    }

    /**
     * Only logs; subclasses that must react to a failed request override it.
     */
    @Override
    public void onErroRequest(Exception ex) {
        LogDebug.trackMethod(getClass().getName(),
                StackTraceInfo.getCurrentMethodName());
        Log.e(getClass().getName(), ex.toString());
    }

    @Override
    public void onCompleteRequest() {
        // Posted so the shared count and the dialog are changed on the handler's thread, in the
        // order the calls arrive.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Count down service, never below zero: a negative count would keep
                // showProcessWating, which acts only at zero, from ever showing the dialog again.
                COUNT_SERVICE = Math.max(0, COUNT_SERVICE - 1);

                // Only this fragment's own dialog is checked, although the count is static and
                // shared by every BaseFragment.
                boolean isShowWating = (mProgressDialog != null && mProgressDialog
                        .isShowing());
                // Dismiss only once the count reaches zero.
                if (COUNT_SERVICE <= 0 && isShowWating) {
                    try {
                        // Do dismiss
                        mProgressDialog.dismiss();
                        COUNT_SERVICE = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void showProcessWating() {
        // The dialog is created and the count raised only while the count is zero, so a second
        // call before onCompleteRequest does nothing and this method takes the count to at most 1.
        // With count 0 and no activity, no dialog is made but the count still becomes 1.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (COUNT_SERVICE == 0) {
                    if (BaseFragment.this.getActivity() != null) {
                        // Create progress window
                        mProgressDialog = new ProgressDialog(
                                BaseFragment.this.getActivity());
                        // Not cancelable, so it stays until onCompleteRequest dismisses it.
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.setTitle(null);
                        mProgressDialog.setMessage("Waiting");
                        // Show when wating
                        mProgressDialog.show();
                    }

                    COUNT_SERVICE++;
                }
            }
        });
    }

    @Override
    public void hideProcessWating() {
    }

    /**
     * Subclasses return their own tab so onAttach shows the matching tab bar.
     */
    public BaseActivity.ETabBelong getETabBelong() {
        return BaseActivity.ETabBelong.None;
    }

    /**
     * Send Message replace fragment by class name
     * 
     * @param fragmentActionListener
     *            listener receiving the message
     * @param myClass
     *            fragment class
     * @param data
     *            fragment arguments
     */
    public static void sendMessageReplace(
            IFragmentActionListener fragmentActionListener, Class<?> myClass,
            Bundle data) {
        // Carries the HANDLE_REPLACE_FRAGMENT code and a newly built fragment; what happens next
        // is up to the listener's onSendMessage.
        Message msg = new Message();
        msg.what = BaseActivity.HANDLE_REPLACE_FRAGMENT;
        // Get obj fragment 
        msg.obj = createInstanceFragment(myClass, data);
        // Send message to activity
        fragmentActionListener.onSendMessage(msg);

    }

    public static void sendMessageReplaceRoot(
            IFragmentActionListener fragmentActionListener, Class<?> myClass,
            Bundle data) {
        // Same as sendMessageReplace but with the HANDLE_REPLACE_ROOT_FRAGMENT code.
        Message msg = new Message();
        msg.what = BaseActivity.HANDLE_REPLACE_ROOT_FRAGMENT;
        // Get obj fragment 
        msg.obj = createInstanceFragment(myClass, data);
        // Send message to activity
        fragmentActionListener.onSendMessage(msg);

    }
    
    public static void sendMessagePop(
            IFragmentActionListener fragmentActionListener) {
        // Carries only the pop code, with no object.
        Message msg = new Message();
        msg.what = BaseActivity.HANDLE_POP_FRAGMENT;
        // Send message to activity
        fragmentActionListener.onSendMessage(msg);
    }

    /**
     * Show alert dialog
     * 
     * @param title
     *            title
     * @param message
     *            message
     */
    public void showDialog(String title, String message) {
        // Needs an attached fragment, since the builder uses getActivity; the single yes button
        // cancels the dialog, which closes it.
        new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Get field tag for field to marker save and stage save
     * 
     * @param field
     *            field
     * @return field tag
     */
    private String getFieldTag(Field field) {
        // getClass() turns into text with a "class " prefix, so field mItem in runtime class
        // a.b.Home gives the key PREFIX_OBJECT_SAVE_STAGE_class a.b.Home_mItem; keys of different
        // subclasses stay apart.
        return PREFIX_OBJECT_SAVE_STAGE + "_" + getClass() + "_"
                + field.getName();
    }

    /**
     * Add a child fragment into the given view group
     * 
     * @param fragment
     *            fragment
     * @param viewGroup
     *            int
     * @return commit id, or -1 on failure
     */
    public int addChildFragment(Fragment fragment, int viewGroup) {
        // Stays -1 only when beginning or committing the transaction throws; otherwise it holds
        // whatever commit returns.
        int id = -1;
        try {
            FragmentManager fragmentMnager = BaseFragment.this
                    .getChildFragmentManager();
            FragmentTransaction transaction = fragmentMnager
                    .beginTransaction();
            // Added through this fragment's child manager without addToBackStack, so back
            // navigation does not remove it.
            transaction.add(viewGroup, fragment);
            id = transaction.commit();

        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        // if id >= 0, added fragment success
        return id;
    }

    /**
     * @param viewGroup
     *            int
     * @param fragmentName
     *            String
     * @param addToStack
     *            boolean, not used
     * @param bundle
     *            Bundle
     * @return int
     */
    public int addChildFragment(int viewGroup, String fragmentName,
            boolean addToStack, Bundle bundle) {
        // The class is looked up by name through the application context; a null bundle leaves the
        // new fragment without arguments.
        Fragment fragment = Fragment.instantiate(getActivity()
                .getApplicationContext(), fragmentName);
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return addChildFragment(fragment, viewGroup);
    }

    /**
     * Replace the child fragment of the given parent
     * 
     * @param parentFragment
     *            parentFragment
     * @param fragment
     *            fragment
     * @param viewGroup
     *            int
     * @return true on success
     */
    public boolean replaceChildFragment(Fragment parentFragment,
            Fragment fragment, int viewGroup) {
        boolean issuccess = false;
        try {
            // Uses the given parent's child manager, which need not be this fragment's.
            FragmentManager fragmentMnager = parentFragment
                    .getChildFragmentManager();
            FragmentTransaction transaction = fragmentMnager
                    .beginTransaction();
            transaction.replace(viewGroup, fragment);
            transaction.commit();
            // True only means commit was called without an exception; commit schedules the replace
            // to run later, not at once.
            issuccess = true;

        } catch (Exception e) {
            Log.e(getClass().getName(), e.getMessage());
        }
        return issuccess;
    }
    
    public void trackDimension() {
        // The index arithmetic below picks one entry of breeding_status_array: 3 or 4 from the
        // first pet's breeding status, otherwise 1, 0 or 2 from the user's interest.
        final int IDX_BREEDING_STATUS_ARRAY = 0;
        final int DEFAULT_IDX_DOG = 0;
        final int DEFAULT_IDX_CAT = 1;
        int type;
        String[] strBreedingStatus = getResources()
                .getStringArray(R.array.breeding_status_array);

        // Get user profile
        UserInfo userInfo = UserInfo.getUserProfile(getActivity());
        ArrayList<PetInfo> petInfoList = userInfo.getPetInfoList();
        if (petInfoList != null && !petInfoList.isEmpty()) {
            // Only the first pet decides: status 1 gives 0 + 3 = 3, any other value gives 4.
            if (petInfoList.get(0).getBreedingStatus() == 1) {
                type = IDX_BREEDING_STATUS_ARRAY + 3;
            } else {
                type = IDX_BREEDING_STATUS_ARRAY + 4;
            }
        } else {
            // With no pets, LikeCat gives 0 + 1 = 1, LikeDog 0 + 0 = 0, and any other interest 2.
            if (userInfo.getInterested() == UserInfo.Interested.LikeCat) {
                type = IDX_BREEDING_STATUS_ARRAY + DEFAULT_IDX_CAT;
            } else if (userInfo.getInterested() == UserInfo.Interested.LikeDog) {
                type = IDX_BREEDING_STATUS_ARRAY + DEFAULT_IDX_DOG;
            } else {
                type = IDX_BREEDING_STATUS_ARRAY + 2;
            }
        }

        String trackingId = GoogleAnalyticIdGettter.getTrackingId(getClass(), false);
        // The array needs at least five entries, since type ranges from 0 to 4.
        GoogleAnalyticHandler.trackDimension(getActivity(), trackingId, strBreedingStatus[type]);
    }
}
