/*
 * Shows a scrollable reward list inside a dialog framed by top, middle and bottom images,
 * FRAME_WIDTH times the display scale wide and the full parent height. onCreateDialog builds the
 * window, finds the ListView, creates the header view and wires the back button. onResume adds the
 * header and sets the adapter, and onPause saves the scroll position and detaches both, so each
 * resume rebuilds the list and returns to the saved row. A long press on a reward row opens a
 * character or item detail dialog, chosen by the row's reward type. getRewardList,
 * getRewardAdapter and setInitialScrollPosition are protected hooks; their base versions give an
 * empty list, a plain CmnRewardListAdapter and just a flag.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.CharacterCardDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRankingRewardTitle;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnRewardListItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCmnRankingRewardObject;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class CmnRewardDialogFragment extends MyDialogFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener
{
    //Variables declaration
    static final int COLUMN_LAYOUT_ID = R.layout.dialog_cmn_reward;

    /**
     * Layout sizes in base units passed to LayoutUtil. The list and the middle frame share the 134
     * and 175 margins, so the list sits inside the middle frame.
     */
    public static final int FRAME_WIDTH = 620;
    protected static final int FRAME_MARGIN_BOTTOM = 145;
    protected static final int FRAME_TOP_HEIGHT = 60;
    protected static final int FRAME_BOTTOM_HEIGHT = 60;
    protected static final int FRAME_MARGIN_TOP = 104;
    
    protected static final int SCROLL_MARGIN_TOP = 134;
    protected static final int SCROLL_MARGIN_BOTTOM = 175;
    
    public static final int LIST_WIDTH = 600;
    public static final int TOP_TITLE_HEIGHT = 120;
    public static final int TITLE_HEIGHT = 64;
    public static final int REWARD_HEIGHT = 92;
      
    /**
     * Saved in onPause as the index of the first visible row and that row's top offset in pixels,
     * then restored through setSelectionFromTop.
     */
    protected int mRestartScrollLenth;
    protected int mRestartScrollHeight;
    /**
     * False until the first scroll placement. Once it is set, later resumes restore the saved
     * position instead of calling setInitialScrollPosition.
     */
    protected boolean mbScrollSet;
    
    protected CmnRankingRewardTitle mHeader;
    protected ListView mListView;
    /**
     * Static, so the value newInstance sets is shared by every instance and read by
     * getRewardAdapter for each row.
     */
    protected static int mLayoutId;
    
    public static <T> CmnRewardDialogFragment newInstance(T target) {
        // The row layout is set before the fragment exists. A target that is a MyFragment or a
        // MyListFragment becomes the target fragment with request code 0; any other target leaves
        // none.
        mLayoutId = R.layout.list_column_cmn_reward;
        
        CmnRewardDialogFragment df = new CmnRewardDialogFragment();
        if(target instanceof MyFragment) {
            df.setTargetFragment((MyFragment)target, 0);
        }if(target instanceof MyListFragment) {
            df.setTargetFragment((MyListFragment)target, 0);
        }
        
        Bundle args = new Bundle();
        df.setArguments(args);
        df.setCancelable(true);
        return df;
    }
    public CmnRewardDialogFragment() {}
    

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // super.onCreateDialog runs first so that the window exists before content and attributes
        // are applied to it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        setLayout(dialog);
        
        setFrameLayout(dialog);
        // ダイアログの大きさ
        ScreenManager scrMan = ScreenManager.getInstance();
        float ds = scrMan.getDisplayScale();
        // With ds = 1.5 the dialog is (int)(620 * 1.5) = 930 pixels wide, and its height fills the
        // parent.
        int dialogWidth  = (int)(FRAME_WIDTH * ds);
        int dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width  = dialogWidth;
        lp.height = dialogHeight;
        
        // ダイアログの大きさ設定
        dialog.getWindow().setAttributes(lp);
        
        //ListView
        mListView = (ListView)dialog.findViewById(R.id.listView);
        setListViewLayoutParams();
        
        // ヘッダー
        setHeader(ds);
        
        mListView.setOnItemLongClickListener(this);
        
        // 選択ボタン
        View btn = dialog.findViewById(R.id.back_button);
        LayoutUtil.setLayoutParams(btn, 108, 108, 16, 0, 0, 12, null);
        
        // The back button joins mButtons so that the click listener set on the whole collection
        // routes it to onClick.
        mButtons.add(btn);

        // タッチの設定
        mButtons.setOnClickListener(this);
        mButtons.setOnTouchListener(null);
        
        return dialog;
    }
    
    protected void setLayout(Dialog dialog){
        dialog.setContentView(R.layout.dialog_cmn_reward);
        dialog.setCancelable(true);
    }
    
    protected void setFrameLayout(Dialog dialog){
        // フレーム画像のサイズ設定
        ImageView top_frame = (ImageView)dialog.findViewById(R.id.frame_top_image);
        LayoutUtil.setLayoutParams(top_frame, FRAME_WIDTH, FRAME_TOP_HEIGHT, 0, FRAME_MARGIN_TOP, 0, 0, null);
        
        ImageView bottom_frame = (ImageView)dialog.findViewById(R.id.frame_bottom_image);
        LayoutUtil.setLayoutParams(bottom_frame, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0, 0, 0, FRAME_MARGIN_BOTTOM, null);        
        
        ImageView content_frame = (ImageView)dialog.findViewById(R.id.frame_middle_image);
        LayoutUtil.setLayoutParams(content_frame, FRAME_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, 0, SCROLL_MARGIN_TOP, 0, SCROLL_MARGIN_BOTTOM, null);
    }
    
    protected void setHeader(float ds){
        int w = Math.round(FRAME_WIDTH * ds);
        int h = Math.round(TOP_TITLE_HEIGHT * ds);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, h);
        mHeader = new CmnRankingRewardTitle(getActivity().getApplicationContext());
        mHeader.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // ヘッダー追加
        attachForListView();
        
        //リスト
        setupList();
        
        // リソース開放
        UserManager userMan = UserManager.getInstance();
        userMan.resetCatalogParam();
    }
    
    protected void attachForListView() {
        // The header is added before setupList assigns an adapter, since older Android versions
        // reject addHeaderView once an adapter is set. Failures are printed and skipped.
        if(isResumed()){
            try {
                // The header has null data and is not selectable, so getItemAtPosition for its row
                // returns null.
                mListView.addHeaderView(mHeader, null, false); 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    protected void detachFromListView() {
        // Undoes onResume by removing the header and the adapter, so the next onResume can add the
        // header again before installing a new adapter.
        mListView.setOnScrollListener(null);
        try {
            mListView.removeHeaderView(mHeader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView.setAdapter(null);
        mListView.removeAllViewsInLayout();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        // The position must be read before detachFromListView clears the adapter and the child
        // views.
        saveScrollPosition();
        
        detachFromListView();
    }

    protected void saveScrollPosition() {
        int py = 0;
        int height = 0;
        // With no child rows, getChildAt(0) is null and the exception is caught, which leaves
        // height at 0 while py keeps the first visible position. For example, row 3 showing with
        // its top 40 pixels above the list is stored as (3, -40).
        try {
            ListView lv = mListView;
            py = lv.getFirstVisiblePosition();
            height = lv.getChildAt(0).getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mRestartScrollLenth = py;
        mRestartScrollHeight = height;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel from the back key or an outside touch goes to onDialogCancelled rather than
        // super.onCancel.
        onDialogCancelled();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.back_button:
            try {
                // An exception from dismiss is only printed, so the click handler never throws.
                dismiss();
            } catch (Exception e) { e.printStackTrace(); }
            break;
        }
    }
    
    /**
     * 報酬一覧のリストをセットする
     */
    protected <T, A extends CmnRewardListAdapter<T>> void setupList() {
        ArrayList<T> list = getRewardList();
        // A null list leaves the list with no adapter, while an empty list still installs one.
        if(list != null) {
            Context context = getActivity().getApplicationContext();
            A adapter = getRewardAdapter(context, list);
            
            mListView.setAdapter(adapter);
            setListViewLayoutParams();
            adapter.notifyDataSetChanged();
            
            // Scroll placement is posted so that it runs after the list has laid out its new rows.
            setScrollPosition();
         
            mListView.invalidate();
        }
    }
    
    // リストのレイアウト設定
    protected void setListViewLayoutParams(){
        LayoutUtil.setLayoutParams(mListView, FRAME_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, 0, SCROLL_MARGIN_TOP, 0, SCROLL_MARGIN_BOTTOM, null);
    }
    
    // アダプタ生成
    protected <T, A extends CmnRewardListAdapter<T>> A getRewardAdapter(Context context, ArrayList<T> list) {
        // The cast to A is unchecked, and every row uses the static mLayoutId set by newInstance.
        return (A)new CmnRewardListAdapter<T>(context, list, mLayoutId);
    } 
    
    //スクロールポジションセット
    protected void setScrollPosition() {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // The first run calls the hook, which sets mbScrollSet; every later resume
                // restores the saved row and offset.
                if (!mbScrollSet) {
                    setInitialScrollPosition();
                } else {
                    mListView.setSelectionFromTop(mRestartScrollLenth, mRestartScrollHeight);
                }
            }
        });
    }
    // スクロールポジションのセットを子クラスで上書き
    protected void setInitialScrollPosition() {
        // The base version only sets the flag and leaves the list at the top. An override that
        // picks a starting row must still set mbScrollSet, or the saved position is never
        // restored.
        mbScrollSet = true;
    }
    
    // アイテムリスト取得
    protected <T> ArrayList<T> getRewardList() {
        // The base list is empty, so setupList installs an adapter with no rows.
        ArrayList<CmnRankingRewardListItem> myList = new ArrayList<CmnRankingRewardListItem>();
        return (ArrayList<T>)myList;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> av, View v, int position, long id) {
        showDetail(position);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    protected <T extends CmnRewardListItem> void showDetail(int position) {
        // キャラクター詳細情報ダイアログを表示
        if (mListView != null) {
            // The position counts the header as row 0. Pressing the header returns null, and no
            // dialog opens.
            T item = (T) mListView.getItemAtPosition(position); // ヘッダーを含めたポジション
            if (item != null) {
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    String tag = "character_card";
                    // The fixed tag stops a second detail dialog from opening while one is already
                    // showing.
                    if (fm.findFragmentByTag(tag) == null) {    // 詳細ウィンドウが出ていない場合
                        CharacterCardDialogFragment df = getCharacterCardDialogFragment(item);
                        if(df != null) {
                            df.show(fm, tag);
                        }
                    }
                }
            }
        }
    }
    
    protected <T extends CmnRewardListItem> CharacterCardDialogFragment getCharacterCardDialogFragment(T item){
        CharacterCardDialogFragment df = null; 
        
        // Reward type 1 opens a character card and type 2 an item card. Any other type gives null,
        // so showDetail shows nothing.
        int type = item.getmRewardType();
        switch(type){
        case 1:
            df = getCharaDialogFragment(item);
            break;
            
        case 2:
            df = getItemDialogFragment(item);
            break;
            
        default:
            break;
        }
        
        return df;
    }

    protected <T extends CmnRewardListItem> CharacterCardDialogFragment getCharaDialogFragment(T item){
        int char_id = item.getmRewardId();
        int lv = item.getmRewardLv();
        int skill_lv = item.getmRewardSkillLv();
        int luck = item.getmRewardLuck();
        
        // The reward's level, skill level and luck are passed so that the card shows the rewarded
        // character at those values.
        CharacterCardDialogFragment chara_df = CharacterCardDialogFragment.newInstance(this, char_id, lv, skill_lv, null, luck, false, true);
        return chara_df;
    }
    
    protected <T extends CmnRewardListItem> CharacterCardDialogFragment getItemDialogFragment(T item){
        int item_id = item.getmRewardId();
        CharacterCardDialogFragment item_df = null;
        // Items that MasterItem flags as hiding reward detail return null, so no dialog appears
        // for them.
        if(!MasterItem.isHideRewardDetailItem(item_id)) {
            item_df = CharacterCardDialogFragment.newInstance(this, item_id, 0, false);
        }
        return item_df;
    }
      
  public static class MasterCmnRankingObjectComparator implements Comparator<MasterCmnRankingRewardObject> {
      
      @Override
      public int compare(MasterCmnRankingRewardObject l_obj,
              MasterCmnRankingRewardObject r_obj) {
          int ret = 0;
          
          int l_id = l_obj.getId();
          int r_id = r_obj.getId();
          
          // Orders by ascending id: ids 5 and 9 give -4, so 5 sorts first.
          ret = l_id - r_id;
          
          return ret;
      }
      
  }
}
