/*
 * Controls the pop-up detail for one report log entry, which is a shade over the list plus a
 * column view that slides from the tapped row's y position. show checks that backup log data
 * exists, fills the column, fades the shade in and starts a vertical slide. When the slide ends,
 * it asks the parent fragment through Callback to set the scene. hide plays the reverse slide back
 * to the saved position and then hides the shade and the column. A long press on the column opens
 * the character card dialog for the first enemy unit.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.PvpCmnResultLogFirstListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpUnit;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;

/**
 * 報告ログ詳細の表示クラス.
 *
 */
public class PvpCmnResultLogSecondViews {

	public static final String TAG = PvpCmnResultLogSecondViews.class.getSimpleName();
	protected static final int ANIM_DURATION = 100;
	/** 詳細データ表示Columnの上マージン */
	protected static final int HEADER_MARGIN_TOP = 96;
	/** animation alpha (in) */
	protected static final Animation animFadeIn;
	/** animation alpha (out) */
	protected static final Animation animFadeOut;
	/** ログ表示可否フラグ */
	private static final boolean IS_LOG = false;
	
	/** animation の保存用 */
	protected Animation mAnim;
	/** ハイライトmask Image */
	protected ImageView mShade;
	/** 詳細データ表示Column */
	private PvpCmnResultLogFirstColumn mColumn;
	/** 現在表示中ログのポジション */
	protected int m_start_y;
	/** call back 親fragment */ 
	private WeakReference<PvpCmnResultLogFirstListFragment> mFragment;
	/** call back */
	protected Callback mCallback;
	

	static {
		// These two fade animations are static and shared by every instance of the class.
		animFadeIn  = GameAnimationUtils.getAlphaAnimation(ANIM_DURATION, 0.0f, 1.0f);
		animFadeOut = GameAnimationUtils.getAlphaAnimation(ANIM_DURATION, 1.0f, 0.0f);
	}
	
	// call back 
	public interface Callback {
		void onSetScene(long mLogId);
	}
	
	/**
	 * コンストラクタ.
	 */
	public PvpCmnResultLogSecondViews(Fragment f, View v) {
		// 初期化
		init(f, v);
	}
	
