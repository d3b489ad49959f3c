/*
 * Shows a bamboo-styled menu list built from the array passed to the constructor, with null
 * entries skipped and a bamboo footer image plus a blank spacer below the items. onCreateView
 * builds the footer views, registers the bamboo back button and the open animation. onViewCreated
 * then attaches the footers and the adapter, and onResume plays the open animation once per view
 * and re-enables taps. While the fragment is started, back-stack changes and browser-dialog
 * callbacks restore visibility and taps when the stack count returns to the recorded value.
 * onDestroyView removes and clears the footers so the next view builds new ones.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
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

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.BrowserUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.BrowserDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.IGameSceneId;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.etc.view.EtcBamboo;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class EtcCmnMenuFragment extends MyListFragment
	implements AdapterView.OnItemClickListener, Animation.AnimationListener, IGameSceneId, View.OnClickListener, FragmentManager.OnBackStackChangedListener, MyDialogCallbacks
{
	private static final String TAG = EtcCmnMenuFragment.class.getSimpleName();

	private static final int		VIEW_ID = 79;
	private static final int		LAYOUT_ID = R.layout.layout_etc_list;

	private final EtcMenu []	etcMenuList;

	protected EtcMenu [] getMenuList() { return etcMenuList; }

	/**
	 * Opens a browser dialog for the given code, with this fragment as its callback target, and
	 * keeps it in mDialog so onDetach can dismiss it.
	 */
	protected  void showWeb(int code)
	{
		MyDialogFragment df = BrowserDialogFragment.newInstance(this, code);
		MyDialogCreator.showDialogFragment(getFragmentManager(), df, TAG);
		mDialog = df;
	}

	/**
	 * The framework recreates fragments through a no-argument constructor, which this class lacks,
	 * so each subclass must supply one that passes its menu array here.
	 */
	@SuppressLint("ValidFragment")
	public EtcCmnMenuFragment(EtcMenu [] etcMenuList)
	{
		this.etcMenuList = etcMenuList;
	}

	/**
	 * Guards against repeated taps: subclasses clear it when an item is chosen, and onResume and
	 * onBackStackChanged set it again.
	 */
	private boolean			m_is_clickable = true;

	public void setIsClickable(boolean clickable)
	{
		m_is_clickable = clickable;
	}

	public boolean isClickable()
	{
		return m_is_clickable;
	}

	// [ライフサイクルのメソッドたち（オーバーライドするやつら）]
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	private static final int		MARGIN_TOP = 108;
	/**
	 * Converts design sizes into pixels; at scale 1.5 the 600x42 footer becomes 900x63 and the 126
	 * spacer becomes 189.
	 */
	private final float 			DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();
	private ImageView 				footerImg;
	private Space					spaceBtm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Context context = getActivity().getApplicationContext();
		View view = inflater.inflate(LAYOUT_ID, container, false);
		view.setId(VIEW_ID);

		RelativeLayout container_layout = (RelativeLayout)view.findViewById(R.id.list_container);
		setLayoutParams(container_layout, 600, ViewGroup.LayoutParams.WRAP_CONTENT, 0, -5, 0, 0);

		// 竹下部
		int f_width = Math.round(600 * DISPLAY_SCALE);
		int f_height = Math.round(42 * DISPLAY_SCALE);
		// The footer becomes a ListView child, so it gets AbsListView layout params.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(f_width, f_height);
		footerImg = new ImageView(context);
		footerImg.setAdjustViewBounds(true); // 縦横比固定
		footerImg.setScaleType(ImageView.ScaleType.FIT_XY);
		footerImg.setImageResource(R.drawable.senkyo_bamboo_under);
		footerImg.setLayoutParams(lp);

		spaceBtm = new Space(context);
		int spcH = Math.round(126 * DISPLAY_SCALE);
		spaceBtm.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, spcH));

		// 戻る
		Bundle args = getArguments();
		int menu_id = args.getInt("etc_menu_id");
		EtcBamboo bamboo = (EtcBamboo)view.findViewById(R.id.bamboo);
		bamboo.setIsOn(true);
		bamboo.setSection(menu_id);
		mButtons.add(bamboo);
		setLayoutParams(bamboo, 612, 100, 0, MARGIN_TOP, 0, 0);
		mButtons.setOnClickListener(this);

		// The animation is only loaded and registered here; onResume starts it, and the listener
		// lets onAnimationEnd play the open sound.
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.anim_list_open);
		ani.setAnimationListener(this);
		mAnimations.addAnimation(R.anim.anim_list_open, ani);

		return view;
	}

	/**
	 * Makes the open animation play only once per created view; onDestroyView resets it.
	 */
	private boolean isOpen = false;
	@Override
	protected void openListView()
	{
		super.openListView();
	}

	@Override
	public void onViewCreated(View view, Bundle bundle)
	{
		super.onViewCreated(view, bundle);
		// Runs after onCreateView because setupList needs footerImg and spaceBtm to exist already.
		setupList();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Holds the back-stack entry count seen at the first change, taken as this menu's own level.
	 */
	private int stackCnt = 0;
	@Override
	public void onResume()
	{
		super.onResume();

		if (!isOpen)
		{
			isOpen = true;

			ListView lv = getListView();
			Animation ani = mAnimations.getAnimation(R.anim.anim_list_open);
			// Skipped when nothing is registered under the id.
			if (ani != null) lv.startAnimation(ani);
		}
		setIsClickable(true);
	}

	private void setupList()
	{
		// Only non-null entries reach the adapter, so list positions count the non-null menus
		// only.
		ArrayList<EtcMenu> list = new ArrayList<EtcMenu>();
		for(EtcMenu menu: etcMenuList)
		{
			if(menu != null)
			{
				list.add(menu);
			}
		}

		ListView lv = getListView();
		lv.setOnItemClickListener(this);
		// The footers are added before setListAdapter, as older ListView versions require; passing
		// false keeps them from being selected.
		lv.addFooterView(footerImg, null, false);
		lv.addFooterView(spaceBtm, null, false);
		mListView = lv;

		Context context = getActivity().getApplicationContext();
		EtcCommonListAdapter<EtcMenu> mAdapter = new EtcCommonListAdapter<EtcMenu>(context, list);
		setListAdapter(mAdapter);
	}

	private ListView mListView;
	/**
	 * Clears the adapter and detaches both footers from the kept ListView before onDestroyView
	 * releases them.
	 */
	private void removeList()
	{
		getListAdapter();
		setListAdapter(null);
		if(mListView != null){
			mListView.removeFooterView(footerImg);
			mListView.removeFooterView(spaceBtm);
		}
	}

	/**
	 * The last browser dialog shown; it is dismissed allowing state loss because state may already
	 * be saved when the fragment detaches.
	 */
	private MyDialogFragment mDialog;
	@Override
	public void onDetach()
	{
		super.onDetach();
		if (mDialog != null)
		{
			mDialog.dismissAllowingStateLoss();
			mDialog = null;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// This pairs with the registration in onStart, so back-stack changes are only handled
		// while the fragment is started.
		getFragmentManager().removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Reset so the next view plays the open animation again; the footers are cleaned and
		// nulled because onCreateView creates new ones.
		isOpen = false;
		removeList();
		Utility.cleanupView(footerImg);
		footerImg = null;
		Utility.cleanupView(spaceBtm);
		spaceBtm = null;
		mListView = null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// [各リスナー]
	@Override
	public void onAnimationEnd(Animation ani)
	{
		// Only the list-open animation plays the menu-open sound.
		if ( mAnimations.isEqual(ani, R.anim.anim_list_open))
		{
			Context context = getActivity().getApplicationContext();
			SoundManager sound = SoundManager.getInstance();
			sound.playSe(context, SoundManager.Se.OPEN_MENU);
		}
	}
	@Override
	public void onAnimationRepeat(Animation ani) {}
	@Override
	public void onAnimationStart(Animation ani) {}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	// [インターフェース]
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch(id)
		{
		// The bamboo back button pops the top back-stack entry.
		case R.id.bamboo:
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
			break;
		}
	}

	@Override
	public void onBackStackChanged()
	{
		FragmentManager fm = getFragmentManager();
		int cnt = fm.getBackStackEntryCount();
		// Trace: if the first change leaves 2 entries, stackCnt becomes 2 and the menu is
		// restored; pushing a scene (3) does nothing, and popping back to 2 restores it again. A
		// count of 0 leaves stackCnt at 0.
		if(stackCnt == 0)
		{
			stackCnt = cnt;
		}
		if(stackCnt == cnt)
		{
			mCallback.setVisibility(true, true);
			setIsClickable(true);
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked){
		// Closing a browser dialog reuses onBackStackChanged to restore visibility and taps; the
		// null check skips this when the fragment has no manager.
		if(BrowserUtil.isBrowserDialog(tag)){
			if(getFragmentManager() != null){
				onBackStackChanged();
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args){
		if(BrowserUtil.isBrowserDialog(tag)){
			if(getFragmentManager() != null){
				onBackStackChanged();
			}
		}
	}
}
