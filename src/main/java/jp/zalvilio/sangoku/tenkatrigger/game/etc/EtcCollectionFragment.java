/*
 * Collection menu listing achievements, generals, items and the ending record, with the last entry
 * shown only once the user's ending flag is set. The menu array is built when the fragment is
 * constructed. A tapped position is then dispatched to a scene change or to ending playback. Taps
 * are disabled on each choice until the base class re-enables them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class EtcCollectionFragment extends EtcCmnMenuFragment
{
	private static final String TAG = EtcCollectionFragment.class.getSimpleName();

	/**
	 * Entry order must match the ID constants, because the index is treated as the ID both here
	 * and as the list position in onItemClick.
	 */
	private static final EtcMenu COLLECTION_MENU_TBL[] = {
		new EtcMenu("使命と実績"), 		// COLLECTION_ACHIEVEMENT_ID
		new EtcMenu("武　将"),			// COLLECTION_CHARACTER_ID
		new EtcMenu("アイテム"),			// COLLECTION_ITEM_ID
		new EtcMenu("中原制覇の記録")	// COLLECTION_ENDING_ID
	};
	protected static final int COLLECTION_ACHIEVEMENT_ID	= 0;
	protected static final int COLLECTION_CHARACTER_ID		= 1;
	protected static final int COLLECTION_ITEM_ID			= 2;
	protected static final int COLLECTION_ENDING_ID			= 3;

	public EtcCollectionFragment()
	{
		super(createEtcMenuTbl());
	}

	/**
	 * Trace: with the ending flag false this returns 3 entries, so position 3 never occurs; with
	 * it true it returns all 4. The flag is read once, at construction.
	 */
	public static final EtcMenu [] createEtcMenuTbl()
	{
		ArrayList<EtcMenu>	array = new ArrayList<EtcMenu>();

		int size = COLLECTION_MENU_TBL.length;
		for (int i = 0; i < size; i++)
		{
			EtcMenu add_etc_menu =  COLLECTION_MENU_TBL[i];
			switch (i)
			{
			case COLLECTION_ENDING_ID:
				{
					UserManager userMan = UserManager.getInstance();
					boolean isClear = userMan.isEndingFlag();
					if (isClear)
					{
						array.add(add_etc_menu);
					}
				}
				break;
			default:
				array.add(add_etc_menu);
				break;
			}
		}

		EtcMenu [] ret = array.toArray(new EtcMenu[0]);
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clearing the flag before dispatch blocks a second tap from opening another scene;
		// onResume or a back-stack return sets it again.
		boolean is_clickable = isClickable();
		MyLog.DebugLog(TAG, "onItemClick is_clickable = "+is_clickable);
		if (is_clickable)
		{
			setIsClickable(false);
			// Positions equal the IDs because only the last entry can be filtered out, which
			// leaves the earlier positions unchanged.
			switch (position){
			case COLLECTION_ACHIEVEMENT_ID:
				onAchievementSelect();
				break;
			case COLLECTION_CHARACTER_ID:
				onCharacterCollectionSelect();
				break;
			case COLLECTION_ITEM_ID:
				onItemCollectionSelect();
				break;
			case COLLECTION_ENDING_ID:
				onEndingPlayback();
				break;
			}
		}
	}

	protected void onAchievementSelect()
	{
		Bundle bundle = new Bundle();

		// 戻ってどこへいくか決めるために
		bundle.putInt("prev_view_id", 66);
		setScene(GAME_SCENE_ID_ETC_ACHIEVE, bundle, MyFragmentManager.Additional.ADD);
	}

	private void onCharacterCollectionSelect()
	{
		Bundle bundle = new Bundle();

		// 戻ってどこへいくか決めるために
		bundle.putInt("prev_view_id", 66);
		bundle.putInt("catalog_mode", Consts.Catalog.COLLECTION.getValue());
		setScene(GAME_SCENE_ID_CATALOG, bundle, MyFragmentManager.Additional.ADD);
	}

	private void onItemCollectionSelect()
	{
		setScene(GAME_SCENE_ID_ETC_ITEM_COLLECTION, MyFragmentManager.Additional.ADD);
	}

	private void onEndingPlayback()
	{
		// The cast assumes the host activity is a HomeActivity and fails with ClassCastException
		// otherwise.
		HomeActivity act = (HomeActivity)getActivity();
		act.playbackEnding();
	}
}
