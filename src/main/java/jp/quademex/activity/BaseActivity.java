/*
 * Runs screen navigation for an activity by keeping its own stacks of saved fragment stages
 * (class, arguments, action, tab) and rebuilding fragments from them when going back. Fragments
 * send Messages through onSendMessage to mBaseHandler. handleMessage then picks a stack, one per
 * tab in Tab mode or the single mStackStage in Straight mode, and under a lock on that stack runs
 * a replace, a root replace or one of the pops. A forward replace first pushes a record of the
 * fragment now in mContainerId. A pop takes the top record, recreates that fragment and swaps it
 * in with reversed animations. Tab switches move between the per-tab stacks, and getInitFragment
 * and displayTop are empty here.
 */
package jp.quademex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import jp.co.norvivel.pet.R;
import jp.quademex.fragment.BaseFragment;
import jp.quademex.util.LogDebug;
import jp.quademex.util.StackTraceInfo;

/**
 * @discription 親Activity
 *
 */
public class BaseActivity extends AppCompatActivity implements BaseFragment.IFragmentActionListener, Handler.Callback {

	/**
	 * Chooses which stack onBackPressed and handleMessage work on: the current tab's stack in
	 * mStackInTab for Tab, or mStackStage for Straight.
	 */
	public enum EConfig{
		Tab,//タブ内で画面遷移
		Straight;//直接画面遷移
	}
	/**
	 * Keys of mStackInTab. First is treated specially by the pop methods, which call displayTop
	 * instead of popping while it is the current tab.
	 */
	public enum ETabBelong{
		None,First,Second,Third,Fourth,Fiveth,Sixth;
	}
	/**
	 * @discription フラグメントの扱い方
	 * Replace：ひも付けされた クラスタがRootのタグに置き換える
	 * Add：前の画面のContainerに追加される
	 */
	public enum EActionFragment{
		Replace,Add;
	}
	/**
	 * Values of Message.what read by handleMessage. HANDLE_ADD_FRAGMENT reports success but
	 * changes no fragment.
	 */
	public static final int HANDLE_REPLACE_FRAGMENT= 0;
	public static final int HANDLE_ADD_FRAGMENT= 1;
	public static final int HANDLE_POP_FRAGMENT= 2;
	public static final int HANDLE_POP_ROOT_FRAGMENT= 3;
	public static final int HANDLE_POP_TO_FRAGMENT= 4;
	public static final int HANDLE_REPLACE_ROOT_FRAGMENT= 5;
	
	/**
	 * Static, so it is shared by every BaseActivity instance; whichever instance last ran onResume
	 * or onPause decides its value.
	 */
	public static Boolean isActive = false;

	protected EConfig CONFIG_TYPE_FLOW = EConfig.Straight;

	/**
	 * One saved screen. mDataSave holds the fragment's arguments and is cast to Bundle when the
	 * screen is rebuilt, so it must be a Bundle or null. As a non-static inner class it needs an
	 * enclosing BaseActivity.
	 */
	public class SaveStageObject{
		public Object mDataSave;
		public String mNameFragment;
		public EActionFragment mActionFragment;
		public ETabBelong mTabBelong = ETabBelong.None;
		public Class<? extends BaseFragment> mClassFragment ;
		public SaveStageObject(String pNameFragment, Object pData, EActionFragment pActionFragment, Class<? extends BaseFragment> pclass,ETabBelong tabBelong) {
			super();
			mNameFragment = pNameFragment;
			mDataSave = pData;
			mActionFragment = pActionFragment;
			mClassFragment = pclass;
			mTabBelong = tabBelong;
		}
		@Override
		public String toString() {
			return "SaveStageObject [mNameFragment=" + mNameFragment + ", mClassFragment=" + mClassFragment + ", mDataSave=" + mDataSave + ", mActionFragment=" + mActionFragment + ", mTabBelong=" + mTabBelong + "]";
		}
	}
	
