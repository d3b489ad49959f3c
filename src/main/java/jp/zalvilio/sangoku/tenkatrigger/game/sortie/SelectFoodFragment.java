/*
 * Shows a bottom sheet for choosing the march speed and food amount of a sortie, then writes the
 * choice to UserManager and pops itself off the back stack. onStart seeds the shared Selects food
 * state from the user's saved speed, fills the FoodBamboo banner and the list adapter, then starts
 * the open sequence. Opening and closing are chains driven from onAnimationEnd: bamboo slides up,
 * then the list opens; on close, the list closes, then the bamboo slides down, then the back stack
 * pops. The isOpen and inAnimate flags gate item clicks and the back key while these chains run.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Consts;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListenerAdapter;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameAnimationUtils;
import jp.zalvilio.sangoku.tenkatrigger.game.common.GameConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestManagerCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryFoodOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FoodBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.view.FoodColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.IFoods;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class SelectFoodFragment extends MyListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Animation.AnimationListener, IRestManagerCallback, MyFragment.KeyEventCallback {
	public final static String TAG = SelectFoodFragment.class.getSimpleName();

	/**
	 * Top margin of the bamboo banner, passed to setLayoutParams alongside its 612x100 size.
	 */
	public final static int BAMBOO_MARGIN_TOP = 149;
	private final static int VIEW_ID = 9;

	private static final int LAYOUT_ID = R.layout.fragment_select_food;

	/**
	 * True from the start of the open sequence until onBack or onStop; onItemClick ignores taps
	 * while it is false.
	 */
	private boolean isOpen;
	private Animation up;
	private Animation down;
	private Animation open_list;
	private Animation close_list;

	private ImageView footerImg;
	private FoodBamboo mBamboo;

    /**
     * Set while the up or close_list animation runs and cleared when open_list or down ends; the
     * back key is ignored while it is true.
     */
    private boolean inAnimate;
    private final MyListenerAdapter myListenerAdapter = new MyListenerAdapter();

    /**
     * Shared selection state; the adapter, the banner and onSubmitButtonClick all read speed and
     * cost from this same object.
     */
    private final IFoods mIFoods = Selects.getInstance();

    private final static boolean ENABLE_SELECT_AND_CLOSE = true;

    private final float DISPLAY_SCALE = pScreenManager.getDisplayScale();

    private final static boolean IS_LOG = false;

    /**
     * Passed to the adapter in onStart; recomputed on each onCreateView, so it is 2 only while the
     * current argument item's master kind equals 8.
     */
    private int need_bill_cnt = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getActivity().getApplicationContext();

		open_list = AnimationUtils.loadAnimation(context, R.anim.anim_list_open);
		open_list.setAnimationListener(this);

		close_list = AnimationUtils.loadAnimation(context, R.anim.anim_list_close);
		close_list.setAnimationListener(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is made.
		if(container == null){
			return null;
		}

		View view = inflater.inflate(LAYOUT_ID, container, false);

		view.setId(VIEW_ID);
		view.setTag(TAG);

	    ImageView bg = (ImageView) view.findViewById(R.id.bg);
	    // Consumes every touch on the background so it never reaches the list underneath.
	    bg.setOnTouchListener(new View.OnTouchListener() {

	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// タッチ時にリストに伝達させないためのコード
	            return true;
	        }
	    });

		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.list_container);
		int top = -5;
		setLayoutParams(rl, 600, RelativeLayout.LayoutParams.MATCH_PARENT, 0, top, 0, 0);

		mBamboo = (FoodBamboo) view.findViewById(R.id.bamboo);
	    mButtons.add(mBamboo);
		setLayoutParams(mBamboo, 612, 100, 0, BAMBOO_MARGIN_TOP, 0, 0);

		Context context = getActivity().getApplicationContext();
		// リストビューのフッター生成
		int px = Math.round(42 * DISPLAY_SCALE);
		int footerW = AbsListView.LayoutParams.MATCH_PARENT;
		AbsListView.LayoutParams paramFooter = new AbsListView.LayoutParams(footerW, px);

		footerImg = new ImageView(context);
		footerImg.setAdjustViewBounds(true);
		footerImg.setScaleType(ImageView.ScaleType.FIT_XY);
		footerImg.setImageResource(R.drawable.senkyo_bamboo_under);
		footerImg.setLayoutParams(paramFooter);

	    mButtons.setOnClickListener(this);
	    mButtons.setOnTouchListener(this);

		need_bill_cnt = 1;
		UserManager userMan = UserManager.getInstance();
		int item_id = userMan.getArgsItemId();
		MasterItem mi = MasterManager.getInstance().getItem(item_id);
		// A missing master item falls back to the default count of 1.
		if(((mi != null) ? (mi.getKind() == 8) : false)) {
			need_bill_cnt = 2;
		}

		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onStart() {
		super.onStart();

		Context context = getActivity().getApplicationContext();

		UserManager userMan = UserManager.getInstance();
		Bundle args = getArguments();
		int fid = args.getInt("battlefield_id");
		boolean isContinue = args.getBoolean("is_continue");

        // Seeds the shared state with the saved speed; setFoods may then replace it, so the speed
        // is read back from mIFoods afterwards instead of from userMan.
        mIFoods.setSpeedId(userMan.getArgsSortieSpeedId());
		setFoods(fid);
		int speed_id = mIFoods.getSpeedId();
		int cost_rate = Consts.SortieSpeed.getSpeed(speed_id).getCostRatio();

		int item_id = userMan.getArgsItemId();
		int day = userMan.getSortieFieldLength(fid, speed_id, item_id, isContinue);

		mBamboo.setData(fid, mIFoods.getSpeedId(), mIFoods.getCost(), day, cost_rate, isContinue);

		ListView listView = getListView();
		// Added here and removed in onStop, so each start/stop pair leaves exactly one footer on
		// the list.
		listView.addFooterView(footerImg, null, false);
		// Stays hidden until the bamboo's up animation ends; onAnimationEnd then shows it and runs
		// open_list.
		listView.setVisibility(View.INVISIBLE);
		this.myListenerAdapter.setOnItemClickListener(listView, this);

		// リストビューのアダプターを登録
		FoodListAdapter adapter = new FoodListAdapter(context, fid, isContinue, this.mIFoods);
		adapter.setNeedBillCount(this.need_bill_cnt);
		setListAdapter(adapter);

		Activity act = this.getActivity();
		if (act instanceof HomeActivity) {
			HomeActivity activity = (HomeActivity) act;
			// Routes hardware keys to dispatchKeyEvent while the fragment is started; onStop
			// removes the callback again.
			activity.setKeyEventCallback(this);
		}

		// メニューを開く
		if (!this.isOpen) {
			this.isOpen = true;

			int animfrom = Math.round(439 * this.DISPLAY_SCALE);
			int animDuration = 160;
			// The bamboo slides up from 439 scaled pixels below over 160 ms; its end triggers the
			// list opening.
			up = GameAnimationUtils.getVerticalTransAnimation( animfrom, animDuration);
			up.setAnimationListener(this);
			mBamboo.startAnimation(up);
			mButtons.setEnabled(true);

			// リストタッチ開始
			setListView(true);
		}
	}

	private void setListView(boolean is_enable) {
		ListView lv = getListView();
		lv.setEnabled(is_enable);
		lv.setClickable(is_enable);
		return;
	}


	@Override
	public void onResume() {
		super.onResume();

		// 合戦チュートリアル用の処理
		setTutorial();

		return;
	}

	/**
	 * Recomputes the needed food for the current speed and cost and stores it as the base amount.
	 * If the food check asks for recovery, the speed falls back to id 1 while the base amount
	 * stays the one computed for the previous speed. Any result other than NEED_RECOVER or OK
	 * leaves the shared state unchanged.
	 */
	private void setFoods(int field_id) {
		int speed_id = this.mIFoods.getSpeedId();
		int need_food = Consts.SortieSpeed.getSpeed(speed_id).getNeedFood(field_id, this.mIFoods.getCost());
		int check_result = SortieConditionUtility.checkFood(field_id, speed_id, this.mIFoods.getCost());
	    switch (check_result) {
	    	case SortieConditionUtility.CHECK_FOOD_NEED_RECOVER:
	    		this.mIFoods.setSpeedId(1);
	    		this.mIFoods.setBaseAmount(need_food);
	    		break;
	    	case SortieConditionUtility.CHECK_FOOD_OK:
	    		this.mIFoods.setSpeedId(speed_id);
	    		this.mIFoods.setBaseAmount(need_food);
	    		break;
	    	default:
	    		break;
	    }
		return;
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onStop() {
		super.onStop();

		ListView listView = getListView();
		listView.removeFooterView(footerImg);
		// onStart hides the list again, so the open sequence has to run once more.
		this.isOpen = false;

		Activity act = this.getActivity();
		if (act instanceof HomeActivity) {
			HomeActivity activity = (HomeActivity) act;
			activity.removeKeyEventCallback();
		}

		// Releases the item click listener registered in onStart.
		this.myListenerAdapter.release();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if(footerImg != null){
			Utility.cleanupView(footerImg);
			footerImg = null;
		}

		if(mBamboo != null){
			mBamboo.release();
			mBamboo = null;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		Utility.cleanupAnimation(up);
		up = null;
		Utility.cleanupAnimation(down);
		down = null;
		Utility.cleanupAnimation(open_list);
		open_list = null;
		Utility.cleanupAnimation(close_list);
		close_list = null;
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}


	@Override
	public String getFragmentTag() {
		return TAG;
	}


	@Override
	public void onClick(View v) {
		if(TutorialManager.getInstance().isActiveIndivTuto()) {
			return;
		}

		// Blocks further taps until a dialog cancel or the open_list end re-enables the buttons.
		this.mButtons.setEnabled(false);

		switch(v.getId()){
		case R.id.bamboo:
			onBack();
			break;
		}
	}

	/**
	 * 選択した速度と兵糧を保存して閉じる
	 */
	private void onSubmitButtonClick() {
		UserManager userMan = UserManager.getInstance();
		int sid = this.mIFoods.getSpeedId();
		Consts.SortieSpeed speed = Consts.SortieSpeed.getSpeed(sid);
		int fid = getArguments().getInt("battlefield_id");
		int cost = this.mIFoods.getCost();
		int base = speed.getNeedFood(fid, cost);
        userMan.setArgsSortieSpeedId(sid);
        userMan.setArgsFoods(base);

		onBack();
	}

	/**
	 * Starts the close chain: close_list on the list, then down on the bamboo (started from
	 * onAnimationEnd), and finally a back stack pop. The down animation is built here, before
	 * close_list can end, because onAnimationEnd starts it by reference; fill-after keeps the
	 * bamboo off screen until the pop.
	 */
	private void onBack() {
		int animTo = Math.round(439 * DISPLAY_SCALE);
		int animDuration = 160;
		down = GameAnimationUtils.getVerticalTransBackAnimation(animTo, animDuration);
		down.setAnimationListener(this);
		down.setFillAfter(true);

		ListView listView = getListView();
		listView.startAnimation(close_list);

		isOpen = false;

		// リストタッチ停止
		setListView(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (TutorialManager.getInstance().isActiveIndivTuto()) {
			return;
		}

		if (!this.isOpen) {
			return;
		}

		if(view instanceof FoodColumn){
			Bundle bundle = getArguments();
			int fid = bundle.getInt("battlefield_id");

			FoodListAdapter adapter = (FoodListAdapter) getListAdapter();
	    	adapter.notifyDataSetChanged();

			FoodColumn fc = (FoodColumn) view;
			int sid = fc.getSpeedId();
			if (!fc.isSelectable()) {
				// 禁止位置
				showDialog(GameConsts.DIALOG_SORTIE_NO_COST_DOWN_ID);
				return;
			}
			if (ENABLE_SELECT_AND_CLOSE) {
				// Position 0 skips the food sufficiency check, so the first row can be chosen even
				// when the check would fail.
				if (0 < position) {
					int check_result = SortieConditionUtility.checkFood(fid, sid, this.mIFoods.getCost());
					if (check_result == SortieConditionUtility.CHECK_FOOD_NG) {
						// 兵糧が足りてない場合
						showDialog(GameConsts.DIALOG_SORTIE_UNLESS_PROV_MAX_ID);
						return;
					}
				}
			}

			Consts.SortieSpeed speed = Consts.SortieSpeed.getSpeed(sid);
			int cost = speed.getNeedFood(fid, this.mIFoods.getCost());
            this.mIFoods.setSpeedId(sid);
            this.mIFoods.setBaseAmount(cost);

            // バナー切り替え
            UserManager userMan = UserManager.getInstance();
            boolean isContinue = bundle.getBoolean("is_continue", false);
    		int cost_rate = Consts.SortieSpeed.getSpeed(sid).getCostRatio();
    		int item_id = userMan.getArgsItemId();
    		// Recomputes the displayed number of days for the new speed, using the same inputs as
    		// onStart.
    		int day = userMan.getSortieFieldLength(fid, sid, item_id, isContinue);
    		this.mBamboo.setData(fid, this.mIFoods.getSpeedId(), this.mIFoods.getCost(), day, cost_rate, isContinue);

            // 終了処理
            if (ENABLE_SELECT_AND_CLOSE) {
            	onSubmitButtonClick();
            }
		}
	}


    @Override
	public void onAnimationEnd(Animation animation) {
		if(animation.equals(up)){
		    // 上にあげるアニメーション完了時の処理

			mBamboo.start();

			// リストを表示／アニメーション開始
			ListView listView = getListView();
			listView.setVisibility(View.VISIBLE);
			listView.startAnimation(open_list);

		}else if(animation.equals(open_list)){
		    // リスト開閉アニメーション完了時の処理

            SoundManager.getInstance().playSe(SoundManager.Se.OPEN_MENU_LITE);

			inAnimate = false;
		    mButtons.setEnabled(true);

		}else if(animation.equals(close_list)){
		    // リスト開閉アニメーション完了時の処理

			// リストを非表示モードにする
			ListView listView = getListView();
			listView.setVisibility(View.INVISIBLE);

			// 移動開始
			mBamboo.startAnimation(down);

		}else if(animation.equals(down)){
			mBamboo.setEnabled(true);

		    inAnimate = false;

			FragmentManager fm = getFragmentManager();
			// Final step of the close chain; removes this fragment after the bamboo has left the
			// screen.
			fm.popBackStack();
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {
		//何もしない
	}


	@Override
	public void onAnimationStart(Animation animation) {
		// Locks input during the slide up and the list close; open_list and down end unlock it
		// again.
		if(animation.equals(up)){
		    // 上にあげるアニメーション開始時の処理
		    mButtons.setEnabled(false);
		    inAnimate = true;

		}else if(animation.equals(close_list)){
		    // リスト開閉アニメーション開始時の処理
			mBamboo.setEnabled(false);
			mBamboo.start();

			inAnimate = true;
		}
	}

	@Override
	public void showDialog(int id) {
		switch(id){
		case GameConsts.DIALOG_SORTIE_UNLESS_PROV_MAX_ID:
			createDecorationDialog(this, "unless_prov_max", R.string.dialog_food_select_title, R.string.dialog_sortie_unless_food_max_message, false);
			break;
		case GameConsts.DIALOG_SORTIE_NO_COST_DOWN_ID:
			createDecorationDialog(this, "notice_cost_down", R.string.dialog_speed_select_title,
					R.string.dialog_sortie_no_food_cost_down_message, false);
			break;
		default:
			super.showDialog(id);
			break;
		}
	}


	@Override
	public void onDialogClicked(String tag, Bundle bundle, int which, boolean isChecked) {
		// A positive answer on the ticket purchase prompt closes the sheet before the dialog
		// creator handles the click.
		if((tag.equals("ask_purchase_ticket")) && (which == DialogInterface.BUTTON_POSITIVE)){
			getFragmentManager().popBackStack();
		}

        MyDialogCreator mdc = MyDialogCreator.getInstance();
		// Only when the shared dialog creator handles a positive click are status and food
		// recomputed, since the user's food total may have changed.
		if(mdc.onDialogClicked(this, tag, bundle, which, isChecked)){
			if(which == DialogInterface.BUTTON_POSITIVE){
				mCallback.refleshStatus();
				// 食糧の再設定
				int fid = getArguments().getInt("battlefield_id");
				setFoods(fid);
			}
		}
	}


	@Override
	public void onDialogCancelled(String tag, Bundle bundle) {
		// Cancelling the "unless_prov" dialog closes the sheet; any other cancel re-enables the
		// buttons that onClick disabled.
		if(tag.equals("unless_prov")){
			getFragmentManager().popBackStack();
		}else{
			mButtons.setEnabled(true);
		}
	}


    @Override
	public void complete(int resultCode) {
    	// Only result code 0 is handled; the user result code then chooses the dialog. A ticket
    	// shortage shows a cancelable dialog, success formats its message with the user's food
    	// maximum, and any other code reuses this fragment's TAG as the dialog tag.
    	switch (resultCode) {
    	case 0:
    		// 成功
    		UserManager userMan = UserManager.getInstance();
    		int userResultCode = userMan.getResultCode();

    		mCallback.refleshStatus();

    		RecoveryFoodOperation.ResultCode rc = RecoveryFoodOperation.ResultCode.getResultOfValue(userResultCode);
    		switch (rc) {
    		case UNLESS_TICKET:
    			// 勾章不足の場合
    			createDecorationDialog(this, rc.tag, rc.title, rc.msg, true);
    			break;
    		default:
    			int fid = getArguments().getInt("battlefield_id");
    			// Food is recomputed for every non-ticket result so the stored base amount follows
    			// the user's updated food.
    			setFoods(fid);
    			if (rc == RecoveryFoodOperation.ResultCode.SUCCESS) {
    				// 回復成功
    				Context context = getActivity().getApplicationContext();
    				Resources res = context.getResources();
    				int foodsMax = UserManager.getInstance().getUserProperty().getFoodsMax();
    				String msg = res.getString(rc.msg, Integer.valueOf(foodsMax));
    				createDecorationDialog(this, rc.tag, rc.title, msg, false);
    			} else {
    				createDecorationDialog(this, TAG, rc.title, rc.msg, false);
    			}
    			break;
    		}
    		break;
    	}
    }

	@Override
	public boolean onBackClicked() {
		// Always consumes the key and starts the close chain, unlike dispatchKeyEvent, which also
		// checks the animation and tutorial state.
		onBack();
		return true;
	}


	@Override
	public boolean onHomeClicked(MyFragment.KeyEventEndCallback cb) {
		return false;
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (this.isDetached()) {
			return false;
		}

		int keyCode = event.getKeyCode();

		// 「戻る」キーに対応
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (TutorialManager.getInstance().getIndividualTutorialId() == TutorialIds.TUTO_720_SORTIE_SPEED) {
				// チュートリアル完了までは、機能停止
				return true;
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN && !this.inAnimate) {
				onBack();
			}
			return true;
		}
		return false;
	}


	/**
	 * Uses the saved speed capped at 3, e.g. a saved id of 5 is looked up as 3.
	 */
	public int getFieldLength(int item_id) {
		Bundle bundle = this.getArguments();
		int fid = bundle.getInt("battlefield_id");
		int sid = UserManager.getInstance().getArgsSortieSpeedId();
		if (3 < sid) {
			// 速度IDは3までに制限
			sid = 3;
		}
		boolean isContinue = bundle.getBoolean("is_continue");
		return UserManager.getInstance().getSortieFieldLength(fid, sid, item_id, isContinue);
	}

	void setTutorial() {
		// Skips the tutorial when a "tutorial_dialog" fragment is already shown, so it is not
		// opened twice on repeated resumes.
		boolean is_dialog_shown = (getFragmentManager().findFragmentByTag("tutorial_dialog") != null) ? true : false;

		if (!is_dialog_shown) {
			TutorialManager tutoMan = TutorialManager.getInstance();

			if (tutoMan.getContext() == null) {
				Context context = getActivity().getApplicationContext();
				tutoMan.setContext(context);
			}

			if (tutoMan.getIndividualTutorialId() == TutorialIds.TUTO_720_SORTIE_SPEED) {
				TutorialManager.Callbacks cb = this;
				// Callbacks go to the sortie prep fragment when it is present and implements them;
				// otherwise this fragment receives them.
				Fragment fragment = getFragmentManager().findFragmentByTag(SortiePrepFragment.TAG);
				if (fragment != null) {
					if (fragment instanceof TutorialManager.Callbacks) {
						cb = (TutorialManager.Callbacks) fragment;
					}
				}

				tutoMan.showIndivTutorial(cb, IGameSceneId.GAME_SCENE_ID_SELECT_FOOD);
			}
		}
	}
}
