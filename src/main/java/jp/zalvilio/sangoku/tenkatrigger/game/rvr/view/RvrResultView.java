/*
 * Draws one entry of the RvR battle result report, with its look chosen by the column kind of the
 * RvrResultData set on it. Kind 1 is a newspaper-style header and kind 2 a section title, which is
 * marked as the final result when RvrUserManager's current result has its last flag set. Kinds 3
 * to 7 draw label lists, resource lists, both together, city info, or sortie data shaken sideways
 * by an EffectShaker. The shaker is bound and started when the view attaches and stopped when it
 * detaches. getTotalHeight reports the height of the current kind so a parent can stack entries.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDReportTitleColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDRvrResultContentsCityIcon;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDRvrResultContentsLongLabel;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDRvrResultContentsResource;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDRvrResultContentsSortie;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDRvrResultNewsPaper;
import jp.zalvilio.sangoku.tenkatrigger.game.common.EffectShaker;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResult;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultCityData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultLongLabelData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultResourceData;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrResultSortieProcessingData;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;

public class RvrResultView extends MyView {

	/**
	 * The log switch and tag are declared but not referenced in the shown code.
	 */
	private static final boolean IS_LOG = false;
	private static final String TAG = "RvrResultView";
	private final CDRvrResultNewsPaper mCDRrnp = new CDRvrResultNewsPaper();
	private final CDReportTitleColumn mCDRtc = new CDReportTitleColumn();
	private final CDRvrResultContentsLongLabel mCDRcll = new CDRvrResultContentsLongLabel();
	private final CDRvrResultContentsResource mCDRcr = new CDRvrResultContentsResource();
	private final CDRvrResultContentsCityIcon mCDRrcci = new CDRvrResultContentsCityIcon();
	private final CDRvrResultContentsSortie mCDRrcs = new CDRvrResultContentsSortie();

	/**
	 * SHAKE_INTERVAL is a compile-time constant, so it can be used in this initializer even though
	 * it is declared below.
	 */
	private final EffectShaker mEShaker = new EffectShaker(SHAKE_INTERVAL);
	private static final int SHAKE_INTERVAL = 15;

	private RvrResultData mRvrResultData;

	/**
	 * A copy of the last flag from RvrUserManager's current result, taken when setData runs. It is
	 * not read from the data object itself.
	 */
	private int mIs_last_flag;

	public RvrResultView(Context context) {
		super(context);
	}

	public RvrResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RvrResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		mEShaker.setTargetView(this);
		// The shaker is pointed at this view before it starts, so its updates reach this view from
		// the first tick.
		startShaker();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		stopShaker();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float ds = getDisplayScale();

		// setData must have been given non-null data before the first draw, since mRvrResultData
		// is read here without a check.
		final int columnKindId = mRvrResultData.getColumnKindId();

		switch (columnKindId) {
		case 1:
			mCDRrnp.draw(canvas, 0.0f, 0.0f,  mRvrResultData.getSituation());
			break;

		case 2:
			// Titles are centred: 640 / 2 gives 320, so with ds 2 the title is drawn around x 640.
			final float center_x = BASE_W / 2 * ds;
			final int titleKindId = mRvrResultData.getTitleKindId();

			CDReportTitleColumn.KIND kind;

			switch (titleKindId) {
			case 1: // 戦果
				kind = (mIs_last_flag > 0) ? CDReportTitleColumn.KIND.RVR_LAST_RESULT_RECORD : CDReportTitleColumn.KIND.RVR_RESULT_RECORD;
				mCDRtc.draw(canvas, center_x, 0.0f, kind);
				break;

			case 2: // 回収物資
				kind = (mIs_last_flag > 0) ? CDReportTitleColumn.KIND.RVR_LAST_RESULT_RESOURCE : CDReportTitleColumn.KIND.RVR_RESULT_RESOURCE;
				mCDRtc.draw(canvas, center_x, 0.0f, kind);
				break;

			case 3: // 街情報
				kind = (mIs_last_flag > 0) ? CDReportTitleColumn.KIND.RVR_LAST_RESULT_CITY : CDReportTitleColumn.KIND.RVR_RESULT_CITY;
				mCDRtc.draw(canvas, center_x, 0.0f, kind);
				break;
			}

			break;

		case 3:
			ArrayList<RvrResultLongLabelData> array_str = mRvrResultData.getStrings();
			mCDRcll.draw(canvas, 0, array_str);
			break;

		case 4:
			ArrayList<RvrResultResourceData> array_res = mRvrResultData.getResources();
			mCDRcr.draw(canvas, 0, array_res);
			break;

		case 5:
			// Kind 5 stacks the label list and the resource list at the same top offset, reusing
			// the variables declared in the earlier cases.
			array_str = mRvrResultData.getStrings();
			mCDRcll.draw(canvas, 0, array_str);
			array_res = mRvrResultData.getResources();
			mCDRcr.draw(canvas, 0, array_res);
			break;

		case 6:
			RvrResultCityData city_data = mRvrResultData.getRvrResultCityData();
			boolean isOrder = mRvrResultData.getIsOrder();
			mCDRrcci.draw(canvas, 0, city_data, isOrder);

			break;

		case 7:
			RvrResultSortieProcessingData sortie_data = mRvrResultData.getResultSortieData();
			int sortieMaxNum = mRvrResultData.getSortieMaxNum();
			// Only sortie entries use the shaker's current x offset, so the other kinds stay still
			// while the shaker runs.
			mCDRrcs.draw(canvas, 0, sortie_data, sortieMaxNum, getShakeX());

			break;

		}
	}

	/**
	 * A null argument is ignored, keeping both the previous data and the previous last flag.
	 */
	public void setData(RvrResultData rvrResultData) {

		if (null != rvrResultData) {
			mRvrResultData = rvrResultData;

			RvrUserManager rvrUserMan = RvrUserManager.getInstance();
			RvrResult rvrResult = rvrUserMan.getRvrResult();

			mIs_last_flag = rvrResult.getIs_last_flag();
		}
	}

	public final RvrResultData getData() {
		return mRvrResultData;
	}

	/**
	 * Returns unscaled base heights: 384 for column kind 1, 96 for every other kind, and 0 when no
	 * data has been set.
	 */
	public int getTotalHeight() {
		int ret = 0;

		if (null != mRvrResultData) {

			final int columnKindId = mRvrResultData.getColumnKindId();

			switch (columnKindId) {
			case 1:
				ret = (int) BASE_H;
				break;

			default:
				ret = (int) BASE_MINI_H;
				break;
			}
		}

		return ret;
	}

	/**
	 * Also called from onAttachedToWindow, so it runs on every attach as well as on explicit
	 * calls.
	 */
	public void startShaker() {
		mEShaker.start();
	}

	public void stopShaker() {
		mEShaker.stop();
	}

	private float getShakeX() {
		return mEShaker.getX();
	}

	public static final float BASE_W = 640.0f;
	public static final float COLUMN_W = 600.0f;

	public static final float BASE_H = 384.0f;
	public static final float BASE_MINI_H = 96.0f;
}