	/**
	 * Created with no Looper argument, so it uses the looper of the thread that builds the
	 * activity, and every message lands in handleMessage below.
	 */
	protected Handler mBaseHandler = new Handler(this);
	/**
	 * Stays 0 with the no-argument constructor unless a subclass sets it, and getCurrentFragment
	 * looks fragments up by it.
	 */
	protected int mContainerId;
	protected ETabBelong mCurrentTab = ETabBelong.None;
	/**
	 * A tab's stack is created on first switch to that tab. Hashtable rejects null keys and
	 * values.
	 */
	protected Hashtable<ETabBelong, Stack<SaveStageObject>> mStackInTab = new Hashtable<ETabBelong, Stack<SaveStageObject>>();
	private Stack<SaveStageObject> mStackStage = new Stack<SaveStageObject>();

	/**
	 * Set by the one-argument onSwitchTab and cleared 500 ms later; while it is true, both
	 * onSwitchTab overloads ignore switch requests.
	 */
	public boolean isOnSwitchTab = false;
	public BaseActivity() {
		super();
	}
	public BaseActivity(int containerId) {
		super();
		mContainerId = containerId;
	}
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
	}
	
	@Override
	public void setContentView(View view) {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
	    super.setContentView(view);
	    
	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
	    super.setContentView(view, params);
	}
	@Override
	public void setContentView(int layoutResID) {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
	    super.setContentView(layoutResID);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
	    super.onNewIntent(intent);
	}
	
	@Override
	public void onBackPressed() {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
		// super.onBackPressed is never called, so back always goes through popFragment, which
		// finishes the activity once the chosen stack is empty or absent.
		switch (CONFIG_TYPE_FLOW) {
		case Tab:
			Stack<SaveStageObject> stackStage = mStackInTab.get(mCurrentTab);
			popFragment(stackStage);
			break;
		case Straight:
			popFragment(mStackStage);
			break;
		default:
			break;
		}
	}

	/**
	 * On a forward move (isOnPop false), the outgoing screen is recorded before the new one is
	 * marked Replace. On a pop, the instance keeps the action restored from its record.
	 * commitAllowingStateLoss lets this run even after the activity state has been saved.
	 */
	public void replaceFragment(int containerId, BaseFragment instance, boolean isOnPop, Stack<SaveStageObject> stackStage, boolean isOnSwitchTab) {
		if (instance != null) {
			if (!isOnPop) {
				// Must come before the transaction, because saveStageCurrentFragment reads
				// whatever fragment mContainerId holds right now.
				saveStageCurrentFragment(stackStage);
				instance.setmActionFragment(EActionFragment.Replace);
			}
			LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
			FragmentTransaction ts = getFragmentTransaction(isOnPop, isOnSwitchTab, instance, stackStage);
			ts.replace(containerId, instance, instance.getTagName());
			ts.commitAllowingStateLoss();
		}
	}
	/**
	 * Clearing the stack first means a back press after a root replace finds nothing to pop and
	 * finishes the activity. The action of the new instance is not set here.
	 */
	public void replaceFragmentRoot(int containerId, BaseFragment instance, boolean isOnPop, Stack<SaveStageObject> stackStage) {
		if (instance != null) {
			stackStage.clear();
			LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
			FragmentTransaction ts = getFragmentTransaction(isOnPop, false, instance,stackStage);
			ts.replace(containerId, instance, instance.getTagName());
			ts.commit();
		}
	}
	/**
	 * @discription cài đặt mặc định
	 */
	protected FragmentTransaction getFragmentTransaction(boolean isOnPop, boolean isOnSwitchTab, BaseFragment fragmentNeedReplace, Stack<SaveStageObject> stackStage) {
		// Forward moves use enter/exit for the new and old fragments. Pops swap the pairs so the
		// motion runs backwards. Tab switches get no animation.
		FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
		if (!isOnSwitchTab) {
			if (!isOnPop) {
				ts.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
			} else {
				ts.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.exit);
			}
		}
		return ts;
	}
	
	/**
	 * Three cases: on the First tab it only calls displayTop; with records left it restores the
	 * top one; with a null or empty stack it finishes the activity.
	 */
	protected void popFragment(Stack<SaveStageObject> stackStage) {
		if (getSupportFragmentManager().getFragments() != null) {
			LogDebug.i("TOTAL FRAGMENT", getSupportFragmentManager().getFragments().size()+"");
		}
		if (mCurrentTab == ETabBelong.First) {
			displayTop();
		} else if (stackStage != null && stackStage.size() > 0) {
			SaveStageObject saveStageObject = stackStage.pop();
			BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
			// The condition reduces to the current action being Replace. For any other action the
			// record is still popped, but the screen stays as it is.
			if (baseFragment.getmActionFragment() != EActionFragment.Add && baseFragment.getmActionFragment() == EActionFragment.Replace) {
				BaseFragment baseFragmentNew = BaseFragment.createInstanceFragment(saveStageObject.mClassFragment, (Bundle)saveStageObject.mDataSave);
				baseFragmentNew.setmActionFragment(saveStageObject.mActionFragment);
				// isOnPop true keeps replaceFragment from pushing the outgoing screen again, so
				// each pop shrinks the stack by exactly one.
				replaceFragment(mContainerId, baseFragmentNew, true, stackStage,false);
			}
		} else {
			finish();
		}
	}
	protected void displayTop() {
		
	}
	/**
	 * @discription //Bunlde get data of Parent stage
	 */
	public Bundle getBundleSaveStageOfParent(){
		// The top of the current tab's stack is the screen a pop would restore, so its Bundle is
		// the parent's data; an empty stack gives null. This always uses mStackInTab, whatever
		// CONFIG_TYPE_FLOW says.
		Stack<SaveStageObject> stackStage = mStackInTab.get(mCurrentTab);
		return stackStage.size()==0?null:(Bundle)stackStage.peek().mDataSave;
	}

	/**
	 * On the First tab popFragment pops nothing and shows the Top, so it runs once there.
	 */
	protected void popToRoot(Stack<SaveStageObject> stackStage) {
		// Example: stack [A, B] while C is shown; the first pass restores B, the second restores
		// A, and the loop stops with an empty stack and A on screen.
		while (stackStage.size() > 0) {
			popFragment(stackStage);
			if (mCurrentTab == ETabBelong.First) break;
		}
	}
	
	/**
	 * Matching is by exact class, and the matching entry is popped too, so it becomes the screen
	 * shown. With no match the whole stack is drained. On the First tab one pop shows the Top.
	 */
	protected void popToFragment(BaseFragment baseFragment, Stack<SaveStageObject> stackStage) {
		// Example: stack [A, B, C] with target B. C does not match and is popped and shown. B
		// matches, so it is popped and shown and the loop stops, leaving [A].
		boolean isStop = false;
		SaveStageObject saveStageObject ;
		while (stackStage.size() > 0 && !isStop) {
			saveStageObject = stackStage.peek();
			if (baseFragment.getClass().equals(saveStageObject.mClassFragment) || mCurrentTab == ETabBelong.First) {
				isStop = true;
			}
			popFragment(stackStage);
		}
	}
	/**
	 * The lock is taken on the enum constant held by mCurrentTab at entry.
	 */
	protected synchronized void onSwitchTab(ETabBelong tabBelong) {
		synchronized (mCurrentTab) {
			if (!isOnSwitchTab) {
				if (tabBelong != mCurrentTab) {
					isOnSwitchTab = true;
					ETabBelong oldIndexTab = mCurrentTab;
					mCurrentTab = tabBelong;
					Stack<SaveStageObject> stackStage = mStackInTab.get(tabBelong);
					Stack<SaveStageObject> stackStageOldTab = oldIndexTab == null ? null : mStackInTab.get(oldIndexTab);
					SaveStageObject saveStageObject;
					// A tab with no history starts an empty stack and asks getInitFragment for its
					// first screen. Otherwise the tab's top record is popped and becomes the shown
					// screen.
					if (stackStage == null || stackStage.size()==0) {
						stackStage = new Stack<SaveStageObject>();
						mStackInTab.put(tabBelong, stackStage);
						saveStageObject = getInitFragment(tabBelong);
					} else {
						saveStageObject = stackStage.pop();
					}
					if (saveStageObject!=null) {
						BaseFragment baseFragmentNew = BaseFragment.createInstanceFragment(saveStageObject.mClassFragment, (Bundle)saveStageObject.mDataSave);
						baseFragmentNew.setmActionFragment(saveStageObject.mActionFragment);
						// Passing the old tab's stack with isOnPop false pushes the outgoing
						// screen onto that tab's stack. Switching back to that tab later pops it
						// at the else branch above. isOnSwitchTab true drops the animations.
						replaceFragment(mContainerId, baseFragmentNew, false, stackStageOldTab, true);
					}
					// Blocks further switches for 500 ms, so quick repeated taps on the tab bar
					// cause only one switch.
					mBaseHandler.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                        isOnSwitchTab = false;
	                    }
	                }, 500);
				}
			}
		}
	}
	/**
	 * Unlike the overload above, it never sets isOnSwitchTab, but it still does nothing while that
	 * flag is set. With isNeedSwitchToRoot, the bottom record is shown and the tab's history is
	 * cleared.
	 */
	protected void onSwitchTab(ETabBelong tabBelong, boolean isNeedSwitchToRoot) {
		synchronized (mCurrentTab) {
			if (!isOnSwitchTab) {
				if (tabBelong != mCurrentTab) {
					ETabBelong oldIndexTab = mCurrentTab;
					mCurrentTab = tabBelong;
					Stack<SaveStageObject> stackStage = mStackInTab.get(tabBelong);
					Stack<SaveStageObject> stackStageOldTab = oldIndexTab == null ? null : mStackInTab.get(oldIndexTab);
					SaveStageObject saveStageObject;
					if (stackStage == null || stackStage.size()==0) {
						stackStage = new Stack<SaveStageObject>();
						mStackInTab.put(tabBelong, stackStage);
						saveStageObject = getInitFragment(tabBelong);
					} else {
						if (isNeedSwitchToRoot) {
							saveStageObject = stackStage.firstElement();
							stackStage.clear();
						} else {
							saveStageObject = stackStage.pop();
						}
					}
					if (saveStageObject!=null) {
						BaseFragment baseFragmentNew = BaseFragment.createInstanceFragment(saveStageObject.mClassFragment, (Bundle)saveStageObject.mDataSave);
						baseFragmentNew.setmActionFragment(saveStageObject.mActionFragment);
						replaceFragment(mContainerId, baseFragmentNew, false, stackStageOldTab, true);
					}
				}
			}
		}
	}
	/**
	 * @discription get Fragment init of Tab 
	 */
	protected SaveStageObject getInitFragment(ETabBelong tabBelong) {
		// Returning null makes onSwitchTab skip the replace, so a tab without history gets its
		// stack but no new fragment.
		return null;
	}

	@Override
	public void onSendMessage(Message msg) {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
		// Queued, not run inline: the fragment change happens when the looper delivers the message
		// to handleMessage.
		mBaseHandler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Picks the same stack that onBackPressed would pop, according to CONFIG_TYPE_FLOW.
		Stack<SaveStageObject> stackStage = new Stack<SaveStageObject>();
		switch (CONFIG_TYPE_FLOW) {
		case Tab:
			stackStage = mStackInTab.get(mCurrentTab);
			break;
		case Straight:
			stackStage = mStackStage;
			break;
		default:
			break;
		}
		// isSuccess stays false only for an unknown what. isBack is true for a root replace and
		// for all pops, and goes to onFinishHanldeMessage.
		boolean isSuccess = false, isBack = false;
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
		synchronized (stackStage) {
			switch (msg.what) {
			case HANDLE_REPLACE_FRAGMENT:
				replaceFragment(mContainerId, (BaseFragment) msg.obj, false, stackStage,false);
				isSuccess = true;
				break;
			case HANDLE_REPLACE_ROOT_FRAGMENT:
				replaceFragmentRoot(mContainerId, (BaseFragment) msg.obj, false, stackStage);
				isSuccess = true;
				isBack = true;
				break;
			case HANDLE_ADD_FRAGMENT:
				isSuccess = true;
				break;
			case HANDLE_POP_FRAGMENT:
				popFragment(stackStage);
				isSuccess = true;
				isBack = true;
				break;
			case HANDLE_POP_ROOT_FRAGMENT:
				popToRoot(stackStage);
				isSuccess = true;
				isBack = true;
				break;
			case HANDLE_POP_TO_FRAGMENT:
				popToFragment((BaseFragment) msg.obj, stackStage);
				isSuccess = true;
				isBack = true;
				break;
			default:
				break;
			}
		}
		onFinishHanldeMessage(msg, isBack);
		return isSuccess;
	}

	@Override
	protected void onStart() {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
		super.onStop();
	}
	/**
	 * The fragment is told about the replace before its arguments are read into the record. With
	 * no fragment in the container nothing is recorded, and with a null stack the fragment is told
	 * but not recorded.
	 */
	private void saveStageCurrentFragment(Stack<SaveStageObject> stackStage) {
		BaseFragment baseFragment = (BaseFragment) getCurrentFragment();
		if (baseFragment != null) {
			baseFragment.willReplaceFragment();// Gọi trước khi replace
			SaveStageObject stageObject = new SaveStageObject(baseFragment.getTagName(), baseFragment.getArguments(), baseFragment.getmActionFragment(), baseFragment.getClass(), baseFragment.getETabBelong());
			if (stackStage != null) {
				stackStage.push(stageObject);
			}
		}
	}
	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(mContainerId);
	}
	
	public String getCurrentFragmentTagName(){
		BaseFragment fragment = (BaseFragment) getCurrentFragment();
		// Assumes the container holds a BaseFragment.
		return fragment.getTagName();
	}
	
	public void showTabbar(ETabBelong tabbar) {
		LogDebug.trackMethod(this.getClass().getName(), StackTraceInfo.getCurrentMethodName());
		LogDebug.i(StackTraceInfo.getCurrentMethodName(), tabbar.toString());
	}
	
	/**
	 * Gives the first record of exactly fragmentClass an empty Bundle, so that screen is rebuilt
	 * without its old arguments, and returns true at the first match. With a null tab every tab
	 * stack is searched, in Hashtable key order.
	 */
	public boolean resetStageFragment(Class<?> fragmentClass, ETabBelong tabBelong) {
		Stack<SaveStageObject> list;
		if (CONFIG_TYPE_FLOW.equals(EConfig.Tab)) {
			Enumeration<ETabBelong> enumeration = mStackInTab.keys();
			if (tabBelong == null) {
				ETabBelong tabBelongTemp;
				while (enumeration.hasMoreElements()) {
					tabBelongTemp = enumeration.nextElement();
					list = mStackInTab.get(tabBelongTemp);
					for (SaveStageObject saveStageObject : list) {
						if (saveStageObject.mClassFragment.equals(fragmentClass)) {
							saveStageObject.mDataSave = new Bundle();
							return true;
						}
					}
				}
			} else {
				list = mStackInTab.get(tabBelong);
				for (SaveStageObject saveStageObject : list) {
					if (saveStageObject.mClassFragment.equals(fragmentClass)) {
						saveStageObject.mDataSave = new Bundle();
						return true;
					}
				}
			}
		} else {
			list = mStackStage;
			for (SaveStageObject saveStageObject : list) {
				if (saveStageObject.mClassFragment.equals(fragmentClass)) {
					saveStageObject.mDataSave = new Bundle();
					return true;
				}
			}
		}
		return false;
	}
	@SuppressWarnings("unused")
	protected  void onFinishHanldeMessage(Message msgFinish, boolean isOnback){
		
	}
	public Handler getmBaseHandler() {
		return mBaseHandler;
	}
	/**
	 * The fragment instance is built at once on the caller's thread; the stack is reset and the
	 * transaction committed later in handleMessage.
	 */
	public void sendMessageReplaceRoot(Class<?> mclass, Bundle bundle){
		Message message = new Message();
		message.what = HANDLE_REPLACE_ROOT_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(mclass, bundle);
		onSendMessage(message);
	}
	public void sendMessageReplace(Class<?> mclass, Bundle bundle){
		Message message = new Message();
		message.what = HANDLE_REPLACE_FRAGMENT;
		message.obj = BaseFragment.createInstanceFragment(mclass, bundle);
		onSendMessage(message);
	}
	/**
	 * No obj is set, since the pop takes its target from the stack.
	 */
	public void sendMessagePop(){
		Message message = new Message();
		message.what = HANDLE_POP_FRAGMENT;
		onSendMessage(message);
	}
}
