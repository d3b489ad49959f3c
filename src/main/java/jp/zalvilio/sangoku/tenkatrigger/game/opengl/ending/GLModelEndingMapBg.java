/*
 * Replays the player's progress on the map for the ending. Starting at level 1, it grows the roads
 * between linked cities one level at a time and pops up each level's cities when their roads
 * arrive. The constructor works out the last level to show and builds a road list sorted by level.
 * update() runs a state machine whose cases fall through; it advances mDispScenarioLv and
 * mRoadDispRate, which drawRoad and drawCitySetNormal read each frame. Callers can poll isDispEnd,
 * and startCityAction switches every city to an idle animation chosen from its clear ranks, using
 * tables built once in the static block.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.CityData;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.GLModelMapBg;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map.MapConst;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserInformation;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelEndingMapBg extends GLModelMapBg {
	private static final String TAG = "GLModelEndingMapBg";
	private static final boolean IS_LOG = false;
	
	/**
	 * One cycle of the jump/rotate animation, in frames; draw code indexes the table with a
	 * counter modulo this length.
	 */
	private static final int BATTLE_CITY_ANIM_FREQ_CNT = 120;
	
	/**
	 * Values that checkCityRankState stores as a city's ending state; 0 means the city gets no
	 * idle animation.
	 */
	private static final short CITY_ACTION_NONE = 0;
	private static final short CITY_ACTION_PUYO = 1;
	private static final short CITY_ACTION_JUMP = 2;
	
	private static final float[] BATTLE_CITY_ANIM_ROTZ_TBL;
	private static final float[] BATTLE_CITY_ANIM_JUMP_TBL;
	
	private static final float[] CITY_POYO_ANIM_SCALE_X_TBL; 
	private static final float[] CITY_POYO_ANIM_SCALE_Y_TBL; 
	
	private static final int CITY_POYO_ANIM_FREQ_CNT = 120;
	
	/**
	 * A popup lasts this many frames and peaks at 1 + CITY_POPUP_RATE scale: at count 10,
	 * sin(PI*10/20) = 1, so the scale is 1.4.
	 */
	private static final int CITY_POPUP_CNT = 20;
	
	private static final float CITY_POPUP_RATE = 0.4f;
	
	/**
	 * Main sequence states for update(); their switch cases have no break, so a transition runs
	 * the next state in the same frame.
	 */
	private static final int RN0_INIT = 0;
	private static final int RN0_WAIT = 1;
	private static final int RN0_SETUP = 2;
	private static final int RN0_MOVE = 3;
	private static final int RN0_END = 10;
	
	private static final short CITY_POPUP_RN1_INIT = 0;
	private static final short CITY_POPUP_RN1_ACTION = 1;
	
	/**
	 * Per-city states held in CityData: idle, popping up, or playing the rank animation.
	 */
	private static final short CITY_RN0_NONE = 0;
	private static final short CITY_RN0_POPUP = 1;
	private static final short CITY_RN0_ACTION = 2;
	
	/**
	 * Frames per road-growing step start at FREQ_CNT_START, shrink by one per level and never go
	 * below FREQ_CNT_MIN; FIRST_WAIT is the pause before the first step.
	 */
	private static final int FREQ_CNT_START = GraphicsUtil.secToFrame(0.34f);
	private static final int FREQ_CNT_MIN = GraphicsUtil.secToFrame(0.07f);
	private static final int FIRST_WAIT = GraphicsUtil.secToFrame(1.0f);
	
	/**
	 * Holds a jump height in first and a Z rotation in degrees in second, for one table frame.
	 */
	private static class BattleCityAnimData extends Pair<Float, Float> {
		public BattleCityAnimData(Float first, Float second) {
			super(first, second);
		}
		public static final BattleCityAnimData newInstance(float jump_h, float rotZ) {
			return new BattleCityAnimData(jump_h, rotZ);
		}
		
		public float getJumpH() {
			return first;
		}
		public float getRotZ() {
			return second;
		}
	}
	
	/**
	 * Holds one frame's x and y scale for the squash animation.
	 */
	private static class CityPoyoIconAnimData {
		private final float scale_x;
		private final float scale_y;
		
		public CityPoyoIconAnimData(float scale_x, float scale_y) {
			this.scale_x = scale_x;
			this.scale_y = scale_y;
		}
		public static final CityPoyoIconAnimData newInstance(float scale_x, float scale_y) {
			return new CityPoyoIconAnimData(scale_x, scale_y);
		}
		
		public float getScale_x() {
			return scale_x;
		}
		public float getScale_y() {
			return scale_y;
		}
	}
	
	static {
		// Samples the create functions once per frame index, so drawing only needs array lookups.
		BATTLE_CITY_ANIM_ROTZ_TBL = new float[BATTLE_CITY_ANIM_FREQ_CNT];
		BATTLE_CITY_ANIM_JUMP_TBL = new float[BATTLE_CITY_ANIM_FREQ_CNT];
		
		for (int ii = 0; ii < BATTLE_CITY_ANIM_FREQ_CNT; ii++) {
			BattleCityAnimData bca = createBattleCityAnim(ii);
			float jump_h = bca.getJumpH();
			BATTLE_CITY_ANIM_JUMP_TBL[ii] = jump_h;
			BATTLE_CITY_ANIM_ROTZ_TBL[ii] = bca.getRotZ();
		}
		
		CITY_POYO_ANIM_SCALE_X_TBL = new float[CITY_POYO_ANIM_FREQ_CNT];
		CITY_POYO_ANIM_SCALE_Y_TBL = new float[CITY_POYO_ANIM_FREQ_CNT];
		
		for (int ii = 0; ii < CITY_POYO_ANIM_FREQ_CNT; ii++) {
			CityPoyoIconAnimData animData = createCityPoyoIconAnim(ii);
			CITY_POYO_ANIM_SCALE_X_TBL[ii] = animData.getScale_x();
			CITY_POYO_ANIM_SCALE_Y_TBL[ii] = animData.getScale_y();
		}
	}
	
	/**
	 * Roads sorted by the level at which they appear, built in the constructor for every level up
	 * to the last shown.
	 */
	private final ArrayList<LinkLineData> mLinkLines = new ArrayList<LinkLineData>();
	
	/**
	 * Brightness multiplier that drawBg and drawMapObject apply; set from outside.
	 */
	private float mBgBright;
	
	/**
	 * Frame counter that sets the phase of the idle animations and the spin of the road-tip
	 * sparkle.
	 */
	private int mCnt;
	
	/**
	 * Main state, its frame counter, and the frame count of the current road step.
	 */
	private int mRn0;
	private int mRn0Cnt;
	private int mRn0CntEnd;
	
	/**
	 * Fraction from 0 to 1 of the current level's roads that is drawn.
	 */
	private float mRoadDispRate;
	
	/**
	 * mDispScenarioLv is the level being drawn; mDispScenarioLvOld is the last level whose cities
	 * popped, so the popup and sound fire once per level; mDispScenarioLvEnd is the final level.
	 */
	private int mDispScenarioLv, mDispScenarioLvOld;
	private int mDispScenarioLvEnd;
	
	private final Texture mTexEfRing;
	
	private final Texture mTexEfKira;
	
	/**
	 * Id of the last flash sound played, or 0, so that a new play first stops the one before.
	 */
	private int mSeId;
	
	GLModelEndingMapBg(SceneManager sceMan) {
		super(sceMan);
		
		setPrio(EndingConst.PRIO_ID_BG);
		setDrawPrio(EndingConst.PRIO_ID_BG);
		
		mTexEfRing = sceMan.createTex(R.drawable.en_kuji_ef_01);
		
		mTexEfKira = sceMan.createTex(R.drawable.en_keisyo_ef_02);
		
		final UserManager userMan = UserManager.getInstance();
		final UserInformation userInfo = userMan.getUserInformation();
		final MasterManager masMan = MasterManager.getInstance();
		
		// The last level shown is the last cleared one: with level 5 cleared it goes 5 → 6 → 5,
		// and with level 5 not cleared it goes 5 → 4.
		int scenario_lv = userInfo.getScenario_lv();
		MasterScenario msce = masMan.getLevelScenario(scenario_lv);
		if (msce != null) {
			boolean is_clear = userMan.getClearedScenarios().contains(msce.getId());
			if (is_clear) {
				scenario_lv++;
			}
		}
		
		scenario_lv--;
		
		mDispScenarioLvEnd = scenario_lv;
		
		updateLinkLineData(mDispScenarioLvEnd);
	}
	
	public int getDispScenarioLv() {
		return mDispScenarioLv;
	}
	
	public boolean isDispEnd() {
		return mRn0 == RN0_END;
	}
	
	public void setBgBright(float br) {
		mBgBright = br;
	}
	
	@Override
	protected float addBright(float br, float br_tg) {
		return addBright(br, br_tg, 0.025f);
	}
	
	/**
	 * Rebuilds mLinkLines from the city episodes up to scenario_lv. Each linked group that has an
	 * episode for the player's influence adds one road, and a pair already flagged is skipped. The
	 * list is then sorted by level, and Collections.sort is stable, so roads of the same level
	 * keep the order they were added in.
	 */
	private final void updateLinkLineData(int scenario_lv) {
		
		final ArrayList<LinkLineData> lines = mLinkLines;
		lines.clear();
		
		resetRoadFlag();
		
		UserManager userMan = UserManager.getInstance();
		UserInformation userInfo = userMan.getUserInformation();
		final int influence = userInfo.getInfluence();
		MasterManager masMan = MasterManager.getInstance();
		
		//scenario_lvを元にする
		final ArrayList<MasterCityEpisode> mce_array = masMan.getCityEpisodesUnderLevel(influence, scenario_lv);
		
		if (mce_array != null) {
			for (MasterCityEpisode mce : mce_array) {
				final int lv0 = mce.getScenario_level();
				final int gid0 = mce.getCity_group_id();
				final MasterCity city = masMan.getCity(1,gid0);
				
				final ArrayList<Integer> links = city.getLink_city_groups(); 
				for (Integer link : links) {
					final int gid1 = link;
					final MasterCityEpisode mce1 = masMan.getCityEpisodeOfCityGroupId(influence, gid1);
					
					if (mce1 != null) {
						if (!checkRoadFlag(gid0, gid1)) {
							setRoadFlag(gid0, gid1);
							
							final int lv1 = mce1.getScenario_level();
							// A road appears at the later level of its two ends, so a level-2 city
							// linked to a level-4 city gets a level-4 road that shows only once
							// both are reached.
							int s_lv = lv0 < lv1 ? lv1 : lv0;
							
							lines.add(new LinkLineData(s_lv, gid0, gid1));
						}
					}
				}
			}
		}
		
		Collections.sort(lines, new Comparator<LinkLineData>() {
			@Override
			public int compare(LinkLineData arg0, LinkLineData arg1) {
				final int slv0 = arg0.scenario_lv;
				final int slv1 = arg1.scenario_lv;
				return slv0 == slv1 ? 0 : slv0 > slv1 ? 1 : -1;
			}
		});
	}
	
	@Override
	public void update() {
		
		updateEnding();
		
		mCnt++;
		
		int scenario_lv_end = mDispScenarioLvEnd;
		
		// With a last level of 0 or less the sequence never starts and only the city animations
		// update.
		if (scenario_lv_end > 0) {
			switch (mRn0) {
				case RN0_INIT:
					// Level 1 cities pop up at once, and level 1 roads start fully drawn at rate
					// 1.0.
					mDispScenarioLv = 1;
					mDispScenarioLvOld = 1;
					
					mRoadDispRate = 1.0f;
					
					setCityPopup(mDispScenarioLv);
					
					mRn0Cnt = FIRST_WAIT;
					
					mRn0 = RN0_WAIT;
				case RN0_WAIT:
					// Returns early during the wait so that updateCity, called here, does not also
					// run at the end of this frame.
					if (--mRn0Cnt > 0) {
						updateCity();
						return;
					}
					mRn0 = RN0_SETUP;
				case RN0_SETUP:
					// Steps get shorter at higher levels: at level 3 a step takes FREQ_CNT_START -
					// 3 frames, but never fewer than FREQ_CNT_MIN.
					int st_cnt = FREQ_CNT_START - mDispScenarioLv;
					if (st_cnt < FREQ_CNT_MIN) {
						st_cnt = FREQ_CNT_MIN;
					}
					mRn0CntEnd = st_cnt;
					mRn0Cnt = 0;
					mRn0 = RN0_MOVE;
				case RN0_MOVE:
					// The rate rises by 1/mRn0CntEnd per frame. When the step ends it resets to 0
					// and the level goes up, so finished roads are drawn in full because their
					// level is below the shown level, and the next level's roads start from their
					// first city.
					mRoadDispRate = (float)(++mRn0Cnt)/mRn0CntEnd;
					if (mRn0Cnt >= mRn0CntEnd) {
						mRoadDispRate = 0f;
						
						// Level 1 cities already popped at init, so the first step ends with no
						// popup; each later level's cities pop up when their roads finish growing.
						if (mDispScenarioLv != mDispScenarioLvOld) {
							mDispScenarioLvOld = mDispScenarioLv;
							
							setCityPopup(mDispScenarioLv);
							
							//SE
							final SoundManager sndMan = SoundManager.getInstance();
							if (mSeId != 0) {
								sndMan.stopSe(mSeId);
								mSeId = 0;
							}
							mSeId = sndMan.playSe(SoundManager.Se.FLASH);
						}
						
						mDispScenarioLv++;
						// Past the last level the state stays at RN0_END, which does nothing.
						// drawRoad then sees every road below the shown level and draws them all
						// in full.
						if (mDispScenarioLv <= scenario_lv_end) {
							mRn0 = RN0_SETUP;
						} else {
							mRn0 = RN0_END;
						}
					}
				case RN0_END:
			}
		}
		
		updateCity();
	}
	
	/**
	 * Cities of exactly this level start the popup. Cities of later levels are hidden, and earlier
	 * ones are left alone; the call at init therefore hides every city after level 1.
	 */
	private final void setCityPopup(int scenario_lv) {
		ArrayList<CityData> cd_list = getCityData();
		for (CityData cd : cd_list) {
			int city_scenario_lv = cd.getScenario_lv();
			if (scenario_lv == city_scenario_lv) {
				cd.setRn0(CITY_RN0_POPUP);
				cd.setRn1(CITY_POPUP_RN1_INIT);
			} else if (scenario_lv < city_scenario_lv) {
				cd.setIs_ending_show_city(false);
			}
		}
	}
	
	/**
	 * Replaces every city's state, including any popup still running, with the rank animation
	 * state and its chosen kind.
	 */
	public final void startCityAction() {
		ArrayList<CityData> cd_list = getCityData();
		for (CityData cd : cd_list) {
			cd.setRn0(CITY_RN0_ACTION);
			cd.setRn1(CITY_POPUP_RN1_INIT);
			
			short city_state = checkCityRankState(cd);
			cd.setEnding_city_state(city_state);
		}
	}
	
	/**
	 * Collects the clear ranks of the city's scenario episodes, plus its field's rank when that
	 * exists. All rank 4 gives JUMP, all 3 or higher gives PUYO, and anything else, or no episode
	 * list, gives 0.
	 */
	private final short checkCityRankState(CityData cd) {
		final UserManager userMan = UserManager.getInstance();
		final int scenario_id = cd.getUt().getScenario_id();
		
		short state = 0;
		ArrayList<UserEpisode> ep_array = userMan.getEpisodes(scenario_id);
		if (ep_array != null) {
			RankCounter rc = new RankCounter();
			for (UserEpisode ep : ep_array) {
				rc.addRank(ep.getClear_rank());
			}
			
			UserProperty userPro = userMan.getUserProperty();
			
			MasterCity mc = userMan.getUserScenarioCity(scenario_id);
			
			if (userPro != null && mc != null) {
				final int field_id = mc.getField_id();
				UserField uf = userPro.getField(field_id);
				if (uf != null) {
					rc.addRank(uf.getClear_rank());
				}
			}
			
			if (rc.isAllS()) {
				return CITY_ACTION_JUMP;
			} else if (rc.isAllAorUpper()) {
				return CITY_ACTION_PUYO;
			}
		}
		
		return state;
	}
	
	/**
	 * Adding the group id puts cities out of phase, so they do not all bounce on the same frame.
	 */
	private final int getCityAnimCount(CityData cd) {
		return mCnt + cd.getGroup_id();
	}
	
	private final void updateCity() {
		ArrayList<CityData> cd_list = getCityData();
		for (CityData cd : cd_list) {
			switch (cd.getRn0()) {
				case CITY_RN0_NONE:
				break;
				
				case CITY_RN0_POPUP:
					updateCityPopup(cd);
				break;
						
				case CITY_RN0_ACTION:
					updateCityAction(cd);
				break;
			}
		}
	}
	
	private void updateCityPopup(CityData cd) {
		
		switch (cd.getRn1()) {
			// INIT falls through to ACTION, so the first frame already counts down from
			// CITY_POPUP_CNT.
			case CITY_POPUP_RN1_INIT:
				cd.count = CITY_POPUP_CNT;
				cd.setRn1(CITY_POPUP_RN1_ACTION);
				cd.setIs_ending_show_city(true);
			case CITY_POPUP_RN1_ACTION: {
				int cnt = --cd.count;
				// The count runs 19 down to 0, and the scale rises to 1.4 at count 10, then back
				// to 1. The rotz field is reused as an alpha that climbs 0.05, 0.10, … up to 1.0.
				float r = CITY_POPUP_RATE * (float)Math.sin(Math.PI * cnt/CITY_POPUP_CNT);
				cd.scalex = cd.scaley = 1.0f + r;
				cd.rotz = 1.0f - cnt/(float)CITY_POPUP_CNT;
				// At count 0 the scale is forced back to exactly 1 and the city returns to the
				// idle state.
				if (cnt <= 0) {
					cd.scaley = cd.scalex = 1f;
					cd.setRn0(CITY_RN0_NONE);
				}
			}
			break;
		}
	}
	
	private void updateCityAction(CityData cd) {
		
	}
	
	@Override
	protected void drawCitySetEvent(GL10 gl, CityData cd) {
		
	}
	
	@Override
	protected void drawCitySetNormal(GL10 gl, CityData cd) {
		
		// Cities hidden by setCityPopup are skipped entirely, name tag included.
		if (!cd.isEnding_show_city()) return;
		
		GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_PREMULT);
		
		final float a = cd.rotz;//ここでは a値 を保持
		
		// Alpha is pushed only for values strictly between 0 and 1; at 0 or 1 the icon draws with
		// the current alpha.
		final boolean is_ctrl_alpha = 0f < a && a < 1.0f;
		
		if (is_ctrl_alpha) {
			GLDrawer.pushAlpha();
			GLDrawer.setAlpha(a);
		}
		
		final float x = cd.map_x;
		final float y = cd.map_y;
		float ofsy = 0f;
		
		switch (cd.getRn0()) {
			case CITY_RN0_POPUP:
				gl.glPushMatrix();
				// Translates to the city, scales, then translates back, so the scale is centered
				// on the city; map y is negated for GL.
				gl.glTranslatef(x, -y, 0f);
				gl.glScalef(cd.scalex, cd.scaley, 0f);
				gl.glTranslatef(-x, y, 0f);
				
				// The ring fades as the popup's alpha rises and grows with it: at a = 0.5 it is
				// drawn 200 wide at alpha 0.1.
				float ra = 0.2f - 0.2f*a;
				if (0f < ra) {
					GLDrawer.pushBlendMode();
					GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
					GLDrawer.pushAlpha();
					GLDrawer.setAlpha(ra);
					float wh = a*400f;
					GLDrawer.drawTex2D(
						gl, mTexEfRing, x, -y, wh, wh, 0.5f, 0.5f
					);
					GLDrawer.popAlpha();
					GLDrawer.popBlendMode(gl);
				}
			break;
			
			case CITY_RN0_ACTION:
				gl.glPushMatrix();
				switch (cd.getEnding_city_state()) {
					case CITY_ACTION_PUYO: {
						// Squash scales come from the table at this city's phase, centered on the
						// city.
						final int cityAnmCnt = getCityAnimCount(cd) % CITY_POYO_ANIM_FREQ_CNT;
						final float scx = CITY_POYO_ANIM_SCALE_X_TBL[cityAnmCnt];
						final float scy = CITY_POYO_ANIM_SCALE_Y_TBL[cityAnmCnt];
						gl.glTranslatef(x, -y, 0f);
						gl.glScalef(scx, scy, 0f);
						gl.glTranslatef(-x, y, 0f);
					}
					break;
					case CITY_ACTION_JUMP: {
						// The jump table gives a vertical offset for the icon, and the rotation is
						// applied about the city center.
						final int cityAnmCnt = getCityAnimCount(cd) % BATTLE_CITY_ANIM_FREQ_CNT;
						ofsy = BATTLE_CITY_ANIM_JUMP_TBL[cityAnmCnt];
						final float rotz = BATTLE_CITY_ANIM_ROTZ_TBL[cityAnmCnt];
						gl.glTranslatef(x, -y, 0f);
						gl.glRotatef(rotz, 0f, 0f, 1f);
						gl.glTranslatef(-x, y, 0f);
					}
					break;
				}
			break;
		}
		
		drawCityIcon(gl, cd, x, y + ofsy, cd.size);
		
		// The action matrix is popped before the name tag, so the tag does not jump or squash. The
		// popup matrix is popped after it, so the tag scales with the icon.
		switch (cd.getRn0()) {
			case CITY_RN0_ACTION:
				gl.glPopMatrix();
			break;
		}
		
		drawCityNameTag(gl, cd, x, y);
		
		switch (cd.getRn0()) {
			case CITY_RN0_POPUP:
				gl.glPopMatrix();
			break;
		}
		
		if (is_ctrl_alpha) {
			GLDrawer.popAlpha();
		}
		
		GLDrawer.popBlendMode(gl);
	}
	
	@Override
	public void setMoveTo(float mx, float my) {
		// Places the model at fixed offsets minus the target point.
		setPos(1024 - mx, 1408 - my, 0);
	}
	
	@Override
	protected void drawRoad(GL10 gl) {
		
		final ArrayList<LinkLineData> lines = mLinkLines;
		if (lines == null) {
			return;
		}
		
		final ArrayList<GLDrawer.LineParam> lineParams = new ArrayList<GLDrawer.LineParam>();
		
		final int[][] points = MapConst.CITY_POINT;
		
		final float ofsX = -getMapCenterX();
		final float ofsY = -getMapCenterY();
				
		final float bright = getMapBright();
		
		// Every road uses ROAD_COLOR_BG[2], with its RGB scaled by the map brightness and its
		// alpha left unscaled.
		final GLModelMapBg.RoadColor rc = ROAD_COLOR_BG[2];
		final float col_r = rc.r * bright;
		final float col_g = rc.g * bright;
		final float col_b = rc.b * bright;
		final float col_a = rc.a;
		
		final float rate = mRoadDispRate;
		
		final int scenario_lv = mDispScenarioLv;
		
		for (LinkLineData lld : lines) {
			final int lv = lld.getScenario_lv();
			// Roads of later levels are skipped. Roads of the shown level end partway along, at a
			// fraction rate: with rate 0.25 the tip is a quarter of the way to the second city. A
			// sparkle turning mCnt*15 is drawn at that tip.
			if (lv <= scenario_lv) {
				
				final int gid0 = lld.getCity_group_id_0();
				final int gid1 = lld.getCity_group_id_1();
				float x0 = points[gid0][0] + ofsX;
				float y0 = points[gid0][1] + ofsY;
				float x1, y1;
				
				if (lv == scenario_lv) {
					float tx = points[gid1][0] + ofsX;
					float ty = points[gid1][1] + ofsY;
					x1 = x0 + (tx - x0)*rate;
					y1 = y0 + (ty - y0)*rate;
					
					GLDrawer.pushAlpha();
					GLDrawer.setAlpha(0.5f);
					GLDrawer.drawTex2D(
						gl, mTexEfKira, x1, -y1, 32f, 32f, 0.5f, 0.5f, mCnt*15
					);
					GLDrawer.popAlpha();
					
				} else {
					// Roads of earlier levels reach their second city in full.
					x1 = points[gid1][0] + ofsX;
					y1 = points[gid1][1] + ofsY;
				}
				
				GLDrawer.LineParam param = GLDrawer.LineParam.createParam(8.0f, x0, -y0, x1, -y1, col_r, col_g, col_b, col_a);
				lineParams.add(param);
			}
		}
		
		// All visible roads are drawn in one batched call, 8 wide.
		if (!lineParams.isEmpty()) {
			
			GLDrawer.drawLines(gl, lineParams);
		}
	}
	
	@Override
	protected void drawBg(GL10 gl) {
		// Applies the brightness multiplier around the superclass drawing, and popColor restores
		// the color for later drawing.
		GLDrawer.pushColor();
		GLDrawer.multBright(mBgBright);
		
		super.drawBg(gl);
		
		GLDrawer.popColor();
	}
	
	@Override
	protected void drawMapObject(GL10 gl) {
		GLDrawer.pushColor();
		GLDrawer.multBright(mBgBright);
		
		super.drawMapObject(gl);
		
		GLDrawer.popColor();
	}
	
	/**
	 * Sky objects are not drawn on this screen.
	 */
	@Override
	protected void drawMapObjectSky(GL10 gl) {
		
	}
	
	/**
	 * Frames 0–44 are at rest. Frames 45–74 are a hop of height 25 with one full ±15° wobble,
	 * frames 75–99 a hop of height 20 with ±8°, and frames 100–119 rest again. At frame 60 (15
	 * into the hop) the height is -25*sin(PI/2) = -25 and the rotation is 15*sin(PI) = 0.
	 */
	private static final BattleCityAnimData createBattleCityAnim(int cnt) {
		float jump_h = 0f;
		float rotZ = 0f;
		if (cnt >= 45) {
			if (cnt < 75) {
				//ジャンプ
				cnt -= 45;
				
				jump_h = (float)(-25.0 * Math.sin(Math.PI*(cnt)/30.0));
				
				rotZ = (float)(15.0 * Math.sin( Math.PI* 2.0*(cnt)/30.0 ));
			} else if (cnt < 100) {
				//ジャンプ
				cnt -= 75;
				
				jump_h = (float)(-20.0 * Math.sin(Math.PI*(cnt)/25.0));
				
				rotZ = (float)(8.0 * Math.sin( Math.PI* 2.0*(cnt)/25.0 ));
			}
		}
		
		return BattleCityAnimData.newInstance(jump_h, rotZ);
	}
	
	/**
	 * Over frames 100–119 one sine period squashes the icon: x changes by 0.1 and y by 0.2 the
	 * opposite way. At frame 105 r = 1, giving x scale 0.9 and y scale 1.2.
	 */
	private static final CityPoyoIconAnimData createCityPoyoIconAnim(int cnt) {
		float scaleX = 1.0f;
		float scaleY = 1.0f;
		
		if (cnt >= 100) {
			if (cnt < 120) {
				//プヨ
				float r = (float)Math.sin( Math.PI* 2.0*(cnt-100)/20.0 );
				scaleX += 0.1f*(-r);
				scaleY += 0.2f*(r);
			}
		}
		
		return CityPoyoIconAnimData.newInstance(scaleX, scaleY);
	}
	
	/**
	 * One road between two city groups, with the level at which it becomes visible.
	 */
	private class LinkLineData {
		int scenario_lv;
		int city_group_id_0;
		int city_group_id_1;
		
		public LinkLineData(int scenario_lv, int city_group_id_0, int city_group_id_1) {
			this.scenario_lv = scenario_lv;
			this.city_group_id_0 = city_group_id_0;
			this.city_group_id_1 = city_group_id_1;
		}
		
		public final int getScenario_lv() {
			return scenario_lv;
		}
		public final int getCity_group_id_0() {
			return city_group_id_0;
		}
		public final int getCity_group_id_1() {
			return city_group_id_1;
		}
	}
	
	/**
	 * Counts rank values: 4 counts in rank_s, 3 and above (other than 4) in rank_a_or_upper, and
	 * below 3 in rank_a_under. Both checks return false when no rank was added.
	 */
	private static final class RankCounter {
		int rank_s;
		int rank_a_or_upper;
		int rank_a_under;
		
		int total_cnt;
		
		public void addRank(int rank) {
			if (rank == 4) {
				rank_s++;
			} else if (rank >= 3) {
				rank_a_or_upper++;
			} else {
				rank_a_under++;
			}
			total_cnt++;
		}
		
		public boolean isAllS() {
			return total_cnt > 0 && total_cnt == rank_s;
		}
		
		public boolean isAllAorUpper() {
			return total_cnt > 0 && total_cnt == (rank_s+rank_a_or_upper);
		}
	}
}
