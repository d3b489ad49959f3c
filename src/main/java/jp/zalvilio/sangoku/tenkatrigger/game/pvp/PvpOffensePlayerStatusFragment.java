/*
 * Shows an opponent's status in a player-versus-player battle before attacking and lets the player
 * start the battle or pay food to scout two hidden enemy slots. onResume reads the matching id
 * from the arguments and refreshes three things in order: the status view, the search buttons
 * (which set mMaxEnemyNum and mSearchNum), and the skill list (which reads both). A scout
 * confirmation dialog leads to startSpy, which sends a REST request, loads the revealed character,
 * and plays an effect. The effect's callbacks come back through MyHandler to redraw the screen,
 * show the result dialog and re-enable the buttons.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminHarvestHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.pvp_effect.PvpEffectManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.PvpUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpMatching;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.pvpuser.data.PvpPlayerSkill;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnStatusListHeader;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpOffensePlayerStatus;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * Click, dialog, REST and back-stack events all come back to this fragment. mButtons, mAnimations
 * and the list and layout helpers are inherited from PvpBaseStatusListFragment.
 */
public class PvpOffensePlayerStatusFragment extends  PvpBaseStatusListFragment implements View.OnClickListener, MyDialogCallbacks, IRestManagerCallback, FragmentManager.OnBackStackChangedListener
{
    public static final String TAG = PvpOffensePlayerStatusFragment.class.getSimpleName();
    private static final boolean IS_LOG = false;

    private static final int SEARCH_BTN_W = 80;
    private static final int BUTTON_BY = 72;
    private static final int VICE_BUTTON_LX = 127;

    private static final String HARF_SEAL_STR = "（効果半減）\n";
    private static final String SEAL_STR =      "（効果封じ）\n";

    private static final int[] SEARCH_BTN_ID = {R.id.button_search_1, R.id.button_search_2};
    private static final int[] SEARCH_ARROW_ID = {R.id.spy_arrow_1, R.id.spy_arrow_2};
    private static final int VICE_BTN_ID = R.id.vice_button;
    /**
     * Horizontal positions for the two search buttons. Index i matches SEARCH_BTN_ID[i] and
     * SEARCH_ARROW_ID[i].
     */
    private static final int[] BUTTON_LX = {216, 305};
    private static final int SEARCH_ARROW_W = 60;
    private static final int SEARCH_ARROW_H = 52;
    private static final int SEARCH_ARROW_LX = 10;
    private static final int SEARCH_ARROW_Y = -17;

	/**
	 * Holds the fragment only through a WeakReference, so a delayed message does not keep a
	 * destroyed fragment alive. If the fragment has been collected, the message is dropped.
	 */
	static class MyHandler extends Handler {

		static final int MSG_OPEN_CHARACTER_STATUS	= 1;
		static final int MSG_BUTTONS_ENABLED		= 2;

		static final int FALSE = 0;
		static final int TRUE = 1;

		WeakReference<PvpOffensePlayerStatusFragment> mFragment;

		MyHandler(PvpOffensePlayerStatusFragment f) {
			mFragment = new WeakReference<PvpOffensePlayerStatusFragment>(f);
		}

	    @Override
	    public void handleMessage(Message msg) {

	    	PvpOffensePlayerStatusFragment f = mFragment.get();
	        if (f != null) {

		    	switch (msg.what) {
		    	case MSG_OPEN_CHARACTER_STATUS	:
		    					f.openCharacterStatus();
		    					break;
		    	// arg1 carries the flag: FALSE (0) disables the buttons and any other value
		    	// enables them.
		    	case MSG_BUTTONS_ENABLED		: f.setButtonsEnabled(msg.arg1 != FALSE);
		    		break;
		        }
	        }
	    }
	}

    private MyHandler mMyHandler;

    private PvpOffensePlayerStatus mStatusView;
    private PvpCmnStatusListHeader mHeader;

