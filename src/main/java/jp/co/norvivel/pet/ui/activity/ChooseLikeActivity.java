/*
 * Shows ChooseLikeFragment in this screen's container by handing the base activity a
 * replace-fragment message, reports a session start to the analytics manager on each resume, and
 * offers a way to open MainActivity.
 */
package jp.co.norvivel.pet.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import jp.appAdForce.android.AnalyticsManager;
import jp.co.norvivel.pet.R;
import jp.co.norvivel.pet.ui.fragment.common.ChooseLikeFragment;
import jp.quademex.activity.BaseActivity;
import jp.quademex.fragment.BaseFragment;

public class ChooseLikeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CONFIG_TYPE_FLOW = EConfig.Straight;
        setContentView(R.layout.activity_choose_like);
        // The container id comes from the layout set just above, and is assigned before the
        // replace message is sent.
        mContainerId = R.id.container;
        {
            // A replace message carries a new ChooseLikeFragment with no arguments to the base activity.
            Message msg = new Message();
            msg.what = HANDLE_REPLACE_FRAGMENT;
            msg.obj = BaseFragment.createInstanceFragment(ChooseLikeFragment.class, null);
            onSendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first.
        AnalyticsManager.sendStartSession(this);
    }

    /**
     * Goto main activity.
     */
    public void gotoMainActivity() {
        // No flags are set and this activity is not finished here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

}
