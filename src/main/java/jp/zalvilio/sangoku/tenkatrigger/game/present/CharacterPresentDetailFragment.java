/*
 * Modal detail screen for one character present. It shows that character's card, built from master
 * present data; a tap on the card toggles between status and hidden-status views, and a separate
 * button opens a history dialog. Submit opens a confirmation dialog, and confirming sends the
 * receive request through UserManager and RestManager. restSuccess turns the result code into a
 * follow-up dialog and, on success, updates harvest and tutorial state; clicking that follow-up
 * dialog sends the player home after a short delay. "character_id" and
 * KEY_MASTER_PRESENT_CHARACTER_ID come from the arguments, which the list fragment fills before
 * opening this screen.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.present;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LocalNotificationManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterHistoryDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CharacterPresentDetailFragment extends MyFragment implements
        View.OnClickListener,
        View.OnTouchListener,
        MyDialogCallbacks,
        IRestManagerCallback,
        IRestOperationCallback,
        FragmentManager.OnBackStackChangedListener {

    private static final boolean IS_LOG = false;

    public static final String TAG = CharacterPresentDetailFragment.class.getSimpleName();
    public static final int LAYOUT_ID = R.layout.fragment_present_character_detail;
    public static final int VIEW_ID = 769;
    /**
     * Argument key for the master present id; CharacterPresentListFragment writes it, and
     * updateCardContent and the confirm branch of onDialogClicked read it.
     */
    public static final String KEY_MASTER_PRESENT_CHARACTER_ID = "master_present_character_id";

    private static final int BUTTON_SIZE = FIXED_SIZE(86);
    private static final int HISTORY_MARGIN_RIGHT = FIXED_SIZE(20);
    private static final int HISTORY_MARGIN_BOTTOM = FIXED_SIZE(366);

    /**
     * Integer scaling by 490/640 with truncation, applied before setLayoutParams scales again by
     * the display scale: 86 → 42140 / 640 = 65, 20 → 15, 366 → 280.
     */
    private static final int FIXED_SIZE(int val) {
        return val * 490 / 640;
    }

    private static final LayoutRule[] SUBMIT_RULE_TBL = {
        new LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0),
        new LayoutRule(RelativeLayout.CENTER_HORIZONTAL, 0)
    };
    private static final LayoutRule[] HISTORY_RULE_TBL = {
        new LayoutRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0),
        new LayoutRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0)
    };
    private static final LayoutRule[] CARD_CONTAINER_RULE_TBL = {
        new LayoutRule(RelativeLayout.CENTER_IN_PARENT, 0)
    };

    /**
     * Current card mode: false shows the status. switchCardContent flips it on each touch-down on
     * the card area.
     */
    private boolean mIsHideStatus;
    private RelativeLayout mViewContainer;
    private RelativeLayout mCardLayout;
    private CharacterCard mCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(LAYOUT_ID, container, false);
        v.setTag(TAG);
        v.setId(VIEW_ID);
        setViewId(VIEW_ID);
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // モーダルにする
                return true;
            }
        });

        MyButton submit = (MyButton) v.findViewById(R.id.submit);
        // Submit and container sizes are passed raw, while the history button goes through
        // FIXED_SIZE first; setLayoutParams then multiplies all of them by the display scale.
        setLayoutParams(submit, 372, 98, 0, 0, 0, 20, SUBMIT_RULE_TBL);
        mButtons.add(submit);

        // 人物歴史ボタン設定
        NoticeButton btn = (NoticeButton)v.findViewById(R.id.history_button);
        setLayoutParams(btn, BUTTON_SIZE, BUTTON_SIZE, 0, 0, HISTORY_MARGIN_RIGHT, HISTORY_MARGIN_BOTTOM, HISTORY_RULE_TBL);
        mButtons.add(btn);


        int width = 490;
        int height = 704;

        mViewContainer = (RelativeLayout) v.findViewById(R.id.container);
        setLayoutParams(mViewContainer, width, height, 0, 0, 0, 0, CARD_CONTAINER_RULE_TBL);

        mCardLayout = (RelativeLayout) v.findViewById(R.id.card_area_layout);
        mCardLayout.setOnTouchListener(this);

        mCard = (CharacterCard) v.findViewById(R.id.character_card);
        setLayoutParams(mCard, width, height, 0, 0, 0, 0, null);
        // Runs after mCard is found, because updateCardContent draws into it; the first draw shows
        // the status, matching mIsHideStatus's default of false.
        updateCardContent(false);

        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released with the fragment's view and looked up again by the next
        // onCreateView.
        mCard = null;
        mViewContainer = null;
        mCardLayout = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause removes it, so back-stack changes made while
        // paused never reach onBackStackChanged.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears CharacterResourceManager's processing flag and resets its last time on every
        // pause.
        CharacterResourceManager crm = CharacterResourceManager.getInstance();
        crm.setNowProcessing( false );
        crm.resetLastTime();

        getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    protected void setLayoutParams(View view, int width, int height, int left, int top, int right, int bottom, LayoutRule[] rules) {
        // Non-positive sizes such as MATCH_PARENT or WRAP_CONTENT pass through unscaled, and zero
        // margins are left unset, so only real pixel values are multiplied and rounded; e.g. scale
        // 1.5 turns width 372 into 558 and bottom 20 into 30.
        float scale = ScreenManager.getInstance().getDisplayScale();

        if (width > 0) {
            width = Math.round(width * scale);
        }
        if (height > 0) {
            height = Math.round(height * scale);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        if (rules != null) {
            for (LayoutRule rule : rules) {
                // An anchor of 0 means the rule has no target view and uses the one-argument
                // addRule; any other anchor is the id of the view the rule refers to.
                if (rule.anchor == 0) {
                    params.addRule(rule.varb);
                } else {
                    params.addRule(rule.varb, rule.anchor);
                }
            }
        }

        if (left != 0) {
            left = Math.round(left * scale);
            params.leftMargin = left;
        }
        if (top != 0) {
            top = Math.round(top * scale);
            params.topMargin = top;
        }
        if (right != 0) {
            right = Math.round(right * scale);
            params.rightMargin = right;
        }
        if (bottom != 0) {
            bottom = Math.round(bottom * scale);
            params.bottomMargin = bottom;
        }

        view.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.submit:
                onSubmit();
                break;
            case R.id.history_button:
                {
                    // Filled in by the list fragment before this screen opens; 0 (the value getInt
                    // returns for a missing key) or below opens no dialog.
                    int chr_id = getArguments().getInt( "character_id" );
                    if ( chr_id > 0 ) {
                        CharacterHistoryDialogFragment df = CharacterHistoryDialogFragment.newInstance( this, chr_id );
                        MyDialogCreator.showDialogFragment( getFragmentManager(), df, TAG );
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch( v.getId() ) {
            case R.id.card_area_layout:
                // Only the down action toggles; false is returned so the touch is not consumed
                // here.
                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    switchCardContent();
                }

            default:
                break;
        }
        return false;
    }

    private void updateCardContent( boolean bHideStatus ) {
        try {
            // Any exception while building the card, such as a missing argument or present, is
            // printed and leaves the card and the button as they were.
            int present_id = getArguments().getInt( KEY_MASTER_PRESENT_CHARACTER_ID );

            MasterCharacterPresent mcp = MasterManager.getInstance().getCharacterPresent( present_id );
            int chr_id = mcp.getCharacter_id();
            int lv = mcp.getLevel();
            int sklv = mcp.getSkill_lv();
            int luck = mcp.getLuck();

            // The card is drawn from a UserCharacter built from the present's own character id,
            // level, skill level and luck.
            UserCharacter uc = new UserCharacter( chr_id, lv, sklv, null, luck );

            mCard.drawContent( uc, bHideStatus );
            mCard.invalidate();
            View v = mButtons.getButton( R.id.history_button );
            // Hides the history button together with the status.
            setViewVisibility( v, bHideStatus );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private void setViewVisibility( View v, boolean isHide ) {
        if ( v != null ) {
            // A button that is already GONE stays GONE, so this only switches between VISIBLE and
            // INVISIBLE.
            if ( v.getVisibility() != View.GONE ) {
                v.setVisibility( isHide ? View.INVISIBLE : View.VISIBLE );
            }
        }
    }

    private void switchCardContent() {
        mIsHideStatus = mIsHideStatus ? false : true;

        updateCardContent( mIsHideStatus );
    }

    private void onSubmit() {
        int chr_id = getArguments().getInt( "character_id" );

        MasterCharacter mc = MasterManager.getInstance().getCharacter( chr_id );
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        String title = getString( R.string.dialog_character_present_conf_title, mc.getName() );
        String message = getString( R.string.dialog_character_present_conf_message );
        // onDialogClicked matches this tag to send the request; callbacks are attached only when a
        // dialog fragment is returned.
        MyDecorationDialogFragment df = mdc.createDecorationDialog( this, "dialog_select_present_character", title, message, true, -1);

        if ( df != null ) {
            df.setCallbacks( this );
        }
    }


    @Override
    public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
        MyDialogCreator mdc = MyDialogCreator.getInstance();
        // MyDialogCreator gets the first chance at the click; if it reports the click handled,
        // nothing below runs.
        if ( mdc.onDialogClicked( this, tag, args, which, isChecked ) ) {
            return;
        }

        // A which of -2 or a null tag ends here without any action.
        if ( -2 == which ) return;
        if ( null == tag ) return;

        if ( tag.equals( "dialog_select_present_character" ) ) {
            int master_chr_id = getArguments().getInt( KEY_MASTER_PRESENT_CHARACTER_ID );

            Context context = getActivity().getApplicationContext();
            RestManager restMan = RestManager.getInstance();
            // This fragment is passed as both the operation callback and the manager callback, so
            // the result comes back to restSuccess, restFailed or restCancel here.
            UserManager.getInstance().setRestCharacterPresent( context, restMan, master_chr_id, this );
            restMan.start( this );
        }
        if ( tag.equals( "dialog_select_present_character_success" ) ||
             tag.equals( "dialog_tuto_item_already_got" ) ) {
            // Reached from the follow-up dialogs that restSuccess shows for result codes 0 and 3.
            setHomeButtonsState( false, true, false, true );
            Context context = getActivity().getApplicationContext();
            LocalNotificationManager notifMan = LocalNotificationManager.getInstance();
            notifMan.addLocalNotificationImmidiatelyAfter(context);
            // The TimerTask runs 80 ms later on the Timer's own thread; cancelling the timer
            // inside run lets that thread end after this one task.
            final Timer timer = new Timer();
            timer.schedule( new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    safeBackToHome();
                }
            }, 80 );
        }
    }

    @Override
    public void onDialogCancelled(String tag, Bundle args) {
    }

    @Override
    public void complete(int resultCode) {
    }

    @Override
    public void restSuccess(RestOperation op, RestOperation.RestResult result) {
        boolean isSuccess = false;
        int resultCode = result.code;
        MyDialogCreator mdc = MyDialogCreator.getInstance();

        // Codes 0 and 3 count as success and open dialogs whose tags lead onDialogClicked to the
        // home transition. Codes 2, 4 and 5 show the notice dialog without setting callbacks here.
        // Any other code shows nothing and changes no state.
        switch( resultCode ) {
            case 0:
                {
                    String message = getString( R.string.dialog_character_present_success_message );
                    MyDecorationDialogFragment df = mdc.createDecorationDialog( this, "dialog_select_present_character_success", null, message, false, -1 );
                    if ( df != null ) {
                        df.setCallbacks( this );
                    }
                    isSuccess = true;
                }
                break;
            case 2:
            case 4:
            case 5:
                mdc.showDialog(this, GameConsts.DIALOG_NOTICE_FOUND_NEW_DATA_PRESENT_ID, TAG );
                break;
            case 3:
                {
                    MyDecorationDialogFragment mdf = mdc.showDialog(this, GameConsts.DIALOG_TUTO_ITEM_ALREADY_GOT_ID, "dialog_tuto_item_already_got");
                    if ( mdf != null ) {
                        mdf.setCallbacks( this );
                    }
                    isSuccess = true;
                }
                break;
            default:
                break;
        }

        // On success, the harvest timestamp is updated, UserManager ends the harvest, the
        // present-character tutorial is marked done, the individual tutorial id is reset to 0 and
        // the tutorial state is removed.
        if ( isSuccess ) {
            UserManager userMan = UserManager.getInstance();
            userMan.getUserProperty().updateAdminHarvestTimeStampCurTime();
            userMan.successHarvestEnd();

            /** チュートリアル処理 **/
            TutorialManager tutoman = TutorialManager.getInstance();
            tutoman.setSuccessTutorial(TutorialIds.TUTO_14_PRESENT_CHARACTER);
            tutoman.setIndividualTutorialId(0);
        	tutoman.removeState();
        }
    }

    @Override
    public void restFailed() {
    }

    @Override
    public void restCancel() {
    }

    /**
     * Back-stack count seen on the first change, kept as the level at which this screen is on top;
     * 0 means it is not yet recorded.
     */
    private int stackCnt = 0;
    @Override
    public void onBackStackChanged() {
        int cnt = getFragmentManager().getBackStackEntryCount();
        // Trace: a first change with 3 entries sets stackCnt to 3; a dialog pushed to 4 is
        // ignored; popping back to 3 restores the home buttons. A count of 0 leaves stackCnt at 0,
        // matches it and also restores them.
        if ( stackCnt == 0 ) {
            stackCnt = cnt;
        }
        if ( cnt == stackCnt ) {
            setHomeButtonsState( true, true, false, false );
        }
    }
}
