/*
 * Singleton that plays one background track through a MediaPlayer and short effects through a
 * SoundPool, with on/off switches kept in preferences. play looks up a raw resource by the track's
 * name and falls back to a file path. Fades step bgmVol every 20 ms on a Handler and call an
 * optional callback when the end volume is reached. Effect sound IDs are loaded lazily and kept in
 * a SparseIntArray keyed by enum ordinal, guarded by locks on the map and the pool. autoPause, run
 * after a delay, saves the track position and mutes everything; autoResume cancels a pending
 * pause, rebuilds the track with a short fade and seeks back.
 */
package jp.zalvilio.sangoku.tenkatrigger.sound;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.ResourcesUtility;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * サウンドの管理クラスです.<br>
 *
 */
public class SoundManager {
	/**
	 * Called when a fade reaches its end volume, when the track is found stopped during a fade, or
	 * at once if BGM is off when the fade is requested.
	 */
	public interface IFadeCallback {
		void endSoundFade();
	}

	/**
	 * Each constant holds a resource base name that is resolved when play runs; NONE holds null,
	 * so play returns without loading anything for it.
	 */
	public enum Bgm {

		NONE(null), 
		NORMAL("bgm_normal"), 
		BATTLE("bgm_sortie"), 
		ADMIN("bgm_administration"), 
		PVP("bgm_pvp"), 
		RVR("bgm_rvr")

		;

		String name;

		private Bgm(String name) {
			this.name = name;
		}

		private String getResource() {
			return name;
		}

	}

	/**
	 * Each constant wraps a raw resource ID passed to SoundPool.load; the constant's ordinal is
	 * the key in seMap.
	 */
	public enum Se {
		CLICK_BUTTON(R.raw.se_button_b),
		CLICK_LIST_MENU(R.raw.se_button_c), 
		TOUCH_MENU(R.raw.se_menu_touch), 
		OPEN_MENU(R.raw.se_menu_open), 
		OPEN_MENU_LITE(R.raw.se_menu_open_b), 
		RECOVER_FOOD(R.raw.se_recover_food),
		OPEN_REGISTER(R.raw.se_open_register), 
		ADMIN_GOOD(R.raw.se_domestic_good), 
		ADMIN_BAD(R.raw.se_domestic_bad), 
		RELEASE_PRISONER(R.raw.se_join), 
		COMPOSIT_CHARACTER(R.raw.se_fusion_powerup), 
		EVOLUVE_CHARACTER(R.raw.se_fusion_evolve), 
		LEVEL_UP_CHARACTER(R.raw.se_levelup_general), 
		LEVEL_UP_SKILL(R.raw.se_levelup_skill), 
		LEVEL_UP_LORD(R.raw.se_levelup_lord), 
		GET_EXP_LOAD(R.raw.se_get_exp_lord), 
		ACCRUE_DISASTER(R.raw.se_disaster), 
		START_ADMINISTRATION(R.raw.se_domestic_start), 
		HARVEST_ITEM(R.raw.se_domestic_harvest), 
		GET_RARE_ITEM(R.raw.se_get_rare), 
		SORTIE_SCENARIO(R.raw.se_battle_scenario),
		SORTIE_CITY(R.raw.se_battle_city), 
		SORTIE_HORSES_RUN(R.raw.se_horses_run), 
		SORTIE_WIN(R.raw.jingle_battle_win), 
		SORTIE_LOSE(R.raw.jingle_battle_lose), 
		EXP_GAGE(R.raw.se_gauge),
		FLASH(R.raw.se_flash), 
		BELLS(R.raw.se_bells), 
		TAIKO(R.raw.se_taiko), 
		PULL(R.raw.se_pull), 
		BAMBOO_BREAK(R.raw.se_bamboo_break), 
		BAMBOO_MOVE(R.raw.se_bamboo_move), 
		KNOCK_DOOR(R.raw.se_knock_door_single), 
		OPEN_DOOR(R.raw.se_open_door),
		DRUMROLL(R.raw.se_drumroll),
		DRUMROLL_STOP(R.raw.se_drumroll_stop),
		JINGLE_GET_C(R.raw.jingle_lottery_get_normal), 
		JINGLE_GET_R(R.raw.jingle_lottery_get_rare), 
		JINGLE_GET_SR(R.raw.jingle_lottery_get_superrare), 
		JINGLE_LOT_FREE(R.raw.jingle_lottery_free), 
		JINGLE_LOT_PAY(R.raw.jingle_lottery_pay), 
		JINGLE_COMPOSITION_START(R.raw.jingle_powerup_start), 
		JINGLE_COMPOSITION_SUCCESS(R.raw.jingle_fusion_success), 
		JINGLE_COMPOSITION_SUCCESS_BIG(R.raw.jingle_fusion_greatsuccess), 
		JINGLE_EVOLVE_START(R.raw.jingle_evolve_start), 
		JINGLE_EVOLVE_GENERAL(R.raw.jingle_evolve_general), 
		FUSION_EVOLVE(R.raw.se_fusion_evolve), 
		JINGLE_LOGIN_ITEM_GET(R.raw.jingle_login_item_get), 
		LOGIN_EAT(R.raw.se_login_eat), 
		LOGIN_LAND(R.raw.se_login_land), 
		LOGIN_OPEN(R.raw.se_login_open), 
		JINGLE_PVP_SCOUT_GREATSUCCESS(R.raw.jingle_scout_greatsuccess), 
		JINGLE_PVP_SCOUT_SUCCESS(R.raw.jingle_scout_success), 
		JINGLE_PVP_SCOUT_ULTRASUCCESS(R.raw.jingle_scout_ultrasuccess), 
		JINGLE_PVP_VERSUS_RANKUP(R.raw.jingle_versus_rankup), 
		PVP_DEFENSE_RESULT(R.raw.se_defense_result), 
		PVP_SCOUT_EYE(R.raw.se_scout_eye), 
		PVP_SCOUT_START(R.raw.se_scout_start), 
		PVP_VERSUS_IN(R.raw.se_versus_in), 
		PVP_VERSUS_LOSE(R.raw.se_versus_lose), 
		PVP_VERSUS_RESULT(R.raw.se_versus_result), 
		PVP_VERSUS_THUNDER(R.raw.se_versus_thunder), 

