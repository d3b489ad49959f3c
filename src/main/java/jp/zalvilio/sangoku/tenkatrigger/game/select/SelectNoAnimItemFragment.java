/*
 * Shows a selectable item list under a bamboo title bar, stacked over another screen, and writes
 * the chosen item id to the shared UserManager. Opening runs as a chain: resumeAction fills the
 * list and slides the bamboo up; when that slide ends, the list fades in. Closing runs the
 * reverse: onBack plays the list-close animation, its end slides the bamboo down, and that slide's
 * end pops the back stack. The inAnimate flag and enabled states, shared across the animation
 * callbacks, block back presses and taps while a step runs. The item_select_mode argument picks
 * the title, slide distance, list contents and footer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.home.AdminListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.select.view.ItemListColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Acts as its own click, list-click, animation and key listener, so each callback must tell its
 * source apart by view id or by the key registered in mAnimations.
 */
public class SelectNoAnimItemFragment extends SelectItemFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener, MyFragment.KeyEventCallback {
	
	protected static final boolean ENABLE_SELECT_AND_CLOSE = true;
	
	private static final int LAYOUT_ID = R.layout.fragment_select_item; 
	private static final int VIEW_ID   = 22;
	public static final String TAG     = SelectNoAnimItemFragment.class.getSimpleName();
	
	/**
	 * Set from the is_twice_back argument; when true, back presses skip the close animation and
	 * jump straight back to the AdminListFragment entry through twiceBack.
	 */
	private boolean mbFirstMove = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.DebugLog(TAG, "Fragment-onCreateView");
		// The fourth flag is false only while this screen exists; onDestroyView sets all four back
		// to true.
		setHomeButtonsState(true, true, true, false);
		
		// With no container the fragment has no view, so null is returned and none of the setup
		// below runs.
		View myFragmentView = null; 
		if(container == null){
			return myFragmentView;
		}
		
		myFragmentView = inflater.inflate(R.layout.fragment_select_item, container, false);
		myFragmentView.setId(VIEW_ID);
		myFragmentView.setTag(TAG);
		
		// swallow touches on the background
		ImageView bg = (ImageView) myFragmentView.findViewById(R.id.bg);
		// Returning true consumes every touch on the background so taps do not reach the screen
		// underneath.
		bg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		RelativeLayout lCont = (RelativeLayout) myFragmentView.findViewById(R.id.list_container);
		setLayoutParams(lCont, 600, ViewGroup.LayoutParams.MATCH_PARENT, 0, -5, 0, 0);
		
		mBamboo = (ItemBamboo) myFragmentView.findViewById(R.id.bamboo);
		setLayoutParams(mBamboo, 612, 100, 0, BAMBOO_MARGIN_TOP, 0, 0);
		mButtons.add(mBamboo);
		
		Context context = getActivity().getApplicationContext();
		// footer for item list
		footer = new ImageView(context);
		footer.setAdjustViewBounds(true);
		footer.setScaleType(ImageView.ScaleType.FIT_XY);
		// The spacer row's height is SPACE_HEIGHT scaled to the display; footer gets its own
		// height later in resumeAction, which depends on the mode.
		int height = Math.round(SPACE_HEIGHT * DISPLAY_SCALE);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		
		// space for item list
		space = new Space(context);
		space.setLayoutParams(lp);
		
