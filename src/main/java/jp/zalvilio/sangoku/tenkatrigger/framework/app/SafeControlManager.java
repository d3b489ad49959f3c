/*
 * Routes back-stack pops for a Fragment through a PauseHandler so that they run while the screen
 * is resumed, not during a pause. The caller runs create first, then resume with the target
 * fragment and pause in step with the screen lifecycle, and destroy at the end. sendMessage,
 * resume and pause do nothing before create or after destroy. Each message's what value chooses
 * between popping one entry and popping the whole back stack.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * {@link PauseHandler}を介して、{@link Fragment}の画面操作（バックスタックの戻りなど）を
 * 再開中にのみ実行させるためのクラス
 */

public class SafeControlManager {

	/** バックスタックの先頭まで戻る */
	public static final int MSG_FRAGMENT_POP_BACK_HOME = 1;
	/** 移動前の画面に戻る */
	public static final int MSG_FRAGMENT_POP_BACK = 2;

	/**
	 * Null before create and after destroy; each public method copies it into a local once and
	 * checks that copy for null.
	 */
	private SafeControlHandler mScHandler;

	
	public void create() {
		mScHandler = new SafeControlHandler();
	}

	/**
	 * {@link PauseHandler}を再始動する
	 * @param childFragment メッセージの処理対象となるFragment
	 */
	public void resume(Fragment childFragment) {
		SafeControlHandler h = mScHandler;
		
		if (h != null) {
			// The target is replaced on every resume, so messages held during a pause are handled
			// against the fragment passed most recently.
			h.setFragment(childFragment);
			
			h.resume();
		}
	}

	/**
	 * {@link PauseHandler}を止める
	 */
	public void pause() {
		SafeControlHandler h = mScHandler;
		if (h != null) {
			h.pause();
		}
	}

	/**
	 * ハンドラを破棄する
	 */
	public void destroy() {
		mScHandler = null;
	}

	/**
	 * ハンドラにメッセージを送信する
	 * 
	 * @param what {@link #MSG_FRAGMENT_POP_BACK},
	 * 			{@link #MSG_FRAGMENT_POP_BACK_HOME}
	 */
	public void sendMessage(int what) {
		sendMessage(what, null);
	}
	
	/**
	 * ハンドラにメッセージを送信する
	 * 
	 * @param what {@link #MSG_FRAGMENT_POP_BACK},
	 * 			   {@link #MSG_FRAGMENT_POP_BACK_HOME}
	 * @param bundle 渡したいbundle、null許可で
	 */
	public void sendMessage(int what, Bundle bundle) {
		SafeControlHandler h = mScHandler;
		if (h != null) {
			// obtainMessage ties the message to this handler; a null bundle leaves the message's
			// data unset.
			Message message = h.obtainMessage(what);
			
			if (bundle != null) {
				message.setData(bundle);
			}
			
			h.sendMessage(message);
		}
	}

	/**
	 * 渡された{@link Fragment}に対して、引数で渡されたWhatに応じた処理を実行する<br>
	 * @param fr
	 * @param message
	 */
	private static void processMessage(Fragment fr, Message message) {
		
		if (fr != null) {
			
			switch (message.what) {
			// Pops the bottom entry's id inclusively, which removes that entry and every entry
			// above it; with three entries all three go, and with none nothing happens.
			case MSG_FRAGMENT_POP_BACK_HOME: {
				FragmentManager fm = fr.getFragmentManager();
				
				if (fm != null) {
					
					FragmentManager.BackStackEntry entry = fm.getBackStackEntryCount() > 0
							? fm.getBackStackEntryAt(0) : null;
					
					if (entry != null) {
						fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
				}

				break;
			}
			// Pops only the top entry of the back stack.
			case MSG_FRAGMENT_POP_BACK: {
				FragmentManager fm = fr.getFragmentManager();

				if (fm != null) {
					fm.popBackStack();
				}
				break;
			}
			// Any other what value is ignored.
			default:
			}
		}
	}

	/**
	 * 一時停止中はメッセージを保持し、再開後に対象の{@link Fragment}へ処理を流すハンドラ
	 */
	static class SafeControlHandler extends PauseHandler {
		
		/**
		 * Held weakly so that a queued message does not keep the fragment alive; if the fragment
		 * has been collected, processMessage drops the message.
		 */
		private WeakReference<Fragment> mWrFragment;
		
		final void setFragment(Fragment fragment) {
			mWrFragment = new WeakReference<Fragment>(fragment);
		}
		
		public final Fragment getFragment() {
			return mWrFragment!=null ? mWrFragment.get() : null;
		}
		
		@Override
		protected final boolean storeMessage(Message message) {
			// Returns true for every message, which tells the handler to keep each message that
			// arrives while paused.
			return true;
		}

		@Override
		protected final void processMessage(Message msg) {
			
			if (mWrFragment != null) {
				
				Fragment fr = mWrFragment.get();
				if (fr != null) {
					SafeControlManager.processMessage(fr, msg);
				}
			}
		}
	}
}