	/**
	 * 初期化.
	 * 親Viewからロード.
	 */
	protected void init(Fragment f, View v) {
		// 表示View保存
		// 詳細データ
		mColumn = (PvpCmnResultLogFirstColumn)v.findViewById(R.id.log_second_header);
		LayoutUtil.setLayoutParams(mColumn, 
				606, 168, 
				0, HEADER_MARGIN_TOP, 
				0, 0, 
				null);

		// highlight mask
		mShade = (ImageView)v.findViewById(R.id.shade);
		mShade.setClickable(false);
		mShade.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// すべてのtouchイベントを consume する (==下のViewにイベントを抜かさない)
				return true;
			}

		});
		
		// 親のfragment を取得
		mFragment = new WeakReference<>((PvpCmnResultLogFirstListFragment) f);
		// The fragment must be a PvpCmnResultLogFirstListFragment, or the cast throws. The weak
		// reference serves the lifecycle checks, while mCallback holds the fragment strongly until
		// release.
		mCallback = (PvpCmnResultLogFirstListFragment) f;
	}

	/**
	 * View 表示 ＋ データセット.
	 */
	public void show(int start_y, long log1_id) {
		// Nothing happens when no PvpLog2 backup exists for the id. start_y is kept so that hide
		// can slide back to the same row.
		if (!isEmpty(log1_id)) {
			m_start_y = start_y;
			
			if (mAnim != null) {
				// The previous slide is reset before it is replaced by a new one.
				mAnim.reset();
			}

			// set log data to Views
			if (isSetLog(log1_id)) {
				mShade.startAnimation(PvpCmnResultLogSecondViews.animFadeIn);
				// The setColumnProperty call below attaches this slide to the column and makes the
				// column visible.
				mAnim = GameAnimationUtils.getVerticalTransAlphaAnimation(start_y, ANIM_DURATION, false);
				mAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
						public void onAnimationEnd(Animation animation) {
						Fragment f = getFragment();
						// The scene is requested only after the slide finishes, and only while the
						// parent fragment is still present and not being removed.
						if (f!=null && !f.isRemoving()) {
							setScene(log1_id); 
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					@Override
					public void onAnimationStart(Animation animation) {
						Fragment f = getFragment();
						if (f!=null && !f.isRemoving()) {
							// The shade becomes visible only when the slide starts, and hide
							// checks exactly this visibility.
							mShade.setVisibility(View.VISIBLE);
						}
					}
					
				});
				// View を表示
				setColumnProperty();
			}
		}
	}
	
	/**
	 * 渡された ログid から対応する PvpLog2データ が存在するかどうか
	 */
	protected boolean isEmpty(long log1_id) {
		// ログ読込
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		// Returns true when the backup holds no PvpLog2 entries for the id.
		return pvpMan.getBackupLog2(log1_id).isEmpty();
	}
	
	/**
	 * データをviewにセットできたかどうかを返す.
	 */
	protected boolean isSetLog(long log1_id) {

		boolean is_ok = false;
		
		// ログ読込
		PvpUserManager pvpMan = PvpUserManager.getInstance();
		PvpLog1 log1 = pvpMan.getBackupLog1(log1_id);
		// Without a PvpLog1 backup this returns false, and show then starts no animation.
		if (log1 != null) {
			// log data setting Column
			mColumn.setLog(log1);
			is_ok = true;
		}
		return is_ok;
	}

	/**
	 * 親Fragmentへの背景描画指示を行う
	 */
	protected void setScene(long log1_id) {
		// The scene change is delegated to the parent fragment; mCallback is null after release.
		mCallback.onSetScene(log1_id);
	}
	
	/**
	 * 詳細データ表示View change Visibility
	 */
	protected void setColumnProperty() {
		mColumn.setAnimation(mAnim);
		mColumn.setVisibility(View.VISIBLE);
		mColumn.setOnLongClickListener(null);
		// The long press looks up units by the fragment's uid key, not by the log id. It returns
		// true so that no click follows.
		mColumn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (v != null) {
					
					PvpCmnResultLogFirstListFragment attackerFragment = mFragment != null ? mFragment.get() : null;
					if (attackerFragment != null) {
						long uid_key = attackerFragment.getUidKey();
						// メンバー情報取得
						ArrayList<PvpUnit> units = PvpUserManager.getInstance().getBackupEnemyUnit(uid_key);
						moveToDetail(units);
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * 先頭メンバーの詳細ダイアログを開く.
	 * @param units
	 */
	protected <T extends PvpUnit> void moveToDetail(ArrayList<T> units) {
		if ((units != null) && (units.size() > 0)) {
			Fragment f = getFragment();
			if (f !=null ) {
				// 詳細ダイアログを開く
				FragmentManager fm = f.getFragmentManager();
				// Only the first unit is shown. The dialog is skipped while one tagged
				// "character_card" is already present, so repeated long presses open only one.
				if (fm != null && fm.findFragmentByTag("character_card") == null) {
					PvpUnit pu = units.get(0);
					// ダイアログに必要な情報をセットする
					int chara_id                   = pu.getChara_id();
					int chara_lv                   = pu.getLevel();
					int chara_skill_level = pu.getSkill_level();
					ArrayList<Integer> equip_item_ids = pu.getEquip_item_ids();
					int chara_luck                 = pu.getChara_luck();

					CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(f, 
							chara_id, chara_lv, chara_skill_level, equip_item_ids, chara_luck, false, true);
					if (df != null) {
						df.show(fm, "character_card");
					}
				}
			}
		}
	}
	
	/**
	 * データを表示中であれば、画面のログタップ部分に戻す.
	 */
	public void hide() {
		// hide does nothing unless the shade is visible, which includes a call made before show's
		// slide has started.
		if (mShade.getVisibility() == View.VISIBLE) {
			mShade.startAnimation(PvpCmnResultLogSecondViews.animFadeOut);
			if (mAnim != null) {
				mAnim.reset();
			}
			// Reverse slide back to m_start_y; when it ends, the shade and column are set to GONE.
			mAnim = GameAnimationUtils.getVerticalTransBackAlphaAnimation(m_start_y, ANIM_DURATION, false);
			mAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					Fragment f = getFragment();
					if (f!=null && !f.isRemoving()) {
						// Viewの表示をOFF
						mShade.setVisibility(View.GONE);
						mShade.setAnimation(null);
						columnHide();
					}
				}

				@Override
					public void onAnimationRepeat(Animation animation) {}
				
				@Override
					public void onAnimationStart(Animation animation) {}
				
			});
			columnStartAnimation();
		}
	}
	
	/**
	 * release resource.
	 */
	public void release() {
		// Cancelling the shared fades here affects every instance. After release, mShade and
		// mColumn are null, so show and hide must not be called again.
		PvpCmnResultLogSecondViews.animFadeIn.cancel();
		PvpCmnResultLogSecondViews.animFadeIn.reset();
		PvpCmnResultLogSecondViews.animFadeOut.cancel();
		PvpCmnResultLogSecondViews.animFadeOut.reset();
		
		if (mAnim != null) {
			mAnim.cancel();
			mAnim.reset();
			mAnim = null;
		}
		
		if (mShade != null) {
			mShade.setOnClickListener(null);
			mShade.setAnimation(null);
			mShade = null;
		}
		
		columnRelease();
		
		mCallback = null;
	}
	
	/**
	 * 親であるFragmentを返す.
	 */
	protected Fragment getFragment() {
		// May return null once the fragment has been collected, and every caller checks for that.
		return mFragment.get();
	}
	
	/**
	 * Column を非表示に.
	 */
	protected void columnHide() {
		mColumn.setVisibility(View.GONE);
	}

	/**
	 * Column animation開始.
	 */
	protected void columnStartAnimation() {
		mColumn.startAnimation(mAnim);
	}
	
	/**
	 * mColumn release.
	 */
	protected void columnRelease() {
		if (mColumn != null) {
			// Detaches any running slide before the reference is dropped.
			mColumn.setAnimation(null);
			mColumn = null;
		}
	}
}
