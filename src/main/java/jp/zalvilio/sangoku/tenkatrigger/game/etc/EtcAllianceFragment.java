/*
 * Shows a three-entry alliance menu and turns a tapped entry into a scene change. The first two
 * entries open the alliance list scene with a list type, and the third opens the search scene.
 * Each handled tap first calls setIsClickable(false), so further taps do nothing until that flag
 * is set again.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.AllianceListFragment;

public class EtcAllianceFragment extends EtcCmnMenuFragment {
	private static final String TAG = EtcAllianceFragment.class.getSimpleName();

	/**
	 * Menu positions; they must match the order of ALLIANCE_MENU_TBL, because onItemClick switches
	 * on the list position.
	 */
	public static final int FRIEND = 0;
	public static final int CHECK = 1;
	public static final int SEARCH = 2;

	private static final EtcMenu[] ALLIANCE_MENU_TBL = {
										new EtcMenu("同盟 / 申請中一覧"),
										new EtcMenu("未承認一覧"),
										new EtcMenu("君主検索") };

	public EtcAllianceFragment() {
		super(ALLIANCE_MENU_TBL);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean is_clickable = isClickable();
		if (is_clickable) {
			// Turned off before navigating, so fast repeated taps push only one scene.
			setIsClickable(false);

			switch (position) {
			case FRIEND:
				onFriendSelect();
				break;
			case CHECK:
				onCheckSelect();
				break;
			case SEARCH:
				onSearchSelect();
				break;
			default:
				break;
			}
		}
	}

	private void onFriendSelect() {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_additional_type", MyFragmentManager.Additional.ADD.value);
		// The list type is stored as its ordinal, so the value sent depends on the declaration
		// order of ALLIANCE_LIST_TYPE.
		bundle.putInt("alliance_list_type", AllianceListFragment.ALLIANCE_LIST_TYPE.Friends.ordinal());
		setScene(GAME_SCENE_ID_ALLIANCE_LIST, bundle, MyFragmentManager.Additional.ADD);
	}
	private void onCheckSelect() {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_additional_type", MyFragmentManager.Additional.ADD.value);
		bundle.putInt("alliance_list_type", AllianceListFragment.ALLIANCE_LIST_TYPE.Unapproved.ordinal());
		setScene(GAME_SCENE_ID_ALLIANCE_LIST, bundle, MyFragmentManager.Additional.ADD);
	}
	private void onSearchSelect() {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_additional_type", MyFragmentManager.Additional.ADD.value);
		// No alliance_list_type is added here; the search scene receives only the additional type.
		setScene(GAME_SCENE_ID_ALLIANCE_SEARCH, bundle, MyFragmentManager.Additional.ADD);
	}
}
