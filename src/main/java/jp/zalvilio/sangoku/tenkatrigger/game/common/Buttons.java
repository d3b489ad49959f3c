/*
 * Groups views used as buttons and installs itself as their click, long-click and touch listener,
 * forwarding each event to the one listener set through the matching setOn...Listener method after
 * its own checks. Clicks pass only when no REST request is loading, no dialog is open (unless
 * isDialog is set), and canClick allows it; canClick throttles through the static lastClickTime,
 * which every instance shares. A sound chosen from the view's ClickSound tag plays before
 * forwarding. Touches scale Button or IZoomable views and toggle IMaskable masks, and in exclusive
 * mode the static pressingView lets only one view at a time hold a press.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class Buttons extends ArrayList<View> implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
	public static final String TAG = Buttons.class.getSimpleName();
	private static final boolean IS_LOG = false;
	
	private static final long serialVersionUID = 1L;

	public enum ClickSound {
		BUTTON,		// 一般的なボタン
		BAMBOO,		// 竹音ボタン
		LISTMENU,	// リストメニューボタン
	}
	
	/**
	 * Minimum gap in elapsed milliseconds between two accepted clicks.
	 */
	private static final int MIN_CLICK_INTERVAL = 250;
	/**
	 * Static, so a click accepted on any Buttons instance throttles all of them; setTime can move
	 * it ahead of the current time.
	 */
	private static long lastClickTime = 0;

	static final float BUTTON_SCALE_RELEASE = 1.0f;
	static final float BUTTON_SCALE_CLICK = 1.05f;

	private View.OnClickListener mOnClickListener = null;
	private View.OnLongClickListener mOnLongClickListener = null;
	private View.OnTouchListener mOnTouchListener = null;

	private boolean isExclusive = false;	// どれか１つが押下している間は他からの押下を禁止する場合true.

	/**
	 * When true, onClick accepts clicks even while MyDialogFragment reports an open dialog.
	 */
	boolean isDialog = false;

	/**
	 * ボタンを追加します.
	 * @param view 対応するビューを指定します.
	 */
	public boolean add(View view) {
		// ボタン状態を初期化します.
		view.setSelected(false);
		// The framework click sound is turned off for Button views only; onClick plays its own
		// sound through SoundManager.
		if (view instanceof Button) {
			view.setSoundEffectsEnabled(false);
		}
		return super.add(view);
	}

	/**
	 * ボタンを追加します.
	 * @param view 対応するビューを指定します.
	 * @param sound クリック時に鳴らす音の種類を指定します.
	 */
	public boolean add(View view, ClickSound sound) {
		// The tag is read back by getClickSound and overwrites any tag the view already had.
		view.setTag(sound);
		return add(view);
	}

	/**
	 * すべてのボタンに対して有効／無効を設定します.
	 * @param enabled 引数trueでボタンを有効に、falseでボタンを無効にします.
	 */
	public void setEnabled(boolean enabled) {
		for (View button : this) { 
			button.setEnabled(enabled);
		}
	}

	/**
	 * 指定されたボタンのみ有効／無効を設定します.
	 * @param enabled 引数trueでボタンを有効に、falseでボタンを無効にします.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public void setEnabled(boolean enabled, int buttonId) {
		for (View button : this) { 
			if (button.getId() == buttonId) { button.setEnabled(enabled); }
		}
	}

	/**
	 * すべてのボタンVisibleを有効にします.
	 */
	public void showButtons() {
		// すべてのボタンを表示にします.
		for (View button : this) { button.setVisibility(View.VISIBLE); }
	}

	/**
	 * 指定されたボタンのみVisibleを有効にします.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public void showButtons(int buttonId) {
		// 指定されたボタンのみVisibleを有効にします.
		for (View button : this) { 
			if (button.getId() == buttonId) { button.setVisibility(View.VISIBLE); }
		}
	}

	/**
	 * Same as showButtons(buttonId).
	 */
	public void setVisible(int buttonId) {
		showButtons(buttonId);
	}
	
	/**
	 * すべてのボタンVisibleを無効にします.
	 */
	public void hideButtons() {
		// すべてのボタンを非表示にします.
		for (View button : this) { button.setVisibility(View.INVISIBLE); }
	}

	/**
	 * 指定されたボタンのみVisibleを無効にします.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public void hideButtons(int buttonId) {
		// 指定されたボタンのみ非表示に切り替えます.
		for (View button : this) { 
			if (button.getId() == buttonId) { button.setVisibility(View.INVISIBLE); }
		}
	}

	/**
	 * 指定したボタンが selected状態 かを返します.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public boolean isSelected(int buttonId) {
		// Only the first view with the id is checked; an id not in the list gives false.
		for (View button : this) { if (button.getId() == buttonId) { return button.isSelected(); } }
		return false;
	}

	/**
	 * 指定したボタンの selected状態（＝操作を受け付けないことがわかる状態）を指定状態に変更します.
	 * @param selected true:選択状態に false:未選択状態にします.（未選択状態が通常で、選択状態とは『操作を受け付けない事を表す』モノとします.）
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public void setSelected(boolean selected, int buttonId) {
		// 指定されたボタンのみ選択状態に変更します.
		for (View button : this) { if (button.getId() == buttonId) { button.setSelected(selected); } }
	}

	/**
	 * ボタンの排他制御フラグをセットします.
	 * @param isExclusive どれか１つが押下している間は他からの押下されないようにする場合true.
	 */
	public void setExclusive(boolean isExclusive) {
		this.isExclusive = isExclusive;
	}
	
	
	/**
	 * 引数isMask に true をセットすると,その指定されたボタンをマスク表示します.
	 * @param isMask マスク表示する場合true.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public void setMask(boolean isMask, int buttonId) {
		for (View view : this) {
			if (view.getId() == buttonId) {
				setMask(view, isMask);
			}
		}
	}

	/**
	 * 引数isMask に true をセットすると,すべてのボタンをマスク表示します.
	 * 引数isMask に false をセットすると,すべてのボタンをマスク表示を戻します.
	 * @param isMask マスク表示する場合true.
	 */
	public void setMask(boolean isMask) {
		for (View view : this) {
			setMask(view, isMask);
		}
	}
	
	/**
	 * 引数viewのマスク状態を設定します.
	 * @param view マスク状態を設定するView
	 * @param isMask マスク表示する場合true.
	 */
	public static void setMask(View view, boolean isMask) {
		if (view != null) {
			// A masked view is both disabled and selected, and unmasking reverses both.
			view.setEnabled(!isMask);
			view.setSelected(isMask);
		}
	}

	/**
	 * ボタンを取得します.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public View getButton(int buttonId) {
		for (View button : this) {
			if (button.getId() == buttonId) { return button; }
		}
		return null;
	}
	
	/**
	 * Returns a new list, so callers can change it without changing this collection.
	 */
	public ArrayList<View> getButtons() {
		ArrayList<View> ret = new ArrayList<View>();
		for (View view : this) {
			ret.add(view);
		}
		return ret;
	}

	/**
	 * ボタンを取得します.
	 * @param buttonId 対応するボタンのR.idを指定します.
	 */
	public MyButton getMyButton(int buttonId) {
		for (View button : this) {
			if ((button.getId() == buttonId) && (button instanceof MyButton)) {
				return (MyButton) button;
			}
		}
		return null;
	}

	/**
	 * 指定されたリソース番号のViewを削除します.
	 * @param buttonId リソース番号を指定します.
	 */
	public void removeButton(int buttonId) {
		// Iterates over a copy because removing from this list while iterating it would throw
		// ConcurrentModificationException; every view with the id is removed.
		ArrayList<View> buttons = new ArrayList<View>(this);
		for (View button : buttons) { if (button.getId() == buttonId) { remove(button); } }
	}

	/**
	 * Only views already in the list are wired, so views added later need this call again; passing
	 * null leaves this object as their listener but stops forwarding.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.mOnClickListener = listener;
		for (View button : this) {
			button.setOnClickListener(this);
		}
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.mOnLongClickListener = listener;
		for (View button : this) {
			button.setOnLongClickListener(this);
		}
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		this.mOnTouchListener = listener;
		for (View button : this) {
			// Only Button and IZoomable views get the touch hook, so views of other types never
			// receive the touch effects.
			if ((button instanceof Button) || (button instanceof IZoomable)) {
				button.setOnTouchListener(this);
			}
		}
	}

	/**
	 * ボタン上で離すのをキャンセルする等して効果表示をキャンセルする場合にコールします.
	 */
	public void cancelAllEffects() {
		for (View button : this) { 
			// Clears the pressed look that onTouch set, for views that missed their release event.
			if (button instanceof IMaskable) { ((IMaskable) button).setIsMask(false); }
			if ((button instanceof Button) || (button instanceof IZoomable)) { setViewScale(button, BUTTON_SCALE_RELEASE); }
		}
	}
	
	/**
	 * 現在押下中のボタン情報
	 */
	private static View pressingView = null;	// 排他制御に使用

	/**
	 * 排他制御用に現在押下中のViewを登録します.
	 * @param view
	 */
	public static synchronized void setPressingView(View view) {
		pressingView = view;
	}

	public static synchronized View getPressingView() {
		return pressingView;
	}

	public void onClick(View view) {
		// 通信中は処理しない
		if (!RestManager.getInstance().isLoading()){
			// During this tutorial step the dialog check, throttle and sound are all skipped.
			if (TutorialManager.getInstance().getIndividualTutorialId() == TutorialIds.TUTO_620_FREE_LOT){
				// チュートリアル620中はクリック音や連打チェックなしでリスナーを実行する
				if ((mOnClickListener != null) && view.isEnabled()) {
					mOnClickListener.onClick(view);
				}
				return;
			}
			
			// ダイアログ表示中または実行可能状態の場合のみクリックを処理します.
			if (isDialog || !MyDialogFragment.isDialogOpen()) {
				// canClick records the time when it succeeds, so it is reached only after the
				// dialog check has passed.
				boolean canClick = canClick();
				if (canClick) {
					// 本来のボタンリスナーのクリックを実行します.
					SoundManager.Se sound = getClickSound(view);
					// The sound plays even when the view is disabled or no listener is set; only
					// the forwarding is skipped.
					SoundManager.getInstance().playSe(sound);
					if ((mOnClickListener != null) && view.isEnabled()) {
						mOnClickListener.onClick(view);
					}
				}
			}
		}
	}

	public boolean onLongClick(View view) {
		// 通信中は処理しない
		if (!RestManager.getInstance().isLoading()){
			// Unlike onClick there is no dialog check, and the sound plays only when the event is
			// forwarded.
			boolean canClick = canClick();
			if (canClick) {
				// 本来のボタンリスナーのクリックを実行します.
				if ((mOnLongClickListener != null) && view.isEnabled()) {
					SoundManager.Se sound = getClickSound(view);
					SoundManager.getInstance().playSe(sound);
					mOnLongClickListener.onLongClick(view);
				}
			}
		}
		// Returning false marks the long press as not consumed, so the framework can still deliver
		// a click when the finger lifts.
		return false;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// 通信中は処理しない
		if (RestManager.getInstance().isLoading()){
			// Returning true consumes the touch while loading, so the view's own press and click
			// handling are skipped as well.
			return true;
		}

		boolean isAction = false;
		boolean isOn = false;
		// For example ACTION_DOWN gives scale 1.05 and mask on, ACTION_UP gives 1.0 and mask off,
		// and ACTION_MOVE changes nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:		// 押下
			isAction = true;
			isOn = true;
			break;
		case MotionEvent.ACTION_CANCEL:		// キャンセル
		case MotionEvent.ACTION_OUTSIDE:	// ボタンビューの外側でタッチ
		case MotionEvent.ACTION_UP:			// 離した
			isAction = true;
			isOn = false;
			break;
		default:
			break;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// スクロールイベント
			switch (event.getAction()) {
			// Scrolling also releases the pressed look.
			case MotionEvent.ACTION_SCROLL:
				isAction = true;
				isOn = false;
				break;
			default:
				break;
			}
		}

		if (isAction) {
			if (view instanceof IMaskable) {
				IMaskable btn = (IMaskable) view;
				btn.setIsMask(isOn);
			}
			if ((view instanceof Button) || (view instanceof IZoomable)) {
				setViewScale(view, (isOn) ? BUTTON_SCALE_CLICK : BUTTON_SCALE_RELEASE);
			}
		}
		
		if (isExclusive) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 既に他がタッチ中の場合は何もしない.
				if (pressingView != null) { return true; }
				setPressingView(view);
				break;
			case MotionEvent.ACTION_UP:
				// 押下中でない場合や最後に強く押下されたボタンでない場合は何もしない.
				if (getPressingView() != view) { return true; }
				setPressingView(null);	// 最後のボタンタッチを解除する.
				break;
			// CANCEL clears the held view without checking which view it came from.
			case MotionEvent.ACTION_CANCEL:
				setPressingView(null);
				break;
			}
		}

		if (mOnTouchListener != null) {
			// Touches are forwarded only to views that opt in through isEnableOwnOnTouchListener;
			// otherwise false lets the view continue its normal handling.
			if ((view instanceof MyButton)
					&& ((MyButton) view).isEnableOwnOnTouchListener()) {
				return mOnTouchListener.onTouch(view, event);
			} else if ((view instanceof MyImageView)
					&& ((MyImageView) view).isEnableOwnOnTouchListener()) {
				return mOnTouchListener.onTouch(view, event);
			}
		}
		
		return false;
	}

	/**
	 * すべてのボタンのScaleを元にもどします.
	 */
	public void resetAllViewScale() {
		for (View view : this) {
			setViewScale(view, BUTTON_SCALE_RELEASE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setViewScale(View view, float scale) {
		// Below Honeycomb the scale call does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}

	public static SoundManager.Se getClickSound(View view) {

		Object tag  = view.getTag();
		// Views with no tag, or a tag of another type, get the plain button sound.
		if (tag == null) { return SoundManager.Se.CLICK_BUTTON; }
		if (!(tag instanceof ClickSound)) { return SoundManager.Se.CLICK_BUTTON; }
		ClickSound clickSound = (ClickSound) tag;

		switch (clickSound) {
			case BUTTON:
				return SoundManager.Se.CLICK_BUTTON;
				
			case BAMBOO:
				// BAMBOO maps to the TOUCH_MENU effect.
				return SoundManager.Se.TOUCH_MENU;
				
			case LISTMENU:
				return SoundManager.Se.CLICK_LIST_MENU;
				
			default:
				return SoundManager.Se.CLICK_LIST_MENU;
		}
	}
	/**
	 * ダイアログ上のボタンかどうかのフラグをセットします.
	 * @param isDialog
	 */
	public void setIsDialog(boolean isDialog)	{
		this.isDialog = isDialog;
	}

	/**
	 * 一定時間以上空けていれば操作できるようにします.
	 * @return
	 */
	public static boolean canClick() {
		boolean ret = false;
		long currentTime = Utility.getElapsedRealtime();

		// A lastClickTime ahead of now, for example after setTime(1000), is pulled back to now, so
		// the check below then waits MIN_CLICK_INTERVAL from this call.
		if (lastClickTime > currentTime) {
			lastClickTime = currentTime;
		}

		long last_op_time = RestManager.getInstance().getLastOperationTime();
		// Example: now=10000, last operation=9400, last click=9800 gives gaps of 600 and 200, so
		// the click is rejected because 200 is under 250.
		if ((500 <= Math.abs(currentTime - last_op_time))
				&& (MIN_CLICK_INTERVAL <= Math.abs(currentTime - lastClickTime))) {
			lastClickTime = currentTime;
			ret = true;
		}

		return ret;
	}

	/**
	 * クリックのインターバル時間をセットします.
	 */
	public static void setTime() {
		setTime(0);
	}

	/**
	 * クリックのインターバル時間をセットします.
	 * @param additional_waiting_time 追加インターバル待ち時間(ms)
	 */
	public static void setTime(long additional_waiting_time) {
		// Moves the last click time forward by the given amount, so the next canClick measures the
		// interval from that point.
		lastClickTime = Utility.getElapsedRealtime() + additional_waiting_time;
	}
	
	/**
	 * リスナーを開放します.
	 */
	public void release() {
		// The views keep this object as their listener; only the forwarding targets become null.
		setOnClickListener(null);
		setOnLongClickListener(null);
		setOnTouchListener(null);
	}
	
	/**
	 * 引数ボタンId以外にマスクをかけます.
	 */
	public void setMaskWithoutAssigned(int buttonId) {
		// Every view with the id is unmasked and every other view is masked.
		for (View button : this) {
			if (button.getId() == buttonId) {
				setMask(button, false);
				continue;
			}
			setMask(button, true);
		}
	}
}