    /**
     * Marks whether search slot 2 or 3 has already been scouted, at index 0 or 1. A marked slot
     * opens the character card instead of asking to scout again.
     */
    private final boolean[] mbSearchEnd = new boolean[2];
    /**
     * The number of enemy slots that may be scouted, up to and including the commander. It is set
     * to the total spy effect plus one in setupSearchButtons, and search slot ids 2 and 3 are
     * accepted only when they are at most this value.
     */
    private int mMaxEnemyNum;
    /**
     * The count of slots already scouted. The cost of the next scout is calcScoutCost(mSearchNum +
     * 1).
     */
    private int mSearchNum = 0;
    /**
     * The slot (2 or 3) chosen when the confirmation dialog opened. startSpy and its callbacks
     * read it later, after the dialog has closed.
     */
    private int m_pvp_spy_slot_id ;

    /**
     * The back-stack depth recorded on the first change with a non-zero count. Zero means no depth
     * has been recorded yet.
     */
    private int stackCnt = 0;

    @Override
    public void onAttach(Activity act){
        super.onAttach(act);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	View v = inflater.inflate(R.layout.fragment_pvp_offense_player_status, null);
    	Context context = getActivity().getApplicationContext();

    	mMyHandler = new MyHandler(this);

    	// ステータス表示
        mStatusView = (PvpOffensePlayerStatus)v.findViewById(R.id.battle_player_status_view);
        // The numbers passed to setLayoutParams are design-size values (width, height, then
        // offsets) for the inherited layout helper.
        setLayoutParams(mStatusView, 628, 214, 0, 109, 0, 0, null);
        
    	// 戦闘開始ボタン
    	MyButton submitBtn = (MyButton)v.findViewById(R.id.button_submit_battle);
        setLayoutParams(submitBtn, 372, 98, 0, 0, 0, 20, null);
        mButtons.add(submitBtn);

        // 副将の情報確認ボタン
    	MyButton vBtn = (MyButton)v.findViewById(VICE_BTN_ID);
        // The vice-general button uses the same square size and bottom offset as the two search
        // buttons, but sits further left at 127.
        setLayoutParams(vBtn, SEARCH_BTN_W, SEARCH_BTN_W, VICE_BUTTON_LX, 0, 0, BUTTON_BY, null);
        mButtons.add(vBtn);

    	// 敵軍の情報検索ボタン
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_swing_motion_spy);
        mAnimations.addAnimation(R.anim.anim_swing_motion_spy, anim);
        int lx;
        MyButton btn;
        View arw;
        int btnCnt = SEARCH_BTN_ID.length;
        for(int i = 0; i < btnCnt; i++) {

        	lx = BUTTON_LX[i];
        	
        	// 偵察ボタン
        	btn = (MyButton)v.findViewById(SEARCH_BTN_ID[i]);
        	setLayoutParams(btn, SEARCH_BTN_W, SEARCH_BTN_W, lx, 0, 0, BUTTON_BY, null);
            mButtons.add(btn);

            // 矢印
            arw = v.findViewById(SEARCH_ARROW_ID[i]);
            setLayoutParams(arw, SEARCH_ARROW_W, SEARCH_ARROW_H, SEARCH_ARROW_LX, 0, 0, SEARCH_ARROW_Y);
            arw.startAnimation(anim);
        }

         
        // The listeners are registered only after all four buttons have been added to mButtons.
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(this);

    	AdminHarvestHeader footer = (AdminHarvestHeader)v.findViewById(R.id.footer);
    	setLayoutParams(footer, 600, 27, 0, -6, 0, 0);
        footer.drawContent(2);
        