		RVR_WAR_ATTACK(R.raw.se_war_attack_mix),
		RVR_WAR_DEFENSE(R.raw.se_war_defense_mix),
		RVR_WAR_DECISION_REGION(R.raw.se_war_decision_region_mix),
		RVR_WAR_LOSE(R.raw.se_war_lose_mix),
		RVR_WAR_WIN(R.raw.se_war_win_mix),
		;

		int rId;

		private Se(int rId) {
			this.rId = rId;
		}

		private int getResource() {
			return rId;
		}

	}

	private static final String TAG = SoundManager.class.getSimpleName();

	private static final boolean IS_LOG = false;

	private MediaPlayer mMediaPlayer = null;
	private final SoundPool mSoundPool;
	private final Handler mHandler;
	
	/** MediaPlayer用のContext */
	private Context mContext;
	
	/**
	 * Upper limit on effect streams the SoundPool plays at the same time.
	 */
	private static final int MAX_STREAMS = 10;
	private static final int MESSAGE_NONE = 0;
	
	/**
	 * One fade step; MESSAGE_NONE is handled as a no-op.
	 */
	private static final int MESSAGE_FADE = 1;
	
	/**
	 * 20 ms between fade steps, i.e. 50 steps per second.
	 */
	private static final int FADE_INTERVAL = 1000 / 50;
	/** フェードイン・フェードアウトの既定時間(秒) */
	private static final float DEFAULT_TIME = 1.5f;
	
	/**
	 * Fade-in length used when autoResume restarts the track.
	 */
	private static final float AUTO_RESUME_FADE_TIME = 0.25f;
	
	/** 現在の音楽ファイル */
	private Bgm currentBgm;
	
	// 音量(0~1)
	/** BGMのボリューム */
	private float bgmVol;
	/** SEのボリューム */
	private float seVol;
	
	/** BGMをOffにするか */
	private boolean offBgm; 
	/** SEをOffにするか */
	private boolean offSe;	 
	
	/** アプリを一時的に離れているか */
	private boolean isLeave;
	
	/**
	 * Callback for the running fade; cleared after it fires and by stop and initialize, so
	 * starting a new fade replaces an unfinished fade's callback without calling it.
	 */
	private IFadeCallback mFadeCallback;

	/** 再生中のBGMがループか否か */
	private boolean isLoopBgm;
	
