/*
 * Builds a help screen with a looping pager of help images and a shaking arrow on each side of it.
 * The pager gets one page per entry of the table returned by getHelpImageIdTbl(). Each page is
 * built when the pager asks for it: the cached bitmap is copied into a new bitmap and its 1-based
 * page number is drawn near the bottom. The two arrow animations are loaded in onCreateView and
 * released and nulled in onDestroyView, so they exist only while the view does.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.uphyca.android.loopviewpager.PagerAdapter;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.view.MyLoopViewPager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConsts;

/////////////////////////////////////////////////////////////
/**
 * CmnHelpFragment class 
 */
public class CmnHelpFragment extends MyFragment {
	
	/// TAG name
	public	static final String TAG = CmnHelpFragment.class.getSimpleName();
	
	/**
	 * A one-element table, so the pager shows exactly one page unless getHelpImageIdTbl is
	 * overridden.
	 */
	private static final int[] DUMMY_IMG_ID_TBL = new int[1];
	
	//////////////////////////////////
	private Animation mLeftArrowAnim;
	/**
	 * Both arrow animations are created in onCreateView and released and set to null in
	 * onDestroyView.
	 */
	private Animation mRightArrowAnim;

	//////////////////////////////////
	protected int[]					getHelpImageIdTbl() {
		// Supplies the resource ids of the help pages, one page per entry; overriding this changes
		// which pages appear.
		return DUMMY_IMG_ID_TBL;
	}

	//////////////////////////////////
	@Override
	public View							onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment machinery adds the returned view to the
		// container itself.
		final View v = inflater.inflate(R.layout.fragment_cmn_help, container, false);

		// A clickable root consumes taps on its empty areas instead of letting them fall through
		// to views behind the help screen.
		v.setClickable(true);
		v.setEnabled(true);

		////////////////////////////////
		ImageCache cache = ImageCache.getInstance();
		// The application context is used for the animations and the adapter, so neither holds the
		// activity.
		Context context = getActivity().getApplicationContext();
		
