/*
 * Shows the outcome of an RvR round as a scrolling list and plays a one-time win, loss or
 * cold-result video. getList reads the current RvrResult from RvrUserManager and flattens it into
 * RvrResultData rows, each tagged with a column kind: situation, section titles, paired fame
 * labels, resource cells, city icons and sortie rows. RvrResultAdapter renders these rows. Each
 * resume rebuilds the adapter and footers, and each pause tears them down after saving the scroll
 * position. Each back-stack change runs playMovie. It uses isPlayMovie to start a pending video,
 * records the shown round and phase in RvrUserManager, and shows the prepared dialog when control
 * returns. Tapping a sortie row fetches its log, preloads character art and opens the log scene.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.conv.TextConverter;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.common.RvrUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.common.RvrConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrBattleLogData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLogData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLogInfoData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrUserMatchingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrBattleResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrColdResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrMapInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrPhaseResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResourceResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultCityData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultLongLabelData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultResourceData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrResultView;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.view.RvrResultWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvr;

/**
 * Several of the tutorial and scroll callbacks below have empty bodies; the live paths are the
 * back-stack listener, dialog callbacks, clicks and list item clicks.
 */
public class RvrResultFragment extends MyListFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		FragmentManager.OnBackStackChangedListener, IRestManagerCallback, MyDialogCallbacks, IGameSceneId,
		TutoGunshiDialogFragment.Callback, TutorialManager.Callbacks {

	public static final String TAG = RvrResultFragment.class.getSimpleName();

	/**
	 * The result dialog uses this tag and the "no data" dialog uses TAG, so onDialogClicked can
	 * tell which one was closed.
	 */
	public static final String TAG_RESULT = TAG + "result";

	private static final boolean IS_LOG = false;

	private static final int LAYOUT_ID = R.layout.fragment_rvr_result;

	private static final int VIEW_ID = 1028;

	/**
	 * Base pixel sizes below are multiplied by this scale and rounded. For example, the footer
	 * height of 42 at scale 1.5 becomes 63 px.
	 */
	private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();

	/**
	 * Passed as the top margin of the list container in onCreateView.
	 */
	private static final int LISTVIEW_MARGIN = 254;

	private Animation anim_open;

	private RvrResultWindow mRvrResultWindow;

	private ListView mListView;

	private Space mBottomSpace;

	private ListHeaderImageView mFooter;

	/**
	 * Stops attachForListView from adding the footers twice; detachFromListView clears it on every
	 * pause.
	 */
	private boolean isListAttached;

	/**
	 * Reset in onAttach. The first resume after that plays the open animation, and later resumes
	 * restore the saved scroll position instead.
	 */
	private boolean isOpened;

	/**
	 * True when the last isPlayMovie call started a video scene. The next playMovie call then
	 * shows the result dialog, and resumeSetList scrolls back to the top.
	 */
	private boolean mIsPlayMovie = false;

	private static final String DO_NOT_JOIN = "参加していません";

	/**
	 * Indexed by the tens digit of a resource item id in getTotalRvrResorceArray, so digits 0 to 5
	 * select these six names.
	 */
	private static final String[] RESOURCE_NAME_TBL = { "鉱石", "布", "牙", "骨", "木材", "粘土" };

	private static final String STR_INFL_REWARD = "勢力からの追加報酬";

	private static final String STR_PRESENCE = "有";

	/**
	 * Displayed fame values at or above this cap are shown as the cap itself.
	 */
	private static final int FAME_MAX = 999999999;

	private static final int WIN_COUNT_MAX = 999999999;

	/**
	 * Resource counts at or above this cap are shown as the cap.
	 */
	private static final int RESOURCE_COUNT_MAX = 99999;

	private static final String TOTAL_FAME = "合計";

	private static final String WIN_COUNT = "軍団勝利数";

	private static final String ENSIGN_BONUS = "軍旗倍率ボーナス(攻防戦)";

	private static final String PARTY_BONUS = "軍団ボーナス(攻防戦)";

	private static final String PARTY_SUPPORT_BONUS = "軍団ボーナス（支援）";

	private static final String DEVELOP_SUPPRESSION_FAME = "制覇・制圧ボーナス名声値";

	private static final String ORDER_BONUS = "号令ボーナス";

	private static final String BATTLE_ENTRY_FAME = "攻防戦参加名声値";

	private static final String SUPPORT_ACQUISITION_FAME = "支援獲得名声値";

	private static final String DEVELOP_ACQUISITION_FAME = "開拓獲得名声値";

	private static final String BATTLE_JOIN_FAME = "攻防戦参加名声値";

	private static final String BATTLE_ACQUISITION_FAME = "攻防戦獲得名声値";

	private static final int COLOR_BEIGE = Color.rgb(215, 190, 130);

	private static final int COLOR_WHITE = Color.rgb(232, 219, 195);

	private static final int COLOR_YELLOW = Color.rgb(255, 234, 0);

	private static final int COLOR_GREEN = Color.rgb(12, 255, 0);

	/**
	 * Number of fame labels grouped into each kind-3 row.
	 */
	private static final int RECORD_COLUMN_DATA_NUM = 2;

	/**
	 * Number of resource cells grouped into each kind-4 row. Dividing by the per-line count below
	 * gives the 2 placeholder cells added when there is a faction reward.
	 */
	private static final int RESOURCE_COLUMN_DATA_NUM = 4;

	private static final int RESOURCE_COLUMN_LINE_DATA_NUM = 2;

	/**
	 * Holds the character card dialog so that onDestroyView can dismiss it.
	 */
	private DialogFragment mDialog;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// The next resumeSetList therefore treats the fragment as newly shown and plays the open
		// animation.
		isOpened = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getActivity().getApplicationContext();
		anim_open = GameAnimationUtils.getListOpenAnimation(context);

		// Back and home stay hidden and disabled until playMovie finds that no video is pending.
		setHomeButtonsState(false, false, false, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);
		setViewId(VIEW_ID);
		Context context = getActivity().getApplicationContext();

		// Footer image is 640 by 42 base units, scaled. It is added to the list in
		// attachForListView.
		int width = Math.round(640 * DISPLAY_SCALE);
		int height = Math.round(42 * DISPLAY_SCALE);
		AbsListView.LayoutParams params_footer = new AbsListView.LayoutParams(width, height);
		mFooter = new ListHeaderImageView(context);
		mFooter.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mFooter.setLayoutParams(params_footer);
		mFooter.setType(ListHeaderImageView.Type.FOOTER_RVR_RESULT);

		mBottomSpace = new Space(context);
		// A 126-unit spacer is added after the footer image, so the last rows can scroll clear of
		// the bottom of the screen.
		height = Math.round(126 * DISPLAY_SCALE);
		AbsListView.LayoutParams params_sp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		mBottomSpace.setLayoutParams(params_sp);

		mRvrResultWindow = (RvrResultWindow) view.findViewById(R.id.window);
		setLayoutParams(mRvrResultWindow, 612, 168, 0, 96, 0, 0);
		mRvrResultWindow.setData();
		mRvrResultWindow.setOnClickListener(this);

		RelativeLayout listContainer = (RelativeLayout) view.findViewById(R.id.list_container);
		setLayoutParams(listContainer, 628, ViewGroup.LayoutParams.MATCH_PARENT, 0, LISTVIEW_MARGIN, 0, 0);

		ListView lv = (ListView) view.findViewById(android.R.id.list);
		mListView = lv;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		ListView lv = getListView();
		if (lv != null) {
			// The list starts invisible when the activity is created.
			lv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and removed in onStop, so playMovie only runs on back-stack changes
		// while the fragment is started.
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rebuilds the rows from the current RvrResult, because onPause drops the
		// adapter.
		resumeSetList();
	}

	/**
	 * Called on each back-stack change, including the pop that follows a video scene. It shows any
	 * dialog prepared by the previous call, then checks for a further video. When no video starts,
	 * it re-enables the back button.
	 */
	public void playMovie() {
		// The previous call started a video, so this call runs after returning from it. Show the
		// title and message prepared for that result, and mark it shown so the "no data" dialog
		// below is not stacked on top.
		if (mIsPlayMovie) {
			dispDialog();
			mIsDispDialog = true;
		}
		mIsPlayMovie = isPlayMovie();
		if (!mIsPlayMovie) {
			// When there are no rows and no result dialog was just shown, show the dialog whose
			// click returns to the previous screen through onDialogClicked and back().
			if (!existList()) {
				if(!mIsDispDialog){
					createDecorationDialog(this,TAG,R.string.dialog_rvr_result_title,R.string.dialog_rvr_result_message,false);
				}
			}
			mIsDispDialog = false;
			// Back becomes visible and enabled, while home stays hidden.
			setHomeButtonsState(true, true, false, false);
		}
	}
	/**
	 * Title, message and style flag are filled by setLastResultDialogMessage or
	 * setColdResultDialogMessage, then read by dispDialog. The defaults apply if neither has run.
	 */
	private String mTitle = "";
	private String mMessage = "message error";
	private boolean mIsSpecialDailog = false;
	private boolean mIsDispDialog = false;

	/**
	 * Shows the result dialog under TAG_RESULT using style 2 for a special dialog and 0 otherwise.
	 * It registers this fragment for callbacks so that onDialogClicked receives the close.
	 */
	public void dispDialog(){
		final MyDialogCreator mdc = MyDialogCreator.getInstance();
		MyDecorationDialogFragment df = mdc.createDecorationDialog(
				this,
				TAG_RESULT,
				mTitle,
				mMessage,
				false,
				-1,
				mIsSpecialDailog ? 2 : 0 //特殊ダイアログならば2、通常は0.
				);
		if(df != null){
			df.setCallbacks(this);
		}
	}


	/**
	 * Returns true only when this call has just moved to a video scene. It needs a positive round
	 * id and a non-zero phase on the first battle result; a zero phase means no battle results, so
	 * no video plays. An ended round plays once per round id. Otherwise, the latest cold result
	 * plays once per phase. The stored ids are written before navigating so that returning does
	 * not replay the video.
	 */
	public boolean isPlayMovie(){

		boolean isPlayMovie = false;

		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();

		final RvrInfo rvrInfo = rvrUserMan.getRvrInfo();
		final int rvrInfoRvrId = rvrInfo.getRvr_id();

		// There is no current round, so there is nothing to play.
		if (rvrInfoRvrId <= 0) {
			return isPlayMovie;
		}

		//攻防戦の結果.
		final RvrResult rvrResult = rvrUserMan.getRvrResult();

		final ArrayList<RvrBattleResult> rbr_array = rvrResult.getRvr_battle_result();

		// The phase of the first battle result stands for the player's phase. It stays 0 when
		// there are no battle results.
		int myPhaseId = 0;
		if (rbr_array != null && rbr_array.size() > 0) {
			final RvrBattleResult rbr = rbr_array.get(0);
			myPhaseId = rbr.getPhase_id();
		}
		if (myPhaseId == 0) {
			return isPlayMovie;
		}
		final boolean isRvrEnded = rvrResult.isRvrEnded();
		if (isRvrEnded) {
			isPlayMovie = true;
			// The round id saved after the last end-of-round video. A match means that video was
			// already shown.
			int lastResultRvrId = rvrUserMan.getRvrLastResultRvrId();
			if (lastResultRvrId == rvrInfoRvrId) {
				//すでに保存したIDともとめたIDが同じならば勝利・敗北の動画は流さない.
				isPlayMovie = false;
			} else {
				lastResultRvrId = rvrInfoRvrId;
				final boolean isWin = rvrResult.isWinInfluence();
				//ダイアログのメッセージを変更.
				setLastResultDialogMessage(isWin);
				// Saved before moving to the video, so the pop back to this screen sees a match
				// and skips the replay.
				rvrUserMan.setRvrLastResultRvrId(lastResultRvrId);
				moveToRvrVideoPlay(isWin);
			}
		} else {
			//コールド負けかコールド勝ち.
			int lastPhaseId = rvrUserMan.getRvrColdResultPhaseId();
			int coldResultRvrId = rvrUserMan.getRvrColdResultRvrId();
			// When the stored cold round is older than the current one, the stored phase is reset
			// to 0, so every cold phase in the new round counts as unseen. For example, stored
			// round 4 at phase 3 and current round 5 give stored phase 0.
			if(coldResultRvrId < rvrInfoRvrId){
				coldResultRvrId = rvrInfoRvrId;
				lastPhaseId = 0;
				rvrUserMan.setRvrColdResultPhaseId(lastPhaseId);
				rvrUserMan.setRvrColdResultRvrId(coldResultRvrId);
			}
			final int myInfluence = rvrResult.getR_influence();
			final ArrayList<RvrColdResult> rcr_array = rvrInfo.getRvrColdResult();
			if (rcr_array.size() > 0) {
				//フェーズの降順にソート.
				Collections.sort(rcr_array, new RvrColdResultArrayComparator());
				//降順の最大はコールドが起きたフェーズの中で最大のフェーズ.
				final RvrColdResult rcr = rcr_array.get(0);
				// After the descending sort, index 0 holds the cold result with the highest phase.
				final int coldResultPhaseId = rcr.getPhase_id();
				final int winInfluence = rcr.getWin_influence();
				boolean isColdGame = false;
				// Unseen when its phase is after the last shown phase and the player's phase is
				// not beyond it. For example, last shown 2, cold phase 3 and player phase 3 show
				// it; player phase 4 does not.
				if (coldResultPhaseId != 0 && lastPhaseId < coldResultPhaseId && myPhaseId <= coldResultPhaseId) {
					//まだ表示していないコールド結果がある.
					isColdGame = true;
				}
				if (isColdGame) {
					isPlayMovie = true;
					// Also raises the cold tutorial request in RvrUserManager.
					rvrUserMan.setReqColdTuto(isPlayMovie);
					// Win and loss are decided by comparing influence numbers.
					final boolean isMyWin = myInfluence == winInfluence;
					//ダイアログのメッセージを変更
					setColdResultDialogMessage(isMyWin, myInfluence, rcr);
					//表示したコールド結果のフェーズを保持.
					rvrUserMan.setRvrColdResultPhaseId(coldResultPhaseId);
					rvrUserMan.setRvrColdResultRvrId(coldResultRvrId);
					moveToRvrVideoPlay(isMyWin);
				}
			}
		}
		return isPlayMovie;
	}

	/**
	 * 勝敗ムービーへ移行.
	 *
	 * @param isWin
	 * 			true: 勝利、false: 敗北.
	 */
	private void moveToRvrVideoPlay(boolean isWin) {
		// 再生後に一段だけ戻るオプションをつける.
		final Bundle args = new Bundle();
		// Hides both buttons and sets the flag asking the video scene to pop one step after
		// playback. The back-stack change from that pop re-enters playMovie.
		args.putBoolean("is_show_home_button", false);
		args.putBoolean("is_show_back_button", false);
		args.putBoolean("rvr_video_after_popback_onestep", true);
		args.putInt("rvr_video_kind_id",
				isWin ? 6 : 7
		);
		setScene(GAME_SCENE_ID_RVR_VIDEO_PLAY, args);
	}

	/**
	 * コールド情報の降順ソート.
	 *
	 */
	private static class RvrColdResultArrayComparator implements Comparator<RvrColdResult> {

		@Override
		public int compare(RvrColdResult o1, RvrColdResult o2) {
			// Sorts by phase in descending order and returns -1, 0 or 1 without subtracting. For
			// example, phases 1, 3, 2 sort to 3, 2, 1.
			final int phase_id_o1 = o1.getPhase_id();
			final int phase_id_o2 = o2.getPhase_id();
			int result = 0;
			if (phase_id_o1 == phase_id_o2) {
				result = 0;
			} else if (phase_id_o1 < phase_id_o2) {
				result = 1;
			} else {
				result = -1;
			}
			return result;
		}

	}

	/**
	 * アイテムのソート.
	 * 大分類は昇順、同じ大分類の中は降順.
	 *
	 */
	private static class RvrResourceResultArrayComparator implements Comparator<RvrResourceResult> {

		@Override
		public int compare(RvrResourceResult o1, RvrResourceResult o2) {
			// The group is the item id divided by 10. Groups sort in ascending order, and ids
			// within a group sort in descending order. For example, ids 12, 21, 15 sort to 15, 12,
			// 21.
			final int item_id_o1 = o1.getItemId();
			final int item_id_o2 = o2.getItemId();
			final int item_id_o1_upper = item_id_o1 / 10;
			final int item_id_o2_upper = item_id_o2 / 10;

			int result = 0;
			if (item_id_o1_upper == item_id_o2_upper) {
				//大分類が同じ
				if (item_id_o1 == item_id_o2) {
					//完全一致
					result = 0;
				} else if (item_id_o1 < item_id_o2) {
					result = 1;
				} else {
					result = -1;
				}

			} else if (item_id_o1_upper > item_id_o2_upper) {
				//アイテムの大分類が小さいほうから大きい順.
				result = 1;
			} else {
				result = -1;
			}

			return result;
		}

	}

	/**
	 * Uses the round name from the master data in the win or loss text and selects the normal
	 * dialog style. If the round info or master entry is missing, the previous title and message
	 * stay as they were.
	 */
	private void setLastResultDialogMessage(boolean isWin) {

		mIsSpecialDailog = false;

		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();

		final MasterManager masMan = MasterManager.getInstance();

		final RvrInfo rvrInfo = rvrUserMan.getRvrInfo();
		if (rvrInfo != null) {
			final MasterRvr mas_rvr = masMan.getRvr(rvrInfo.getRvr_id());
			if (mas_rvr != null) {

				final String str_title = mas_rvr.getName();

				final Resources res = this.getResources();
				if (isWin) {

					mTitle = res.getString(R.string.dialog_rvr_result_last_result_win_title);
					mMessage = res.getString(
							R.string.dialog_rvr_result_last_result_win_message,
							str_title
							);



				} else {

					mTitle = res.getString(R.string.dialog_rvr_result_last_result_title);
					mMessage = res.getString(
							R.string.dialog_rvr_result_last_result_message,
							str_title
							);



				}
			}
		}
	}

	/**
	 * Cold type 1 uses the special dialog style and picks one of three messages by the player's
	 * role: winner, one of up to two losers, or neither. Type 2 reports the winner's city count.
	 * Any other type leaves the title, message and style flag unchanged.
	 */
	private void setColdResultDialogMessage(boolean isWin, int myInfluence, RvrColdResult rcr) {

		final Resources res = this.getResources();

		// コールドの種類.
		final int type = rcr.getCold_type();
		final int winInfl = rcr.getWin_influence();
		// Influence numbers index the name table directly.
		final String str_win_infl = RvrConsts.STR_INFLUENCE_TBL[winInfl];
		if (type == 1) {
			//都市による支配(首都陥落)

			mIsSpecialDailog = true;

			mTitle = res.getString(R.string.dialog_rvr_result_cold_capital_city_title);

			//負けたインフルエンス名の取得.
			final int loseInfl1 = rcr.getLose_influence1();
			final int loseInfl2 = rcr.getLose_influence2();
			final String str_lose_infl1 = RvrConsts.STR_INFLUENCE_TBL[loseInfl1];

			// A second loser is present only when its number is positive, which selects the
			// two-name winner message.
			if (myInfluence == winInfl) {
				//自分の勢力が勝者
				if (loseInfl2 > 0) {

					final String str_lose_infl2 = RvrConsts.STR_INFLUENCE_TBL[loseInfl2];
					mMessage = res.getString(
							R.string.dialog_rvr_result_cold_capital_city_message_1_1,
							str_lose_infl1,
							str_lose_infl2
							);

				} else {
					mMessage = res.getString(
							R.string.dialog_rvr_result_cold_capital_city_message_1,
							str_lose_infl1
							);
				}
			} else if (myInfluence == loseInfl1 || myInfluence == loseInfl2){
				//自分の勢力が敗者
				mMessage = res.getString(
						R.string.dialog_rvr_result_cold_capital_city_message_3,
						str_win_infl
						);
			} else {
				//勝者でも敗者でもない
				mMessage = res.getString(
						R.string.dialog_rvr_result_cold_capital_city_message_2,
						str_win_infl,
						str_lose_infl1
						);
			}

		} else if (type == 2) {
			//拠点数による支配

			mIsSpecialDailog = false;

			mTitle = res.getString(R.string.dialog_rvr_result_cold_area_domination_title);

			// Picks the winner's own city count for influences 1, 2 or 3. Any other winner leaves
			// the count at 0.
			int area_num = 0;
			switch(winInfl){
				case 1:
					area_num = rcr.getOwn_city_num_gi();
					break;
				case 2:
					area_num = rcr.getOwn_city_num_go();
					break;

				case 3:
					area_num = rcr.getOwn_city_num_shoku();
					break;

				default:
					break;

			}
			// isWin comes from the caller's influence comparison, not from this type's fields.
			if (isWin) {
				//コールド勝ち
				mMessage = res.getString(
						R.string.dialog_rvr_result_cold_area_domination_message_1,
						area_num
						);
			} else {
				//コールド負け
				mMessage = res.getString(
						R.string.dialog_rvr_result_cold_area_domination_message_2,
						str_win_infl,
						area_num
						);
			}

		}
	}

	/**
	 * Runs only while the fragment is attached. setList rebuilds the adapter and footers. The
	 * first showing plays the open animation. Later showings restore the saved position, but after
	 * a video the position is forced to item 0 with y equal to 384 scaled (576 px at scale 1.5).
	 */
	private void resumeSetList() {

		if (this.isAdded()) {
			//Fragmentがアタッチされていれば実行.
			setList();

			final ListView lv = getListView();
			if (lv != null) {
				//[シーン遷移１]Fragmentが作成され描画された直後.
				if (!isOpened) {
					isOpened = true;
					lv.startAnimation(anim_open);

				//[シーン遷移２]Fragmentが作成済で、詳細画面などから帰ってきた.
				} else {

					if(mIsPlayMovie){
						m_list_position = 0;
						final float ds = ScreenManager.getInstance().getDisplayScale();
						final int y = (int)(384.0f * ds);
						m_list_y = y;
					}

					setListPosition();
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is saved before detaching, because detaching clears the adapter and removes
		// the list's child views.
		saveListPosition();
		detachFromListView();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the animation and view references. The card dialog is dismissed allowing state
		// loss, since this can run after the state has been saved.
		Utility.cleanupAnimation(anim_open);
		anim_open = null;

		mListView = null;

		mRvrResultWindow = null;

		mBottomSpace = null;

		mFooter = null;

		if(mDialog != null){
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleans up the root view in onDestroy.
		Utility.cleanupView(getView());
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onBackStackChanged() {
		// Each back-stack change, including a pop from the video or log scene, re-checks for a
		// pending video or dialog.
		playMovie();
	}

	/**
	 * Acts only while resumed and not yet attached. On API 11 and later it turns off split touches
	 * so two rows cannot be pressed at once. Both footers are added as non-selectable, and any
	 * exception from adding them is printed.
	 */
	private void attachForListView(ListView lv) {
		if (isResumed()) {
			if (!isListAttached) {
				isListAttached = true;
				lv.setOnScrollListener(this);

	            if (Build.VERSION.SDK_INT >= 11) {
	            	lv.setMotionEventSplittingEnabled(false);
	            }

				try {
					lv.addFooterView(mFooter, null, false);
					lv.addFooterView(mBottomSpace, null, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Undoes attachForListView and drops the adapter, so the next resume can add the footers and
	 * build a new adapter again.
	 */
	private void detachFromListView() {
		isListAttached = false;

		ListView lv = getListView();
		lv.setOnScrollListener(null);

		try {
			lv.removeFooterView(mFooter);
			lv.removeFooterView(mBottomSpace);
		} catch (Exception e) {
			e.printStackTrace();
		}

		@SuppressWarnings("unchecked")
		RvrResultAdapter<RvrResultData> adapter = (RvrResultAdapter<RvrResultData>) getListAdapter();
		if (adapter != null) {
			adapter.clear();
		}

		setListAdapter(null);
		lv.removeAllViewsInLayout();
	}

	/**
	 * Builds the rows in a fixed order: an optional situation row (kind 1), then totals, resources
	 * and cities. Each section starts with a kind-2 title row and is skipped when its source data
	 * is missing or empty. Side effect: the resource list is sorted in place, and city data is
	 * regenerated inside RvrResult.
	 */
	private ArrayList<RvrResultData> getList() {

		final ArrayList<RvrResultData> rrd_array = new ArrayList<RvrResultData>();

		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();

		/*******オリジナルデータ取得*******/
		final RvrResult rvrResult = rvrUserMan.getRvrResult();

		final int is_last_flag = rvrResult.getIs_last_flag();
		final int win_infl = rvrResult.getWin_influence();

		final ArrayList<RvrMapInfo> rmi_array = rvrResult.getRvr_map_info();
		final int rmi_array_size = (rmi_array != null) ? rmi_array.size() : 0;

		final ArrayList<RvrBattleResult> rbr_array = rvrResult.getRvr_battle_result();
		final int rbr_array_size = (rbr_array != null) ? rbr_array.size() : 0;

		final ArrayList<RvrPhaseResult> rpr_array = rvrResult.getRvr_phase_result();

		final ArrayList<RvrResourceResult> rrr_array = rvrResult.getRvr_resource_result();

		/********データの表示ブロック分別********/
		if ((is_last_flag != 0 || rmi_array_size > 0) && (is_last_flag == 0 || win_infl != 0)) {
			/****戦線状態****/
			final RvrResultData rrd = new RvrResultData();

			//カラム種類
			rrd.setColumnKindId(1);

			// Added when the round is not over and map info exists, or when the round is over and
			// a winning influence is set.
			RvrResultData.SITUATION situation = RvrUtility.getResultSituation();
			rrd.setSituation(situation);

			rrd_array.add(rrd);
		}

		/****戦果****/

		//1:合計/2:資源/3:都市
		for (int i = 1; i < 4; ++i) {

			// i selects the section: 1 for totals, 2 for resources and 3 for cities, so they
			// always appear in that order.
			switch (i) {
			case 1:
				if (rbr_array != null && rbr_array_size > 0) {

					/****戦果タイトル****/

					RvrResultData recorde_title_rrd = new RvrResultData();
					//カラム種類
					recorde_title_rrd.setColumnKindId(2);
					recorde_title_rrd.setTitleKindId(1);
					rrd_array.add(recorde_title_rrd);

					//制覇・制圧ボーナスは個別フィールドから取得する.
					final int get_battle_coin_cold = rvrResult.getBattle_coin_cold();

					//アイテムデータ
					final ArrayList<RvrResultLongLabelData> rrlld_array =
						getTotalRvrResultLongLabelArray(rbr_array, get_battle_coin_cold);
					if (rrlld_array != null) {
						//RvrResultLongLabelDataを指定カラム数構成にする
						List<ArrayList<RvrResultLongLabelData>> colum_rrlld_devided_array = Utility.devide(rrlld_array, RECORD_COLUMN_DATA_NUM);
						// Each group returned by Utility.devide becomes one kind-3 row holding up
						// to two labels.
						if (colum_rrlld_devided_array != null && colum_rrlld_devided_array.size() > 0) {
							for (ArrayList<RvrResultLongLabelData> colum_rrlld_array : colum_rrlld_devided_array) {
								RvrResultData colum_rrd = new RvrResultData();
								colum_rrd.setStrings(colum_rrlld_array);
								//カラム種類
								colum_rrd.setColumnKindId(3);
								rrd_array.add(colum_rrd);
							}
						}
					}
				}
				break;
			case 2:
				if (rrr_array != null && rrr_array.size() > 0) {
					RvrResultData resource_title_rrd = new RvrResultData();
					//カラム種類
					resource_title_rrd.setColumnKindId(2);
					resource_title_rrd.setTitleKindId(2);
					rrd_array.add(resource_title_rrd);

					// Sorts the list held by RvrResult in place, so it keeps the new order for
					// later calls.
					Collections.sort(rrr_array, new RvrResourceResultArrayComparator());

					//勢力からの追加報酬の有無
					final boolean isInflReward = isInflReward(rrr_array);

					//アイテムデータ
					final ArrayList<RvrResultResourceData> rrrd_array =
						getTotalRvrResorceArray(rrr_array, isInflReward);
					if (rrrd_array != null) {
						//RvrResultResourceDataを指定カラム数構成にする
						List<ArrayList<RvrResultResourceData>> colum_rrrd_devided_array = Utility.devide(rrrd_array, RESOURCE_COLUMN_DATA_NUM);
						if (colum_rrrd_devided_array != null && colum_rrrd_devided_array.size() > 0) {
							// With a faction reward, the first group starts with the two id-0
							// placeholder cells. That row is switched to kind 5 and also carries
							// the reward label.
							for (int idx = 0; idx < colum_rrrd_devided_array.size(); ++idx) {
								ArrayList<RvrResultResourceData> colum_rrrd_array = colum_rrrd_devided_array.get(idx);
								RvrResultData colum_rrd = new RvrResultData();
								colum_rrd.setResources(colum_rrrd_array);
								//カラム種類
								colum_rrd.setColumnKindId(4);

								//勢力からの追加報酬の有無がtrueかつループの最初（先頭）のみdescription行を追加.
								if (isInflReward && idx == 0) {

									RvrResultLongLabelData rrlld = new RvrResultLongLabelData();
									rrlld.setStr(STR_INFL_REWARD);
									rrlld.setStrColors(COLOR_BEIGE);
									rrlld.setParams(STR_PRESENCE);
									rrlld.setParamColors(COLOR_GREEN);

									ArrayList<RvrResultLongLabelData> colum_rrlld_array = new ArrayList<RvrResultLongLabelData>();
									colum_rrlld_array.add(rrlld);
									colum_rrd.setStrings(colum_rrlld_array);
									//勢力からの追加報酬専用カラム種類
									colum_rrd.setColumnKindId(5);
								}

								rrd_array.add(colum_rrd);
							}
						}
					}
				}
				break;
			case 3:
				// The city section needs both battle and phase results. createRvr_result_city_data
				// stores the city rows in RvrResult, which are then read back.
				if (rbr_array != null && rbr_array_size > 0 && rpr_array != null) {
					RvrResultData city_title_rrd = new RvrResultData();
					//カラム種類
					city_title_rrd.setColumnKindId(2);
					city_title_rrd.setTitleKindId(3);
					rrd_array.add(city_title_rrd);

					//オリジナルデータ
					rvrResult.createRvr_result_city_data(rbr_array, rpr_array);
					final ArrayList<RvrResultCityData> rrcd_array = rvrResult.getRvr_result_city_data();

					for (RvrResultCityData rrcd : rrcd_array) {

						final int order_rate = rrcd.getOrder_bonus_rate();
						final int order_num = RvrUtility.getOrderNum(order_rate);
						// A city row is flagged when its order bonus rate maps to at least one
						// order.
						final boolean is_order = (order_num>0) ? true : false;

						final RvrResultData city_icon_rrd = new RvrResultData();
						//カラム種類
						city_icon_rrd.setColumnKindId(6);
						city_icon_rrd.setRvrResultCityData(rrcd);
						city_icon_rrd.setIsOrder(is_order);

						rrd_array.add(city_icon_rrd);

						final ArrayList<RvrResultSortieProcessingData> units = rrcd.getUnits();
						if (units != null) {

							for (RvrResultSortieProcessingData rrspd : units) {
								final ArrayList<RvrUnit> rvr_units = rrspd.getRvrUnitArray();
								final int int_unit_num = rvr_units.size();

								// The maximum slot count for a sortie row comes from
								// RvrUserManager based on that sortie's unit count.
								final int sortie_max_num = rvrUserMan.getResultSortieNumMax(int_unit_num);

								final RvrResultData city_sortie_rrd = new RvrResultData();
								//カラム種類
								city_sortie_rrd.setColumnKindId(7);
								city_sortie_rrd.setResultSortieData(rrspd);
								city_sortie_rrd.setSortieMaxNum(sortie_max_num);
								rrd_array.add(city_sortie_rrd);

							}
						}

						// Each city's fame labels follow its icon and sortie rows, grouped two per
						// kind-3 row.
						final ArrayList<RvrResultLongLabelData> rrlld_array = getCityContents(rrcd);
						if (rrlld_array != null) {
							//RvrResultLongLabelDataを指定カラム数構成にする
							List<ArrayList<RvrResultLongLabelData>> colum_rrlld_devided_array = Utility.devide(rrlld_array, RECORD_COLUMN_DATA_NUM);
							if (colum_rrlld_devided_array != null && colum_rrlld_devided_array.size() > 0) {
								for (ArrayList<RvrResultLongLabelData> colum_rrlld_array : colum_rrlld_devided_array) {
									RvrResultData colum_rrd = new RvrResultData();
									colum_rrd.setStrings(colum_rrlld_array);
									//カラム種類
									colum_rrd.setColumnKindId(3);
									rrd_array.add(colum_rrd);
								}
							}
						}

					}
				}

				break;
			default:
				break;
			}
		}

		return rrd_array;
	}

	/**
	 * Footers are attached before the adapter is set, because older Android versions reject
	 * addFooterView after setAdapter. existList and getList each rebuild the full row list.
	 */
	private void setList() {

		if (existList()) {
			ListView lv = getListView();
			attachForListView(lv);

			ArrayList<RvrResultData> list = getList();
			Context context = getActivity().getApplicationContext();
			RvrResultAdapter<RvrResultData> adapter = new RvrResultAdapter<RvrResultData>(context, this, list);
			if (adapter != null) {
				setListAdapter(adapter);
			}
		}
	}

	@Override
	public void complete(int resultCode) {
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {

		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// MyDialogCreator gets the first chance to handle the click. If it does not handle it, the
		// TAG dialog goes back, and closing the result dialog shows the "no data" dialog when
		// there are no rows.
		if (!mdc.onDialogClicked(this, tag, args, which, isChecked) && tag != null) {

			if (tag.equals(TAG)) {
				back();
			}

			if(tag.equals(TAG_RESULT)) {
				if(!existList()){
					createDecorationDialog(this,TAG,R.string.dialog_rvr_result_title,R.string.dialog_rvr_result_message, false);
				}
			}

		}

	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onClick(View v) {
		// Only a clicked view tagged with this string goes back.
		if (v.getTag() != null && v.getTag().equals("tag_pop_back_stack")) {
			back();
		}
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {

	}

	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id) {

	}

	@Override
	public void setViewClickable(int id) {
		//何もしない.
	}

	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled, boolean home_visible, boolean home_enabled) {
		//コールバックが設定されていない場合は何もしない.
		if(mCallback != null){
			// Visibility and enabled state are passed on only when a callback is set.
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}

	@Override
	public void onDialogClose(int tutorial_id) {
	}

	private boolean existList() {

		// Builds the whole row list just to test emptiness, with the same side effects as getList.
		final ArrayList<RvrResultData> list = getList();
		return list != null && !list.isEmpty();
	}


	public void onColumnLongClick(int chara_id, int chara_lv,
			int skill_lv, ArrayList<Integer> equip_item_ids, int luck) {

		// The "character_card" tag keeps at most one card dialog open at a time. It is stored in
		// mDialog so onDestroyView can dismiss it.
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			Fragment f = fm.findFragmentByTag("character_card");
			if (f == null) {
				CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(
						this, chara_id, chara_lv, skill_lv, equip_item_ids, luck, false, true);
				if (df != null) {
					df.show(fm, "character_card");
					mDialog = df;
				}
			}
		}

	}
	/**
	 * 合計欄のリストアイテム取得.
	 *
	 * @param rbr_array 攻防戦の結果
	 * @param get_battle_coin_cold 制覇・制圧ボーナス名声値
	 */
	private ArrayList<RvrResultLongLabelData> getTotalRvrResultLongLabelArray(ArrayList<RvrBattleResult> rbr_array, int get_battle_coin_cold) {
		// Labels appear in a fixed order: the two bonus rates, then the four coin sources, the
		// cold bonus, the total and the win count. Each appears only if positive, and bonus rates
		// appear only while the round is not over. For example, battle 1,200 plus entry 300 gives
		// a yellow total of 1,500.
		final ArrayList<RvrResultLongLabelData> rrlld_array = new ArrayList<RvrResultLongLabelData>();
		rrlld_array.clear();

		final RvrUserManager rvrUserMan = RvrUserManager.getInstance();

		final RvrResult rvrResult = rvrUserMan.getRvrResult();
		final int is_last_flag = rvrResult.getIs_last_flag();

		/****軍団ボーナス****/
		int party_rate = (rbr_array.isEmpty()) ? 0 : getBonusRate(rbr_array, 1);
		// Only rates above 100 add a row. For example, 150 gives 50 and a row, while 100 gives 0
		// and none.
		int party_num = party_rate - 100;
		if (party_num > 0) {
			if (is_last_flag == 0) {
				RvrResultLongLabelData rrlld = getRvrResultLongLabelDataFame(PARTY_BONUS, party_rate);
				rrlld_array.add(rrlld);
			}
		}

		/****軍団ボーナス（支援）****/
		int party_support_rate = (rbr_array.isEmpty()) ? 0 : getBonusRate(rbr_array, 3);
		int party_support_num = party_support_rate - 100;
		if (party_support_num > 0) {
			if (is_last_flag == 0) {
				RvrResultLongLabelData rrlld = getRvrResultLongLabelDataFame(PARTY_SUPPORT_BONUS, party_support_rate);
				rrlld_array.add(rrlld);
			}
		}

		/****攻防戦獲得名声値****/
		int total_battle_coin = RvrUtility.getTotalBattleCoin(rbr_array);
		if (total_battle_coin > 0) {

			// Each value is capped at FAME_MAX before comma formatting.
			final String str_num = TextConverter.convInt2CommaSeparatedValue((total_battle_coin < FAME_MAX) ? total_battle_coin : FAME_MAX);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(BATTLE_ACQUISITION_FAME,COLOR_BEIGE,str_num,COLOR_WHITE);
			rrlld_array.add(rrlld);
		}

		/****攻防戦参加名声値****/
		int total_entry_coin = RvrUtility.getTotalEntryCoin(rbr_array);
		if (total_entry_coin > 0) {

			final String str_num = TextConverter.convInt2CommaSeparatedValue((total_entry_coin < FAME_MAX) ? total_entry_coin : FAME_MAX);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(BATTLE_JOIN_FAME,COLOR_BEIGE,str_num,COLOR_WHITE);
			rrlld_array.add(rrlld);
		}

		/****支援獲得名声値****/
		int total_support_coin = RvrUtility.getTotalSupportCoin(rbr_array);
		if (total_support_coin > 0) {

			final String str_num = TextConverter.convInt2CommaSeparatedValue((total_support_coin < FAME_MAX) ? total_support_coin : FAME_MAX);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(SUPPORT_ACQUISITION_FAME,COLOR_BEIGE,str_num,COLOR_WHITE);
			rrlld_array.add(rrlld);
		}

		/****開拓獲得名声値****/
		int total_devlop_coin = RvrUtility.getTotalDevlopCoin(rbr_array);
		if (total_devlop_coin > 0) {

			final String str_num = TextConverter.convInt2CommaSeparatedValue((total_devlop_coin < FAME_MAX) ? total_devlop_coin : FAME_MAX);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(DEVELOP_ACQUISITION_FAME,COLOR_BEIGE,str_num,COLOR_WHITE);
			rrlld_array.add(rrlld);
		}

		/****制覇・制圧ボーナス名声値****/
		if (get_battle_coin_cold > 0) {

			final String str_num = TextConverter.convInt2CommaSeparatedValue((get_battle_coin_cold < FAME_MAX) ? get_battle_coin_cold : FAME_MAX);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(DEVELOP_SUPPRESSION_FAME,COLOR_BEIGE,str_num,COLOR_WHITE);
			rrlld_array.add(rrlld);
		}

		/****合計****/
		int total_coin = total_battle_coin + total_entry_coin + total_support_coin + total_devlop_coin + get_battle_coin_cold;
		if (total_coin > 0) {

			// The cap is applied to the sum, after each part has been shown capped on its own.
			total_coin = (total_coin < FAME_MAX) ? total_coin : FAME_MAX;
			final String str_num = TextConverter.convInt2CommaSeparatedValue(total_coin);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(TOTAL_FAME,COLOR_BEIGE,str_num,COLOR_YELLOW);
			rrlld_array.add(rrlld);
		}

		/****軍団勝利数**/
		int total_win_count = RvrUtility.getTotalWinCount(rbr_array);
		if (total_win_count > 0) {

			// The win count is capped at WIN_COUNT_MAX.
			total_win_count = (total_win_count < WIN_COUNT_MAX) ? total_win_count : WIN_COUNT_MAX;
			final String str_num = TextConverter.convInt2CommaSeparatedValue(total_win_count);
			RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(WIN_COUNT,COLOR_BEIGE,str_num,COLOR_WHITE);
			rrlld_array.add(rrlld);
		}


		return rrlld_array;
	}


	/**
	 * ボーナス倍率を取得.
	 *
	 * @param type 1:軍団 / 3:軍団支援
	 * @return 100を超える最初の倍率、なければ100
	 */
	public int getBonusRate(ArrayList<RvrBattleResult> rbr_array,int type) {
		// Returns the first rate above 100 in list order. For example, rates 100, 120, 150 return
		// 120. An unknown type reads 100 for every entry, and an empty or null list also returns
		// 100.
		if (rbr_array != null && rbr_array.size() > 0) {
			for (RvrBattleResult rbr : rbr_array) {
				final int bonus_rate;
				switch (type) {
				case 1:
					bonus_rate = rbr.getParty_bonus_rate();
					break;
				case 3:
					bonus_rate = rbr.getParty_support_bonus_rate();
					break;
				default:
					bonus_rate = 100;
					break;
				}
				//100を超える倍率が見つかるまでループ.
				if (bonus_rate > 100) {
					return bonus_rate;
				}
			}
		}
		return 100;
	}

	/**
	 * 都市詳細欄のリストアイテム取得.
	 *
	 * @param rrcd 都市の結果
	 */
	public final ArrayList<RvrResultLongLabelData> getCityContents(RvrResultCityData rrcd) {

		// Same layout as the totals list, but for one city. The only rate row is the order bonus,
		// shown while the city's round is not over, and there is no cold bonus.
		final ArrayList<RvrResultLongLabelData> rrlld_array = new ArrayList<RvrResultLongLabelData>();

	/****都市ボーナス****/
		final int is_last_flag = rrcd.getIs_last_flag();

		{

			/****号令ボーナス****/
			int order_rate = rrcd.getOrder_bonus_rate();

			int order_num = RvrUtility.getOrderNum(order_rate);
			if (order_num > 0) {
				if (is_last_flag == 0) {
					// When there is more than one order, "ｘ" and the count are appended. For
					// example, 3 orders give the label followed by "ｘ3".
					String main_str = (order_num > 1) ? ORDER_BONUS + "ｘ" + String.valueOf(order_num) : ORDER_BONUS;
					RvrResultLongLabelData rrlld = getRvrResultLongLabelDataFame(main_str, order_rate);
					rrlld_array.add(rrlld);
				}
			}

			/****攻防戦獲得名声値****/
			int battle_coin = rrcd.getBattle_coin_btl_bonus();

			if (battle_coin > 0) {
				final String str_fame = TextConverter.convInt2CommaSeparatedValue((battle_coin < FAME_MAX) ? battle_coin : FAME_MAX);
				RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(BATTLE_ACQUISITION_FAME,COLOR_BEIGE,str_fame,COLOR_WHITE);
				rrlld_array.add(rrlld);
			}

			/****攻防戦参加名声値****/
			int entry_coin = rrcd.getBattle_coin_ent_bonus();
			if (entry_coin > 0) {
				final String str_fame = TextConverter.convInt2CommaSeparatedValue((entry_coin < FAME_MAX) ? entry_coin : FAME_MAX);
				RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(BATTLE_JOIN_FAME,COLOR_BEIGE,str_fame,COLOR_WHITE);
				rrlld_array.add(rrlld);
			}

			/****支援獲得名声値****/
			int support_coin = rrcd.getBattle_coin_sup_bonus();
			if (support_coin > 0) {
				final String str_fame = TextConverter.convInt2CommaSeparatedValue((support_coin < FAME_MAX) ? support_coin : FAME_MAX);
				RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(SUPPORT_ACQUISITION_FAME,COLOR_BEIGE,str_fame,COLOR_WHITE);
				rrlld_array.add(rrlld);
			}

			/****開拓獲得名声値****/
			int devlop_coin = rrcd.getBattle_coin_dev();
			if (devlop_coin > 0) {
				final String str_fame = TextConverter.convInt2CommaSeparatedValue((devlop_coin < FAME_MAX) ? devlop_coin : FAME_MAX);
				RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(DEVELOP_ACQUISITION_FAME,COLOR_BEIGE,str_fame,COLOR_WHITE);
				rrlld_array.add(rrlld);
			}

			/****合計****/
			int total_coin = battle_coin + entry_coin + support_coin + devlop_coin;
			if (total_coin > 0) {
				total_coin = (total_coin < FAME_MAX) ? total_coin : FAME_MAX;
				final String str_fame = TextConverter.convInt2CommaSeparatedValue(total_coin);
				RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(TOTAL_FAME,COLOR_BEIGE,str_fame,COLOR_YELLOW);
				rrlld_array.add(rrlld);
			}

			/****軍団勝利数**/
			int win_count = rrcd.getWin_count();
			if (win_count > 0) {
				win_count = (win_count < WIN_COUNT_MAX) ? win_count : WIN_COUNT_MAX;
				final String str_fame = TextConverter.convInt2CommaSeparatedValue(win_count);
				RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(WIN_COUNT,COLOR_BEIGE,str_fame,COLOR_WHITE);
				rrlld_array.add(rrlld);
			}
		}

		return rrlld_array;
	}

	/**
	 * 名声倍率表示用RvrResultLongLabelDataを作成.
	 *
	 * @param main_str 項目名
	 * @param rate 倍率
	 */
	private static final RvrResultLongLabelData getRvrResultLongLabelDataFame(String main_str,int rate){
		// The rate is formatted by TextConverter.getMagnification between the two fixed text parts
		// and shown in green.
		final String str_rate = "名声" + TextConverter.getMagnification(rate) + "倍";
		RvrResultLongLabelData rrlld = RvrResultLongLabelData.newInstance(main_str,COLOR_BEIGE,str_rate,COLOR_GREEN);
		return rrlld;
	}


	/**
	 * 勢力からの追加報酬があるか.
	 *
	 * @param rvrResourceResult_array 資源の結果
	 * @return ボーナスフラグの立った資源が1つでもあればtrue
	 */
	private boolean isInflReward(ArrayList<RvrResourceResult> rvrResourceResult_array) {
		// Stops at the first positive bonus flag. An empty list gives false.
		boolean hasBonus = false;
		for (RvrResourceResult rrr : rvrResourceResult_array) {
			final int bonusFlag = rrr.getBonusFlag();
			if(bonusFlag > 0){
				hasBonus = true;
				break;
			}
		}
		return hasBonus;
	}

    /**
     * Turns each resource into a named cell with its count capped at RESOURCE_COUNT_MAX, green
     * when it carries a bonus and white otherwise. When there is a faction reward, id-0
     * placeholder cells come first.
     */
    private ArrayList<RvrResultResourceData> getTotalRvrResorceArray(ArrayList<RvrResourceResult> rrr_array, boolean isInflReward) {
    	final ArrayList<RvrResultResourceData> rrrd_array = new ArrayList<RvrResultResourceData>();

		//勢力報酬がある場合は、先頭に空のデータを2つ追加する.
		if (isInflReward) {
			// 4 / 2 gives 2 placeholder cells.
			for (int i = 0; i < (RESOURCE_COLUMN_DATA_NUM / RESOURCE_COLUMN_LINE_DATA_NUM); i++) {
				final RvrResultResourceData rrrd = new RvrResultResourceData();
				rrrd.setItemId(0);//空のデータとしてIDに0を入れておく.
				rrrd_array.add(rrrd);
			}
		}
		for (RvrResourceResult rrr : rrr_array) {
			final RvrResultResourceData rrrd = new RvrResultResourceData();

			final int itemId = rrr.getItemId();

			final int count = rrr.getItemCount();
			final int bonusFlag = rrr.getBonusFlag();

			//itemId を10で割った値の一の位をキーにアイテム名を決定する.
			String str = String.valueOf(itemId / 10);
			// Takes the last digit of id / 10. For example, id 123 gives "12", then 2, which
			// selects the third name.
			int idx = Integer.parseInt(str.substring(str.length() - 1));
			final String item_name = RESOURCE_NAME_TBL[idx];
			final int item_count = (count >= RESOURCE_COUNT_MAX) ? RESOURCE_COUNT_MAX : count;
			final String str_count = TextConverter.convInt2CommaSeparatedValue(item_count);

			rrrd.setStr(item_name);
			rrrd.setStrColors(COLOR_BEIGE);
			rrrd.setParams(str_count);
			if (bonusFlag > 0) {
				rrrd.setParamColors(COLOR_GREEN);
			} else {
				rrrd.setParamColors(COLOR_WHITE);
			}
			rrrd.setItemId(itemId);

			rrrd_array.add(rrrd);
		}

		return rrrd_array;
	}


    /**
     * Requests the log for this sortie without the automatic error dialog. On transport success,
     * API code 0 preloads characters and any other code shows its error dialog. On transport
     * failure, a retry dialog calls this method again on any button press.
     */
    public void moveToDetailLog(final RvrResultSortieProcessingData rrspd) {

		final int sortie_id = rrspd.getId();

		final RestManager restMan = RestManager.getInstance();
		final RvrUserManager ruMan = RvrUserManager.getInstance();

		ruMan.setRestRvrGetRvrLog(
				getActivity().getApplicationContext(),
				restMan,
				sortie_id
				).setIsShowErrorDialog(false);

		restMan.start(new IRestManagerCallback() {

			@Override
			public void complete(int resultCode) {
				if (resultCode == 0) {
					final int code = restMan.getResultApiCode();

					switch (code) {
					case 0:
		             	//詳細ログ画面へ.
						loadCharacterResource(rrspd);
						break;

					default:
						restMan.showErrorDialog(code);
						break;
					}
				} else {
					RestManager.showRetryDialog(getActivity(), new MyDialogCallbacks() {
						@Override
						public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {

							moveToDetailLog(rrspd);

						}

						@Override
						public void onDialogCancelled(String tag, Bundle args) {
						}
					});
				}
			}
		});


	}

    /**
     * Collects positive character ids from the rival units in the fetched log and loads their
     * resources. Only after the load completes is the sortie stored in RvrUserManager, then the
     * log scene opened, so that scene finds both.
     */
    private void loadCharacterResource(final RvrResultSortieProcessingData rrspd) {

		final RvrUserManager ruMan = RvrUserManager.getInstance();
    	//次のシーンで使用するキャラリソースの読み込み開始.
		final ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		final RvrLogData rld = ruMan.getRvrLog();
		if (rld != null) {
			final RvrBattleLogData rbld = rld.getBattle_log_data();
			if (rbld != null) {
				final ArrayList<RvrLogInfoData> rlid_array = rbld.getLog_info();
				if (rlid_array != null) {
					for (RvrLogInfoData rlid : rlid_array) {
	                	final RvrUserMatchingData rumd = rlid.getRival_user_matching_data();
						if (rumd != null) {
							final ArrayList<RvrUnit> ru_array = ruMan.getExchangeUnitList(rumd);
							if (ru_array != null) {
								for (RvrUnit ru : ru_array) {
									final int chara_id = ru.getChara_id();
									if (chara_id > 0) {
										chara_ids.add(chara_id);
									}
								}
							}
						}
					}
				}
			}
		}

		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		crMan.loadCharacterResource(
				this.getActivity(),
				chara_ids,
				new CharacterResourceManager.ICallback() {
					@Override
					public void complete() {
						ruMan.setRvrResultSortieProcessingData(rrspd);
						setScene(GAME_SCENE_ID_RVR_RESULT_LOG_FIRST);
					}
				}
		);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Only kind-7 sortie rows with a log button start the detail fetch.
		final RvrResultView rrv = (RvrResultView) v;
		if (rrv != null) {

			/**
			 * 攻防戦の詳細
			 */
			final RvrResultData rrd = rrv.getData();
			final int column_kind_id = rrd.getColumnKindId();
			if (column_kind_id == 7) {
				final RvrResultSortieProcessingData rrspd = rrd.getResultSortieData();
				if (rrspd != null && rrspd.isExsitsLogButton()) {
					moveToDetailLog(rrspd);
				}
			}
		}
	}



}
