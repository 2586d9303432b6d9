/*
 * Maps a fragment or popup class to the fixed screen label used for Analytics tracking. Classes
 * are compared by exact equality, so subclasses fall through to the empty result. The track
 * methods send nothing for an empty name. The chosen label is logged with the class before it is
 * returned.
 */
package jp.quademex.util.googleanalytic;

import android.util.Log;

import jp.co.norvivel.pet.ui.fragment.common.CitiesListFragment;
import jp.co.norvivel.pet.ui.fragment.common.ListDogCafesFragment;
import jp.co.norvivel.pet.ui.fragment.hometabs.RegisterOrEditFragment;
import jp.co.norvivel.pet.ui.fragment.menutabs.MenuAppIntroduceFragment;
import jp.co.norvivel.pet.ui.fragment.toptabs.TopScreenHandler;
import jp.co.norvivel.pet.ui.popup.ChooseBirthDayPopup;
import jp.co.norvivel.pet.ui.popup.ChoosePetTypePopup;
import jp.co.norvivel.pet.ui.popup.RegisterResidentAreaPopup;
import jp.quademex.util.StackTraceInfo;

/**
 * This class use for getting screen's name base on it's class
 *
 */
public class GoogleAnalyticIdGettter {
	/**
	 * 
	 * @param class_ class of fragment
	 * @return String
	 * Screen's name for each fragment to tracking at google analytic.
	 */
	public static String getTrackingId(Class<?> class_, boolean isDog){
		// Returned unchanged for any class not listed below.
		String id = "";

		if(class_.equals(TopScreenHandler.class)){
			id = "記事";
		}else if(class_.equals(RegisterResidentAreaPopup.class) ||
				class_.equals(CitiesListFragment.class) ||
				class_.equals(ListDogCafesFragment.class)){
			id = "お住まいのエリア";
		}else if(class_.equals(MenuAppIntroduceFragment.class)){
			id = "サービス紹介";
		}else if(class_.equals(RegisterOrEditFragment.class)){
			id = "ペット所有状況";
		}else if(class_.equals(ChooseBirthDayPopup.class)){
			id = "誕生日";
		}else if(class_.equals(ChoosePetTypePopup.class)){
			// isDog matters only for the pet type popup, where it picks between the dog and cat
			// labels. Every other branch ignores it.
			if(isDog){
				id = "犬の種類";
			}else{
				id = "猫の種類";
			}
		}

		// Logs directly through Log at debug level, so LogDebug.LEVEL does not silence it.
		Log.d(StackTraceInfo.getCurrentMethodName(), class_.toString()+"_"+id);
		return id;
	}
}