	/** 自動的にBGMを停止したか */
	private boolean isAutoPausedBgm;

	/** 自動的にBGMを中断した場合の再生位置 */
	private int autoPausePosition;
	
	/** 自動中断用のランナブル */
	private final Runnable mRunAutoPause;
	
	/**
	 * Maps an Se ordinal to its SoundPool sound ID; get returns 0 for a missing key.
	 */
	@SuppressLint("UseSparseArrays")
	SparseIntArray seMap = new SparseIntArray();
	
	// フェード時に使う変数
	private final SoundHandler fadeHandler = new SoundHandler();
	
	private float fadeVolStart;
	
	private float fadeVolEnd;
	
	/**
	 * Signed volume change per 20 ms step, set by bgmFadeCommon.
	 */
	private float fadeAdd;
	
	/**
	 * The singleton is created on the first getInstance call, through JVM class initialisation of
	 * this holder.
	 */
	private static class InstanceHolder {
		static final SoundManager instance = new SoundManager();
	}
	
	public static SoundManager getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * mHandler and fadeHandler are built with no Looper argument, so they bind to the Looper of
	 * the thread that first calls getInstance.
	 */
	private SoundManager() {
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		currentBgm = Bgm.NORMAL;
		mHandler = new Handler();
		
		bgmVol = 1.0f;
		seVol = 1.0f;
		
		offBgm = false;
		offSe = false;
		
		isLeave = false;
		isLoopBgm = false;
		isAutoPausedBgm = false;
		autoPausePosition = 0;
		mRunAutoPause = new Runnable() {
			@Override
			public void run() {
				autoPause();
			}
		};
	}
	
	/**
	 * BGMのオフを取得します.
	 * @return BGMをオフなら{@code true} / そうでなければ{@code false}
	 */
	public boolean isBgmOff() {
		return offBgm;
	}
	
	/**
	 * SEのオフを取得します.
	 * @return SEをオフなら{@code true} / そうでなければ{@code false}
	 */
	public boolean isSeOff() {
		return offSe;
	}
	
	/**
	 * 各種設定を初期化します.<br>
	 */
	public void initialize() {
		bgmVol = 1.0f;
		seVol = 1.0f;
		mFadeCallback = null;
		
		isLoopBgm = false;
		isAutoPausedBgm = false;
		autoPausePosition = 0;
		
		// Both outputs start switched off here until loadSetting reads the stored flags.
		offBgm = true;
		offSe = true;
	}
	
	/**
	 * 保存された設定を読み込みます.<br>
	 */
	public void loadSetting(Context context) {
		// Preferences store "enabled" flags, true when absent, which are inverted into the off
		// flags.
		final boolean is_enable_bgm = Utility.getPreferences(context, "pref_bgm_volume", true);
		final boolean is_enable_se = Utility.getPreferences(context, "pref_se_volume", true);
		offBgm = (is_enable_bgm) ? false : true;
		offSe = (is_enable_se) ? false : true;
	}
	
	/**
	 * BGMを停止して {@link MediaPlayer} を解放します.<br>
	 */
	public void release() {
		if (mMediaPlayer != null) {
			stop();
			releaseMediaPlayer();
		}
		
		// Set to null, not NONE, after release.
		currentBgm = null;
	}
	