		mLeftArrowAnim  = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_left);
		mRightArrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_arrow_shake_right);
		
		MyLoopViewPager vp = (MyLoopViewPager)v.findViewById(R.id.pager);
		// The pager is MyPagerAdapter.IMG_H high, so a page fills the pager's height.
		setLayoutParams(vp, 640, MyPagerAdapter.IMG_H, 0, 20, 0, 0);
		// The adapter keeps this array reference, so the table is read once per view creation.
		final MyPagerAdapter adapter = new MyPagerAdapter(context, getHelpImageIdTbl());
		vp.setAdapter(adapter);
		
		////////////////////////////////
		ImageView arrow_l = (ImageView)v.findViewById(R.id.arrow_left);
		// Uses the same size and offset values as the right arrow below.
		setLayoutParams(arrow_l, 56, 120, 0, 360, 0, 0);
		arrow_l.startAnimation(mLeftArrowAnim);
		
		// the right arrow is the left arrow image mirrored horizontally
		ImageView arrow_r = (ImageView)v.findViewById(R.id.arrow_right);
		Bitmap bmpArL = cache.getBitmap(R.drawable.ic_arrow07);
		Bitmap bmpArR = Utility.createBitmapReverseH(bmpArL);
		arrow_r.setImageBitmap(bmpArR);
		setLayoutParams(arrow_r, 56, 120, 0, 360, 0, 0);
		// The animation starts after the mirrored bitmap is set, so the right arrow shakes with
		// its final image.
		arrow_r.startAnimation(mRightArrowAnim);
		
		return v;
	}

	@Override
	public void						onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void						onStart() {
		super.onStart();
	}

	@Override
	public void						onResume() {
		super.onResume();
	}

	@Override
	public void						onPause() {
		super.onPause();
	}

	@Override
	public void						onStop() {
		super.onStop();
	}

	@Override
	public void						onDestroyView() {
		super.onDestroyView();
		
		// The animations are released with the view, and nulling them lets the next onCreateView
		// load fresh ones.
		Utility.cleanupAnimation(mLeftArrowAnim);
		mLeftArrowAnim = null;
		
		Utility.cleanupAnimation(mRightArrowAnim);
		mRightArrowAnim = null;
	}

	@Override
	public void						onDestroy() {
		super.onDestroy();
	}

	/** (非 Javadoc)
	 * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment#getFragmentTag()
	 */
	@Override
	public String						getFragmentTag() {
		// TAG comes from CmnHelpFragment.class, so a subclass returns the same tag unless it
		// overrides this.
		return TAG;
	}

	//////////////////////////////////
	/**
	 * MyPagerAdapter class
	 */
	private static class MyPagerAdapter extends PagerAdapter {
		//////////////////////////////////
		private static final int		IMG_W = 620;
		/**
		 * IMG_H sets the pager height in onCreateView and, scaled by the display scale, the height
		 * of each page view.
		 */
		private static final int		IMG_H = 804;

		//////////////////////////////////
		private final MyDraw			mMd = new MyDraw();
		/**
		 * May be null, in which case getCount reports zero pages.
		 */
		private final int[]				mImgIds;
		private final Context			mContext;
		
		//////////////////////////////////
		public MyPagerAdapter(Context context, int[] imgIds) {
			mContext = context;
			mImgIds = imgIds;
		}
		
		/** (非 Javadoc)
		 * @see com.uphyca.android.loopviewpager.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
		 */
		@Override
		public Object					instantiateItem(ViewGroup container, int position) {
			// For example, a display scale of 1.5 gives a page height of round(804 × 1.5) = 1206
			// px.
			final float ds = ScreenManager.getInstance().getDisplayScale();
			final int h = Math.round((float)IMG_H * ds);
				
			ImageView imv = new ImageView(mContext);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, h);
			imv.setLayoutParams(params);
			// CENTER places the bitmap unscaled in the middle of the page view.
			imv.setScaleType(ImageView.ScaleType.CENTER);
			imv.setAdjustViewBounds(true);
			
			final ImageCache cache = ImageCache.getInstance();
			{
				final int img_id = mImgIds[position];
				final Bitmap img = cache.getBitmap(img_id);
				// A missing bitmap still yields an empty page, so the page count stays the same.
				if(img != null) {
					final int bw = img.getWidth();
					final int bh = img.getHeight();
				
					// Drawing happens on a new bitmap of the same size, so the page number is
					// never painted onto the cached bitmap.
					final Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
					final Canvas c = new Canvas(b);
					
					// Passes the new bitmap's midpoint and a scale of 1.0f.
					mMd.drawIcon(c
							, img
							, 1024
							, bw/2, bh/2
							, 1.0f);
					
					// page number at the bottom center
					final int x = bw/2;
					// The number's position is 16 px above the bottom edge, e.g. y = 788 for an
					// 804 px tall image; position 0 shows "1".
					final int y = bh-16;
					mMd.drawText(c
							, Integer.toString(position+1)
							, 1024
							, x, y
							, 24.0f
							, PvpConsts.COLOR_HELP_PAGE_CNT);
					
					imv.setImageBitmap(b);
				}
			}
			
			// The page view itself is returned as the key object that isViewFromObject later
			// compares against.
			container.addView(imv);
			return imv;
		}

		/** (非 Javadoc)
		 * @see com.uphyca.android.loopviewpager.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
		 */
		@Override
		public void					destroyItem(ViewGroup container, int position, Object object) {
			// The key object is the page view, so removing it undoes the addView in
			// instantiateItem.
			container.removeView((View)object);
		}

		/** (非 Javadoc)
		 * @see com.uphyca.android.loopviewpager.PagerAdapter#getCount()
		 */
		@Override
		public int					getCount() {
			return mImgIds != null ? mImgIds.length : 0;
		}

		/** (非 Javadoc)
		 * @see com.uphyca.android.loopviewpager.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
		 */
		@Override
		public boolean				isViewFromObject(View view, Object object) {
			// Pages match by identity, since each key object is the view created for it.
			return view == (ImageView)object;
		}
		
		///////////////////////
		public void					clear() {
		}
	}
}
