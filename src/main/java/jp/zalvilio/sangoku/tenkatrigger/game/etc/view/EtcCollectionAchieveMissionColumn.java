/*
 * Draws one row of the collection list: an achievement row, a mission row, or a header or footer
 * row marked by a negative ID. A setContent overload picks the Mode, text, colours and background;
 * in mission mode it also builds deadline, reward and progress strings from master data. onDraw
 * layers an optional underlay, the background and an optional check mark, then, for rows with ID
 * zero or above, separators and the text of the current mode. Detaching from the window calls
 * reset, which drops bitmaps and text, so content must be set again before the row is reused.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.etc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMission;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class EtcCollectionAchieveMissionColumn extends EtcCollectionColumn {

	/** アイテム：実績ヘッダ の竹ID */
	public static final int ID_ITEM_ACHIEVE_HEADER = -1;
	/** アイテム：実績フッタ の竹ID */
	public static final int ID_ITEM_ACHIEVE_FOOTER = -2;
	/** アイテム：名声ヘッダ の竹ID */
	public static final int ID_ITEM_MISSION_HEADER = -3;
	/** アイテム：名声フッタ の竹ID */
	public static final int ID_ITEM_MISSION_FOOTER = -4;

	/**
	 * Holds the text colours per achieved state and may rewrite the displayed name and comment;
	 * both modes use the same four colours.
	 */
	public enum Mode
	{
		COLLECTION_MISSION(0x00aaaaaa, 0x00f5f5f5, 0x00aaaaaa, 0x00f5f500) {
			@Override
			public String getName(boolean is_achieve, String name) {
				// Mission mode hides the name behind question marks until achieved; achievement
				// mode shows it unchanged.
				return false == is_achieve? NAME_DISABLED:name;
			}
			@Override
			public String getComment(boolean is_achieve, String comment) {
				return false == is_achieve? COMMENT_DISABLED:comment;
			}
		},
		COLLECTION_ACHIEVEMENT(0x00aaaaaa, 0x00f5f5f5, 0x00aaaaaa, 0x00f5f500);

		/** 伏せる名前*/
		static final String NAME_DISABLED = "????????";
		/** 伏せるコメント */
		static final String COMMENT_DISABLED = "????????????????";
		// --------------------

		/** 未達成時のニックネームの色 */
		int not_achieve_color_name;
		/** 未達成時のコメントの色 */
		int not_achieve_color_comment;
		/** 達成時のニックネームの色 */
		int achieve_color_name;
		/** 達成時のコメントの色 */
		int achieve_color_comment;

		/**
		 * Parameter order differs from field declaration order: achieved name, not-achieved name,
		 * achieved comment, not-achieved comment.
		 */
		Mode(
			int achieve_color_name,
			int not_achieve_color_name,
			int achieve_color_comment,
			int not_achieve_color_comment
		) {
			this.achieve_color_name = achieve_color_name;
			this.not_achieve_color_name = not_achieve_color_name;
			this.achieve_color_comment = achieve_color_comment;
			this.not_achieve_color_comment = not_achieve_color_comment;
		}

		/* ----------------------------------------------------------------------------------------------------
		 * 色指定
		 */
		public int getNameColor(boolean is_achieve) {
			return is_achieve? achieve_color_name:not_achieve_color_name;
		}
		public int getCommentColor(boolean is_achieve) {
			return is_achieve? achieve_color_comment:not_achieve_color_comment;
		}

		/* ----------------------------------------------------------------------------------------------------
		 * 名前特殊加工
		 */
		public String getName(boolean is_achieve, String name) {
			return name;
		}
		public String getComment(boolean is_achieve, String comment) {
			return comment;
		}
	}

	/** 区切り線の端 のIndex */
	public static final int END = 0;
	/** 区切り線の中間 のIndex */
	public static final int CENTER = 1;

	// ------------------------------
	/** １行目の文字のY座標（高さに対する比率） */
	private static final float TOP_TEXT_Y = 0.3333f;
	/** ２行目の文字のY座標（高さに対する比率） */
	private static final float BOTTOM_TEXT_Y = 0.7322f;
	/** テキストのX座標（幅に対する比率） */
	private static final float TEXT_X = 0.1813f;
	/** 上段ラインのテキストのサイズ */
	private static final float TOP_TEXT_SIZE = 0.0545f;
	/** 下段ラインのテキストのサイズ */
	private static final float BOTTOM_TEXT_SIZE = 0.0339f;
	/** アイコンの中心座標：X軸 */
	private static final float ICON_X = 0.1031f;

	/** 名前の文字サイズ */
	private static final float NAME_TEXT_SIZE = 20f;
	/** インフォメーションの文字サイズ */
	private static final float INFO_TEXT_SIZE = 24f;

	/** 左の区切り位置 */
	private static final float SEPARATER_LEFT_X = 45f / 640f;
	/** 右の区切り位置 */
	private static final float SEPARATER_RIGHT_X = 585f / 640f;

	/** 名声背景のアイコンX */
	private static final float MISSION_ICO_X = 66f;
	/** 名声背景のアイコンY */
	private static final float MISSION_ICO_Y = 47f;

	/** 名声のニックネームX */
	private static final float MISSION_NAME_X = 113f;
	/** 名声のニックネームY */
	private static final float MISSION_NAME_Y = 34f;

	/** 名声の期限X */
	private static final float MISSION_INFO_LX = 111f;
	/** 名声の進捗X */
	private static final float MISSION_PROG_RX = 481f;

	/** 名声の期限Y */
	private static final float MISSION_DATE_Y = 75f;
	/** 名声の報酬Y */
	private static final float MISSION_REWARD_Y = 100f;
	/** 名声の進捗Y */
	private static final float MISSION_PROG_Y = 100f;

	/** ミッションのニックネームサイズ */
	private static final float MISSION_NAME_TEXT_SIZE = 24f;

	/** ミッションモードの時にネームスペースのオーバーレイする量 */
	private static final float MISSION_OX = 11f;
	// ------------------------------
	/** 背景のビットマップ */
	private Bitmap mBg;

	/** 名声未達成の場合の下敷き背景の画像 */
	private Bitmap mUnderBg;
	/** 達成済みの場合のチェックアイコン */
	private Bitmap mIconAlready;

	/** mode */
	private EtcCollectionAchieveMissionColumn.Mode mode;

	/** 罫線 */
	private final Bitmap[] sep = new Bitmap[2];
	/** 上の罫線を書かない */
	private boolean is_top = false;
	/** 下の罫線を書かない */
	private boolean is_bottom = false;

	/** Nickname */
	private String name;
	/** Comment */
	private String comment;
	/** Nickname Color */
	private int name_color;
	/** Comment Color */
	private int comment_color;
	/** icon */
	private Bitmap ico;

	/** ItemID */
	private int id;

	// 以下は名声専用
	/** 期限 */
	private String limit_date;
	/** 報酬 */
	private String reward;
	/** 進捗 */
	private String progress;

	public EtcCollectionAchieveMissionColumn(Context context) {
		super(context);
	}

	public EtcCollectionAchieveMissionColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EtcCollectionAchieveMissionColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clears content when the row leaves the window, so a recycled row shows nothing stale.
		reset();
	}
	// ----------------------------------------

	public void reset() {
		// メモリ解放
		for(int i = 0; i < sep.length; i++) {
			sep[i] = null;
		}

		id = 0;

		mBg = null;
		mUnderBg = null;
		mIconAlready = null;

		// null設定
		mode = null;

		name = null;
		comment = null;
		ico = null;

		// Leaves both flags false, which means both separator lines are drawn by default.
		setSeparator(false, false);
	}

	// ----------------------------------------

	/**
	 * 画像の読み込み呼び出し
	 */
	private void loadImage() {

		ImageCache cash = ImageCache.getInstance();

		sep[END] = cash.getBitmap(R.drawable.fr_separate01_end);
		sep[CENTER] = cash.getBitmap(R.drawable.fr_separate01_center);
	}

	@Override
	public void onDraw(Canvas canvas) {

		float w = this.width * 0.5f;
		float h = this.height * 0.5f;

		// The underlay is drawn first and anchored at y = 0, the top edge, so the background drawn
		// next covers part of it.
		if(null != mUnderBg) {
			// 下敷きは 背景より下にちょっと大きく書く
			float x = w;
			float y = 0f;
			float ww = 618f;
			float hh = 618f;

			drawIcon(canvas, mUnderBg,
				0x301,
				x, y,
				ww, hh);
		}
		if(null != mBg) {
			float x = w;
			float y = h;
			float ww = 618f;
			float hh = 618f;
			drawIcon(canvas, mBg,
				0x300,
				x, y,
				ww, hh);
		}
		if(null != mIconAlready) {
			// Offset from the horizontal centre; at scale 1 and width 640 the check mark sits at x
			// = 522, y = 56.
			float x = (202f * this.getDisplayScale()) + w;
			float y = 56f * this.getDisplayScale();
			float ww = 70f;
			float hh = 70f;
			drawIcon(canvas, mIconAlready,
				0x311,
				x, y,
				ww, hh);
		}

		// Negative IDs are header and footer rows, which show only their background images,
		// without separators or text.
		if(this.id >= 0) {
			// 区切り線
			drawSeparater(canvas);

			switch(mode) {
			case COLLECTION_MISSION:
				drawModeMission(canvas);
				break;

			case COLLECTION_ACHIEVEMENT:
			default:
				drawModeCommon(canvas);
				break;
			}
		}
	}

	/**
	 * 実績モードの描画
	 */
	private void drawModeCommon(Canvas canvas) {

		if(null != name) {
			// タイトル
			final float x = this.width * TEXT_X;
			final float y = this.height * TOP_TEXT_Y;

			MyDraw md = getMyDraw();
			md.drawWrappingText(canvas, name, 0x110,
					x, y,
					0f,
					NAME_TEXT_SIZE,
					20,
					20,
					this.name_color);
		}
		if(null != comment) {
			// 説明文
			final float x = this.width * TEXT_X;
			final float y = this.height * BOTTOM_TEXT_Y;
			final float size = this.width * BOTTOM_TEXT_SIZE;
			drawText(canvas, comment,
				0x10,
				x, y,
				size,
				this.comment_color);
		}

		if(null != ico) {
			// アイコン
			float x = this.width * ICON_X;
			float y = this.height * 0.5f;
			float w = 64f;
			float h = 64f;
			drawIcon(canvas, ico, 0x100, x, y, w, h);
		}
	}

	/**
	 * 区切り線の描画
	 * 
	 * @param canvas
	 */
	private void drawSeparater(Canvas canvas) {
		// At width 640 the line runs from x = 45 to x = 585.
		float lx = this.width * SEPARATER_LEFT_X;
		float rx = this.width * SEPARATER_RIGHT_X;

		// The flags suppress a line: is_top true skips the top edge line, is_bottom true skips the
		// bottom one.
		if(!is_top) {
			float y = 0f;
			drawSeparaterSub(canvas, lx, rx, y);
		}

		if(!is_bottom) {
			float y = this.height;
			drawSeparaterSub(canvas, lx, rx, y);
		}
	}

	private void drawSeparaterSub(Canvas canvas, float lx, float rx, float y) {
		Bitmap bmp;

		// 中間部分を書く
		bmp = sep[CENTER];
		if(null != bmp) {
			float w = rx - lx;
			// Only the middle strip's height is scaled by the display scale; the end caps use a
			// fixed 10 by 10.
			float h = 10f * getDisplayScale();
			drawIcon(canvas, bmp,
				0x510,
				lx,
				y,
				w,
				h);
		}
		// 左右の端を描く
		bmp = sep[END];
		if(null != bmp) {
			float w = 10f;
			float h = 10f;
			drawIcon(canvas, bmp,
				0x100,
				lx,
				y,
				w,
				h);
			drawIcon(canvas, bmp,
				0x100,
				rx,
				y,
				w,
				h);
		}
	}

	/**
	 * ミッションモードの描画
	 */
	private void drawModeMission(Canvas canvas) {

		// Mission positions are fixed offsets multiplied by the display scale rather than
		// fractions of the view size.
		float dis = this.getDisplayScale();

		if(null != ico) {
			// アイコン
			float x = MISSION_ICO_X * dis;
			float y = MISSION_ICO_Y * dis;
			float w = 64f;
			float h = 64f;
			drawIcon(canvas, ico,
				0x100,
				x, y,
				w, h);
		}

		if(null != name) {
			// タイトル
			final float x = MISSION_NAME_X * dis;
			final float y = MISSION_NAME_Y * dis;

			MyDraw md = getMyDraw();
			md.drawWrappingText(canvas, name, 0x110,
					x, y,
					0f,
					MISSION_NAME_TEXT_SIZE,
					20,
					20,
					this.name_color);
		}

		// 期限・報酬・は同じX軸
		float x = MISSION_INFO_LX * dis;

		// 期限行
		if(null != limit_date) {
			// 期限
			final float y = MISSION_DATE_Y * dis;
			drawText(canvas,
				limit_date,
				0x110,
				x, y,
				INFO_TEXT_SIZE,
				this.comment_color);
		}
		// 報酬行
		if(null != reward) {
			// 報酬
			final float y = MISSION_REWARD_Y * dis;
			drawText(canvas,
				reward,
				0x110,
				x, y,
				INFO_TEXT_SIZE,
				this.comment_color);
		}
		// 進捗
		if(null != progress) {
			// 進捗行X
			x = MISSION_PROG_RX * dis;
			final float y = MISSION_PROG_Y * dis;
			drawText(canvas,
				progress,
				0x120,
				x, y,
				INFO_TEXT_SIZE,
				Color.WHITE);
		}
	}
	// ----------------------------------------

	/**
	 * @param mode
	 * @param name
	 * @param comment
	 */
	private void setContent(
		Mode mode,
		Bitmap ico,
		int id,
		String name,
		String comment,
		boolean is_achieve)
	{
		// mode must not be null, since the name, comment and colours are all taken from it.
		this.mode = mode;
		this.ico = ico;
		// Name and comment pass through the mode, so unachieved mission rows store the masked
		// text.
		this.name = mode.getName(is_achieve, name);
		this.comment = mode.getComment(is_achieve, comment);
		this.name_color = mode.getNameColor(is_achieve);
		this.comment_color = mode.getCommentColor(is_achieve);

		this.id = id;

		// ----------
		// 読み込み
		loadImage();

		int resID = 0;
		// 背景の指定
		ImageCache cash = ImageCache.getInstance();

		// Negative IDs select fixed header or footer art; any other ID picks the row background by
		// mode.
		switch(id) {
		case ID_ITEM_ACHIEVE_HEADER:
			// タイトルID
			resID = R.drawable.title_jisseki;
			break;

		case ID_ITEM_ACHIEVE_FOOTER:
			// フッターID
			resID = R.drawable.bg_jisseki02;
			break;

		case ID_ITEM_MISSION_HEADER:
			// 中継タイトル
			resID = R.drawable.title_simei;
			break;

		case ID_ITEM_MISSION_FOOTER:
			// 中継フッター
			resID = R.drawable.bg_simei02;
			break;

		default:
			// 個々背景
			switch(mode) {
			case COLLECTION_MISSION:
				// 名声の背景
				resID = R.drawable.bg_simei01;
				break;

			case COLLECTION_ACHIEVEMENT:
			default:
				// 実績の背景
				resID = R.drawable.bg_jisseki01;
				break;
			}
			break;
		}

		if(0 != resID) {
			mBg = cash.getBitmap(resID);
		}
	}

	/**
	 * @param mode
	 * @param name
	 * @param comment
	 * @param id 実績のID
	 * @param base_time ミッション用
	 */
	public void setContent(
		Mode mode,
		Bitmap ico,
		int id,
		String name,
		String comment,
		int progress_cnt,
		long base_time,
		boolean is_achieve,
		boolean is_not_received)
	{

		setContent(mode, ico, id, name, comment, is_achieve);
		// Applied after the base setup, so these colours override the achieved or unachieved
		// colours whenever the reward is not yet received.
		if(is_not_received) {
			this.comment_color = Color.rgb(00, 245, 00);
			this.name_color = Color.rgb(245, 245, 245);
		}

		// ----------

		if(mode == Mode.COLLECTION_MISSION){
			// ミッションモード
			// プレイヤーズミッションの情報をマスターデータから取得する
			try{
				MasterManager masMan = MasterManager.getInstance();

				// 準備
				StringBuilder sb = new StringBuilder();

				// -- マスタデータ取得
				MasterMission m = masMan.getMission(id);

				// -- ニックネーム
				this.name = m.getName();

				// -- 期限
				sb.setLength(0);
				sb.append("期限");
				sb.append(":");
				sb.append(m.getLimitDate(base_time));
				limit_date = sb.toString();

				// -- 報酬
				sb.setLength(0);
				sb.append("報酬");
				sb.append(":");

				int reward_id = m.getReward_id();
				int reward_cnt = m.getReward_num();
				int reward_type = m.getReward_type();
				MasterCharacter mc;
				MasterItem mi;


				// 種類の名前 (1:キャラクター 2:アイテム・お金)
				switch(reward_type){
					case 1:
						mc = masMan.getCharacter(reward_id);
						sb.append(Tables.getCharacterRarityName(mc.getRarity()));
						sb.append(mc.getName());
						break;
					case 2:
						if(UserProperty.isMoney(reward_id) == false){
							mi = masMan.getItem(reward_id);
							sb.append(mi.getName());
						}
						break;
				}

				// 個数
				if(1 < reward_cnt) {
					switch(reward_type){
						case 1:
							sb.append(" ");
							sb.append("×");
							sb.append(reward_cnt);
							break;
						case 2:
							if(UserProperty.isMoney(reward_id)){
								sb.append(reward_cnt);
								sb.append(" 銭");
							}else if(UserProperty.isBill(reward_id)){
								sb.append(" ");
								sb.append("×");
								sb.append(reward_cnt);
							}else{
								sb.append(" ");
								sb.append(reward_cnt);
								sb.append("個");
							}
							break;
					}
				}
				reward = sb.toString();

				// 進捗
				sb.setLength(0);
				{
					int now_cnt = progress_cnt;
					int max_cnt = m.getAchieve_count();
					// Integer division truncates, so 150 of 600 minutes shows as "2/10".
					if(m.isUnitMinuteToHour() == true){
						// 現在カウントと最大カウントの両方を60で割っておく
						now_cnt /= 60;
						max_cnt /= 60;
					}
					sb.append(now_cnt);
					sb.append("/");
					sb.append(max_cnt);
				}

				progress = sb.toString();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
	}

	// ----------------------------------------

	/**
	 * @param is_top
	 * @param is_bottom
	 */
	public void setSeparator(boolean is_top, boolean is_bottom) {
		// Stored for drawSeparater, where a true flag suppresses that edge's line.
		this.is_top = is_top;
		this.is_bottom = is_bottom;
	}

	/**
	 * 
	 * @param is_overlay
	 */
	public void setOverLayMissionFooter(boolean is_overlay) {
		// The underlay uses the mission footer art and is drawn behind the background at the top
		// of the row.
		if(is_overlay) {
			ImageCache cash = ImageCache.getInstance();
			mUnderBg = cash.getBitmap(R.drawable.bg_simei02);
		} else {
			mUnderBg = null;
		}

	}
	/**
	 * 達成済みフラグを設置
	 * @param is_already
	 */
	public void setAlready(boolean is_already) {
		if(is_already) {
			// The check bitmap is fetched only once and kept until set false or reset.
			if(null == mIconAlready) {
				ImageCache cash = ImageCache.getInstance();
				mIconAlready = cash.getBitmap(R.drawable.ic_check04);
			}
		} else {
			mIconAlready = null;
		}
	}
	
	/**
	 * Shortcut for header and footer rows: achievement mode with no icon or text, and both
	 * separator lines suppressed.
	 */
	public void setContent(int id){
		setContent(EtcCollectionAchieveMissionColumn.Mode.COLLECTION_ACHIEVEMENT, null, id, null, null, false);
		setSeparator(true, true);
	}
}
