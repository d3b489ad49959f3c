package jp.zalvilio.sangoku.tenkatrigger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sangoku.tenkatrigger.game.database.RestManager;
import jp.zalvilio.sangoku.tenkatrigger.game.home.HomeActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.home.event.EventTaskManager;
import jp.zalvilio.sangoku.tenkatrigger.game.login.LoginActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.login.SplashActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialIds;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.Uiid;
import standin.StandInServer;
import standin.StandInUser;

/**
 * Drives the app under Robolectric as its host and its user do: starts the stand-in server and
 * points the client at it (sangoku.server), starts the launcher activity, lets time pass on the
 * main looper, starts each activity the app asks for, taps shown views, and prints and saves
 * (target/screens/) what a screen shows. Tests that use it run in @GraphicsMode(NATIVE).
 */
public class AppDriver {

	/** The app's statics outlive a test, so its clock must not go back from one test to the next. */
	private static long sLastTime;
	private static int sShot;

	public final StandInServer mServer;
	/** The intents the app started for other apps (a web browser, the store), oldest first. */
	public final List<Intent> mOutside = new ArrayList<>();
	private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();
	private Activity mActivity;
	/** The activities started for a result. */
	private final List<ActivityController<? extends Activity>> mForResult = new ArrayList<>();
	private final Set<GLSurfaceView.Renderer> mSurfaced = Collections.newSetFromMap(new WeakHashMap<>());

