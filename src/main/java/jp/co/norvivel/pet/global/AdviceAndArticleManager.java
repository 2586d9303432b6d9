/*
 * Keeps the advice and article lists in static fields shared across the app, plus a context
 * captured by getInstance that is used to build the advice list. getAdviceList fills its list
 * lazily with one empty Advice per pet profile, read through the stored context. getArticleList
 * lazily starts an empty list, and both lists can be replaced through their setters.
 */
package jp.co.norvivel.pet.global;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.norvivel.pet.service.entity.Advice;
import jp.co.norvivel.pet.service.entity.Article;
import jp.co.norvivel.pet.service.entity.PetInfo;

/***
 * Manages the basefit advice and article lists
 */

public class AdviceAndArticleManager {
    private static List<Advice> mAdviceList;
    private static List<Article> mArticleList;

    private static final AdviceAndArticleManager sInstance =
            new AdviceAndArticleManager();
    private static Context mContext = null;

    /**
     * Every call with a non-null context replaces the stored context; a null context returns null
     * and leaves the stored one untouched.
     */
    public static synchronized AdviceAndArticleManager getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            mContext = context;
            return sInstance;
        }
    }

    public void setTestData() {
    }

    /**
     * Only drops the context; lists that were already built stay cached.
     */
    public void clearInstance() {
        if (mContext != null) {
            mContext = null;
        }
    }

    public static List<Advice> getAdviceList() {
        if (mAdviceList == null) {
            mAdviceList = new ArrayList<>();
            try {
                List<PetInfo> subPets = PetInfo.getAllPetProfile(mContext);
                // Entries are empty placeholders, one per profile: three stored pets give three
                // new Advice objects.
                for (int i = 0; i < subPets.size(); i++) {
                    mAdviceList.add(new Advice());
                }
            } catch (NullPointerException ex) {
                // No stored context yet: nothing is kept, so a later call builds the list.
                mAdviceList = null;
                return null;
            }
        }

        return mAdviceList;
    }

    public static void setAdviceList(List<Advice> mAdviceList) {
        AdviceAndArticleManager.mAdviceList = mAdviceList;
    }

    public static List<Article> getArticleList() {
        if (mArticleList == null) {
            mArticleList = new ArrayList<>();
        }
        return mArticleList;
    }

    public static void setArticleList(List<Article> mArticleList) {
        AdviceAndArticleManager.mArticleList = mArticleList;
    }
}
