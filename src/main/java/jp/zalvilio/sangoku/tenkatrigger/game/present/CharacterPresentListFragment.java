/*
 * Lineup list of character presents. getPresentList keeps only the master presents open to the
 * player's influence. Tapping a CharacterDoyaFace stores its ids in this fragment's arguments,
 * loads that character's resources and then opens CharacterPresentDetailFragment with the same
 * arguments. Buttons are disabled while another scene sits above this one on the back stack, and
 * are enabled again when the stack returns to its first recorded count.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.present;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragmentManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CmnLineupListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterPresent;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class CharacterPresentListFragment extends CmnLineupListFragment implements
        View.OnClickListener,
        AbsListView.OnScrollListener,
        FragmentManager.OnBackStackChangedListener {

    private static final boolean IS_LOG = false;

    public static final String TAG = CharacterPresentListFragment.class.getSimpleName();
    public static final int VIEW_ID = 768;

    private static final int LIST_MARGIN = 144;

    // layout
    final LayoutRule[] CAPTION_RULE_TBL = {
        new LayoutRule(RelativeLayout.ALIGN_TOP, R.id.bar),
        new LayoutRule(RelativeLayout.CENTER_HORIZONTAL, 0)
    };

    @Override
    protected String getTagTitle() {
        return getString( R.string.character_present_title );
    }

    @Override
    protected int getTagTitleIconId() {
        return R.drawable.ic_title_bushogift01;
    }

    @Override
    protected int getHeaderSpaceH() {
        return 108;
    }

    @Override
    protected int getFooterSpaceH() {
        return 54;
    }

    @Override
    protected ArrayList<MasterCharacterPresent> getPresentList() {
        ArrayList<MasterCharacterPresent> list = new ArrayList< MasterCharacterPresent >();
        ArrayList<MasterCharacterPresent> allList = MasterManager.getInstance().getCharacterPresentList();
        int infl_id = UserManager.getInstance().getUserInformation().getInfluence();

        // Influences 10, 20 and 30 select influence_1, influence_2 and influence_3, and a present
        // is kept when that value is above 0; any other influence keeps nothing and returns an
        // empty list. E.g. with influence 20, a present whose influence_2 is 0 is dropped.
        for ( MasterCharacterPresent present : allList ) {
            boolean is_add = false;
            switch( infl_id ) {
                case 10:
                    is_add = ( present.getInfluence_1() > 0 );
                    break;
                case 20:
                    is_add = ( present.getInfluence_2() > 0 );
                    break;
                case 30:
                    is_add = ( present.getInfluence_3() > 0 );
                    break;
            }
            if ( is_add ) {
                list.add( present );
            }
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        HomeActivity act = (HomeActivity)getActivity();
        // With no activity the click goes ahead; when the HomeActivity reports its home buttons
        // not clickable, the click is ignored.
        if ( act != null ) {
            boolean isClickable = act.isHomeButtonsClickable();
            if ( !isClickable ) return;
        }
        // Disables the buttons to block repeat taps while the character loads; onBackStackChanged
        // enables them again once the count is back at the baseline.
        mButtons.setEnabled( false );
        if ( v instanceof CharacterDoyaFace ) {
            CharacterDoyaFace face = (CharacterDoyaFace)v;
            int character_id = face.getCharacterId();
            int master_present_character_id = face.getMasterPresentCharacterId();
            // Written into this fragment's own arguments, which the runnable passes to the detail
            // scene; the detail fragment reads "character_id" and the present id key back from
            // them.
            Bundle bundle = getArguments();
            bundle.putInt( "character_id", character_id );
            bundle.putInt( CharacterPresentDetailFragment.KEY_MASTER_PRESENT_CHARACTER_ID, master_present_character_id );
            // new Handler() binds to the thread running onClick, so setScene runs on that thread
            // 10 ms after the resource load reports complete.
            final Handler mHandler = new Handler();
            final Runnable mRunnableSetScene = new Runnable() {
                @Override public void run() {
                    Bundle args = getArguments();
                    setScene( IGameSceneId.GAME_SCENE_ID_PRESENT_CHARACTER_DETAIL, R.id.detail, MyFragmentManager.AnimationType.SLOW_ALPHA, args, CharacterPresentDetailFragment.TAG );
                }
            };
            CharacterResourceManager crm = CharacterResourceManager.getInstance();
            crm.loadCharacterResource( getActivity(), character_id, new CharacterResourceManager.ICallback() {
                public void complete() {
                    mHandler.postDelayed( mRunnableSetScene, 10 );
                }
            } );
        }
    }

    /**
     * Baseline back-stack count taken from the first change; at that count this list is on top.
     */
    private int stackCnt = 0;
    private long resume_time = 0;
    @Override
    public void onBackStackChanged() {
        int cnt = getFragmentManager().getBackStackEntryCount();
        if ( stackCnt == 0 ) {
            stackCnt = cnt;
        }
        // resume_time is stamped only at the baseline count; at any other count it keeps its
        // previous value.
        resume_time = ( stackCnt == cnt ) ? System.currentTimeMillis() : resume_time;

        if ( stackCnt == cnt ) {
            mButtons.setEnabled( true );
        } else {
            mButtons.setEnabled( false );
        }
        // At the baseline count, false is passed for all four home-button flags.
        if ( stackCnt == cnt ) {
            setHomeButtonsState( false, false, false, false );
        }
    }

    //
    // リスナメソッド定義
    //
    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Starting a finger scroll cancels any running button effects.
        if ( scrollState == SCROLL_STATE_TOUCH_SCROLL ) {
            mButtons.cancelAllEffects();
        }
    }
}
