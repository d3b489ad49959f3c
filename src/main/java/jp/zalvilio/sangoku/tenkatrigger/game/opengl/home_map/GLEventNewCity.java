/*
 * Walks the map through a list of newly gained cities, one frame-driven step per update(). start()
 * saves the map display state, stores the list and loads the sound. For each city the map selects
 * it, darkens the shade, zooms fully in if needed and moves there, then waits FOCUS_START_WAIT
 * frames, plays the sound and holds for mFocusWait frames. After the last city the sounds are
 * unloaded and the callback runs; the selection is cleared and the shade brightened only when a
 * callback was given.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 都市獲得を行う
 */
public class GLEventNewCity extends GLModel {
	//--------------------------------------------------
	// 定数
	//--------------------------------------------------
	private static final String TAG = "GLEventNewCity";
	private static final boolean ENABLE_LOG = false;


	/** 制御：終了 */
	private static final int RN0_END = 100;
	private static final int RN0_NONE = 0;

	/** 制御：焦点を移す */
	private static final int RN0_FOCUS_CITY = 1;

	/** 開始までのウェイト[frame] */
	private static final int FOCUS_START_WAIT = 30;

	/** 焦点を移すウェイト[frame] */
	private static final int FOCUS_WAIT = 90;


	//--------------------------------------------------
	// 変数
	//--------------------------------------------------
	private int mRn0;
	private int mRn1;
	private int mCityId;
	private int mCnt;
	private int mFocusWait;

	private GLModelMapBg mMap;
	private SceneManager mSceMan;

	/** このイベントで使用するサウンドをメンバ変数としてキャッシュ */
	private final List<SoundManager.Se> mSeArray = new ArrayList<SoundManager.Se>();

	private ArrayList<Integer> mTargetCitys;
	private int mTargetIndex;


	//--------------------------------------------------
	// 初期化
	//--------------------------------------------------
	GLEventNewCity(SceneManager scene, GLModelMapBg parent) {
		super();
		setPrio(MapConst.PRIO_ID_EVENT_NEWCITY);
		setDrawPrio(MapConst.PRIO_ID_EVENT_NEWCITY);
		mSceMan = scene;
		mMap = parent;
		// Default hold of 90 frames per city, changeable through setFocusWaitTime.
		mFocusWait = FOCUS_WAIT;
	}

	@Override
	public void draw(GL10 gl ) {
	}

	public interface Callback {
		void eventEnd();
	}

	public boolean isEventRunning() {
		return mRn0 > 0;
	}

	/**
	 * 焦点を合わせる時間を変更
	 * @param sec in 秒
	 */
	@SuppressWarnings("unused")
	public void setFocusWaitTime(float sec) {
		// Seconds become frames at 60 per second, truncated: 1.5 s gives 90, the default.
		mFocusWait = (int)(sec * 60);
	}

	private Callback mCallback;

	@Override
	public void init() {
		// Visibility is set here, not in start().
		setVisible(true);
	}

	/**
	 * 都市獲得イベントの開始
	 * @param cb このイベント完了後に呼び出されるコールバック
	 * @param city_group_id_list 都市獲得リスト
	 */
	public void start(Callback cb, ArrayList<Integer> city_group_id_list) {
		mRn0 = RN0_FOCUS_CITY;
		mRn1 = 0;
		mCallback = cb;

		// 表示の状態を保存
		mMap.pushState();

		// The list is kept by reference, not copied; an empty list reaches the end state on the
		// second update.
		mTargetCitys = city_group_id_list;
		mTargetIndex = 0;

		//--------------------------------------------------
		// サウンドのロード
		//--------------------------------------------------
		final SoundManager.Se[] SE_TBL = {
				SoundManager.Se.ADMIN_GOOD
		};
		mSeArray.clear();
		for( SoundManager.Se se: SE_TBL ) {
			mSeArray.add(se);
		}

		mSceMan.loadSe(mSeArray);
	}

	private void finish() {
		// The callback runs before the selection is cleared and the shade brightened, and those
		// two steps happen only when a callback is set.
		mSceMan.unloadSe(mSeArray);

		if (mCallback != null) {
			mCallback.eventEnd();

			// 都市の選択を解除して明るさを戻す
			mMap.selectCity(0);
			mMap.setShadeBrighten();
		}
	}

	@Override
	public void update() {
		// Values of mRn0 not listed here do nothing.
		switch( mRn0 ) {
		case RN0_NONE:
			mRn1 = 0;
			break;
		case RN0_FOCUS_CITY:
			updateFocusCity();
			break;
		case RN0_END:
			finish();
			mRn0 = RN0_NONE;
			break;
		}
	}

	private void updateFocusCity() {
		switch( mRn1 ) {
		case 0:
			mCityId = 0;
			mRn1++;

			// Starting at -1 lets case 1 increment to 0 for the first city.
			mTargetIndex = -1;
			break;
		case 1:
			// 次の対象都市を選択
			mTargetIndex++;
			// Past the last index the event ends without touching the map.
			if( mTargetIndex >= mTargetCitys.size() ) {
				mRn0 = RN0_END;
				break;
			}
			mCityId = mTargetCitys.get(mTargetIndex);
			// Selection and darkening happen one frame before the move.
			mMap.selectCity(mCityId);
			mMap.setShadeDarken();
			mRn1++;
			break;
		case 2:
			{
				// 都市位置まで移動
				boolean is_zoom_in = mMap.isMapZoomIn();
				// 全拡大表示に戻す
				if( !is_zoom_in ) {
					// Zooms to full scale only when the map is not already zoomed in.
					mMap.setMapScaleFullZoomIn(true, 0.f, 0.f);
				}
				float mx = mMap.getMapPosX(mCityId);
				float my = mMap.getMapPosY(mCityId);
				mMap.setMoveTo(mx, my);

				mRn1++;
				// Each city takes 123 updates at the default hold: 1 to select, 1 to move, 30
				// waiting, 1 to load the hold count and 90 holding.
				mCnt = FOCUS_START_WAIT;
			}
			break;
		case 3:
			if (--mCnt <= 0) {
				SceneManager.playSeSoundness(SoundManager.Se.ADMIN_GOOD);
				mRn1++;
			}
			break;
		case 4:
			// フォーカス表示中
			mCnt = mFocusWait;
			mRn1++;
			break;
		case 5:
			// フォーカスカウント
			if( --mCnt <= 0 ) {
				// 次の都市へ
				mRn1 = 1;
			}
			break;
		default:
			break;
		}
	}
}