		// add listener
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);
		
		// Each animation is stored under a resource id so the animation callbacks can identify
		// which step just started or ended with mAnimations.isEqual.
		Animation anim;
		// 表示
		anim = AnimationUtils.loadAnimation(context, R.anim.anim_list_open);
		anim.setAnimationListener(this);
		mAnimations.addAnimation(R.anim.anim_list_open, anim);
		anim = null;
		// 非表示
		anim = AnimationUtils.loadAnimation(context, R.anim.anim_list_close);
		anim.setAnimationListener(this);
		mAnimations.addAnimation(R.anim.anim_list_close, anim);
		anim = null;
		//バンブーアニメーション
		Bundle argument  = getArguments();
		Mode mode        = Mode.getModeOfValue(argument.getInt("item_select_mode"));
		String title = null;
		Resources res = context.getResources();
		// The PVP modes hit the default branch, so their title stays null.
		switch(mode){
		case COMPOSITION:
			title = res.getString(R.string.composition_select_item_title);
			break;
		case EQUIPTION:
			title = res.getString(R.string.equip_select_item_title);
			break;
		case SORTIE:
			title = res.getString(R.string.sortie_select_item_title);
			break;
		case ADMIN_ITEM_USE:
		case ADMINISTRATION:
			title = res.getString(R.string.administration_select_item);
			break;
		default:
			break;
		}
		mBamboo.setTitle(title);
		
		// The start position sets how far the bamboo slides. For EQUIPTION the distance is (520 -
		// BAMBOO_MARGIN_TOP) times DISPLAY_SCALE, rounded. In the default branch the inherited
		// value is left unchanged.
		switch(mode){
		case COMPOSITION:
			bamboo_anim_start_y = 681;
			break;
		case EQUIPTION:
			bamboo_anim_start_y = 520;
			break;
		case SORTIE:
			bamboo_anim_start_y = 694;
			break;
		case ADMINISTRATION:
			bamboo_anim_start_y = 214;
			break;
		case PVP_OFFENSE:
		case PVP_DEFENSE:
			bamboo_anim_start_y = 684;
			break;
		case ADMIN_ITEM_USE:
			bamboo_anim_start_y = 214;
			break;
		default:
			break;
		}
		
		//表示
		anim = GameAnimationUtils.getVerticalTransAnimation(Math.round((bamboo_anim_start_y - BAMBOO_MARGIN_TOP) * DISPLAY_SCALE), 160);
		// Fill-after keeps the bamboo at its end position after the slide instead of snapping
		// back.
		anim.setFillAfter(true);
		anim.setAnimationListener(this);
		mAnimations.addAnimation(R.id.anim_vertical_transe_up_1, anim);
		anim = null;
		
		anim = GameAnimationUtils.getVerticalTransBackAnimation(Math.round((bamboo_anim_start_y - BAMBOO_MARGIN_TOP) * DISPLAY_SCALE), 160);
		anim.setFillAfter(true);
		anim.setAnimationListener(this);
		mAnimations.addAnimation(R.id.anim_vertical_transe_down_1, anim);
		anim = null;
		
		// The bill count passed to the adapter is 2 when is_continue is true. Otherwise it is 2
		// only when the sortie speed id is 4, and 1 in every other case.
		need_bill_cnt = 1;
		if(argument.containsKey("is_continue") && argument.getBoolean("is_continue") == true){
			need_bill_cnt = 2;
		}
		
		if(!argument.containsKey("is_continue") || argument.getBoolean("is_continue") == false){
			UserManager userMan = UserManager.getInstance();
			int speedId = userMan.getArgsSortieSpeedId();
			if(4 == speedId){
				need_bill_cnt = 2;
			}
		}
		if(argument.containsKey("is_twice_back")){
			MyLog.DebugLog(TAG, "containkey");
			mbFirstMove = argument.getBoolean("is_twice_back");
		}
		
		return myFragmentView;
	}
	
	/**
	 * Turns list interaction on or off together with the open state, so rows cannot be tapped
	 * while the list is closing.
	 */
	private void setListView(boolean is_enable) {
		ListView lv = getListView();
		lv.setEnabled(is_enable);
		lv.setClickable(is_enable);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void resumeAction() {
		MyLog.DebugLog(TAG, "Fragment-onResume");
		
		mButtons.setEnabled(true);
		
		Context context = getActivity().getApplicationContext();
		
		Bundle argument        = getArguments(); 
		UserManager userMan    = UserManager.getInstance();
		UserProperty userPro   = userMan.getUserProperty();
		ListView listView      = getListView();
		// On a first resume isOpen is false, so the list stays hidden until the bamboo slide ends
		// and onAnimationEnd shows it.
		listView.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
		
		MyListenerAdapter myListenerAdapter = new MyListenerAdapter();
		myListenerAdapter.setOnItemClickListener(listView, this);
		
		MasterManager masterMan = MasterManager.getInstance();
		
		// Values
		ArrayList<MasterItem> list = new ArrayList<MasterItem>();
		
		MasterItem mi;
		
		//ユーザーアイテムリスト（分類別）
		ArrayList<MasterItem> billing_items = null;
		int value = argument.getInt("item_select_mode");
		Mode mode = Mode.getModeOfValue(value);
		int type  = mode.getType();
		int separatorType = 0;
		// Only COMPOSITION and the sortie modes get a leading section of billing items, each under
		// its own separator row.
		switch(mode){
		case COMPOSITION:
			//アイテムを設定(合成支援アイテム)
			billing_items = masterMan.getItems(12);
			separatorType = 3;
			break;
		case SORTIE:
		case PVP_OFFENSE:
			//アイテムを設定(出陣支援アイテム)
			billing_items = masterMan.getItems(8);
			separatorType = 5;
			break;
		default:
			break;
		}
		
		if(null != billing_items && !billing_items.isEmpty()){
			// Separator rows are placeholder MasterItems built by getSeparator, which the adapter
			// recognises by ITEM_ID_SEPARATOR.
			mi = getSeparator(separatorType);
			list.add(mi);
			
			// For PVP_OFFENSE only billing items with isPvpValid are listed; other modes list them
			// all.
			switch(mode){
			case PVP_OFFENSE:
				for(MasterItem mit : billing_items){
					if(mit.isPvpValid()){
						list.add(mit);
					}
				}
				break;
			default:
				list.addAll(billing_items);
				break;
			}
		}
		
		switch(mode){
		case EQUIPTION:
			//アイテムを設定(一般)
			for(UserItem ui : userPro.getItems(type)){
				{
					mi = ui.getItem();
					if(mi != null){
						list.add(mi);
					}
				}
			}
			break;
			
		case SORTIE:
		case PVP_OFFENSE:
			// The sortie modes merge owned items of type 11 that have a count above zero with the
			// master items of the mode's type, sort the merged list with the item comparator, and
			// then add it under one separator.
			mi = getSeparator(11);
			list.add(mi);
			ArrayList<MasterItem> mi_list = new ArrayList<MasterItem>();
			for(UserItem ui : userPro.getItems(11)){
				if(ui.getItem_count() > 0){
					mi = ui.getItem();
					if(mi != null){
						mi_list.add(mi);
					}
				}
			}
			mi_list.addAll(masterMan.getItems(type));
			Collections.sort(mi_list, MasterItem.getItemComparator());
			
			if(mode == Mode.PVP_OFFENSE){
				for(MasterItem mit : mi_list){
					if(mit.isPvpValid()){
						list.add(mit);
					}
				}
			}else{
				list.addAll(mi_list);
			}
			break;
		default:
			// ADMIN_ITEM_USE lists the administration items first, then its own type's items.
			if(mode == Mode.ADMIN_ITEM_USE){
				list.addAll(masterMan.getItems(Mode.ADMINISTRATION.getType()));
			}
			//マスターデータのアイテムリストをそのまま設定
			list.addAll(masterMan.getItems(type));
			break;
		}
		
		int height;
		// Admin modes get a taller table footer. With DISPLAY_SCALE 1.5 the height is 144 px,
		// against 63 px for the bamboo-bottom footer used in all other modes.
		switch(mode){
		case ADMINISTRATION:
		case ADMIN_ITEM_USE:
			height = Math.round(96.0F * DISPLAY_SCALE);
			footer.setImageResource(R.drawable.table_menu01_u03);
			break;
		default:
			height = Math.round(42.0F * DISPLAY_SCALE);
			footer.setImageResource(R.drawable.senkyo_bamboo_under);
			break;
		}
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		
		footer.setLayoutParams(lp);
		
		// アイテムを設定
		int item_id        = userMan.getArgsItemId();
		// The previously chosen item, taken from UserManager, is marked as selected in the list
		// and shown on the bamboo.
		mIItemIds.setSelectedItemId(item_id);
		
		mi = masterMan.getItem(item_id);
		mBamboo.setMode(mode);
		mBamboo.setItem(mi);
		mBamboo.invalidate();
		
		// Footers are added on every resume; onPause removes both so they do not pile up across
		// pause and resume cycles. They must be added before setListAdapter.
		listView.addFooterView(footer, null, false);
		listView.addFooterView(space, null, false);
		ItemListAdapter mAdapter = new ItemListAdapter(context, list, mIItemIds);
		mAdapter.setNeedBillCount(need_bill_cnt);
		setListAdapter(mAdapter);
		
		int scrollPos = userMan.getItemScrollY();
		int offset = userMan.getItemOffset();
		// Restores the list scroll position and offset saved in UserManager.
		listView.setSelectionFromTop(scrollPos, offset);
		
		attachKeyEventCallBack();
		
		// animation
		if(!isOpen){
			Animation anim = mAnimations.getAnimation(R.id.anim_vertical_transe_up_1);
			if(anim != null){
				mBamboo.startAnimation(anim);
			}else{
				mBamboo.start();
			}
			isOpen = true;
			setListView(true);
		}
		setTutorial();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MyLog.DebugLog(TAG, "Fragment-onPause");
		ListView listView      = getListView();
		// Undoes the footer additions made in resumeAction.
		listView.removeFooterView(footer);
		listView.removeFooterView(space);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.DebugLog(TAG, "Fragment-onDestroyView");
		
		setHomeButtonsState(true, true, true, true);
		
		// Stops the bamboo before dropping the view references so nothing keeps running after the
		// view is gone.
		if(mBamboo != null){
			mBamboo.stop();
			mBamboo = null;
		}
		if(footer != null){
			footer = null;
		}
		if(space != null){
			space = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.DebugLog(TAG, "Fragment-onDestroy");
	}
	
	/**
	 * SORTIE mode registers under this class's TAG; every other mode uses the superclass tag.
	 */
	@Override
	public String getFragmentTag() {
		Bundle argument  = getArguments();
		int value        = argument.getInt("item_select_mode");
		String fragmentTag = null;
		Mode mode        = Mode.getModeOfValue(value);
		switch(mode){
		case SORTIE:
			fragmentTag = TAG;
			break;
		default:
			fragmentTag = super.getFragmentTag();
			break;
		}
		return fragmentTag;
	}
	
	/***　ItemBambooのClick処理　***/
	@Override
	public void onClick(View v) {
		Bundle argument  = getArguments();
		int value        = argument.getInt("item_select_mode");
		Mode mode        = Mode.getModeOfValue(value);
		switch(mode){
		case ADMIN_ITEM_USE:
			break;
		default:
			switch (v.getId()) {
			case R.id.bamboo:
				onBack();
				break;
			}
			break;
		}
	}
	
	/**
	 * Reads the selected id, clears the selection and stores the id in UserManager. Because this
	 * runs last in onItemClick, its stored value is the one that remains: 0 after a cancellation.
	 */
	private void onSubmitButtonClick(){
		int itemId = mIItemIds.getSelectedItemId();
		mIItemIds.setSelectedItemId(0);
		UserManager userMan = UserManager.getInstance();
		userMan.setArgsItemId(itemId);
		
		//画面を閉じる
		onBack();
	}
	
	/**
	 * Only starts the close chain; the fragment is actually popped in onAnimationEnd after the
	 * bamboo slides down. Nothing happens if the fragment is not resumed.
	 */
	public void onBack() {
		if(isResumed()){
			ListView listView = getListView();
			Animation anim = mAnimations.getAnimation(R.anim.anim_list_close);
			if(anim != null){
				listView.startAnimation(anim);
			}
			isOpen = false;
			setListView(false);
		}
	}
	
	/*** ListViewのClick処理　***/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// During the composition support-item tutorial, row taps are ignored entirely.
		TutorialManager tutoMan = TutorialManager.getInstance();
		if(tutoMan.getIndividualTutorialId() != TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM){
			if(view instanceof ItemListColumn){
				ItemListColumn column = (ItemListColumn) view;
				int item_id = column.getItemId();
				UserManager userMan = UserManager.getInstance();
				MasterItem mi;
				MyLog.DebugLog(TAG, "before item id:" + mIItemIds.getSelectedItemId());
				// The cancellation row clears both the selection and the bamboo display.
				if(ItemListAdapter.ITEM_ID_CANCELLATION == item_id){
					//キャンセルした場合、選択を解除する
					mIItemIds.setSelectedItemId(0);
					mBamboo.setItem(null);
				}else if(column.getItemCount() <= 0){
					MasterItem master = MasterManager.getInstance().getItem(item_id);
					if(!master.isBilling()) return;
					mIItemIds.setSelectedItemId(item_id);
					mi = master;
					mBamboo.setItem(mi);
				}else{
					mIItemIds.setSelectedItemId(item_id);
					UserItem item = userMan.getUserProperty().getItem(item_id);
					mBamboo.setItem(item);
				}
				MyLog.DebugLog(TAG, "itemId:" + item_id);
				MyLog.DebugLog(TAG, "itemCount:" + column.getItemCount());
				mBamboo.invalidate();
				// Refreshing the adapter redraws the rows so the new selection mark appears before
				// the list closes.
				ItemListAdapter adapter = (ItemListAdapter) getListAdapter();
				adapter.notifyDataSetChanged();
				
				UserManager.getInstance().setArgsItemId(item_id);
				//itemを受け取ったあとに戻るためのコールしなければならない処理
				onSubmitButtonClick();
			}
		}
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Once the fragment is being removed, callbacks are skipped so they do not touch views or
		// the fragment manager.
		if(isRemoving()){
			MyLog.DebugLog(TAG, "フラグメントが破棄されかけているので処理できません");
		}else{
			// End of the bamboo up-slide: play the menu sound, start the bamboo, reveal the list
			// with its open animation, and unlock input.
			if(mAnimations.isEqual(animation, R.id.anim_vertical_transe_up_1)){
				//メニューを開く効果音
				SoundManager soundMan = SoundManager.getInstance();
				soundMan.playSe(getActivity().getApplicationContext(), SoundManager.Se.OPEN_MENU_LITE);
				
				mBamboo.start();
				ListView listView = getListView();
				listView.setVisibility(View.VISIBLE);
				Animation anim = mAnimations.getAnimation(R.anim.anim_list_open);
				if(anim != null){
					listView.startAnimation(anim);
				}
				inAnimate = false;
				mButtons.setEnabled(true);
			}else if(mAnimations.isEqual(animation, R.anim.anim_list_close)){
				ListView listView = getListView();
				listView.setVisibility(View.INVISIBLE);
				Animation anim = mAnimations.getAnimation(R.id.anim_vertical_transe_down_1);
				if(anim != null){
					mBamboo.startAnimation(anim);
				}
				
			}else if(mAnimations.isEqual(animation, R.id.anim_vertical_transe_down_1)){
				mBamboo.setEnabled(true);
				inAnimate = false;
				
				getFragmentManager().popBackStack();
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if(isRemoving()){
			MyLog.DebugLog(TAG, "フラグメントが破棄されかけているので処理できません");
		}else{
			// The up-slide locks the buttons and sets inAnimate, which onBackClicked and
			// dispatchKeyEvent check before acting.
			if(mAnimations.isEqual(animation, R.id.anim_vertical_transe_up_1)){
				inAnimate = true;
				mButtons.setEnabled(false);
			}else if(mAnimations.isEqual(animation, R.anim.anim_list_close)){
				mBamboo.setEnabled(false);
				mBamboo.start();
				inAnimate = true;
			}
		}
	}
	
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {

		MyLog.DebugLog(TAG, "onDialogClicked");

		// A positive answer on the purchase-ticket dialog pops the back stack directly, without
		// the close animation.
		if(tag.equals("ask_purchase_ticket")){
			if(which == DialogInterface.BUTTON_POSITIVE){
				getFragmentManager().popBackStack();
			}
		}
		
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Dialogs not handled by MyDialogCreator re-enable the buttons, whichever button was
		// pressed.
		if (!mdc.onDialogClicked(this, tag, args, which, isChecked)) {
			if(which == DialogInterface.BUTTON_NEGATIVE){
				mButtons.setEnabled(true);
			}else{
			mButtons.setEnabled(true);
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		MyLog.DebugLog(TAG, "onDialogCancelled");
	}
	
	/**
	 * Builds a list-only header row; its kind value selects the section the adapter labels.
	 */
	private MasterItem getSeparator(int kind){
		MasterItem separator = new MasterItem();
		separator.setId(ItemListAdapter.ITEM_ID_SEPARATOR);
		separator.setKind(kind);
		return separator;
	}
	private MasterItem getCancellation(int kind){
		MasterItem cancel = new MasterItem();
		cancel.setId(ItemListAdapter.ITEM_ID_CANCELLATION);
		cancel.setKind(kind);
		return cancel;
	}
	
	@Override
	void setTutorial() {
		// Returns early if a tutorial dialog is already showing, so a resume does not open a
		// second one.
		boolean is_dialog_shown = (getFragmentManager().findFragmentByTag("tutorial_dialog") != null);
		MyLog.DebugLog(TAG, "is_dialog_shown["+is_dialog_shown+"]");
		if (is_dialog_shown) return;
		
		TutorialManager tutoMan = TutorialManager.getInstance();
		// TutorialManager needs a context before it can show anything, so one is supplied if it
		// has none.
		if(tutoMan.getContext() == null){
			tutoMan.setContext(getActivity().getApplicationContext());
		}
		int indiv_tutorial_id = tutoMan.getIndividualTutorialId();
		MyLog.DebugLog(TAG, "indiv_tutorial_id!=TUTO_710_COMPOSITION_SUPPORT_ITEM["+(indiv_tutorial_id!=TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM)+"]");
		if(indiv_tutorial_id == TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM){
			tutoMan.showIndivTutorial(this, IGameSceneId.GAME_SCENE_ID_SELECT_ITEM);
		}
	}
	
	@Override
	protected void attachKeyEventCallBack(){
		Activity act = getActivity();
		if(act instanceof MyActivity){
			MyActivity activity = (MyActivity) act;
			activity.setKeyEventCallback(this);
		}
	}
	@Override
	protected void detachKeyEventCallBack(){
		Activity act = getActivity();
		if(act instanceof MyActivity){
			MyActivity activity = (MyActivity) act;
			activity.removeKeyEventCallback();
		}
	}

	@Override
	public boolean onBackClicked() {
		// Always reports the back press as handled. It acts only when the fragment is resumed,
		// attached and not animating.
		if(isResumed() && !isDetached() && !inAnimate){
			MyLog.DebugLog(TAG, "firstmove = "+mbFirstMove);
			if(mbFirstMove){
				twiceBack();
			}else{
				onBack();
			}
			
			
		}
		return true;
	}

	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		// Leaves home handling to others by returning false.
		return false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		if(isResumed() && !isDetached()){
			MyLog.DebugLog(TAG, "galaxy keyCode:"+event.getKeyCode()+" normal back keyCode:"+KeyEvent.KEYCODE_BACK);
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				int indiv_tuto_id = TutorialManager.getInstance().getIndividualTutorialId();
				MyLog.DebugLog(TAG, "dispatchKeyEvent is_tutorial["+(indiv_tuto_id == TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM)+"]");
				// During the composition support-item tutorial the back key is swallowed with no
				// action.
				if(indiv_tuto_id == TutorialIds.TUTO_710_COMPOSITION_SUPPORT_ITEM){
					consumed = true;
				}else{
					// Only ACTION_DOWN triggers closing, so the matching key-up does not close
					// twice. Both events are still consumed.
					if(event.getAction() == KeyEvent.ACTION_DOWN){
						if(!inAnimate){
							if(mbFirstMove){
								twiceBack();
							}else{
								onBack();
							}
						}
					}
					MyLog.DebugLog(TAG, "keyCode:back action:down");
					consumed = true;
				}
			}
		}
		return consumed;
	}
	
	/**
	 * Removes this fragment without animation, then pops the back stack to the AdminListFragment
	 * entry. Flag 0 keeps that entry on the stack.
	 */
	private void twiceBack(){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		trans.remove(this);
		trans.commit();
		
		int stackCnt = fm.getBackStackEntryCount() - 2;
		
		fm.popBackStack(AdminListFragment.TAG,0);
		
	}
	
}