	public AppDriver() throws IOException {
		mServer = StandInServer.start(0);
		System.setProperty("sangoku.server", mServer.getBaseUrl());
		if (SystemClock.elapsedRealtime() < sLastTime) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(sLastTime - SystemClock.elapsedRealtime()));
		}
	}

	/** Starts the launcher activity, as the device's home screen does. */
	public void launch() {
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
	}

	/** The activity on top. */
	public Activity activity() {
		return mActivity;
	}

	/** Lets up to 60 s pass until the condition holds; fails with the screen otherwise. */
	public void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			pass(50);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("no " + what + " on " + describe());
		}
	}

	/** Waits until this activity is on top, with no request running. */
	public void waitFor(Class<? extends Activity> cls) {
		waitFor(cls.getSimpleName(), () -> cls.isInstance(mActivity) && !RestManager.getInstance().isLoading());
	}

	/** Lets time pass on the main looper, gives other threads (network) time, and follows started activities. */
	public void pass(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			tick();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				start(next);
			}
			if (mActivity != null && mActivity.isFinishing() && mForResult.contains(mControllers.get(mControllers.size() - 1))) {
				back();
			}
		}
	}

	private void start(Intent intent) {
		ComponentName cn = intent.getComponent();
		if (cn == null || !cn.getClassName().startsWith(getClass().getPackage().getName())) {
			mOutside.add(intent);
			System.out.println("(not followed: " + intent + ")");
			return;
		}
		ActivityController<? extends Activity> prev = mControllers.isEmpty() ? null : mControllers.get(mControllers.size() - 1);
		if (prev != null) {
			prev.windowFocusChanged(false).pause();
		}
		try {
			ShadowActivity.IntentForResult started = prev != null ? shadowOf(prev.get()).getNextStartedActivityForResult() : null;
			boolean forResult = started != null && started.requestCode >= 0;
			ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup().windowFocusChanged(true);
			if (forResult) {
				mForResult.add(c);
			}
			mControllers.add(c);
			mActivity = c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (prev != null) {
			prev.stop();
			if (prev.get().isFinishing()) {
				prev.destroy();
				mControllers.remove(prev);
			}
		}
	}

	/**
	 * Gives each shown GL view of the top activity that has none yet its surface, as the device
	 * does (Robolectric never does): its renderer's onSurfaceCreated and onSurfaceChanged run, with
	 * a GL that draws nothing. The GL screens (the home map, the login present) are made there,
	 * and their game loops update them from then on.
	 */
	public void surface() {
		List<View> views = new ArrayList<>();
		views.add(mActivity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof GLSurfaceView && v.isShown()) {
				try {
					Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
					f.setAccessible(true);
					GLSurfaceView.Renderer r = (GLSurfaceView.Renderer) f.get(v);
					if (r != null && mSurfaced.add(r)) {
						GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL11.class },
								(p, m, a) -> m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null);
						r.onSurfaceCreated(gl, null);
						r.onSurfaceChanged(gl, v.getWidth(), v.getHeight());
					}
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			} else if (v instanceof ViewGroup) {
				for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
					views.add(((ViewGroup) v).getChildAt(c));
				}
			}
		}
	}

	/**
	 * Runs the game loops of the top activity's GL views (those given their surface) through 50 ms
	 * as the device does: 3 ticks, 60 a second of the time the screen lives through. Their own
	 * threads tick in real time, which passes here about ten times slower than the looper's, so
	 * that a map animation (the cities of a cleared scenario) would outlast every wait.
	 */
	private void tick() {
		for (GLSurfaceView.Renderer r : new ArrayList<>(mSurfaced)) {
			View v = (r instanceof GLRenderer) ? ((GLRenderer) r).getTargetView() : null;
			if (v != null && v.isShown() && v.getRootView() == mActivity.getWindow().getDecorView() && ((GLRenderer) r).getGLModelManager() != null) {
				for (int i = 0; i < 3; i++) {
					((GLRenderer) r).onTick();
				}
			}
		}
	}

	/**
	 * Draws the screen frame by frame, 50 ms apart, as the device does (a pager scrolls as it is
	 * drawn), without the views that left it with an animation (clearExited).
	 */
	public void frames(int frames) {
		View decor = mActivity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < frames; i++) {
			clearExited(decor);
			drawingTime(decor);
			decor.draw(canvas);
			pass(50);
		}
	}

	/**
	 * Lets the home screen's start-up tasks run as a user sees them through: gives the map its
	 * surface, takes the login present (two bites of a bun, then a tap to go on, then the close
	 * button) and answers each notice, until the tasks are done and the map is free.
	 */
	public void settleHome() {
		waitFor("start-up tasks", () -> {
			surface();
			return EventTaskManager.getInstance().isActive();
		});
		waitFor("home screen free", () -> {
			surface();
			Fragment top = null;
			List<Fragment> fragments = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments();
			for (int i = 0; fragments != null && i < fragments.size(); i++) {
				top = (fragments.get(i) != null && fragments.get(i).isAdded()) ? fragments.get(i) : top;
			}
			String name = (top != null) ? top.getClass().getSimpleName() : "";
			if (RestManager.getInstance().isLoading()) {
				return false;
			} else if (name.equals("LoginPresentFragment")) {
				View close = top.getView().findViewById(R.id.close_button);
				if (close.isShown()) {
					tap(close);
				} else {
					ViewGroup gl = (ViewGroup) top.getView().findViewById(R.id.gl_frame);
					if (gl.getChildCount() > 0) {
						tap(gl.getChildAt(0));
					}
				}
			} else if (name.equals("MyDecorationDialogFragment")) {
				tap(R.id.submit);
			} else if (name.equals("RewardDialogFragment")) {
				tap(R.id.close);
			} else if (name.equals("TutoGunshiDialogFragment")) {
				tap(R.id.next_button);
			}
			return top == null && !EventTaskManager.getInstance().isActive();
		});
	}

	/**
	 * Ends the finishing top activity, which was started for a result, and returns to the one
	 * below, giving it the result.
	 */
	private void back() {
		ActivityController<? extends Activity> top = mControllers.remove(mControllers.size() - 1);
		ActivityController<? extends Activity> below = mControllers.get(mControllers.size() - 1);
		mForResult.remove(top);
		top.pause();
		shadowOf(below.get()).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
		below.restart().resume().windowFocusChanged(true);
		top.stop().destroy();
		mActivity = below.get();
	}

	/**
	 * Watches the GL activity of this class, once it is on top, as a user does: taps it a second
	 * apart (the scene's knocks and skips) until it has finished.
	 */
	public void watch(Class<? extends GLActivity> cls) {
		waitFor(cls);
		surface();
		for (int i = 0; i < 30 && cls.isInstance(mActivity); i++) {
			tap(mActivity.getWindow().getDecorView());
			pass(10000);
		}
	}

	/**
	 * This device's user on the server as a returning player: it has chosen Wei, unless it has
	 * chosen before, finished the tutorial and taken today's login present.
	 */
	public StandInUser returningUser() {
		StandInUser user = mServer.getOrCreateUser(Uiid.getInstance(RuntimeEnvironment.getApplication()).getUiid());
		if (user.getInfluence() == 0) {
			user.setInfluence(10);
		}
		user.setTutorialProgress(127);
		user.receiveLoginPresent(StandInServer.now());
		return user;
	}

	/** Starts the app and agrees, as a new user does, to the terms and the privacy policy: the title screen waits for its start. */
	public void agreeToTerms() {
		launch();
		waitFor(LoginActivity.class);
		tap(R.id.agree_button);
		tap(R.id.agree_button);
	}

	/** Starts the app on a device that has shown every guide, so that none holds a screen: home(true). */
	public void home() {
		home(true);
	}

	/**
	 * Starts the app, logs in this device's user (one who has chosen a country) and lets the home
	 * screen's start-up tasks run. The device's tutorial state, kept by a singleton that outlives
	 * a test, starts empty as in a new process, or with every guide shown.
	 */
	public void home(boolean guidesSeen) {
		TutorialManager tutoMan = TutorialManager.getInstance();
		tutoMan.resetTutoFlags();
		tutoMan.removeState();
		tutoMan.setContext(RuntimeEnvironment.getApplication());
		if (guidesSeen) {
			for (int id : TutorialIds.INDIVIDUAL_TUTORIAL_ALL_ID_TBL) {
				TutorialManager.setFlag(id, true);
			}
		}
		agreeToTerms();
		tap(R.id.startButton);
		waitFor(HomeActivity.class);
		settleHome();
	}

	/** Presses a button of the home map, as the GL map hands it to the home screen. */
	public void mapButton(int id) {
		HomeActivity home = (HomeActivity) mActivity;
		boolean[] pressed = { false };
		waitFor("map button " + id, () -> pressed[0] || (pressed[0] = home.onClick(null, id)));
		pass(1000);
	}

	/** A call to the server as this player's own client makes it (another player's, or the user's behind the app's back); it succeeds. */
	public void call(StandInUser player, String operation, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(mServer.getBaseUrl() + "/4.1.0/api/" + operation + "/").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("uiid=" + player.getUiid() + "&" + form).getBytes());
		String answer = new String(c.getInputStream().readAllBytes());
		assertTrue(answer, answer.startsWith("{\"code\":0"));
	}

	/** Ends every activity, as the user leaving the app does. */
	public void quit() {
		for (int i = mControllers.size() - 1; i >= 0; i--) {
			mControllers.remove(i).pause().stop().destroy();
		}
	}

	/** Quits and stops the server. */
	public void close() {
		quit();
		sLastTime = SystemClock.elapsedRealtime();
		mServer.stop();
		System.clearProperty("sangoku.server");
	}

	/** The windows of the top activity, bottom first: its own and its dialogs'. */
	private List<View> windows() {
		List<View> roots = new ArrayList<>();
		roots.add(mActivity.getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getOwnerActivity() == mActivity) {
				roots.add(d.getWindow().getDecorView());
			}
		}
		return roots;
	}

	/** The shown view with this id in the top-most window that has one. */
	public View find(int id) {
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = roots.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no view " + id + " on " + describe());
	}

	/** The first shown view that passes the test, in the top-most window that has one. */
	public View find(Predicate<View> test) {
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = find(roots.get(i), test);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no such view on " + describe());
	}

	private static View find(View v, Predicate<View> test) {
		if (v.isShown() && test.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the view as a finger does: down and up at its centre, through its window; then lets a second pass. */
	public void tap(View v) {
		touch(v);
		pass(1000);
	}

	/** Taps the view as tap does, but lets no time pass after the finger is lifted. */
	public void touch(View v) {
		pass(600);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0);
		v.getRootView().dispatchTouchEvent(down);
		v.getRootView().dispatchTouchEvent(up);
	}

	public void tap(int id) {
		tap(find(id));
	}

	/** The texts shown on the screen, top window last. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (View root : windows()) {
			collect(root, texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** The activity, its fragments and the shown texts. */
	public String describe() {
		StringBuilder sb = new StringBuilder(mActivity.getClass().getSimpleName());
		if (mActivity instanceof FragmentActivity && ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments()) {
				if (f != null && f.isAdded()) {
					sb.append(" +").append(f.getClass().getSimpleName());
				}
			}
		}
		return sb.append(' ').append(texts()).toString();
	}

	/**
	 * Drops the views that left this tree with an animation (a fragment's exit): such an animation
	 * moves on only while it is drawn, so it is still waiting here where a device has long ended it,
	 * and its views, whose lists no longer match their adapters, would be drawn.
	 */
	private static void clearExited(View v) {
		if (v instanceof ViewGroup) {
			((ViewGroup) v).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clearExited(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/**
	 * Gives the window of this view the current time as its drawing time, as the device does before
	 * it draws a frame (Robolectric leaves it at 0): a view animation (a list that opens) is then
	 * drawn as far as it has come, not at its start.
	 */
	private static void drawingTime(View root) {
		try {
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attach = info.get(root);
			Field time = attach.getClass().getDeclaredField("mDrawingTime");
			time.setAccessible(true);
			time.setLong(attach, SystemClock.uptimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Prints the screen and saves it, with its dialogs drawn over it, as target/screens/NN-name.png. */
	public void screen(String name) throws IOException {
		System.out.println("screen " + name + ": " + describe());
		View decor = mActivity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		for (View root : windows()) {
			clearExited(root);
			drawingTime(root);
			canvas.save();
			canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		File file = new File("target/screens", String.format("%02d-%s.png", ++sShot, name));
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
