/*
 * Builds a screen that previews swapping one member of a sortie team for a friend's character,
 * then sends that swap to the server. onCreateView loads the team from an event log named in the
 * arguments, lays out the icons, selection frames and HP bar, and records the view hierarchy
 * depth. Clicking an icon toggles selectedCharacterIndex, and updateHpBar, updateArmyTypeIcon and
 * updateCharaParams then redraw the preview from that index, the loaded characters and the friend
 * data. Submitting checks the field's sortie condition and shows a confirmation dialog; its
 * positive button checks food, sends the shift request and, on success, fetches the battle log and
 * pops back to the live report.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.alliance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceDataView;
import jp.zalvilio.sangoku.tenkatrigger.game.alliance.view.AllianceTeamInfo;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.report.ReportLiveFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortieConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.model.common.SortieTeamData;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserFriend;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * 援軍確認画面
 */
public class AllianceConfirmFragment extends MyFragment implements View.OnClickListener, View.OnLongClickListener,
      MyDialogCallbacks, FragmentManager.OnBackStackChangedListener {
   private static final String TAG = AllianceConfirmFragment.class.getSimpleName();

   /**
    * Number of team slots; the uid getters on the event log, the icon and frame lists and the
    * position tables all assume five entries.
    */
   private static final int MAX_CHARA_NUM = 5;
   /**
    * Icon and frame y positions in layout units. Frames start 5 units left of and above their icon
    * so the 96-unit frame surrounds the 80-unit icon.
    */
   private static final int CHARA_ICON_BASE_Y = 502;
   private static final int CHARA_FRAME_BASE_Y = 497;
   private final static int CHARA_ICON_START_X = 70;
   private final static int CHARA_ICON_STEP_X = 105;
   private final static int CHARA_FRAME_START_X = 65;
   private final static int CHARA_FRAME_STEP_X = 105;
   /**
    * Maps slot index to a horizontal column, chosen by maxMemberNum: four or five members keep
    * slot order, two or three put slots 0 to 2 in columns 1 to 3, and zero or one put slot 0 in
    * the middle column 2.
    */
   private final static int POS_X45_TBL[] = { 0, 1, 2, 3, 4 };
   private final static int POS_X23_TBL[] = { 1, 2, 3, 0, 4 };
   private final static int POS_X01_TBL[] = { 2, 0, 1, 3, 4 };
   private final static int CHARA_ICON_SIZE = 80;
   private final static int CHARA_FRAME_SIZE = 96;

   private final static boolean IS_TEST_ALLIANCE = false;

   /**
    * Event log that supplies the team's uids, duel losses, field id and current army count; set in
    * onCreateView and read by every update method.
    */
   private EventLog0 log0;
   /**
    * Field head count when the field is found in master data; otherwise one past the last slot
    * holding a loaded character. Drives the icon layout table and the team info.
    */
   private int maxMemberNum;
   private UserFriend userFriend;
   /**
    * Slot-indexed characters; null where the slot is empty, the character lost a duel, or the uid
    * was not found.
    */
   private final UserCharacter[] userCharacters = new UserCharacter[MAX_CHARA_NUM];
   /**
    * Sum of the HP of all loaded characters, used as the team's maximum HP before any swap.
    */
   private int nowMaxHp = 0;

   /**
    * True when the field's condition id is positive; the submit button then checks the condition
    * before confirming.
    */
   private boolean isConditionField;
   private int conditionId;

   /** 現在選択中のキャラ.枠表示用. -1で未選択. */
   private int selectedCharacterIndex = -1;
   private final ArrayList<ImageView> charaIcons = new ArrayList<ImageView>();
   private final ArrayList<View> charaFrames = new ArrayList<View>();
   private AllianceTeamInfo mTeamInfo;
   /**
    * Each HP bar is drawn as three views: a 10-unit left cap, a body whose width scales with the
    * rate, and a 10-unit right cap placed after the body.
    */
   private final View nowHpBar[] = new View[3];
   private final View addHpBar[] = new View[3];
   private final View subHpBar[] = new View[3];
   private TextView hpTextView;
   /**
    * Card dialog opened by a long press on the friend panel, kept so onDestroyView can dismiss it.
    */
   private CharacterCardDialogFragment mCharaDf;

   /**
    * Hierarchy value recorded when the view was built; onBackStackChanged redraws only when the
    * current value matches it again.
    */
   private int mCurrentHierarchy;

   public AllianceConfirmFragment() {
   }

   /*
    * (非 Javadoc)
    * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
    */
   @Override
   public void onAttach(Activity act) {
      // Rejects any activity that lacks MyFragment.Callback at attach time rather than failing
      // later on first use.
      super.onAttach(act);
      if (!(act instanceof MyFragment.Callback)) {
         throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_alliance_confirm, container, false);

      UserManager userMan = UserManager.getInstance();
      UserProperty userPro = userMan.getUserProperty();
      {
         // One past the highest slot index with a loaded character; a gap in lower slots does not
         // reduce it.
         int charaSize = 0;
         Bundle arg = getArguments();
         long log0Uid = arg.getLong("event_log_0");
         log0 = userMan.getEventLog0(log0Uid);
         long uids[] = new long[MAX_CHARA_NUM];

         uids[0] = log0.getUc1_uid();
         uids[1] = log0.getUc2_uid();
         uids[2] = log0.getUc3_uid();
         uids[3] = log0.getUc4_uid();
         uids[4] = log0.getUc5_uid();

         nowMaxHp = 0;
         for (int i = 0; i < MAX_CHARA_NUM; ++i) {
            UserCharacter uc = null;
            // Characters that lost a duel stay null and add nothing to nowMaxHp, so they are
            // treated like empty slots.
            boolean isRemoved = log0.isCharaDuelLose(i);
            if (!isRemoved) {
               uc = userPro.getCharacter(uids[i]);
               if (uc != null) {
                  nowMaxHp += uc.getHp();
                  charaSize = i + 1;
               }
            }
            userCharacters[i] = uc;
         }
         maxMemberNum = charaSize;

         MasterManager masMan = MasterManager.getInstance();
         MasterField mf = masMan.getField(log0.getField_id());
         // Without a master field entry, the condition check stays off and maxMemberNum keeps the
         // value derived from the loaded characters.
         if (mf != null) {
            conditionId = mf.getCondition_id();
            isConditionField = conditionId > 0;
            maxMemberNum = mf.getHead_count();
         }
      }

      userFriend = userMan.getUserFriend();

      AllianceDataView dataView = (AllianceDataView) view.findViewById(R.id.user_data);
      setLayoutParams(dataView, 600, 146, 20, 126, 0, 0);
      int alliance_type = AllianceDataView.getAllianceType(userFriend);
      dataView.setUserFriend(userFriend, alliance_type);
      dataView.setIsShowFrame(true);
      dataView.setOnLongClickListener(this);

      AllianceTeamInfo team_info = (AllianceTeamInfo) view.findViewById(R.id.alliance_team_status);
      // The team info view gets maxMemberNum, so the layout table must be chosen after the master
      // field override above.
      team_info.setTeamParam(log0, maxMemberNum);
      mTeamInfo = team_info;
      SetLayoutParam(team_info, 600, 288, 20, 400);

      SetLayoutParam(view.findViewById(R.id.alliance_confirm_table_4), 600, 96, 20, 688);
      SetLayoutParam(view.findViewById(R.id.alliance_confirm_bamboo_top), 612, 100, 14, 302);
      SetLayoutParam(view.findViewById(R.id.alliance_confirm_change_icon), 80, 80, 26, 311);
      SetLayoutParamOnlyMargin(view.findViewById(R.id.alliance_confirm_message), 121, 333);
      SetLayoutParam(view.findViewById(R.id.alliance_confirm_bamboo_under), 600, 42, 20, 780);

      charaIcons.clear();
      charaIcons.add((ImageView) view.findViewById(R.id.alliance_confirm_row_2_character_icon_1));
      charaIcons.add((ImageView) view.findViewById(R.id.alliance_confirm_row_2_character_icon_2));
      charaIcons.add((ImageView) view.findViewById(R.id.alliance_confirm_row_2_character_icon_3));
      charaIcons.add((ImageView) view.findViewById(R.id.alliance_confirm_row_2_character_icon_4));
      charaIcons.add((ImageView) view.findViewById(R.id.alliance_confirm_row_2_character_icon_5));
      // Icons are positioned before the frame list is filled, and all three update calls below
      // need mTeamInfo and userFriend already set.
      updateCharacterIcons();

      charaFrames.clear();
      charaFrames.add(view.findViewById(R.id.alliance_confirm_row_2_character_frame_1));
      charaFrames.add(view.findViewById(R.id.alliance_confirm_row_2_character_frame_2));
      charaFrames.add(view.findViewById(R.id.alliance_confirm_row_2_character_frame_3));
      charaFrames.add(view.findViewById(R.id.alliance_confirm_row_2_character_frame_4));
      charaFrames.add(view.findViewById(R.id.alliance_confirm_row_2_character_frame_5));
      updateCharacterFrames();

      updateArmyTypeIcon();
      updateCharaParams();

      SetLayoutParam(view.findViewById(R.id.alliance_confirm_row_4_icon), 72, 72, 66, 695);
      hpTextView = (TextView) view.findViewById(R.id.alliance_confirm_row_4_hp_value);
      SetLayoutParam(hpTextView, 520, 30, 43, 706);
      SetLayoutParam(view.findViewById(R.id.alliance_confirm_row_4_hp_bar_bg_1), 12, 22, 138, 741);
      SetLayoutParam(view.findViewById(R.id.alliance_confirm_row_4_hp_bar_bg_2), 405, 22, 150, 741);
      SetLayoutParam(view.findViewById(R.id.alliance_confirm_row_4_hp_bar_bg_3), 12, 22, 555, 741);

      addHpBar[0] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_add_1);
      addHpBar[1] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_add_2);
      addHpBar[2] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_add_3);
      subHpBar[0] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_sub_1);
      subHpBar[1] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_sub_2);
      subHpBar[2] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_sub_3);
      nowHpBar[0] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_now_1);
      nowHpBar[1] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_now_2);
      nowHpBar[2] = view.findViewById(R.id.alliance_confirm_row_4_hp_bar_now_3);
      // updateHpBar needs all three bar arrays filled first; otherwise it dereferences null
      // entries.
      updateHpBar();

      MyButton submitButton = (MyButton) view.findViewById(R.id.alliance_confirm_submit);
      SetLayoutParamFromBottom(submitButton, 372, 98, 134, 20);
      submitButton.setOnClickListener(this);

      // Recorded last so onBackStackChanged can tell when this screen is the visible one again.
      mCurrentHierarchy = getViewHierarchy();

      return view;
   }

   /**
    * Places each icon at x = 70 + column × 105. Example: maxMemberNum 3 chooses the two-or-three
    * table, so slot 0 goes to column 1 at x = 175 and slot 3 to column 0 at x = 70. Only icons
    * with a nonzero character id get a click listener and are made visible; other icons keep their
    * current visibility.
    */
   private void updateCharacterIcons() {
      int charaSize = maxMemberNum;
      int POS_X_TBL[];
      if (4 <= charaSize) {
         POS_X_TBL = POS_X45_TBL;
      } else if (2 <= charaSize) {
         POS_X_TBL = POS_X23_TBL;
      } else {
         POS_X_TBL = POS_X01_TBL;
      }

      for (int i = 0; i < POS_X_TBL.length; ++i) {
         int posx = POS_X_TBL[i];
         ImageView icon = charaIcons.get(i);
         SetLayoutParam(icon, 80, 80, CHARA_ICON_START_X + posx * CHARA_ICON_STEP_X, CHARA_ICON_BASE_Y);
      }

      for (int i = 0; i < MAX_CHARA_NUM; ++i) {
         ImageView iv = charaIcons.get(i);
         UserCharacter uc = userCharacters[i];
         int charaId = 0;
         if (uc != null) {
            charaId = uc.getChara_id();
         }
         if (charaId != 0) {
            iv.setOnClickListener(this);
            iv.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Places frames on the same columns as the icons at x = 65 + column × 105 and shows only the
    * frame at selectedCharacterIndex; with -1 every frame is hidden.
    */
   private void updateCharacterFrames() {
      int charaSize = maxMemberNum;
      int POS_X_TBL[];
      if (4 <= charaSize) {
         POS_X_TBL = POS_X45_TBL;
      } else if (2 <= charaSize) {
         POS_X_TBL = POS_X23_TBL;
      } else {
         POS_X_TBL = POS_X01_TBL;
      }

      int selectIndex = selectedCharacterIndex;
      for (int i = 0; i < POS_X_TBL.length; ++i) {
         int posx = POS_X_TBL[i];
         View v = charaFrames.get(i);
         SetLayoutParam(v, 96, 96, CHARA_FRAME_START_X + posx * CHARA_FRAME_STEP_X, CHARA_FRAME_BASE_Y);
         v.setVisibility(selectIndex == -1 ? View.INVISIBLE : selectIndex == i ? View.VISIBLE : View.INVISIBLE);
      }
   }

   /*
    * (非 Javadoc)
    * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
    */
   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   /*
    * (非 Javadoc)
    * @see android.support.v4.app.Fragment#onStart()
    */
   @Override
   public void onStart() {
      super.onStart();
      // The back stack listener is added here and removed in onStop, so layout refreshes only
      // happen while the fragment is started.
      FragmentManager fm = getFragmentManager();
      fm.addOnBackStackChangedListener(this);
   }

   /*
    * (非 Javadoc)
    * @see android.support.v4.app.Fragment#onResume()
    */
   @Override
   public void onResume() {
      super.onResume();
   }

   /*
    * (非 Javadoc)
    * @see android.support.v4.app.Fragment#onPause()
    */
   @Override
   public void onPause() {
      super.onPause();
   }

   /*
    * (非 Javadoc)
    * @see android.support.v4.app.Fragment#onStop()
    */
   @Override
   public void onStop() {
      super.onStop();
      FragmentManager fm = getFragmentManager();
      fm.removeOnBackStackChangedListener(this);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The card dialog is dismissed allowing state loss because the view may be torn down after
      // state was saved.
      if (mCharaDf != null) {
         mCharaDf.dismissAllowingStateLoss();
         mCharaDf = null;
      }
      // Clears the character and view references; onCreateView refills them if the view is built
      // again.
      for (int i = 0; i < MAX_CHARA_NUM; ++i) {
         userCharacters[i] = null;
      }
      charaIcons.clear();
      charaFrames.clear();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // mTeamInfo is released here, after the view, so update methods called before onDestroy can
      // still use it.
      mTeamInfo = null;
   }

   @Override
   public void onDetach() {
      super.onDetach();
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();
   }

   /**
    * Maps dialog ids to title and message pairs. Most dialogs use TAG, so their clicks reach
    * onDialogClicked without matching the confirmation branch. Ids not listed go to the parent
    * class.
    */
   @Override
   public void showDialog(int id) {
      switch (id) {
         case GameConsts.DIALOG_ALLIANCE_CONFIRM_NOT_SELECT:
            createDecorationDialog(this, TAG,
                  R.string.dialog_report_friend_title,
                  R.string.alliance_confirm_message,
                  false);
            break;
         case GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED:
            createDecorationDialog(this, TAG,
                  R.string.dialog_alliance_shift_err_title,
                  R.string.dialog_alliance_shift_err,
                  false);
            break;
         case GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_ENDED:
            createDecorationDialog(this, TAG,
                  R.string.dialog_alliance_shift_err_title,
                  R.string.dialog_alliance_shift_err_1,
                  false);
            break;
         case GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_FRIEND:
            createDecorationDialog(this, TAG,
                  R.string.dialog_alliance_shift_err_title,
                  R.string.dialog_alliance_shift_err_2,
                  false);
            break;
         case GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_SHIFTED:
            createDecorationDialog(this, TAG,
                  R.string.dialog_alliance_shift_err_title,
                  R.string.dialog_alliance_shift_err_3,
                  false);
            break;
         // Created against the activity rather than this fragment, since it is shown right after
         // the back stack is popped past this screen.
         case GameConsts.DIALOG_ALLIANCE_SHIFT_SUCCESS: {
            MyDialogCreator mdc = MyDialogCreator.getInstance();
            mdc.createDecorationDialog(getActivity(), TAG,
                  R.string.dialog_alliance_shift_success_title,
                  R.string.dialog_alliance_shift_success_message,
                  false);
         }
            break;
         // The only dialog with the "alliance_confirm" tag and the true flag; its positive button
         // starts the shift request in onDialogClicked. The friend's cost is formatted into the
         // message, using 0 when no friend is loaded.
         case GameConsts.DIALOG_ALLIANCE_CONFIRM_LAST_CHECK: {
            int cost = 0;
            if (userFriend != null) {
               cost = userFriend.getPlayer_cost();
            }
            String msg = getString(R.string.dialog_alliance_confirm_message, cost);
            createDecorationDialog(this, "alliance_confirm",
                  R.string.dialog_alliance_confirm_title,
                  msg, true);
         }
            break;

         default:
            super.showDialog(id);
            break;
      }
   }

   @Override
   public boolean onLongClick(View v) {
      // Only the friend panel reacts to a long press; returning true consumes the event so no
      // click follows.
      switch (v.getId()) {
         case R.id.user_data:
            showCharaDetail();
            return true;
      }
      return false;
   }

   /**
    * Searches the icon list for the clicked view, and charaCnt ends as its slot index. A click on
    * an empty slot clears the selection. A click on a filled slot toggles its frame, hides every
    * other frame, and refreshes the HP bar, army type and stats. A view that is not an icon falls
    * through to the id switch.
    */
   @Override
   public void onClick(View v) {
      int charaCnt = 0;
      for (View charaV : charaIcons) {
         if (v != charaV) {
            ++charaCnt;
            continue;
         }

         playSe(SoundManager.Se.CLICK_LIST_MENU);

         UserCharacter uc = userCharacters[charaCnt];
         if (uc == null) {
            for (View frameV : charaFrames) {
               frameV.setVisibility(View.INVISIBLE);
            }
            selectedCharacterIndex = -1;

            updateHpBar();
            updateArmyTypeIcon();
            updateCharaParams();
            return;
         }

         int frameCnt = 0;
         for (View frameV : charaFrames) {
            if (charaCnt == frameCnt) {
               if (frameV.getVisibility() == View.VISIBLE) {
                  frameV.setVisibility(View.INVISIBLE);
                  selectedCharacterIndex = -1;
               } else {
                  frameV.setVisibility(View.VISIBLE);
                  selectedCharacterIndex = frameCnt;
               }

               updateHpBar();
               updateArmyTypeIcon();
               updateCharaParams();
            } else {
               frameV.setVisibility(View.INVISIBLE);
            }
            ++frameCnt;
         }
         return;
      }

      switch (v.getId()) {
         case R.id.alliance_confirm_submit:
            onSubmitButtonClick();
            break;

         default:
            break;
      }
   }

   /**
    * Loads the friend character's resources first; the card is opened only from the completion
    * callback.
    */
   private void showCharaDetail() {
      CharacterResourceManager crm = CharacterResourceManager.getInstance();
      crm.loadCharacterResource(getActivity(), userFriend.getChara_id(), new CharacterResourceManager.ICallback() {
         @Override
         public void complete() {
            showCharaCard();
         }
      });
   }

   private void showCharaCard() {
      FragmentManager fm = getFragmentManager();
      // The manager can be null when the resource load finishes after the fragment is detached.
      if (fm == null) {
         return;
      }
      Fragment oldDf = fm.findFragmentByTag("character_card");
      // An existing "character_card" fragment blocks a second card, so repeated long presses open
      // only one.
      if (oldDf == null) {
         playSe(SoundManager.Se.CLICK_LIST_MENU);

         CharacterCardDialogFragment df = CharacterCardDialogFragment.newInstance(this, userFriend.getChara_id(),
               userFriend.getChara_lv(), userFriend.getChara_skill_lv(), userFriend.getChara_equip_item_ids(),
               userFriend.getChara_luck());
         MyDialogCreator.showDialogFragment(fm, df, "character_card");
         mCharaDf = df;
      }
   }

   /**
    * Without a selection, shows the log's army count over nowMaxHp. With one, it takes the
    * selected character's HP out of the maximum, caps the current HP at that reduced maximum, and
    * adds the friend's HP to both. Example: max 1000, now 800, outgoing 300, friend 200 gives 700,
    * capped to 700, then 900/900.
    */
   void updateHpBar() {
      int nowHp = log0.getArmy_count();
      addHpBar[0].setVisibility(View.INVISIBLE);
      addHpBar[1].setVisibility(View.INVISIBLE);
      addHpBar[2].setVisibility(View.INVISIBLE);
      subHpBar[0].setVisibility(View.INVISIBLE);
      subHpBar[1].setVisibility(View.INVISIBLE);
      subHpBar[2].setVisibility(View.INVISIBLE);
      // The add and sub bars were hidden above, so only the branch taken here shows one of them.
      if (selectedCharacterIndex >= 0) {
         int pushCharaHp = userFriend.getHp();
         UserCharacter uc = userCharacters[selectedCharacterIndex];
         int popCharaHp = uc.getHp();

         int newMaxHp = nowMaxHp - popCharaHp;
         int newNowHp = nowHp;
         if (newMaxHp < newNowHp) {
            newNowHp = newMaxHp;
         }
         newMaxHp += pushCharaHp;
         newNowHp += pushCharaHp;
         // Gain or no change: the add bar shows the new HP over the new maximum, and the now bar
         // is drawn over it at the old HP on the same scale. In the example, the add bar body is
         // 403 wide and the now bar body is 358, from 403 × 800 / 900 truncated.
         if (nowHp <= newNowHp) {
            addHpBar[0].setVisibility(View.VISIBLE);
            addHpBar[1].setVisibility(View.VISIBLE);
            addHpBar[2].setVisibility(View.VISIBLE);
            float rateNewHp = calcRate(newNowHp, newMaxHp);
            int barWidth = (int) (403 * rateNewHp);
            SetLayoutParam(addHpBar[0], 10, 16, 141, 744);
            SetLayoutParam(addHpBar[1], barWidth, 16, 151, 744);
            SetLayoutParam(addHpBar[2], 10, 16, 151 + barWidth, 744);

            float rateNowHp = calcRate(nowHp, newMaxHp);
            barWidth = (int) (403 * rateNowHp);
            SetLayoutParam(nowHpBar[0], 10, 16, 141, 744);
            SetLayoutParam(nowHpBar[1], barWidth, 16, 151, 744);
            SetLayoutParam(nowHpBar[2], 10, 16, 151 + barWidth, 744);
         } else {
            subHpBar[0].setVisibility(View.VISIBLE);
            subHpBar[1].setVisibility(View.VISIBLE);
            subHpBar[2].setVisibility(View.VISIBLE);
            float rateNewHp = calcRate(newNowHp, nowMaxHp);
            int barWidth = (int) (403 * rateNewHp);
            SetLayoutParam(nowHpBar[0], 10, 16, 141, 744);
            SetLayoutParam(nowHpBar[1], barWidth, 16, 151, 744);
            SetLayoutParam(nowHpBar[2], 10, 16, 151 + barWidth, 744);

            float rateNowHp = calcRate(nowHp, nowMaxHp);
            barWidth = (int) (403 * rateNowHp);
            SetLayoutParam(subHpBar[0], 10, 16, 141, 744);
            SetLayoutParam(subHpBar[1], barWidth, 16, 151, 744);
            SetLayoutParam(subHpBar[2], 10, 16, 151 + barWidth, 744);
         }

         hpTextView.setText(Integer.toString(newNowHp) + "/" + Integer.toString(newMaxHp));
      } else {
         float rateNowHp = calcRate(nowHp, nowMaxHp);
         int barWidth = (int) (403 * rateNowHp);
         SetLayoutParam(nowHpBar[0], 10, 16, 141, 744);
         SetLayoutParam(nowHpBar[1], barWidth, 16, 151, 744);
         SetLayoutParam(nowHpBar[2], 10, 16, 151 + barWidth, 744);

         hpTextView.setText(Integer.toString(nowHp) + "/" + Integer.toString(nowMaxHp));
      }
   }

   /**
    * Clamps now / max to the range 0 to 1 so a bar body never exceeds 403 units. Division by zero
    * does not throw with floats: a positive HP over 0 gives infinity, clamped to 1, while 0 / 0
    * gives NaN, which passes both checks and becomes a width of 0 once cast to int.
    */
   private final float calcRate(float now, float max) {
      float rate = now / max;
      if (rate < 0.0f) {
         rate = 0.0f;
      } else if (rate > 1.0f) {
         rate = 1.0f;
      }
      return rate;
   }

   /**
    * The team type comes from the first loaded character unless slot 0 is selected, in which case
    * the friend's character replaces it. When no slot is loaded and slot 0 is not selected, the
    * type stays 0.
    */
   void updateArmyTypeIcon() {
      int typeNo = 0;
      if (selectedCharacterIndex != 0) {
         for (UserCharacter uc : userCharacters) {
            if (uc != null) {
               typeNo = uc.getCharacter().getArmy_type();
               break;
            }
         }
      } else {
         typeNo = getArmyType(userFriend.getChara_id());
      }
      mTeamInfo.setTeamType(typeNo);
      mTeamInfo.invalidate();
   }

   void updateCharaParams() {
      // Stats of the current team are computed first so each new stat can be compared with them
      // below.
      SortieTeamData team = new SortieTeamData(userCharacters);
      int atk1 = team.getInfantry_atk();
      int atk2 = team.getTrooper_atk();
      int atk3 = team.getArcher_atk();
      int def = team.getDef();
      int luck = team.getLuck();
      if (selectedCharacterIndex >= 0) {
         int newAtk1, newAtk2, newAtk3, newDef;
         int newLuck;
         {
            // The array clone is shallow, so only the selected slot is replaced; the other slots
            // share the same character objects and userCharacters is left unchanged.
            UserCharacter newCharacters[] = userCharacters.clone();
            newCharacters[selectedCharacterIndex] = new UserCharacter(userFriend.getChara_id(),
                  userFriend.getChara_lv(), userFriend.getChara_skill_lv(), userFriend.getChara_equip_item_ids(),
                  userFriend.getChara_luck());
            SortieTeamData newTeam = new SortieTeamData(newCharacters);
            newAtk1 = newTeam.getInfantry_atk();
            newAtk2 = newTeam.getTrooper_atk();
            newAtk3 = newTeam.getArcher_atk();
            newDef = newTeam.getDef();
            newLuck = newTeam.getLuck();
         }
         mTeamInfo.updateTeamParams(newAtk1, newAtk2, newAtk3, newDef, newLuck);

         // Each stat is colored by comparing old with new: green when it rises, red when it falls,
         // white when equal.
         int colAtk1 = getValueColor(atk1, newAtk1);
         int colAtk2 = getValueColor(atk2, newAtk2);
         int colAtk3 = getValueColor(atk3, newAtk3);
         int colDef = getValueColor(def, newDef);
         int colLuck = getValueColor(luck, newLuck);
         mTeamInfo.updateTeamParamColors(colAtk1, colAtk2, colAtk3, colDef, colLuck);
      } else {
         mTeamInfo.updateTeamParams(atk1, atk2, atk3, def, luck);
         // Without a selection every color is passed as -1 instead of a comparison color.
         mTeamInfo.updateTeamParamColors(-1, -1, -1, -1, -1);
      }
      mTeamInfo.invalidate();
   }

   /**
    * Returns opaque ARGB colors: green for an increase, red for a decrease, white for no change.
    */
   private final int getValueColor(int oldVal, int newVal) {
      if (oldVal < newVal) {
         return 0xff00ff00;
      } else if (oldVal > newVal) {
         return 0xffff0000;
      }
      return 0xffffffff;
   }

   /**
    * Requires a selection. On a condition field, it passes when the condition is disregarded or is
    * met by the team's uids with the friend's character in the selected slot; otherwise a red
    * notice with the condition text is shown and the final confirmation is skipped.
    */
   void onSubmitButtonClick() {
      playSe(SoundManager.Se.CLICK_BUTTON);

      if (selectedCharacterIndex < 0) {
         showDialog(GameConsts.DIALOG_ALLIANCE_CONFIRM_NOT_SELECT);
      } else {
         if (isConditionField) {
            long[] TEAM_UIDS = {
                  log0.getUc1_uid(),
                  log0.getUc2_uid(),
                  log0.getUc3_uid(),
                  log0.getUc4_uid(),
                  log0.getUc5_uid() };
            int fr_chara_id = userFriend.getChara_id();
            int fr_chara_lv = userFriend.getChara_lv();
            int fr_skill_lv = userFriend.getChara_skill_lv();
            int fr_luck = userFriend.getChara_luck();
            ArrayList<Integer> fr_equip_ids = userFriend.getChara_equip_item_ids();
            boolean isAchieved =
                  SortieConditionUtility.isContinueDisregardCondition(conditionId)
                        || SortieConditionUtility.isAchievedCondition(conditionId, TEAM_UIDS, selectedCharacterIndex,
                              fr_chara_id, fr_chara_lv, fr_skill_lv, fr_equip_ids, fr_luck);
            if (!isAchieved) {
               Resources res = getResources();
               String msg = res.getString(R.string.dialog_sortie_confirm_condition_ng_message,
                     SortieConditionUtility.getConditionText(conditionId));

               MyDialogCreator mdc = MyDialogCreator.getInstance();
               mdc.createDecorationDialog(this, TAG,
                     R.string.dialog_sortie_confirm_condition_ng_title, msg, false,
                     Color.RED);
               return;
            }
         }

         showDialog(GameConsts.DIALOG_ALLIANCE_CONFIRM_LAST_CHECK);
      }
   }

   @Override
   public void onDialogClicked(String tag, Bundle extra, int which, boolean isChecked) {
      MyLog.DebugLog(TAG, "which!=OK[" + (which != DialogInterface.BUTTON_POSITIVE) + "]"
            + " tag.equals(ALLIANCE_CONFIRM)[" + (tag.equals("alliance_confirm") + "]"));

      MyDialogCreator mdc = MyDialogCreator.getInstance();
      // MyDialogCreator gets the first chance at the click, and a true result means it consumed
      // it.
      if (mdc.onDialogClicked(this, tag, extra, which, isChecked)) {
         return;
      }

      if (tag.equals("alliance_confirm")) {
         switch (which) {
            case DialogInterface.BUTTON_POSITIVE: {
               UserManager userMan = UserManager.getInstance();
               int foods = userMan.getUserProperty().getFoods();
               int cost = userFriend.getPlayer_cost();
               // Food is checked again at the moment of confirmation against the friend's current
               // cost, so the cost shown in the dialog is not what decides here.
               boolean isEnough = (cost <= foods);
               MyLog.DebugLog(TAG, "foods[" + foods + "] cost[" + cost + "] isEnough[" + isEnough + "]");
               if (!isEnough) {
                  showDialog(GameConsts.DIALOG_ALLIANCE_INSUFFICIENCE_FOOD);
                  return;
               }

               Context context = getActivity().getApplicationContext();
               RestManager restMan = RestManager.getInstance();
               // The slot is sent one-based, so selecting slot index 2 sends 3, along with the
               // field id and the friend's code.
               userMan.setRestSortieShift(context, restMan,
                     log0.getField_id(),
                     selectedCharacterIndex + 1,
                     userFriend.getFriend_code());
               restMan.start(new IRestManagerCallback() {
                  @Override
                  public void complete(int resultCode) {
                     MyLog.DebugLog(TAG, "resultCode:" + resultCode);
                     // A nonzero transport result is not handled here. On a zero result, the API
                     // code picks the outcome: 0 continues with the battle log request, 1 to 3
                     // each show a specific failure, and any other value shows the generic
                     // failure.
                     if (resultCode == 0) {
                        int api_code = UserManager.getInstance().getResultCode();
                        switch (api_code) {
                           case 0:
                              setRestGetBattleLogRoot();
                              break;
                           case 1:
                              showDialog(GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_ENDED);
                              break;
                           case 2:
                              showDialog(GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_FRIEND);
                              break;
                           case 3:
                              showDialog(GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED_SHIFTED);
                              break;
                           default:
                              showDialog(GameConsts.DIALOG_ALLIANCE_SHIFT_FAILED);
                              break;
                        }
                     }
                  }
               });
            }
               break;
         }
         return;
      }
   }

   /**
    * The library's own error dialog is turned off so this method can offer its own retry. On
    * success it pops the back stack down to the live report entry, keeping that entry because the
    * flag is 0, then shows the success dialog and requests an achievement check.
    */
   private void setRestGetBattleLogRoot() {
      RestManager restMan = RestManager.getInstance();
      UserManager userMan = UserManager.getInstance();
      Context context = getActivity().getApplicationContext();
      userMan.setRestGetBattleLogRoot(context, restMan)
            .setIsShowErrorDialog(false);
      restMan.start(new IRestManagerCallback() {
         @Override
         public void complete(int resultCode) {
            if (resultCode == 0) {
               FragmentManager fm = getFragmentManager();
               fm.popBackStack(ReportLiveFragment.TAG, 0);
               showDialog(GameConsts.DIALOG_ALLIANCE_SHIFT_SUCCESS);
               UserManager.getInstance().setReqCheckAchievement(true);
            } else {
               // Any button on the retry dialog sends the request again, and failure can repeat
               // this any number of times; cancelling it stops the retries.
               RestManager.showRetryDialog(AllianceConfirmFragment.this, new MyDialogCallbacks() {
                  @Override
                  public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
                     setRestGetBattleLogRoot();
                  }

                  @Override
                  public void onDialogCancelled(String tag, Bundle args) {
                  }
               });
            }
         }
      });
   }

   @Override
   public void onDialogCancelled(String tag, Bundle extra) {
   }

   private MasterCharacter getCharacter(int charaId) {
      MasterCharacter chara;
      MasterManager masMan = MasterManager.getInstance();
      chara = masMan.getCharacter(charaId);
      return chara;
   }

   /**
    * 兵種を取得する. エラーの場合は 0 を返す.
    * @param charaId キャラID
    * @return 兵種ID
    */
   private int getArmyType(int charaId) {
      // Returns 0 when the character is missing from master data; a missing entry surfaces as a
      // caught NullPointerException.
      int armyType = 0;
      try {
         MasterCharacter mc = getCharacter(charaId);
         armyType = mc.getArmy_type();
      } catch (NullPointerException e) {
         e.printStackTrace();
      }
      return armyType;
   }

   /* (非 Javadoc)
    * @see android.support.v4.app.FragmentManager.OnBackStackChangedListener#onBackStackChanged()
    */
   @Override
   public void onBackStackChanged() {
      // The back stack change fires for pushes and pops alike; icons and frames are laid out again
      // only when the hierarchy value equals the one recorded at creation.
      int hierarchy = getViewHierarchy();
      if (mCurrentHierarchy == hierarchy) {
         updateCharacterIcons();
         updateCharacterFrames();
      }
   }
}
