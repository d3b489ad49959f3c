/*
 * Base screen fragment that the game's screens extend. In onAttach it requires the host activity
 * to implement Callback, keeps it for back/home button control, optionally keeps the activity's
 * tutorial callbacks, and points its MyFragmentManager at this fragment's manager. The lifecycle
 * drives shared state in a fixed order: onCreate creates mScManager; onResume sets the
 * under-status background, applies the back/home button rule for view_id, then resumes mScManager;
 * onPause pauses it; teardown releases buttons and animations. The remaining helpers forward to
 * singletons: scene changes to mMyFm, dialogs to MyDialogCreator, sounds to SoundManager, tutorial
 * state to TutorialManager. Layout sizes are scaled by the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutRule;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Animations;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutoGunshiDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.view.TutoNavigationView;
import jp.zalvilio.sangoku.tenkatrigger.model.collection.CollectionManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

/**
 * Touch events go to mMyButton. Tutorial requests are either handled here (dialogs, button masks,
 * back/home state) or forwarded to the activity's tutorial callbacks when it has them.
 */
public class MyFragment extends Fragment
	implements View.OnTouchListener, TutorialManager.Callbacks, TutoGunshiDialogFragment.Callback
{

	protected static final String TAG = "MyFragment";
	private static final boolean IS_LOG = false;

	/**
	 * The host activity must implement this, or onAttach throws. The back/home helpers and
	 * setCommonButton drive the header buttons through it, always passing the back flag first and
	 * the home flag second.
	 */
	public interface Callback {
		void refleshStatus();
		void setVisibility(boolean is_back_spear, boolean is_home_enabled);
		void setEnabled(boolean is_back_spear, boolean is_home_enabled);
		boolean isShowHomeButton();
	}

	private void dbgSectionLog(String strSection) {
	}

	/**
	 * Set in onAttach and cleared in onDetach. setCommonButton and setHomeButtonsState check it
	 * for null. setVisiblity and setEnabled do not, so those two must only be called while
	 * attached.
	 */
	protected Callback mCallback;

	protected final ScreenManager pScreenManager = ScreenManager.getInstance();
	/**
	 * Read once when the fragment is constructed. SetLayoutParam and its variants multiply
	 * design-unit sizes and margins by it.
	 */
	protected final float DISPLAY_SCALE = pScreenManager.getDisplayScale();
	protected final SoundManager soundManager = SoundManager.getInstance();


	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		dbgSectionLog("Fragment-onAttach");
		MyLog.initTime();
		// Attaching to an activity without Callback fails at once, not later at the first button
		// update.
		if ( act instanceof Callback ) {
			mCallback = (Callback) act;
		} else {
			throw new ClassCastException("activity が MyFragment.Callback を実装していません.");
		}
		// Tutorial callbacks are optional. When absent the field stays null, and every forwarding
		// method below checks for null before using it.
		if (act instanceof TutorialManager.Callbacks) {
			mTutoCallbacks = (TutorialManager.Callbacks)act;
		}

		// mMyFm is a final field set at construction, so it exists here even though it is declared
		// last. Scene calls work only after this wiring.
		mMyFm.setFragmentManager(getFragmentManager());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbgSectionLog("Fragment-onCreate");
	    // Starts mScManager's cycle. resume, pause and destroy in the later callbacks follow this
	    // create.
	    mScManager.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		dbgSectionLog("Fragment-onCreateView");
		// The base Fragment supplies no view here, so subclasses are expected to build their own
		// layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		dbgSectionLog("Fragment-onActivityCreated");
		MyLog.MeasureTimeLog("MyFragment", "onCreateView", "onActivityCreated");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TutorialManager.getInstance().onViewCreated();
	}

	@Override
	public void onStart() {
		super.onStart();
		dbgSectionLog("Fragment-onStart");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dbgSectionLog("Fragment-onActivityResult");
	}

	@Override
	public void onResume() {
		super.onResume();
		dbgSectionLog("Fragment-onResume");
		// Order matters: the background and buttons are set for this screen before mScManager
		// resumes with this fragment.
		changeLayoutBg();
		setCommonButton();
		mScManager.resume(this);
	}

	/**
	 * Only acts when the activity has the under-status container and it is a FrameLayout. The
	 * background is chosen from getFragmentTag, which returns "MyFragment" unless a subclass
	 * overrides it.
	 */
	private void changeLayoutBg() {
		View v = getActivity().findViewById(R.id.container_layer_under_status);
		if ( v!=null && v instanceof FrameLayout ) {
			String tag = getFragmentTag();
			LayoutUtil.setLayoutBg(v, tag);
		}
	}

	/**
	 * ステータスバーの下のレイアウトの表示設定.
	 * @param visible
	 */
	protected void setVisibleLayoutBg(int visible) {
		// A missing container or a detached fragment raises an exception here. It is caught and
		// printed, so the call quietly does nothing.
		try {
			View v = getActivity().findViewById(R.id.container_layer_under_status);
			v.setVisibility(visible);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ステータスバーの上のマスク画像の表示設定.
	 * @param is_mask
	 */
	protected void setLayoutOverStatusMask(boolean is_mask) {
		try {
			View v = getActivity().findViewById(R.id.container_layer_mask);
			// Masked shows an opaque white layer. Unmasked sets a fully transparent colour and
			// also removes the view with GONE.
			v.setBackgroundColor(is_mask ? 0xFFFFFFFF : Color.argb(0x00, 00, 00, 00));
			v.setVisibility(is_mask ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/// バック、ホームボタンの設定
	private void setCommonButton() {
		// Chooses the header buttons from view_id, which is 0 until setViewId runs and then falls
		// to the default branch. Example: view_id 96 gives back visible, home hidden. In the
		// default branch both argument flags default to true. If there are no arguments, nothing
		// changes.
		if ( mCallback!=null ) {
			switch (view_id) {
			case 4:
			case 17:
			case 19:
			case 128:
			case 512:
				mCallback.setVisibility(false, false);
				break;
			case 71:
				// チュートリアル中はボタンの表示を変更しない
				if (!isTutorial()) {
					mCallback.setVisibility(true, true);
				}
				break;
			case 96:
				mCallback.setVisibility(true, false);
				break;
			case 115:
			case 768:
			case 769:
			case 1536:
			case 1537:
				// ボタンの表示を変更しない.
				break;
			default:
				{
					Bundle args = getArguments();
					if ( args != null ) {
						boolean isShowHome = args.getBoolean("is_show_home_button", true);
						boolean isShowBack = args.getBoolean("is_show_back_button", true);
						mCallback.setVisibility(isShowBack, isShowHome);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		dbgSectionLog("Fragment-onPause");
		MyLog.initTime();
		// mScManager is paused on every pause and resumed in onResume, so its work only runs
		// between the two.
		mScManager.pause();
	}

	@Override
	public void onStop() {
		super.onStop();
		dbgSectionLog("Fragment-onStop");
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dbgSectionLog("Fragment-onDestroyView");
		// Buttons are released and cleared with the view. onDestroy calls release again, so
		// release must tolerate a second call.
		mButtons.release();
		mButtons.clear();
		Utility.cleanupView(getView());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		dbgSectionLog("Fragment-onDestroy");
		mAnimations.release();
		mButtons.release();
		mScManager.destroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		dbgSectionLog("Fragment-onDetach");
		// After this, setVisiblity and setEnabled would throw, because they do not check for null.
		mCallback = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dbgSectionLog("Fragment-onLowMemory");
	}


	///////////////////////////////////////////////////////////////////
	protected void myOnKeyDown(int keyCode) {}

	///////////////////////////////////////////////////////////////////
	/**
	 * タップ処理
	 */
	protected final Buttons mButtons = new Buttons();
	protected final Animations mAnimations = new Animations();
	/**
	 * Receives every touch passed to onTouch, for views that use this fragment as their touch
	 * listener.
	 */
	protected MyButtonEvent mMyButton = new MyButtonEvent();

	/**
	 * ダイアログ表示用関数.
	 * @param df
	 * @param tag
	 */
	protected void showDialogFragment(DialogFragment df, String tag) {
		FragmentManager fm = getFragmentManager();
		// Uses this fragment's own fragment manager, so the dialog belongs to the screen that
		// shows it.
		MyDialogCreator.showDialogFragment(fm, df, tag);
	}

	/**
	 * ダイアログ表示用関数.
	 * @param id    ダイアログID
	 */
	public void showDialog(int id) {
		// Uses the class tag "MyFragment". showWeb also checks that tag, so an open dialog shown
		// this way blocks showWeb.
		showDialog(id, TAG);
	}
	/**
	 * ダイアログ表示用関数.
	 * @param id    ダイアログID
	 * @param tag   ダイアログのタグ
	 */
	public void showDialog(int id, String tag) {
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.showDialog(this, id, tag);
	}

	/// 装飾ダイアログを生成
	protected void createDecorationDialog( Fragment target, String tag, int title, int message, boolean showNegative )
	{
		createDecorationDialog(target, tag, title, message, showNegative, false);
	}

	protected void createDecorationDialog( Fragment target, String tag, int title, int message, boolean showNegative, boolean isBilling )
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(target, tag, title, message, showNegative, isBilling);
	}

	protected void createDecorationDialog( Fragment target, String tag, int title, String message, boolean showNegative )
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(target, tag, title, message, showNegative);
	}

	protected void createDecorationDialog( Fragment target, String tag, String title, String message, boolean showNegative )
	{
		// When no colour is given, -1 is passed as title_color.
		createDecorationDialog(target, tag, title, message, showNegative, -1);
	}

	protected void createDecorationDialog( Fragment target, String tag, String title, String message, boolean showNegative, int title_color )
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(target, tag, title, message, showNegative, title_color);
	}

    protected void createDecorationDialog( Fragment target, String tag, String title,
    		String message, boolean showNegative, int title_color,
    		int positive_id, int negative_id, boolean isBilling )
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
		mdc.createDecorationDialog(
    		target, tag, title, message,
    		showNegative, title_color,
    		positive_id, negative_id,
    		isBilling);
	}

    /// 装飾ダイアログを生成(リソースIDから文字列を取得)
    protected void createDecorationDialog( Fragment target, String tag, int title, int message, boolean showNegative,
    		int title_color, int positive_id, int negative_id, boolean isBilling )
	{
		MyDialogCreator mdc = MyDialogCreator.getInstance();
    	String t = null, m = null;
    	// A resource id of 0 means no text: the title or message goes on as null and no lookup is
    	// made.
    	if ( title != 0 ) {
    		t = getResources().getString(title);
    	}
    	if ( message != 0 ) {
    		m = getResources().getString(message);
    	}
		mdc.createDecorationDialog(
			target, tag, t, m,
			showNegative,
			title_color,
			positive_id, negative_id,
			isBilling);
	}

	/// アクティビティの設定
	protected boolean setSceneActivity(Activity activity, int scene_id) {
		return mMyFm.setSceneActivity(activity, scene_id);
	}

	/// シーンの設定(通常レイアウト)
	protected boolean setScene(int scene_id) {
		// The default transition is ALPHA with an empty Bundle. The other overloads fill in
		// whichever of animation, bundle, back-stack name or Additional the caller leaves out.
		return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, new Bundle());
	}

	/// シーンの設定(通常レイアウト＋追加情報)
	protected boolean setScene(int scene_id, MyFragmentManager.Additional additional) {
		return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, new Bundle(), null, additional);
	}

	/// シーンセット(通常レイアウト＋引数両方による)
	protected boolean setScene(int scene_id, Bundle bundle) {
		return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, bundle);
	}

	/// シーンセット(通常レイアウト＋引数両方による)
	protected boolean setScene(int scene_id, Bundle bundle, MyFragmentManager.Additional additional) {
		return mMyFm.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA, bundle, null, additional);
	}

	protected boolean setScene(int scene_id, MyFragmentManager.AnimationType anim) {
		return mMyFm.setScene(scene_id, anim, new Bundle());
	}

	protected boolean setScene(int scene_id, MyFragmentManager.AnimationType anim, Bundle bundle) {
		return mMyFm.setScene(scene_id, anim, bundle);
	}

	protected boolean setScene(int scene_id, MyFragmentManager.AnimationType anim, Bundle bundle, String backStackName) {
		return mMyFm.setScene(scene_id, anim, bundle, backStackName);
	}

	protected boolean setScene(int scene_id, int layout_id, MyFragmentManager.AnimationType anim, Bundle bundle, String backStackName) {
		// With an explicit layout id the transaction is always Additional.REPLACE.
		return mMyFm.setScene(scene_id, layout_id, anim, bundle, backStackName, MyFragmentManager.Additional.REPLACE);
	}

	protected void setSceneWithChrResDL(ArrayList<Integer> chara_ids, final int scene_id)
	{
		CharacterResourceManager crMan = CharacterResourceManager.getInstance();
		// The scene switch runs only when the resource manager calls complete(). Until then the
		// current scene stays, and if complete never comes there is no switch.
		crMan.loadCharacterResource(
			getActivity(),
			chara_ids,
			new CharacterResourceManager.ICallback() {

				@Override
				public void complete() {
					MyFragment.this.setScene(scene_id, MyFragmentManager.AnimationType.ALPHA);
				}

			});
	}

	protected void setSceneWithChrResDL(int chara_id, final int scene_id)
	{
		// Wraps a single id in a one-element list so both overloads share one load path.
		ArrayList<Integer> chara_ids = new ArrayList<Integer>();
		chara_ids.add(Integer.valueOf(chara_id));
		setSceneWithChrResDL(chara_ids, scene_id);
	}

	protected MyFragmentManager getMyFragmentManager() {
		return mMyFm;
	}
	protected void back() {
		mMyFm.back();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	private int view_id;

	/////////////////////////////////////////////////////////////////////////////////////////////////
	/// ビューIDの設定
	protected void setViewId(int id) {
		view_id = id;
	}


	public int getViewHierarchy() {
		return mMyFm.getViewHierarchy();
	}
	public boolean isButtonsEnabled(int hierarchy) {
		return mMyFm.isButtonsEnabled(hierarchy);
	}

	/**
	 * Subclasses override this to get their own background in changeLayoutBg. The base version
	 * returns the shared class tag.
	 */
	public String getFragmentTag() {
		return TAG;
	}

	@SuppressLint("NewApi")
	static public View setBackground(View v, Drawable d) {
	    // View.setBackground exists from API 16. Older versions use the deprecated
	    // setBackgroundDrawable. Returns the same view so calls can be chained.
	    if (Build.VERSION.SDK_INT < 16) {
	        v.setBackgroundDrawable(d);
	    } else {
	        v.setBackground(d);
	    }
		return v;
	}

	/// Web
	protected void showWeb(String url) {
		showWeb(url, 0);
	}

	/// url_open: 0 はアプリ内ブラウザ、1 は外部ブラウザで開く
	protected void showWeb(String url, int url_open) {

		// Skipped when the url is null, or when any fragment tagged "MyFragment" is already shown.
		// The in-app browser is shown under that same tag, so a second tap cannot stack another
		// one. Mode 0 shows the in-app dialog, mode 1 starts an ACTION_VIEW intent, and any other
		// value does nothing.
		if ( url!=null && getFragmentManager().findFragmentByTag(TAG)==null ) {
			switch ( url_open ) {
			case 0:
				{
					MyDialogFragment df = BrowserDialogFragment.newInstance(this, url);
					String ntag = TAG;
					MyDialogCreator.showDialogFragment(
						getFragmentManager(),
						df,
						ntag);
				}
				break;
			case 1:
				{
					Uri uri = Uri.parse(url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					MyFragment.this.startActivity(i);
				}
				break;
			default:
				// do nothing.
			}
		}
	}

	/// サウンド
	protected boolean loadSe(SoundManager.Se se_id) {
		// Uses the application context, so the load does not hold this fragment's activity.
		return soundManager.loadSe(getActivity().getApplicationContext(), se_id);
	}

	protected void loadSe(SoundManager.Se [] se_ids) {
		// The per-effect success flags are ignored. A failed load does not stop the rest of the
		// array.
		for ( SoundManager.Se se : se_ids ) {
			loadSe(se);
		}
	}

	protected void unloadSe(SoundManager.Se se_id) {
		soundManager.unloadSe(se_id);
	}

	protected void unloadSe(SoundManager.Se [] se_ids) {
		for ( SoundManager.Se se : se_ids ) {
			unloadSe(se);
		}
	}

	protected int playSe(SoundManager.Se se_id) {
		return soundManager.playSe(se_id);
	}

	protected int playSeSoundness(SoundManager.Se se_id) {
		return soundManager.playSeSoundness(se_id);
	}

	protected void stopSe(int stream_id) {
		soundManager.stopSe(stream_id);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Views that use this fragment as their touch listener have their events handled by
		// mMyButton.
		return mMyButton.onTouch(v, event);
	}


	protected void SetLayoutParam(View v, int width, int height) {
		SetLayoutParam(v, width, height, 0, 0);
	}

	protected void SetLayoutParam(View v, int width, int height, int marginLeft,
			int marginTop) {
		int w, h, m;

		// Only positive sizes are scaled and rounded up. Zero and negative values pass through
		// unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their meaning. Example: 101
		// at scale 1.5 gives 151.5, which becomes 152.
		if (width > 0)
			w = round(width * DISPLAY_SCALE);
		else
			w = width;
		if (height > 0)
			h = round(height * DISPLAY_SCALE);
		else
			h = height;

		RelativeLayout.LayoutParams lp = getLayoutParams(v, w, h);

		// Margins are always scaled, including negative ones. The other two margins and any
		// earlier rules stay as they were when existing params are reused.
		m = round(marginTop * DISPLAY_SCALE);
		lp.topMargin = m;
		m = round(marginLeft * DISPLAY_SCALE);
		lp.leftMargin = m;

		v.setLayoutParams(lp);
	}

	protected void SetLayoutParamFromBottom(View v, int width, int height, int marginLeft,
			int marginBottom) {
		int w, h, m;

		if (width > 0)
			w = round(width * DISPLAY_SCALE);
		else
			w = width;
		if (height > 0)
			h = round(height * DISPLAY_SCALE);
		else
			h = height;

		RelativeLayout.LayoutParams lp = getLayoutParams(v, w, h);

		m = round(marginBottom * DISPLAY_SCALE);
		// Pins the view to the parent's bottom. If the params are reused, rules already on them
		// stay as well.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = m;
		m = round(marginLeft * DISPLAY_SCALE);
		lp.leftMargin = m;

		v.setLayoutParams(lp);
	}

	protected void SetLayoutParamOnlyMargin(View v, int marginLeft,
			int marginTop) {
		int m;

		// Expects the view to already have RelativeLayout params. Other params throw
		// ClassCastException, and none at all fail at the field write. Only the margins change;
		// the size stays.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

		m = round(marginTop * DISPLAY_SCALE);
		lp.topMargin = m;
		m = round(marginLeft * DISPLAY_SCALE);
		lp.leftMargin = m;

		v.setLayoutParams(lp);
	}

	/// LayoutParamのセット
    /**
     * Viewのレイアウトを整える関数を呼び出す
     */
    protected void setLayoutParams(View view, int width, int height) {
    	setLayoutParams(view, width, height, null);
    }

    protected void setLayoutParams(View view, int width, int height,
    		LayoutRule [] rules)
    {
    	// No margins and no rules. All the setLayoutParams overloads end in
    	// LayoutUtil.setLayoutParams.
    	setLayoutParams(view, width, height, 0, 0, 0, 0, rules);
    }

    protected void setLayoutParams(View view, int width, int height,
    		int left, int top, int right, int bottom)
    {
    	setLayoutParams(view, width, height, left, top, right, bottom, null);
    }

    protected void setLayoutParams(View view, int width, int height,
    		int left, int top, int right, int bottom, LayoutRule [] rules)
    {
    	LayoutUtil.setLayoutParams(
    			view,
    			width, height,
    			left, top, right, bottom,
    			rules);
    }

	/**
	 * Reuses existing RelativeLayout params so their rules and margins survive and only the size
	 * changes. Any other params type is replaced by fresh ones of size w by h.
	 */
	private RelativeLayout.LayoutParams getLayoutParams(View v, int w, int h) {
		RelativeLayout.LayoutParams layoutParams;
		if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
			layoutParams.width = w;
			layoutParams.height = h;
		} else {
			layoutParams = new RelativeLayout.LayoutParams(w, h);
		}
		return layoutParams;
	}

    private int round(float val) {
        // Despite its name this is a ceiling: 2.1 becomes 3, and -4.5 becomes -4, which is toward
        // zero for negatives.
        return (int) Math.ceil(val);
    }

	/// ソフトキーボードの非表示
	public void hideSoftInput(View v)
	{
		// Needs an attached activity and a view that is in a window, because the token comes from
		// v.
		InputMethodManager imm = (InputMethodManager)
				getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 新武将取得判定
	 * @return trueは新武将取得
	 */
	public boolean detectNewCharacter(int chara_id)
	{
		return detectNewCharacter(this, chara_id);
	}

	public <T> boolean detectNewCharacter(T target, int chara_id)
	{
		boolean isNew = false;
		// Ids of 0 or below are never treated as new. Exceptions are printed and swallowed. If one
		// happens after isNew was set, true is still returned even though the dialog may not have
		// shown.
		if ( chara_id>0 ) {
			try {
				CollectionManager colMan = CollectionManager.getInstance();
				isNew = colMan.isNew(CollectionManager.CollectionType.CHARACTER, chara_id);
				if ( isNew ) {
					showNewCharacterDialog(target, chara_id);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isNew;
	}

	public void showNewCharacterDialog(int chara_id) {
		showNewCharacterDialog(this, chara_id);
	}

	public <T> void showNewCharacterDialog(T target, int chara_id) {
		CollectionManager colMan = CollectionManager.getInstance();
		// The character is added to the collection before the dialog is built.
		colMan.add(CollectionManager.CollectionType.CHARACTER, chara_id);

		NewCharacterLoadableDialog.NewCharacter nc = new NewCharacterLoadableDialog.NewCharacter(chara_id, UserCharacter.isRebirthCharacter(chara_id));
		DialogFragment df;
		// Only a MyActivity target gets an activity-bound dialog. Any other target, whatever T is,
		// falls back to this fragment. The dialog is always shown on this fragment's manager under
		// "get_new_character".
		if (target instanceof MyActivity) {
			MyActivity act = (MyActivity)target;
			df = NewCharacterLoadableDialog.newInstance(act, nc);
		} else {
			df = NewCharacterLoadableDialog.newInstance(this, nc);
		}
		showDialogFragment(df, "get_new_character");
	}

	///////////////////////////////////////////////////////////////////////
	// Header,フッターのボタンの表示・非表示処理.
	protected void setVisiblity(boolean is_back_visible, boolean is_home_visible) {
		// No null check on mCallback. Calling this after onDetach throws NullPointerException.
		mCallback.setVisibility(is_back_visible, is_home_visible);
	}

	protected void setEnabled(boolean is_back_enabled, boolean is_home_enabled) {
		mCallback.setEnabled(is_back_enabled, is_home_enabled);
	}

	protected void hideHomeButton() {
		setVisiblity(true, false);
	}

	/**
	 * Back is always made visible. Home follows the "is_show_home_button" argument when it is
	 * present and is shown otherwise. With no arguments the buttons are left unchanged.
	 */
	protected void returnHomeButton() {
		final Bundle args = getArguments();
		if ( args!=null ) {
			// defaultは，hideになるので，trueにしなければいけない点注意.
			if ( args.containsKey("is_show_home_button") ) {
				final boolean isShow = args.getBoolean("is_show_home_button");
				setVisiblity(true, isShow);
			} else {
				setVisiblity(true, true);
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// チュートリアル.
	TutorialManager.Callbacks mTutoCallbacks;

	@Override
	public void showDialog(TutoGunshiDialogFragment.DispInfo[] infos, TutoGunshiDialogFragment.ITutoDispInfo cb, int tutorial_id)
	{
		// The target fragment is set so the dialog can report back to this fragment, for example
		// through onDialogClose. If no dialog is created, nothing is shown.
		TutoGunshiDialogFragment dialog
			= TutoGunshiDialogFragment.
					newInstance(
						this,
						infos, cb,
						tutorial_id);
		if ( dialog != null ) {
			dialog.setTargetFragment(this, 0);
			showDialogFragment(dialog, "tutorial_dialog");
		}
	}

	@Override
	public void showNavigation(int target_id) {
		if ( mTutoCallbacks != null ) {
			mTutoCallbacks.showNavigation(target_id);
		}
	}

	@Override
	public void showNavigation(TutoNavigationView.Anchor anchor, TutoNavigationView.Mode mode,
			int base_x, int base_y, int mark_w, int mark_h)
	{
		if ( mTutoCallbacks != null ) {
			mTutoCallbacks.showNavigation(
					anchor, mode,
					base_x, base_y,
					mark_w, mark_h);
		}
	}

	@Override
	public void showEffect(int effect_id, long delay_time) {
		if ( mTutoCallbacks != null ) {
			mTutoCallbacks.showEffect(effect_id, delay_time);
		}
	}

	@Override
	public void removeNavigation() {
		if ( mTutoCallbacks != null ) {
			mTutoCallbacks.removeNavigation();
		}
	}

	@Override
	public void setViewClickable(int id) {
		// Locally masks every button except id before forwarding, so it applies even when the
		// activity gives no tutorial callbacks.
		mButtons.setMaskWithoutAssigned(id);
		if ( mTutoCallbacks != null ) {
			mTutoCallbacks.setViewClickable(id);
		}
	}

	@Override
	public void setHomeButtonsState(boolean back_visible, boolean back_enabled,
			boolean home_visible, boolean home_enabled) {
		// Handled through the button Callback, not the tutorial callbacks, so it works whenever
		// the fragment is attached.
		if ( mCallback != null ) {
			mCallback.setVisibility(back_visible, home_visible);
			mCallback.setEnabled(back_enabled, home_enabled);
		}
	}

	@Override
	public void setCityClickable(boolean enable) {
		if ( mTutoCallbacks != null ) {
			mTutoCallbacks.setCityClickable(enable);
		}
	}

	/**
	 * チュートリアル前処理
	 */
	@Override
	public void preTutorial() {
	}

	/**
	 * チュートリアル後処理
	 */
	@Override
	public void afterTutorial() {
	}

	@Override
	public void onDialogClose(int tutorial_id) {
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Tutorial
	TutorialManager mTutoMan = TutorialManager.getInstance();

	protected void showNextState() {
		// Scene id 0 is passed when the caller gives none.
		showNextState(0);
	}

	protected void showNextState(int scene_id) {
		// The tutorial singleton gets an application context on first use. Every tutorial helper
		// below repeats this check, so any of them can be called first. Each needs an attached
		// activity if the context is still unset.
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.showNextState(this, scene_id);
	}

	protected void rewindState() {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.rewindState();
	}

	/**
	 * チュートリアル表示
	 * (チュートリアル中以外の時のみ)
	 */
	protected void showTutorial() {
		// Does nothing while a tutorial is active or when detached. The cast assumes the host is a
		// MyActivity. The scene id comes from the activity, not from mMyFm.
		if ( !mTutoMan.isActive() ) {
			MyActivity myAct = (MyActivity)getActivity();
			if ( myAct != null ) {
				int scene_id = myAct.getCurrentSceneId();
				mTutoMan.showTutorial(this, scene_id);
			}
		}
	}

	/**
	 * チュートリアル表示
	 * (チュートリアル中以外の時のみ)
	 * @param tutorial_id	遷移ID
	 */
	protected void showTutorial(final int tutorial_id) {
		if ( !mTutoMan.isActive() ) {
			MyActivity myAct = (MyActivity)getActivity();
			if ( myAct != null ) {
				int scene_id = myAct.getCurrentSceneId();
				mTutoMan.showTutorial(this, scene_id, tutorial_id);
			}
		}
	}

	protected void resetTutorialId() {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		// Sets the active tutorial id back to 0.
		mTutoMan.setActivelId(0);
	}

	protected void setCurrentSceneId(int scene_id) {
		// Stored in mMyFm and read back by getCurrentSceneId. This is separate from the activity's
		// scene id used by showTutorial.
		mMyFm.setLastSceneId(scene_id);
	}

	protected int getTutoActiveId() {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		return mTutoMan.getActiveId();
	}

	protected int getIndividualTutorialId() {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		return mTutoMan.getIndividualTutorialId();
	}

	protected void saveTutoCharacters() {
		UserManager userMan = UserManager.getInstance();
		long[] ids = userMan.getArgsAttachUserCharaUid();
		// Copies the user manager's attached character uids into the tutorial manager.
		mTutoMan.setTutoCharaIds(ids);
	}

	protected boolean isTutorial() {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		return mTutoMan.isTutorial();
	}

	protected boolean isTutorialFinish(int tutorial_id) {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		// The negation of isTutorial(tutorial_id).
		return !mTutoMan.isTutorial(tutorial_id);
	}

	protected boolean isTutorial(int tutorial_id) {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		return mTutoMan.isTutorial(tutorial_id);
	}

	protected int getCurrentSceneId() {
		return mMyFm.getLastSceneId();
	}

	protected void setSuccessTutorial(int tutorial_id) {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.setSuccessTutorial(tutorial_id);
	}

	protected void removeState() {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.removeState();
	}

	protected void showIndivTutorial(int scene_id) {
		if ( mTutoMan.getContext() == null ) {
			mTutoMan.setContext(getActivity().getApplicationContext());
		}
		mTutoMan.showIndivTutorial(this, scene_id);
	}

	protected void attachBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
		getFragmentManager().addOnBackStackChangedListener(listener);
	}

	protected void detachBackStackChangedListener(FragmentManager.OnBackStackChangedListener listener) {
		// When detached, getFragmentManager returns null. The resulting exception is caught, so
		// detaching late is harmless.
		try {
			getFragmentManager().removeOnBackStackChangedListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * KeyEventをフックするCallbackインターフェース
	 */
	public interface KeyEventCallback {
		boolean dispatchKeyEvent(KeyEvent event);
		boolean onBackClicked();
		boolean onHomeClicked(KeyEventEndCallback callback);
	}

	public interface KeyEventEndCallback {
		void eventEnd();
	}

	/**
	 * フックの登録
	 * @param callback
	 */
	protected void attachKeyEvent(KeyEventCallback callback) {
		Activity act = getActivity();
		// Only a MyActivity host can carry the hook. On any other host, or when detached, the call
		// is ignored.
		if ( act != null && act instanceof MyActivity ) {
			((MyActivity)act).setKeyEventCallback(callback);
		}
	}

	/**
	 * フックの解除
	 */
	protected void detachKeyEvent() {
		Activity act = getActivity();
		if ( act != null && act instanceof MyActivity  ) {
			((MyActivity)act).removeKeyEventCallback();
		}
	}

	/**
	 * スタックを戻る(安全版)
	 */
	protected void safePopBack() {
		// Goes back indirectly: message 2 is sent to mScManager, which is paused and resumed with
		// this fragment, instead of the back stack being popped directly.
		mScManager.sendMessage(2);
	}

	/**
	 * 母港までもどる.
	 */
	protected void safeBackToHome() {
		// Sends message 1 to mScManager. This works like safePopBack, but for returning home.
		mScManager.sendMessage(1);
	}

	/**
	 * Both managers belong to this fragment instance and are created when it is constructed.
	 * mScManager's lifecycle is driven from onCreate through onDestroy.
	 */
	private final MyFragmentManager mMyFm = new MyFragmentManager();
	private final SafeControlManager mScManager = new SafeControlManager();
}
