/*
 * Turns broadcast text with #-delimited style commands into a list of styled segments, then draws
 * or measures those segments on one line through MyDraw's shared text Paint. analysisMessage walks
 * the string, emitting the text before each '#' with the current color, bold and underline state,
 * then applying the command block up to the next '#'. draw renders the segments left to right with
 * a color table and returns the end x, while measureText sums their widths. Both set the Paint's
 * size and typeface. release empties a parsed list once it is no longer needed.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;

/**
 * 広告表示util
 * 
 * 広告内の色/太字/下線情報を制御するためのutilクラス
 *
 *  サーバの状態コード群(ローカルconstと一致させる事！)
 *   #cl0#                        黒
 *   #cl1#                        赤
 *   #cl2#                        青
 *   #cl3#                        緑
 *   #cl4#                        黄
 *   #cl5#                        紫
 *   #cl6#                        灰
 *   #cl7#                        橙
 *   #cl8#                        茶
 *   #cl9#                        桃
 *   #bl#                         太字
 *   #ub#                         下線
 *	 文字色 太字 下線は#cl1bl#の様に混合できる
 *   ##で既定の状態（黒、太字/下線なし）に戻る
 *   なお#cl#は順番(色１０色)に対応
 */
public class BroadcastMessageUtil {

	private static final boolean IS_LOG = false;
	static private final String TAG = BroadcastMessageUtil.class.getSimpleName();

	static final   int CMD_CL = 0;
	static final   int CMD_BL = 1;
	static final   int CMD_UB = 2;

	static private final String[] CMD_TBL = {
//	 色変更       太字         下線
		"cl", "bl", "ub",
	};

	/**
	 * Characters each command consumes from a command block, index-aligned with CMD_TBL and the
	 * CMD_ constants: 'cl' plus one color digit is 3, 'bl' and 'ub' are 2.
	 */
	static private final int[] CMD_LEN_TBL = {
//	 色変更       太字         下線
		 3,   2,     2,
	};

	static private final int[] BM_COLOR_TBL = {
		Color.rgb(0, 0, 0),				//黒
		Color.rgb(255, 0, 0),			//赤
		Color.rgb(0, 0, 255),			//青 
		Color.rgb(0, 128, 0),			//緑 
		Color.rgb(0xff, 0xd7, 0x00),	//黄（GOLD）
		Color.rgb(148, 0, 211),			//紫
		Color.rgb(128, 128, 128),		//灰色
		Color.rgb(255, 165, 0),			//橙
		Color.rgb(160, 82, 45),			//茶色
		Color.rgb(255, 192, 203),		//ピンク
	};

	static private final int UNDER_LINE_H = 2;

	static private final Typeface TYPEFACE_NORMAL = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
	static private final Typeface TYPEFACE_BOLD   = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
	/**
	 * Passed unchanged as the flag argument of every MyDraw.drawText call made here.
	 */
	static private final int BCM_FLAG = 1040;

	/**
	 * 色を取得
	 * 
	 * @param id 色ID
	 * @return 対応した色の値 範囲外は0となる
	 */
	static private int getTextColor(final int[] tbl, int id) {
		// Ids past the table's end give 0, which as an ARGB int is fully transparent.
		return id < tbl.length ? tbl[id] : 0;
	}

	public static class BroadcastMessage {
		String msg;
		int color;
		boolean isUnderLine;
		boolean isBoldType;

		public BroadcastMessage(String msg) {
			this.msg = msg;
		}

		public BroadcastMessage(String msg, int color, boolean isUnderLine,
				boolean isBoldType) {
			super();
			this.msg = msg;
			this.color = color;
			this.isUnderLine = isUnderLine;
			this.isBoldType = isBoldType;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public boolean isUnderLine() {
			return isUnderLine;
		}

		public void setUnderLine(boolean isUnderLine) {
			this.isUnderLine = isUnderLine;
		}

		public boolean isBoldType() {
			return isBoldType;
		}

		public void setBoldType(boolean isBoldType) {
			this.isBoldType = isBoldType;
		}
	}
	/**
	 * メッセージ解析し変状態変換する
	 * 
	 * @param msg メッセージ
	 * @return 解析結果
	 */
	static public final ArrayList<BroadcastMessage> analysisMessage(String msg) {
		// Starts from color id 0 with no bold or underline.
		return analysisMessage(msg,false,false,0);
	}