	/**
	 * サウンドを再生する {@link MediaPlayer} をクリーンアップします.<br>
	 */
	private final void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	/**
	 * 現在BGMが再生中か否かを返します.<br>
	 * 
	 * @return 現在BGMが再生中なら{@code true} / そうでなければ{@code false}
	 */
	public boolean isPlaying() {
		// Any exception from the player is printed and treated as not playing.
		boolean is_playing = false;
		if (mMediaPlayer != null) {
			try {
				is_playing = mMediaPlayer.isPlaying();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return is_playing;
	}
	
	/**
	 * 指定されたBGMをフェードインで再生 
	 * @param bgm
	 * @param loopFlag
	 * @param fadeTime
	 */
	public void play(Context context, Bgm bgm, boolean loopFlag, float fadeTime) {
		// Even when play returns early because the same track is already playing, the fade-in
		// still drops the volume to 0 and fades it back up.
		play(context, bgm, loopFlag);
		bgmFadeIn(fadeTime, null);
	}
	
	/**
	 * 指定されたBGMを再生します.<br>
	 * すでに再生済みなら再生を行いません.<br>
	 * 
	 * @param bgm
	 * @param loopFlag 繰り返すか否か
	 */
	public void play(Context context, Bgm bgm, boolean loopFlag) {
		if (isBgmOff()) {
			return;
		}

		if (bgm == null) {
			return;
		}
		
		// Only a track that is actually playing short-circuits; a paused or stopped instance of
		// the same track is rebuilt.
		if (isPlaying()) {
			if (bgm == currentBgm) {
				// 再生中のBGMなら処理を行わない
				return;
			}
			
			stop();
		}
		
		// Any earlier player is released before the new one is created, so only one MediaPlayer
		// exists at a time.
		releaseMediaPlayer();
		
		MediaPlayer mp = null;
		final String rName = bgm.getResource();
		int rId;
		
		// リソースを読み込む
		rId = ResourcesUtility.getRawResourceId(context, rName);
		// A result of 0 is treated as "no raw resource with this name".
		if (rId != 0) {
			// rawリソース内に曲があればそっちを使う
			mp = MediaPlayer.create(context, rId);
		}
		if (mp == null) {
			// ファイルを読み込み
			final String filepath = FileManager.getFilePath(context, rName);
			ResourcesUtility.setFileReadablePermission(filepath);
			mp = MediaPlayer.create(context, Uri.parse(filepath));	
		}
		// If both attempts fail, mp stays null and is still stored below, so later isPlaying calls
		// return false.
		if (mp != null) {
			mp.setLooping(loopFlag);
			mp.setVolume(bgmVol, bgmVol);
			mp.start();
		}
		
		// The context and loop flag are kept for autoResume, which calls play again with them.
		mMediaPlayer = mp;
		mContext = context;
		isLoopBgm = loopFlag;
		currentBgm = bgm;
	}
	
	/**
	 * 再生を停止します.<br>
	 */
	public void stop() {
		// 再生を停止
		fadeHandler.removeMessages(MESSAGE_FADE);
		// This sendMessage overload calls handleMessage directly. Together with removeMessages, it
		// ends a running fade without calling its callback.
		fadeHandler.sendMessage(MESSAGE_NONE);
		if (isPlaying()) {
			mMediaPlayer.stop();
		}
		
		// After stop the current track reads as NONE; switchBgmEnabled puts the previous value
		// back itself.
		currentBgm = Bgm.NONE;
		mFadeCallback = null;
	}
	
	/**
	 * 最後に再生したBGMを返します.<br>
	 * 
	 * @return {@code bgm type}: 最後に再生したBGM
	 */
	public Bgm getCurrentBgm() {
		return currentBgm;
	}
	
	/**
	 * 次回再生するBGMを設定します.<br>
	 * 
	 * @param next_bgm
	 */
	public void setCurrentBgm(Bgm next_bgm) {
		currentBgm = next_bgm;
		// Clears the saved offset so it is not applied to a different track.
		autoPausePosition = 0;
	}
	
	/**
	 * 現在開いているシーンで再生すべきBGMタイプを取得します.<br>
	 * 
	 * @return {@code Bgm}: 次回再生すべきBGMタイプ
	 */
	public Bgm getSceneBgm() {
		Bgm next_bgm = Bgm.NORMAL;
		
		final UserManager userMan = UserManager.getInstance();
		// Harvest mode takes precedence; otherwise BATTLE is chosen when the sortie count is above
		// zero, else NORMAL.
		final boolean is_harvest_time = userMan.getUserProperty().isHarvestMode();
		if (is_harvest_time) {
			//収穫期	
			next_bgm = Bgm.ADMIN;
		} else {
			next_bgm = (userMan.getSortieCount() > 0) ? Bgm.BATTLE: Bgm.NORMAL;
		}
		return next_bgm;
	}

	/**
	 * The four se helpers below lock seMap and ignore a null Se; seGet returns 0 for null or
	 * missing entries.
	 */
	private void sePut(Se se, int sound_id) {
		if (se != null) {
			synchronized (seMap) {
				seMap.put(se.ordinal(), sound_id);
			}
		}
	}
	
	private int seGet(Se se) {
		int sound_id = 0;
		if (se == null) {
			return sound_id;
		}
		synchronized (seMap) {
			sound_id = seMap.get(se.ordinal());
		}
		return sound_id;
	}
	
	private boolean seFind(Se se) {
		boolean is_find = false;
		if (se != null) {
			synchronized (seMap) {
				is_find = (seMap.indexOfKey(se.ordinal()) >= 0) ? true: false;
			}
		}
		return is_find;
	}
	
	private void seRemove(Se se) {
		if (se != null) {
			synchronized (seMap) {
				seMap.delete(se.ordinal());
			}
		}
	}
	
	/**
	 * 指定されたSEを読み込みします.<br>
	 * 
	 * @param se 
	 * @return 読み込めたなら{@code true} / そうでなければ{@code false}
	 */
	public boolean loadSe(Context context, Se se) {
		boolean is_success = true;
		// Returns false when already loaded; otherwise returns true once the load has been
		// requested.
		if (seFind(se)) {
			return false;
		}
		
		synchronized (mSoundPool) {
			int id = mSoundPool.load(context, se.getResource(), 1);
			sePut(se, id);
		}
		return is_success;
	}
	
	/**
	 * 指定されたSEを解放します.<br>
	 * 
	 * @param se 
	 * @return 解放できたなら{@code true} / そうでなければ{@code false}
	 */
	public boolean unloadSe(Se se) {
		boolean is_success = true;
		if (!seFind(se)) {
			return false;
		}
		
		int id = seGet(se);
		// The map entry is removed before the unload, so the map drops the ID whatever unload
		// returns.
		seRemove(se);
		
		synchronized (mSoundPool) {
			is_success = mSoundPool.unload(id);
		}
		return is_success;
	}
	
	/**
	 * 指定されたSEを再生します.<br>
	 * 
	 * @param se 再生するSE
	 * 
	 * @return 再生成功なら0以外 / 失敗なら{@code 0}
	 */
	public int playSe(Context context, Se se) {
		if (isSeOff()) {
			return 0;
		}

		final int loop = 0;
		// 再生速度
		final float rate = 1.0f;

		// The SE is loaded on first use. SoundPool loads in the background, so a play right after
		// a fresh load may return stream ID 0.
		synchronized (mSoundPool) {
			// 音声IDを取得する
			if (!seFind(se)) {
				int id = mSoundPool.load(context, se.getResource(), 1);
				sePut(se, id);
			}
			int sId = seGet(se);

			return mSoundPool.play(sId, seVol, seVol, 0, loop, rate);
		}
	}
	
	/**
	 * 指定されたSEを再生します.<br>
	 * 読み込み済でSEが再生可能なものに限ります.<br>
	 * 
	 * @param se 再生するSE
	 * 
	 * @return 再生成功なら0以外 / 失敗なら{@code 0}
	 */
	public int playSe(Se se) {
		if (isSeOff()) {
			return 0;
		}

		final int loop = 0;
		// 再生速度
		final float rate = 1.0f;

		// Unlike the Context overload, this one never loads; an SE that was never loaded gives 0.
		if (!seFind(se)) {
			return 0;
		}
		int sId = seGet(se);
		synchronized (mSoundPool) {
			return mSoundPool.play(sId, seVol, seVol, 0, loop, rate);
		}
	}
	
	/**
	 * 指定されたSEを再生します.<br>
	 * 
	 * @param se 再生するSE
	 * @param wait_cnt 再試行回数(10ミリ秒間隔)
	 * @return 再生成功なら0以外 / 失敗なら{@code 0}
	 */
	public int playSeSoundness(Se se, final int wait_cnt) {
		if ((se == null) || isSeOff()) {
			return 0;
		}

		int id = 0;
		// Tries up to wait_cnt times, sleeping 10 ms between failures and blocking the calling
		// thread. A wait_cnt of 0 returns 0 without trying, and an interrupt ends the retries.
		for (int rc = 0; (rc < wait_cnt); rc++) {
			// SEの再生
			id = playSe(se);
			if (id != 0) {
				break;
			}
			
			try {
				Thread.sleep(10, 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		return id;
	}
	
	/**
	 * 指定されたSEを300ミリ秒程度まで再生を試みます.<br>
	 * 読み込み済でSEが再生可能なものに限ります.<br>
	 * 
	 * @param se 再生するSE
	 * 
	 * @return 再生成功なら0以外 / 失敗なら{@code 0}
	 */
	public int playSeSoundness(Se se) {
		// 30 attempts × 10 ms gives about 300 ms of waiting at most.
		return playSeSoundness(se, 30);
	}
	
	/**
	 * 指定された id のSEを停止します.<br>
	 * 
	 * @param id SEのid({@link SoundPool#play}の返り値)
	 */
	public void stopSe(final int id) {
		// While SE is off, stop requests are ignored as well.
		if (isSeOff()) {
			return;
		}
		synchronized (mSoundPool) {
			mSoundPool.stop(id);
		}
	}
	
	/**
	 * BGMのOn/Offを反転します.<br>
	 * 設定値は自動保存されます.<br>
	 */
	public void switchBgmEnabled(Context context) {
		setBgmDisabled(context, !offBgm);
		
		// When switching off, currentBgm is saved around stop so that switching back on replays
		// the same track, always looping.
		if (offBgm) {
			// BGMオフなら再生されてるものを停止する
			final Bgm bgm = currentBgm;
			stop();
			currentBgm = bgm;
		} else {
			// BGMオンなら現在BGMを再生
			play(context, currentBgm, true);
		}
	}
	
	/**
	 * BGMのOn/Offを設定します.<br>
	 * 設定値は自動保存されます.<br>
	 * 
	 * @param disable BGMをOffにするならtrue / Onにするならfalse
	 */
	public void setBgmDisabled(Context context, final boolean disable) {
		offBgm = disable;
		// The stored preference is the enabled flag, the inverse of disable.
		Utility.putPreferences(context, "pref_bgm_volume", !disable);
	}
	
	/**
	 * SEのOn/Offを反転します.<br>
	 * 設定値は自動保存されます.<br>
	 */
	public void switchSeEnabled(Context context) {
		setSeDisabled(context, !offSe);
	}
	
	/**
	 * SEのOn/Offを設定します.<br>
	 * 設定値は自動保存されます.<br>
	 * 
	 * @param disable SEをOffにするならtrue / Onにするならfalse
	 */
	public void setSeDisabled(Context context, final boolean disable) {
		offSe = disable;
		Utility.putPreferences(context, "pref_se_volume", !disable);
	}
	
	/**
	 * 現在のBGMをデフォルト時間でフェードインします。　
	 */
	public void bgmFadeIn() {
		bgmFadeIn(DEFAULT_TIME, null);
	}
	
	public void bgmFadeIn(float timeSec, IFadeCallback fcb) {
		if (isBgmOff()) {
			if (fcb != null) {
				fcb.endSoundFade();
			}
			return;
		}
		
		// 0 → 1
		bgmVol = 0.0f;
		mFadeCallback = fcb;
		bgmFadeCommon(timeSec, 0.0f, 1.0f);
	}
	
	/**
	 * 現在のBGMをデフォルト時間でフェードアウトします。　
	 */
	public void bgmFadeOut() {
		bgmFadeOut(DEFAULT_TIME, null);
	}
	
	/**
	 * 現在のBGMをフェードアウトします。　
	 */
	public void bgmFadeOut(float timeSec) { 
		bgmFadeOut(timeSec, null);
	}
	
	/**
	 * 現在のBGMをフェードアウトします。　
	 * @param timeSec
	 * @param fcb
	 */
	public void bgmFadeOut(float timeSec, IFadeCallback fcb) {
		if (isBgmOff()) {
			if (fcb != null) {
				fcb.endSoundFade();
			}
			return;
		}
		
		// 1 → 0
		mFadeCallback = fcb;
		// The steps add fadeAdd to the current bgmVol, not to the 1.0 given here, so the fade-out
		// runs from whatever volume is in effect.
		bgmFadeCommon(timeSec, 1.0f, 0.0f);
	}
	
	private void bgmFadeCommon(float timeSec, float volStart, float volEnd) {
		fadeVolStart = volStart;
		fadeVolEnd = volEnd;
		// Steps = 1000·timeSec/20. For example, 1.5 s gives 75 steps of ±1/75 ≈ 0.0133. With
		// timeSec 0 the step is infinite, so the first step jumps straight to the end volume.
		fadeAdd = (volEnd - volStart) /  (1000 * timeSec / FADE_INTERVAL);
		
		// Cancels any queued step of an earlier fade, then runs the first step immediately on the
		// calling thread.
		fadeHandler.removeMessages(MESSAGE_FADE);
		fadeHandler.sendMessage(MESSAGE_FADE);
	}

	private class SoundHandler extends Handler {
		
		/**
		 * Reused for direct calls; later steps go through the message queue of this handler's
		 * Looper.
		 */
		private final Message mMsg = new Message();

		public void sendMessage(int what) {
			mMsg.what = what;
			handleMessage(mMsg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// A local copy of the player is locked and used, so a player replaced during the step
			// is not touched.
			final MediaPlayer player = mMediaPlayer;
			if (player == null) {
				return;
			}

			synchronized (player) {
				try {
					switch (msg.what) {
					case MESSAGE_NONE:
						//なんもしなくてよさ
						break;
					case MESSAGE_FADE:
						// フェード中
						if (!isPlaying()) {
							// Bgmが止まっていたらフェードの意味ないやん
							bgmVol = fadeVolEnd;
							player.setVolume(bgmVol, bgmVol);
							if (mFadeCallback != null) {
								mFadeCallback.endSoundFade();
								mFadeCallback = null;
							}
							break;
						}
						
						// 音量を変える
						bgmVol += fadeAdd;
						
						boolean is_continue = false;
						// The sign of fadeAdd gives the direction. Once a step reaches or passes
						// the target, the volume is clamped to it and no further step is queued.
						if (fadeAdd > 0) {
							// フェードイン
							is_continue = (bgmVol < fadeVolEnd) ? true: false;
						} else {
							// フェードアウト
							is_continue = (bgmVol > fadeVolEnd) ? true: false;
						}
						if (is_continue) {
							// Next step in 20 ms.
							this.sendEmptyMessageDelayed(MESSAGE_FADE, FADE_INTERVAL);
						} else {
							bgmVol = fadeVolEnd;
						}
						
						player.setVolume(bgmVol, bgmVol);
						// The callback fires once, only on the final step, and is then cleared.
						if (!is_continue && (mFadeCallback != null)) {
							mFadeCallback.endSoundFade();
							mFadeCallback = null;
						}
						
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * アプリを一時的に離れるか否かを設定します.<br>
	 *
	 * @param is_leave 一時的にアプリを離れるならtrue / そうでなければfalse
	 */
	public void setLeave(boolean is_leave) {
		isLeave = is_leave;
	}
	
	/**
	 * ユーザが一時的にアプリを離れているかを判定します.<br>
	 * 
	 * @return 離れているなら{@code true} / そうでなければ{@code false}
	 */
	public boolean isLeave() {
		return isLeave;
	}
	
	public boolean isPausedBgm() {
		return isAutoPausedBgm;
	}
	
	public void autoPause(long delay_ms) {
		// autoResume removes this Runnable, so a pause that has not run yet is cancelled.
		mHandler.postDelayed(mRunAutoPause, delay_ms);
	}
	
	/**
	 * BGMとSEを自動的に中断します.<br>
	 */
	private final void autoPause() {
		try {
			// The track position is saved and the track paused only if it was playing. The SE
			// volume is zeroed and the pool paused either way.
			if (isPlaying()) {
				MediaPlayer player = mMediaPlayer;
				autoPausePosition = player.getCurrentPosition();
				player.pause();
				isAutoPausedBgm = true;
				bgmVol = 0.0f;
			}
			seVol = 0.0f;
			mSoundPool.autoPause();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * BGMとSEを自動的に再開します.<br>
	 */
	public void autoResume() {
		mHandler.removeCallbacks(mRunAutoPause);
		
		try {
			// Resumes only after an automatic pause. Because the paused player is not playing,
			// play rebuilds it with the stored context and loop flag, fades in over 0.25 s, then
			// seeks to the saved position.
			if (isAutoPausedBgm) {
				isAutoPausedBgm = false;
				if (currentBgm != Bgm.NONE) {
					bgmVol = 0.0f;
					play(mContext, currentBgm, isLoopBgm, AUTO_RESUME_FADE_TIME);
					if (mMediaPlayer != null) {
						mMediaPlayer.seekTo(autoPausePosition);
					}
				}
			}
			// The SE volume is reset to 1.0 whether or not the track was paused.
			seVol = 1.0f;
			mSoundPool.autoResume();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 音量の値をデフォルトに戻します.<br>
	 */
	public void restoreBgmVol() {
		// Only the field changes; the player keeps its current volume until the next play or fade
		// step sets it.
		bgmVol = 1.0f;
	}
}
