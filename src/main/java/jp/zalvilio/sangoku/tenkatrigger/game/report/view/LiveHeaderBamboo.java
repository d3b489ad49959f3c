/*
 * Draws a clickable header panel made of a fixed background drawable, an animated state icon and a
 * two-part message. Attaching sets the background, reads the display density and creates the icon.
 * Each draw paints the icon at the inherited standard icon centre, then passes the field name and
 * food requirement text to drawTwinMessage. setFieldInfo fills those two strings from a field
 * record and the user's team cost for that field. Detaching releases the icon and unhooks the
 * background drawable.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.AnimStateIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.view.BambooView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

/**
 * 戦闘前画面バンブー<br>ヘッダ部
 */
public class LiveHeaderBamboo extends BambooView{

	/**
	 * Both strings stay null until setFieldInfo gets a non-null field, and they are passed to
	 * drawTwinMessage as they are.
	 */
	private String fieldName, needFood;
	private float density;
	private AnimStateIcon stateIcon;
	/**
	 * One factor is used for both axes, so the icon keeps its aspect ratio at 80% size.
	 */
	private static final float STATE_ICON_SCALE = 0.8f;

	public LiveHeaderBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LiveHeaderBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveHeaderBamboo(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// This runs on every attach, so a view that is detached and reattached gets a new icon
		// after the old one was released.
		setParams();
		loadBitmap();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if(stateIcon != null){
			stateIcon.release();
			// onDraw uses stateIcon directly, so the view is only drawn correctly between attach
			// and detach.
			stateIcon = null;
		}

		if(getBackground() != null){
			// Clearing the callback stops the background drawable from keeping a reference back to
			// this view once it leaves the window.
			getBackground().setCallback(null);
			setBackgroundDrawable(null);
		}
	}

	private void setParams(){
		setClickable(true);
		setBackgroundResource(R.drawable.fr_shutujin_senjyou02);

		density = getResources().getDisplayMetrics().density;
		MyLog.DebugLog("", "density:" + density);
		MyLog.DebugLog("", "displayScale:" + ScreenManager.getInstance().getDisplayScale());
	}

	private void loadBitmap(){
		stateIcon = new AnimStateIcon(this, 0);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		stateIcon.drawIcon(canvas, standard_icon_cx, standard_icon_cy,
				STATE_ICON_SCALE, STATE_ICON_SCALE);
		drawTwinMessage(canvas, fieldName, needFood);
	}

	public void setFieldInfo(MasterField field){
		// A null field leaves any earlier name and food text unchanged.
		if(field != null){
			fieldName = field.getName();

			UserManager userMan = UserManager.getInstance();
			// The cost is looked up by field id and substituted into the food requirement string
			// resource; for example, a cost of 120 yields that string with 120 filled in.
			int total_cost = userMan.getResultTeamCost(field.getId());
			Resources res = getResources();
			needFood = res.getString(R.string.sortie_food_requirement, total_cost);
		}
	}
}