    	// Header
        float ds = ScreenManager.getInstance().getDisplayScale();
        // The header is sized in pixels by the display scale, because it is given AbsListView
        // params directly. For example, a scale of 1.5 gives 900 by 198.
        int w = Math.round(600f * ds);
        int h = Math.round(132f * ds);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w , h);
        mHeader = new PvpCmnStatusListHeader(context);
        mHeader.setLayoutParams(params);

        return v;
    }

    @Override
    public void onStart()
    {
        if(IS_LOG) MyLog.DebugLog(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        if(IS_LOG) MyLog.DebugLog(TAG, "onResume");
        super.onResume();
        // The header must go on before setupList sets an adapter, because older Android ListView
        // versions reject addHeaderView once an adapter is set.
        attachForListView();
        
        long matching_id = getArguments().getLong("bundle_key_pvp_matching_id");

        mStatusView.setPlayerInfo(matching_id);


        // This must run before setupList, which passes mMaxEnemyNum and mSearchNum into the item
        // list.
        setupSearchButtons(matching_id);

        setupList(getView());
        // カタログへ遷移する際の引数をセットするための処理
        // カタログから戻った時は必ずリセットしておく
        UserManager userMan = UserManager.getInstance();
        userMan.resetCatalogParam();
        if (isBattleClosed()) { // バトル終了
            showBattleClosedDialog();
        }

        // The listener is added here and removed in onPause, so it is registered only while the
        // fragment is resumed.
        getFragmentManager().addOnBackStackChangedListener(this);
        
        
   
    }

    /**
     * Whenever the back stack returns to its recorded depth, the home buttons are turned back on.
     * For example, with a recorded depth of 1, the buttons are re-enabled when the count goes 1 to
     * 2 and back to 1.
     */
    public void onBackStackChanged() {
    	int backStackEntryCount = 0;
    	// getFragmentManager can return null once the fragment is detached. The count then stays
    	// at 0.
    	if (getFragmentManager() != null) backStackEntryCount = getFragmentManager().getBackStackEntryCount();
    	
    	if (stackCnt == 0) stackCnt = backStackEntryCount; 
    	    	
    	
    	if (stackCnt == backStackEntryCount) setHomeButtonsState(true,true,true,true);
		
    }
    
    
    @Override
    public void onPause() {
        if(IS_LOG) MyLog.DebugLog(TAG, "onPause");
        super.onPause();

        getFragmentManager().removeOnBackStackChangedListener(this);
        // Removing the header here pairs with the add in onResume, so the header is not added
        // twice when the fragment resumes again.
        detachFromListView();
    }

    @Override
    public void onStop() {
        if(IS_LOG) MyLog.DebugLog(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if(IS_LOG) MyLog.DebugLog(TAG, "onDestroyView");
        super.onDestroyView();

        mMyHandler = null;
        mStatusView = null;
        mHeader = null;
    }

    /* PRIVATE ======================================================================================================================================= */

    /** リストビューに紐づけ */
    private void attachForListView()
    {
    	ListView lv = getListView();
        //	ListView 関連
        if (isResumed()) {
            // ヘッダ
        	try {
        		lv.addHeaderView(mHeader, null, false);
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
    }

    /** リストビューから切り離し */
    private void detachFromListView()
    {
    	ListView lv = getListView();

    	// スクロールリスナ
        lv.setOnScrollListener(null);

    	// ヘッダ
        try {
        	lv.removeHeaderView(mHeader);
        } catch(Exception e) {
        	e.printStackTrace();
        }

    	// アダプタ
        @SuppressWarnings("unchecked")
		PvpCmnStatusListAdapter<PvpCmnStatusListItem> adapter = (PvpCmnStatusListAdapter<PvpCmnStatusListItem>)getListAdapter();
        setListAdapter(null);

        // This clears the row views left in the list after its adapter is dropped.
        lv.removeAllViewsInLayout();
    }


    /* EVENT HANDLER ================================================================================================================================ */

    //  OnClick
	public void onClick(View v)
    {
        switch(v.getId()) {

        // Search buttons pass slot ids 2 and 3, not 0 and 1. The vice button opens the card for
        // character index 0 directly.
        case VICE_BTN_ID	: moveCharaDetail(0);
        					break;
        case R.id.button_search_1	: onSearchButtonClick(2);
        								 break;

        case R.id.button_search_2	: onSearchButtonClick(3);
        								 break;

        case R.id.button_submit_battle : onSubmitButtonClick();
                                  break;
        }
    }

    /** バトル開始ボタンタップ */
    void onSubmitButtonClick()
    {
        if (!isBattleClosed())
        {
        	PvpUserManager pvpMan = PvpUserManager.getInstance();
        	UserManager userManager = UserManager.getInstance();

        	long[] uids;
        	// Copies the saved offense teams for pages 1 to 10, three character uids each, into
        	// PvpUserManager slots 0 to 9. Page i+1 is stored at index i.
        	for(int i = 0; i < 10; i++)
        	{
        	    uids = pvpMan.loadBackUpOffenceTeams(i+1,3,false);
        	    pvpMan.setSaveArmyCharas(i,uids);
        	    for(int j = 0; j < uids.length; j++){
        	        MyLog.DebugLog(TAG, "pvpMan uid[i] = " +uids[j]);
        	    }
        	    }

        	// The sortie page is turned into the 0-based slot index used above. Its three uids
        	// then become the user's attached characters for the battle scene.
        	int pageNum = pvpMan.getSortiePageNumber(pvpMan.getCurrentPvpMatchingList()) - 1;
        	MyLog.DebugLog(TAG, "index page = " +pageNum);

        	for(int i = 0; i < 3; i++)
        	{
        	    userManager.setArgsAttachUserCharaUid(i, pvpMan.getSaveArmyCharas(pageNum,i));
        	    MyLog.DebugLog(TAG, "userManager = " + userManager.getArgsAttachUserCharaUid(i));
        	}

        	pvpMan.setPageNum(pageNum);


            Bundle args = getArguments();
            setScene(IGameSceneId.GAME_SCENE_ID_PVP_BATTLE_PROVIDE, args);
        } else {
            showBattleClosedDialog();
        }
    }

    /** 開封ボタンタップ */
    private void onSearchButtonClick(int index)
    {
    	// Slot ids above mMaxEnemyNum are ignored. For example, with mMaxEnemyNum 2, only slot 2
    	// responds and a tap on slot 3 does nothing.
    	if(index <= mMaxEnemyNum) {
    	    if(isBattleClosed()) { // バトル終了
    	        showBattleClosedDialog();
    	    }
    	    else if(mbSearchEnd[index-2]) {
    	        // Slot 2 or 3 maps to character index 1 or 2 for the card dialog.
    	        moveCharaDetail(index-1);
    	    }
    	    else {
    	        m_pvp_spy_slot_id = index;

    	        // The cost shown is for the next scout. For example, with one slot already
    	        // scouted, the dialog shows calcScoutCost(2).
    	        int req_food = PvpUtility.calcScoutCost(mSearchNum + 1);
    	        String msg = getString(R.string.dialog_pvp_confirm_spy_msg, req_food);
    	        MyDialogCreator mdc = MyDialogCreator.getInstance();
    	        mdc.createDecorationDialog(this, "dialog_tag_pvp_confirm_spy", 0, msg, true);
    	    }
    	}
    }

    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked)
    {
    	MyDialogCreator mdc = MyDialogCreator.getInstance();
        // MyDialogCreator gets the first chance to handle the click. The tags below are handled
        // only for a positive button press it did not consume.
        if(!mdc.onDialogClicked(this, tag, args, which, isChecked))
        {
            if(which == DialogInterface.BUTTON_POSITIVE &&  tag != null)
            {
                if(tag.equals("pvp_end_battle"))
                {
                    PvpUserManager.getInstance().setReqGetPvpInfo(true);
                    // Pops back to the first back-stack entry, including that entry. The flag set
                    // on the line above asks for the PvP info to be loaded again.
                    FragmentManager.BackStackEntry entry = getActivity().getSupportFragmentManager().getBackStackEntryAt(0);
					getActivity().getSupportFragmentManager().popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else if(tag.equals("dialog_tag_pvp_confirm_spy")) {
                	startSpy();
                }
                else if(tag.equals("pvp_spy_success")) {
                }
            }
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args)
    {
    }

    /** スパイ開始 */
    private void startSpy() {

    	// The cost is checked again against the current food at confirmation time, using the same
    	// formula as the dialog.
    	int req_food = PvpUtility.calcScoutCost(mSearchNum+1);
    	int cur_food = UserManager.getInstance().getUserProperty().getFoods();
    	if(cur_food < req_food) {
    		showDialog(PvpConsts.DIALOG_PVP_SPY_INSUFFICIENCE_FOOD_ID);
    	}
    	else {
	        Context context = getActivity().getApplicationContext();
	        RestManager restMan = RestManager.getInstance();
	        PvpUserManager pvpMan = PvpUserManager.getInstance();
	        long matching_id = getArguments().getLong("bundle_key_pvp_matching_id");
	        int slot_id = m_pvp_spy_slot_id;
	        pvpMan.setRestPvpSpy(context, restMan, matching_id, slot_id);
	        restMan.start(new IRestManagerCallback() {
				@Override
				public void complete(int resultCode) {
			    	// Only resultCode 0 goes on to read the API code. Any other REST result is
			    	// ignored here.
			    	if(resultCode == 0) { // 開始成功

			    		int apiCode = pvpMan.getResultCode();
			    		// API code 7 shows the battle-ended dialog instead of playing the scout.
			    		switch(apiCode) {
			    		case 7:
			    			MyDialogCreator mdc = MyDialogCreator.getInstance();
			    			mdc.createDecorationDialog(PvpOffensePlayerStatusFragment.this, "pvp_end_battle", 0, R.string.dialog_pvp_confirm_battle_end_msg, false);
			    			break;
			    		default:

	                    	// Any other code plays the scout only when the host is a PvpActivity.
	                    	// The activity is captured here for the effect request that runs after
	                    	// the character resource finishes loading.
	                    	final Activity act = getActivity();
	                    	if(act instanceof PvpActivity) {
	                    		// Slot 2 or 3 becomes arrow index 0 or 1. The buttons stay
	                    		// disabled until a delayed message after the effect ends.
	                    		setArrowVisibility(m_pvp_spy_slot_id - 2,  View.GONE);
			                    setButtonsEnabled(false);

			                    PvpUserManager pvpMan = PvpUserManager.getInstance();
			                    int chara_id = pvpMan.getTmpSpyCharacterId();

			                    CharacterResourceManager crm = CharacterResourceManager.getInstance();
			                    crm.loadCharacterResource(getActivity(), chara_id, new CharacterResourceManager.ICallback() {
			                    	@Override
			                        public void complete() {

			                    		// リザルト演出の引数
			                    		PvpUserManager pvpMan = PvpUserManager.getInstance();
			                    		int success_id = pvpMan.getTmpSpyEffect();
			                    		int chara_id = pvpMan.getTmpSpyCharacterId();
			                    		int spy_kind = 0;
			                    		// Maps the success id to the effect's kind: 2 becomes 1
			                    		// and 3 becomes 2. Any other id, including 1, stays 0.
			                    		switch(success_id) {
			                    		case 2:
			                    			spy_kind = 1;
			                    			break;
			                    		case 3:
			                    			spy_kind = 2;
			                    			break;
			                    		}
			                    		final Bundle args = new Bundle();
			                    		args.putInt("key_spy_kind",      spy_kind);
			                    		args.putInt("key_spy_chara_id",  chara_id);
			                    		// The slot is passed as 1 or 2, the same character index
			                    		// that moveCharaDetail uses.
			                    		args.putInt("key_spy_slot_id",   m_pvp_spy_slot_id - 1);

			                    		((PvpActivity)act).requestEffect(PvpEffectManager.EF_KIND_SPY, new PvpEffectManager.ICallback() {

			                    			@Override
			                    			public void cbEnd() {
			                    				onRestFinishSpy();
			                    				// mMyHandler is null after onDestroyView, so no
			                    				// message is posted once the view is gone.
			                    				if(mMyHandler != null) {
				                    				Message msg = new Message();
			                    					msg.what = MyHandler.MSG_BUTTONS_ENABLED;
			                    					msg.arg1 = MyHandler.TRUE;

			                    					// The buttons are re-enabled 1.5 seconds after the
			                    					// effect ends.
			                    					mMyHandler.sendMessageDelayed(msg, 1500L);
			                    				}

			                    			}
			                    			@Override
			                    			public void cbElapsed() {
			                    				// When the effect reaches its midpoint, the status,
			                    				// buttons and list are refreshed on the handler's
			                    				// thread.
			                    				if(mMyHandler != null) mMyHandler.sendEmptyMessage(MyHandler.MSG_OPEN_CHARACTER_STATUS);
			                    			}

			                    		}, args);
			                        }
			                    });
		                    }
			    			break;
			    		}
                    }
				}
	        });
    	}
	}
    
	@Override
	public void complete(int resultCode) {
		if (resultCode == 0) {
			safeBackToHome();
		}
	}


    /** スパイ終了 */
    private void onRestFinishSpy() {
    	PvpUserManager pvpMan = PvpUserManager.getInstance();
		int success_id = pvpMan.getTmpSpyEffect();
		int chr_id = pvpMan.getTmpSpyCharacterId();
		int skill_id = pvpMan.getTmpSpySkillId();
		MasterManager masterManager = MasterManager.getInstance();
		MasterCharacter mc = masterManager.getCharacter(chr_id);
		int rarity;
		// A character missing from master data falls back to rarity 0 and an empty name.
		if(mc != null) {
			rarity = mc.getRarity(); 
		}else{
			rarity = 0;
		}
		String rareString = Tables.getCharacterRarityName(rarity);
		MasterManager masMan = MasterManager.getInstance();

		int title_id = 0;
		StringBuilder sb = new StringBuilder();
		String sealString ="";
		// Success ids 1 to 3 choose the title and message. Id 2 adds the HARF_SEAL_STR note and id
		// 3 adds SEAL_STR. Any other id leaves title 0 and an empty message.
		switch(success_id) {
		case 1:
			title_id = R.string.dialog_pvp_success_spy_title;
			sb.append(getString(R.string.dialog_pvp_success_spy_msg, rareString, mc != null ? mc.getName() : ""));
			break;
		case 2:
			title_id = R.string.dialog_pvp_super_success_spy_title;
			sb.append(getString(R.string.dialog_pvp_super_success_spy_msg, rareString, mc != null ? mc.getName() : ""));
			sealString = HARF_SEAL_STR;
			break;
		case 3:
			title_id = R.string.dialog_pvp_ultra_success_spy_title;
			sb.append(getString(R.string.dialog_pvp_ultra_success_spy_msg, rareString, mc != null ? mc.getName() : ""));
			sealString = SEAL_STR;
			break;
		}
		
		MasterSkill mskill = masMan.getSkill(skill_id);
		if(mskill != null){
			// The skill line is added only for a skill valid in PvP. An ordinary skill gets a
			// blank line, the seal note and the skill name. An anti-jamming skill is formatted by
			// PvpPlayerSkill.getCrimpName with the same seal note.
			if(mskill.checkPvpValidSkill()){
				if(!mskill.isAntiJammingSkill()){
					sb.append("\n" + "\n" + sealString);
					sb.append("【特技】").append(mskill.getName());
				}else{
                    sb.append(PvpPlayerSkill.getCrimpName(mskill, sealString));			
				}
			}
		}
		
		if(mc != null) mc.getAdmin_defense();

        MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(this, "pvp_spy_success", title_id, sb.toString(), false);
	}

	// ハンドラ経由で呼び出される
    private void openCharacterStatus()
    {
    	// This repeats the onResume refresh after a scout. Any exception, such as a missing view
    	// or arguments, is printed and swallowed.
    	try {
    		long matching_id = getArguments().getLong("bundle_key_pvp_matching_id");
		    View v = getView();
	
		    // ステータス
		    mStatusView.setPlayerInfo(matching_id);
	
		    // 捜索ボタン & 矢印
		    setupSearchButtons(matching_id);
	
		    // リスト
		    setupList(v);
    	  }catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    void setupList(View view)
    {
        long matching_id = getArguments().getLong("bundle_key_pvp_matching_id");
        PvpMatching info = PvpUserManager.getInstance().getPvpMatching(matching_id);
        // With no matching data, the header and list are left as they were.
        if(info == null) return;

        mHeader.setInfo(info);

	    // ステータスリスト
	    int[] skill_id_arr = info.getSkill_id_array();
	    int[] skill_lv_arr = info.getSkill_level_array();
	    int len = skill_id_arr.length;
	    int[] effect_id_arr = new int[len];
	    for(int i = 0; i < len; i++) {
	    	// Row 0 is the commander and always gets effect 1. Row i gets the spy effect of slot
	    	// i-1, so with three skills the effects are 1, effect(0), effect(1).
	    	if(i == 0) effect_id_arr[0] = 1;	// 大将
	    	else       effect_id_arr[i] = PvpUtility.getSpyEffect(info, i-1);
	    }

        int[] chara_id_arr = info.getCharacter_id_array();
	    MasterCharacter mc = info.getViceCharacter();
	    // The vice character is read without a null check here. setupSearchButtons returns early
	    // on the same null.
	    int strategy_id = mc.getStrategy_id();
	    ArrayList<PvpCmnStatusListItem> list	= getItemList(skill_id_arr, skill_lv_arr, strategy_id, effect_id_arr, chara_id_arr, mMaxEnemyNum, mSearchNum);
	    ListView lv = getListView();

        // リストの高さ
	    int title_cnt	= getTitleCount();
	    int column_cnt	= getColumnCount();
	    int column3_cnt = getColumn3Count();
	    // Each title is 30 high, each column 120, each three-wide column 150, plus the 132 header.
	    // The total is capped at 490. For example, 2 titles and 2 columns give 432; 2 titles and 3
	    // columns give 552, capped to 490.
	    int total_list_height = title_cnt * 30 + column_cnt * 120 + 132 + column3_cnt * 150;

	    int lv_height = (490 <= total_list_height) ? 490 : total_list_height;
	    Context context = getActivity().getApplicationContext();

        // アダプタ
	    PvpCmnStatusListAdapter<PvpCmnStatusListItem> adapter = new PvpCmnStatusListAdapter<PvpCmnStatusListItem>(context, list);
	    lv.setAdapter(adapter);
	    setLayoutParams(lv, 600, lv_height);

	    adapter.notifyDataSetChanged();
	    lv.invalidate();
    }

    void setupSearchButtons(long matching_id) {

        PvpMatching info = PvpUserManager.getInstance().getPvpMatching(matching_id);
        if(info == null) return;

        // With no matching data or no vice character, the method returns early. mMaxEnemyNum and
        // mSearchNum then keep their earlier values.
        final MasterCharacter mc = info.getViceCharacter();
        if(mc == null) return ;

        // For example, a total spy effect of 2 gives 3 here, so both search slots stay available.
        // A total of 0 gives 1, which hides both slots.
        mMaxEnemyNum = PvpUtility.getAllSpyEffect(info) + 1;

        int spy_cnt = 0;
        int spy_effect_id;
        int btn_id;
        int arw_id;
        for(int i = 0; i < 2; i++) {

        	spy_effect_id = PvpUtility.getSpyEffect(info, i);
        	btn_id = SEARCH_BTN_ID[i];
        	arw_id = SEARCH_ARROW_ID[i];

        	setButtonVisibility(i, mMaxEnemyNum, spy_effect_id, btn_id, arw_id);

        	// Effects 1 to 3 count as already scouted, and the slot is marked so a later tap opens
        	// its card.
        	switch(spy_effect_id) {
        	case 1 :
        	case 2 :
        	case 3 : spy_cnt++;
        										  mbSearchEnd[i] = true;
        										  break;
        	}
        }
        mSearchNum = spy_cnt;
    }


    /** 情報開示ボタンを表示・非表示する */
    private void setButtonVisibility(int index, int max_staff_cnt, int spy_effect_id, int btn_res_id, int arw_res_id) {

		// The index is 0 or 1 here, not the 2 or 3 used in onSearchButtonClick. The slot is hidden
		// once max_staff_cnt <= index + 1.
		boolean is_over = max_staff_cnt <= index + 1;

    	int visibility = View.VISIBLE;
		if(is_over) visibility = View.GONE;					// 次の偵察対象がいない
		else {
			// A slot that is still in range stays visible only for a negative effect id or 9. Any
			// other non-negative id hides it.
			if(0 <= spy_effect_id && spy_effect_id != 9) {
				visibility = View.GONE;						// 既に実施済み
			}
		}

		View v = mButtons.getButton(btn_res_id);
		// A hidden slot only loses its background colour, so the button itself stays in place.
		// Taps on it are still filtered by onSearchButtonClick.
		if(visibility == View.GONE) {
			v.setBackgroundColor(0x00000000);
		}
		setArrowVisibility(index, visibility);
	}


    /** スパイ矢印を表示・非表示する */
    private void setArrowVisibility(int index, int visibility) {
    	try {
    		int arw_res_id = SEARCH_ARROW_ID[index];
    		View v = getView().findViewById(arw_res_id);
    		// The swing animation is cleared before the arrow is hidden, so a hidden arrow does
    		// not keep an animation attached.
    		if(visibility != View.VISIBLE) v.clearAnimation();
    		v.setVisibility(visibility);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /** ボタンの有効・無効化 */
    void setButtonsEnabled(boolean enabled)
    {
    	try {
    		Activity act = getActivity();
    		// When the host is a PvpActivity, its own controls are switched on or off together
    		// with this fragment's buttons.
    		if(act instanceof PvpActivity) {
    			((PvpActivity)act).setEnabled(enabled, enabled);
			}
			mButtons.setEnabled(enabled);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    /** バトル終了ダイアログ表示 */
    private void showBattleClosedDialog()
    {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        mdc.createDecorationDialog(this, "pvp_end_battle", 0, R.string.dialog_pvp_confirm_battle_end_msg, false);
    }

    /** バトル終了判定 */
    private boolean isBattleClosed()
    {
        PvpUserManager pvpMan = PvpUserManager.getInstance();
        // The battle counts as closed whenever PvpUserManager reports PvP as inactive.
        return ! pvpMan.isPvpActive();
    }


    /** キャラクター詳細へ遷移 */
    private void moveCharaDetail(int index)
    {
        FragmentManager fm = getFragmentManager();
        if(fm != null) {
        	// If a card dialog tagged "character_card" is already showing, the tap is ignored, so
        	// rapid taps do not stack several dialogs.
        	Fragment f = fm.findFragmentByTag("character_card");
        	if(f == null){
        		long matching_id = getArguments().getLong("bundle_key_pvp_matching_id");
        		PvpMatching info = PvpUserManager.getInstance().getPvpMatching(matching_id);
        		int lv = info.getCharacter_level(index);
        		int chara_id = info.getCharacter_id(index);
        		int skill_lv = info.getCharacter_skill_level(index);
        		int luck = info.getLuck(index);
        		ArrayList<Integer> item_ids = info.getEquip_item_ids(index);
        		CharacterCardDialogFragment.newInstance(this,chara_id, lv, skill_lv,item_ids,luck)
            			.show(fm, "character_card");
        	}
        }
    }
    
    
}
