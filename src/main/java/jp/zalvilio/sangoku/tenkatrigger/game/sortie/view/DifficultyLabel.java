package jp.zalvilio.sangoku.tenkatrigger.game.sortie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;

/**
 * 作戦画面: 難易度ラベル
 * 
 * 
 */
public class DifficultyLabel extends MyView {

	private static final int MSG_X = 0;
	private static final int MSG_Y = 33;

	private static final int MSG_SIZE = 24;
	private static final String MSG_DIFFICULTY = "難易度：";

	private static final int DIFF_X = 112;
	private static final int DIFF_Y = MSG_Y - 1;
	private static final int DIFF_SIZE = 26;

	public static final int BASE_W = 204;
	public static final int BASE_H = 66;

	private String str_difficulty = null;

	public DifficultyLabel(Context context) {
		super(context);
		initialize();
	}

	public DifficultyLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public DifficultyLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
	}

	public void setData(int field_id) {
		MasterManager masMan = MasterManager.getInstance();
		MasterField mf = masMan.getField(field_id);
		// field_id must exist in master data, because the result is used without a null check.
		int difficulty = mf.getDifficulty();
		// A difficulty of 0 or below hides the whole label, including the prefix.
		if (difficulty > 0) {
			str_difficulty = "★" + difficulty;
		}
		else {
			str_difficulty = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (str_difficulty != null) {
			// The shadow is enabled only for these two texts and switched off afterwards.
			setTextShadow(true);

			float ds = getDisplayScale();
			float dx;
			float dy;

			dx = MSG_X * ds;
			dy = MSG_Y * ds;
			drawText(canvas, MSG_DIFFICULTY, 272, dx, dy, MSG_SIZE, Color.WHITE);

			dy = DIFF_Y * ds;
			// The value starts after the prefix width, estimated as character count times
			// MSG_SIZE. Here that is 4 × 24 = 96 base units.
			dx = (MSG_DIFFICULTY.length() * MSG_SIZE + MSG_X) * ds;
			drawText(canvas, str_difficulty, 272, dx, dy, DIFF_SIZE, Color.WHITE);

			setTextShadow(false);
		}
	}
}