	/**
	 * メッセージ解析し変状態変換する
	 * 
	 * @param msg メッセージ
	 * @param bIsUnderLineDefault デフォルト状態の下線指定
	 * @param bIsBoldDefault デフォルト状態の太字指定
	 * @param colorDefault デフォルト状態の色ID
	 * @return 解析結果
	 */
	static public final ArrayList<BroadcastMessage> analysisMessage(String msg, boolean bIsUnderLineDefault,
			boolean bIsBoldDefault, int colorDefault) {
		ArrayList<BroadcastMessage> msg_array = new ArrayList<BroadcastMessage>();
		int ofs = 0;
		String tmp = null;
		String cmd_sub = null;
		boolean isUnderLine = bIsUnderLineDefault;
		boolean isBoldType	= bIsBoldDefault;
		int color =  colorDefault;
		String cmd_src = null;

		if(msg == null) { return msg_array; }
		String strMsg = msg;
		// For "ab#cl1bl#cd##ef" the loop yields "ab" (color 0), "cd" (color 1, bold) and "ef"
		// (reset after ##). A message starting with '#' yields an empty first segment.
		while(strMsg.length() > 0) {
			//文字色/種類別設定
			ofs = strMsg.indexOf("#");
			if(ofs >= 0) {
				//メッセージを取得
				tmp = strMsg.substring(0,ofs);
				strMsg = strMsg.substring( ofs + 1 );
			} else {
				//最後のメッセージ
				tmp = strMsg;
				strMsg = null;
			}

			if(tmp != null) {
				BroadcastMessage bm = new BroadcastMessage(tmp,color,isUnderLine,isBoldType);
				msg_array.add(bm);
			}

			if (strMsg == null) {
				break;
			}

			//閉じる'#'までを種別として解析
			ofs = strMsg.indexOf("#");
			// No closing '#' (ofs -1) or an empty block (ofs 0) resets the style to color 0, no
			// bold, no underline, not to the caller's defaults. With no closing '#', the rest of
			// the string becomes plain text, so "ab#cd" gives "ab" and "cd".
			if(ofs <= 0)
			{
		//種別指定がない場合（##等）
				if(ofs == 0) { strMsg = strMsg.substring(1); }
				isUnderLine = false;
				isBoldType	= false;
				color =  0;
				continue;
			}
			else
			{
		//通常の指定の場合（#cl1#等）
				cmd_src = strMsg.substring(0,ofs);
				strMsg = strMsg.substring(ofs + 1 );

				// Starting i at 1 keeps the loop running only while at least two command
				// characters remain, so substring(0,2) cannot run past the end. For example, "bl"
				// (ofs 2) runs once, and "blc" stops after bl and drops the lone c.
				for(int i = 1;i < ofs;) {
					//種別判定
					int id = getCmdId(cmd_src.substring(0,2));
					switch (id) {
					case CMD_CL: {
							// Only one digit is read, so in "cl12" the trailing 2 is ignored. A
							// "cl" with no digit counts as unknown and ends the block.
							if(cmd_src.length() > 2 && Character.isDigit(cmd_src.charAt(2))) {
								cmd_sub  = cmd_src.substring(2,3);
								color = Integer.parseInt(cmd_sub);
							} else {
								id = -1;
							}
						}
						break;
					case CMD_BL: {
							isBoldType = true;
						}
						break;
					case CMD_UB: {
							isUnderLine = true;
						}
						break;
					default:
						break;
					}

					// Commands combine and persist across segments: #bl# followed later by #ub#
					// gives bold, underlined text until ## or an unclosed '#' resets it.
					if(id >= 0) {
						int len = CMD_LEN_TBL[id];
						cmd_src = cmd_src.substring(len);
						i+=len;
					} else {
						//不明な種別は以降を無視する
						break;
					}
				}
			}
		}
		return msg_array;
	}
	static private int getCmdId(String cmd) {
		int id = -1;
		// Logs every lookup, then returns the matching index in CMD_TBL, or -1 when nothing
		// matches, including for null.
		MyLog.DebugLog(TAG, "getCmdId(" + cmd + ")");
		if (cmd != null) {
			int idx = 0;
			for (String s : CMD_TBL) {
				if (s.equals(cmd)) {
					id = idx;
					break;
				}
				idx++;
			}
		}
		return id;
	}

