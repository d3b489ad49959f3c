/*
 * Lets the player pick up to three sort priorities. Each priority button opens a
 * SelectItemSortDialog child that targets this fragment. The child's choice comes back through
 * onSortDialogClicked, which writes it into the working copy mSortMode at slot mKind and relabels
 * the buttons. Submit copies the working copy into the caller's original array and reports it,
 * while back or cancel leave that array untouched. The Builder passes the modes through
 * setSortMode before the dialog is shown, because onCreateDialog already labels the buttons from
 * them.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Arrays;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCreator;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

@SuppressWarnings("unused")
public final class SelectItemSortMainDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener, SelectItemSortDialog.Callbacks {
	private final String TAG = this.getClass().getSimpleName();
	private static final int WINDOW_WIDTH = 608;
	private static final int WINDOW_HEIGHT = 600;
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
		new LayoutUtil.LayoutParam( R.id.window, WINDOW_WIDTH, WINDOW_HEIGHT, 0, 0, 0, 0 ),
		new LayoutUtil.LayoutParam(R.id.title_text, 608, 40, 0, 26, 0, 0 ),
		new LayoutUtil.LayoutParam(R.id.text_prio1, 300, 32, 10, 23, 0, 0 ),
		new LayoutUtil.LayoutParam(R.id.text_prio2, 300, 32, 10, 23, 0, 0 ),
		new LayoutUtil.LayoutParam(R.id.text_prio3, 300, 32, 10, 23, 0, 0 ),
	};
	private static final int BUTTON_WIDTH = 144;
	private static final int BUTTON_HEIGHT = 80;
	private static final int BUTTON_MARGIN = 324;
	private static final int BTN_BY = 124;
	/**
	 * Vertical step between priority buttons: 80 + 28 = 108, so the three buttons sit at y 124,
	 * 232 and 340.
	 */
	private static final int BTN_SY = (BUTTON_HEIGHT + 28);
	private static final LayoutUtil.LayoutParam[] BTN_LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
		new LayoutUtil.LayoutParam( R.id.sortprio1, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN, BTN_BY, 0, 0 ),
		new LayoutUtil.LayoutParam( R.id.sortprio2, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN, (BTN_BY+BTN_SY), 0, 0 ),
		new LayoutUtil.LayoutParam( R.id.sortprio3, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN, (BTN_BY+BTN_SY*2), 0, 0 ),
		new LayoutUtil.LayoutParam( R.id.submit_button, 372, 98, 0, 0, 0, 36 ),
		new LayoutUtil.LayoutParam( R.id.back_button, 108, 108, 0, 0, 0, 12 ),
	};
	private static final int BTN_ID_TBL[] = new int[] {
		R.id.sortprio1,
		R.id.sortprio2,
		R.id.sortprio3,
	};
	/**
	 * Caller's own array, kept by reference so that submit can overwrite it in place.
	 */
	private int[] mOrgSortMode;
	/**
	 * Working copy that the child dialog edits; it reaches the caller only on submit.
	 */
	private int[] mSortMode;
	private Callbacks mCallbacks;
	private DialogFragment mDialog;
	private Buttons mButtons;
	/**
	 * Priority slot (0 to 2) being edited by the currently open child dialog.
	 */
	private int mKind;
	public static final int CANCEL = -2;
	public static final int OK = -1;
	public static final int BTN_KIND_PRIO_1 = 0;
	public static final int BTN_KIND_PRIO_2 = 1;
	public static final int BTN_KIND_PRIO_3 = 2;
	public static final int BTN_PRIO_NUM = 3;
	public interface Callbacks {
		void onSortMainDialogClicked( int[] sort_mode );
		void onSortMainDialogCancelled( String tag, Bundle args );
	}
	private final void updateButton() {
		// Priorities 2 and 3 stay masked while priority 1 is still the default mode, since a
		// secondary sort needs a primary one first.
		final boolean isSubEnable = ( getSortMode(BTN_KIND_PRIO_1)==SelectItemSortDialog.SORT_MODE_DEFAULT ) ? false : true;
		for( int i=0;i<BTN_ID_TBL.length;i++ ) {
			final boolean isEnable = (i==0) ? true : isSubEnable;
			// Slots after the first ask getModeName for the secondary wording (is_sub true).
			setButton( BTN_ID_TBL[i], getSortMode(i), isEnable, (i==0) ? false : true );
		}
	}
	private final void setButton( final int btn_id, final int sort_mode, final boolean is_enable, final boolean is_sub ) {
		final NoticeButton btn = (NoticeButton)mButtons.getButton(btn_id);
		if( btn!=null ) {
			btn.setText( SelectItemSortDialog.getModeName(sort_mode,is_sub) );
			Buttons.setMask( btn, !is_enable );
		}
	}
	/**
	 * Keeps the caller's array and edits a same-length copy; a null argument is ignored and leaves
	 * both fields as they were.
	 */
	public void setSortMode( final int[] sort_mode ) {
		if( sort_mode != null ) {
			mOrgSortMode = sort_mode;
			mSortMode = Arrays.copyOf( sort_mode, sort_mode.length );
		}
	}
	public static final int getSortMode( final int[] mode ) {
		return SelectItemSortDialog.getSortMode(mode);
	}
	private final int getSortMode( final int btn_kind ) {
		// An index beyond the array falls back to the default, so a one-element array shows
		// priorities 2 and 3 as default.
		return (mSortMode!=null && btn_kind < mSortMode.length) ? mSortMode[btn_kind] : SelectItemSortDialog.SORT_MODE_DEFAULT;
	}
	private final void setSortMode( final int btn_kind, final int sort_mode ) {
		if( mSortMode!=null && btn_kind < mSortMode.length ) {
			mSortMode[btn_kind] = sort_mode;
		}
	}
	/**
	 * Copies element by element over out_mode's length, so in_mode must be at least as long; the
	 * copy made in setSortMode has the same length.
	 */
	private final void applySortMode( final int[] out_mode, final int[] in_mode ) {
		for( int i=0, size=out_mode.length;i<size;i++ ) {
			out_mode[i] = in_mode[i];
		}
	}
	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState ) {
		Dialog dialog = new Dialog( getActivity() );
		Window window = dialog.getWindow();
		window.requestFeature( Window.FEATURE_NO_TITLE );
		window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		dialog.setContentView( R.layout.dialog_select_item_main );
	    window.setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
		dialog.setCanceledOnTouchOutside( true );
		// The callback is chosen from the target fragment first, then the activity, and finally a
		// no-op, so later calls need no null check.
		if( getTargetFragment()!=null && getTargetFragment() instanceof Callbacks ) {
			mCallbacks = (Callbacks)getTargetFragment();
		} else if( getActivity() instanceof Callbacks ) {
			mCallbacks = (Callbacks)getActivity();
		} else {
			mCallbacks = new Callbacks() {
				@Override public void onSortMainDialogClicked( int[] sort_mode ) { }
				@Override public void onSortMainDialogCancelled( String tag, Bundle args ) { }
			};
		}
		mButtons = new Buttons();
        View view = window.getDecorView();
		LayoutUtil.setLayoutParams( view, LAYOUT_TBL );
		LayoutUtil.setLayoutParams( view, BTN_LAYOUT_TBL );
		// Buttons are registered in table order and each view is cast to NoticeButton.
		for( LayoutUtil.LayoutParam param : BTN_LAYOUT_TBL ) {
			NoticeButton btn = (NoticeButton)dialog.findViewById(param.getViewId());
			mButtons.add( btn );
		}
		mButtons.setOnClickListener( this );
		mButtons.setOnTouchListener( this );
		// Labels depend on mSortMode, so setSortMode must have run before the dialog is created.
		updateButton();
		return dialog;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mCallbacks = null;
		mButtons = null;
	}
	@Override
	public void onCancel( DialogInterface dialog ) {
		if( mCallbacks!=null ) {
			mCallbacks.onSortMainDialogCancelled( this.getTag(), this.getArguments().getBundle( "params" ) );
		}
	}
	@Override
	public void onClick( View v ) {
		int btn_kind = -1;
		switch( v.getId() ) {
		case R.id.back_button:
			dismiss();
			break;
		case R.id.submit_button:
			// The original array is updated before the callback fires, so the caller's array
			// already holds the new modes when it is notified.
			applySortMode( mOrgSortMode, mSortMode );
			mCallbacks.onSortMainDialogClicked( mSortMode );
			dismiss();
			break;
		case R.id.sortprio1:
			btn_kind = BTN_KIND_PRIO_1;
			break;
		case R.id.sortprio2:
			btn_kind = BTN_KIND_PRIO_2;
			break;
		case R.id.sortprio3:
			btn_kind = BTN_KIND_PRIO_3;
			break;
		default:
			break;
		}
		// Only the three priority buttons reach this point; back and submit leave btn_kind at -1.
		if( btn_kind != -1 ) {
			FragmentManager fm = this.getFragmentManager();
			SelectItemSortDialog.Builder b = new SelectItemSortDialog.Builder();
			// The slot is recorded before the child is shown so that its result is written to the
			// right priority.
			mKind = btn_kind;
			b.setMode( getSortMode(btn_kind) );
			b.setIsSubButtonSet( (btn_kind!=BTN_KIND_PRIO_1) );
			// Targeting this fragment routes the child's callbacks to onSortDialogClicked and
			// onSortDialogCancelled here.
			b.setTargetFragment( this, 0 );
			DialogFragment df = b.create();
			MyDialogCreator.showDialogFragment( fm, df, TAG );
			mDialog = df;
		}
	}
	@Override
	public void onDismiss( DialogInterface dialog ) {
		super.onDismiss( dialog );
		// 子ダイアログが存在している場合、排除する
		DialogFragment df = mDialog;
		// The reference is cleared before dismissing, so the child is not dismissed twice by a
		// later onDismiss.
		mDialog = null;
		if( df!=null ) {
			df.dismissAllowingStateLoss();
		}
	}
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// Returning false lets the touch continue on to the click handling.
		return false;
	}
	@Override
	public void onSortDialogClicked( int sort_mode ) {
		// Uses the slot saved when the child was opened; mKind is then relabelled through
		// updateButton.
		int btn_kind = mKind;
		setSortMode( btn_kind, sort_mode );
		updateButton();
	}
	@Override
	public void onSortDialogCancelled( String tag, Bundle args ) {
	}
	public static class Builder {
		private int mRequestCode;
		private Fragment mTargetFragment;
		private boolean mCancelable = true;
		private int[] mMode;
		public Builder() {}
		public Builder setCancelable( boolean cancelable ) {
			mCancelable = cancelable;
			return this;
		}
		public SelectItemSortMainDialog.Builder setTargetFragment( Fragment targetFragment, int requestCode ) {
			this.mTargetFragment = targetFragment;
			this.mRequestCode = requestCode;
			return this;
		}
		public SelectItemSortMainDialog.Builder setMode( int[] mode ) {
			mMode = mode;
			return this;
		}
		/**
		 * A target fragment is attached only if one was set; the arguments start as an empty
		 * Bundle, and a null mode leaves the sort arrays unset.
		 */
		public SelectItemSortMainDialog create() {
			SelectItemSortMainDialog f = new SelectItemSortMainDialog();
			if( mTargetFragment!=null ) {
				f.setTargetFragment( mTargetFragment, this.mRequestCode );
			}
			Bundle args = new Bundle();
			f.setCancelable( mCancelable );
			f.setArguments( args );
			f.setSortMode( mMode );
			return f;
		}
	}
}