	/**
	 * 解析済みメッセージを解放する
	 * 
	 * @param bm_array
	 */
	static public void release(ArrayList<BroadcastMessage> bm_array) {
		if (bm_array != null) {
			for (BroadcastMessage bm : bm_array) {
				// Drops each segment's text and empties the list; the list object itself stays
				// usable.
				bm.msg = null;
			}
			bm_array.clear();
		}
	}

	/**
	 * 広告描画
	 * 
	 * デフォルトのカラーテーブルで描画する（特殊色等を指定する場合は、カラーテーブルを
	 * 渡して描画する事）
	 * 
	 * @param canvas Canvas
	 * @param md MyDraw
	 * @param bm_array BroadcastMessage
	 * @param x X座標
	 * @param y Y座標
	 * @param size フォントサイズ
	 * @return 描画終端のX座標
	 */
	static public final float draw(Canvas canvas, MyDraw md, ArrayList<BroadcastMessage> bm_array,final float x,final float y,final float size) {
		return draw(canvas, md, bm_array, BM_COLOR_TBL, x, y, size);
	}

	/**
	 * 広告描画
	 * 
	 * 指定したカラーテーブルで描画する
	 * 
	 * @param canvas Canvas
	 * @param md MyDraw
	 * @param bm_array BroadcastMessage
	 * @param colorTbl カラーテーブル
	 * @param x X座標
	 * @param y Y座標
	 * @param size フォントサイズ
	 * @return 描画終端のX座標
	 */
	static public final float draw(Canvas canvas, MyDraw md, ArrayList<BroadcastMessage> bm_array, final int [] colorTbl,
			final float x,final float y,final float size) {
		// A null list returns 0, not x.
		if(bm_array == null) {return 0f;}
		float ofs_x = x;
		float ofs_y = y;
		// The underline sits half a font size below y; for example, y 100 and size 20 give a
		// rectangle from 110 to 112.
		float underlineY = y + 0.5f * size;
		final Paint	tp = md.getTextPaint();

		//文字見出し指定
		tp.setTextSize(size);
		boolean bold_old = false;
		// Starts in the normal typeface and changes the Paint only when a segment's bold flag
		// differs from the previous one. The last segment's typeface is left on the Paint.
		setTextType(tp, bold_old);

		for(BroadcastMessage bm : bm_array) {
			final String msg_str = bm.getMsg();
			int color = getTextColor(colorTbl, bm.getColor());
			boolean bold_new = bm.isBoldType();
			if(bold_old != bold_new) {
				setTextType(tp, bold_new);
				bold_old = bold_new;
			}
			// All segments share ofs_y, so the message is drawn on one line. Each segment advances
			// x by its measured width, and the final x is returned.
			md.drawText(canvas, msg_str, BCM_FLAG, ofs_x, ofs_y ,size,color);
			float tw = tp.measureText(msg_str);
			if(bm.isUnderLine()) {
				canvas.drawRect(ofs_x, underlineY, ofs_x + tw, underlineY + UNDER_LINE_H, tp);
			}
			ofs_x += tw;
		}
		return ofs_x;
	}
	
	static private final void setTextType(Paint tp, final boolean isBold) {
		tp.setFakeBoldText(isBold);
		tp.setTypeface( isBold ? TYPEFACE_BOLD : TYPEFACE_NORMAL);
	}

	static public float measureText(MyDraw md, ArrayList<BroadcastMessage> bm_array,final float size)
	{
		if(bm_array == null) {
			return 0f;
		}

		final Paint	tp = md.getTextPaint();

		//文字見出し指定
		tp.setTextSize(size);
		float tw = 0f;
		for(BroadcastMessage bm : bm_array) {
			// Each segment is measured in its own typeface so the total matches what draw advances
			// for the same size.
			setTextType(tp, bm.isBoldType());
			tw += tp.measureText(bm.getMsg());
		}
		//通常書体に戻す
		setTextType(tp, false);
		return tw;
	}
}
