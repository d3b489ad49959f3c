/*
 * A debug dialog fragment, created with a check kind (master data or resources) stored in its
 * arguments, that defines ListAdapter to render DebugLog rows tinted by level. DebugLog pairs a
 * level with a message prefixed by that level's tag from LogType, and its comparator orders
 * entries from highest level to lowest. Findings are gathered as ErrorInfo records. Each record's
 * sorted IDs are folded into one line and handed to addLog through a shared StringBuilder, which
 * each helper clears before writing. The two hash helpers fold an effect's first argument into its
 * effect ID, so entries that differ only in that argument get distinct keys.
 */
package jp.zalvilio.sangoku.tenkatrigger.test;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyProgressDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyArrayAdapter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.EffectDefine;

/**
 * デバッグログ用チェッカー
 */
public class DebugLogMessageDialogFragment extends MyDialogFragment implements View.OnClickListener {

	public static final String TAG = "DebugLogMessageDialogFragment";

	// 種別
	public static final int KIND_MASTER_CHECK	= 0;	// マスターデータチェック
	public static final int KIND_RESOURCE_CHECK	= 1;	// リソースチェック

	private static final String KEY_KIND = TAG + "kind";

	private static final int BASE_W = 600;
	private static final int BASE_H = 672;

	private static final int FRAME_TOP_HEIGHT			= 60;
	private static final int FRAME_BOTTOM_HEIGHT		= 60;
	private static final int FRAME_WIDTH				= 600;
	private static final int FRAME_CENTER_BOTTOM_MARGIN	= 60;
	private static final int FRAME_CENTER_MARGIN		= 60;
	private static final int SCROLL_BOTTOM_MARGIN		= 30;
	private static final int SCROLL_TOP_MARGIN			= 30;
	/**
	 * List container width in LAYOUT_TBL, 80 narrower than the 600-wide FRAME_WIDTH.
	 */
	private static final int TEXT_WIDTH					= 520;

	// レイアウトの位置調整用
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
		new LayoutUtil.LayoutParam( R.id.dialog_frame			,BASE_W,BASE_H	,0	,0		,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.frame_top_image		,FRAME_WIDTH	,FRAME_TOP_HEIGHT,0	,0		,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.frame_bottom_image	,FRAME_WIDTH	,FRAME_BOTTOM_HEIGHT,0	,0		,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.frame_middle_image	,FRAME_WIDTH	,-1				,0	,FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam( R.id.list_container		,TEXT_WIDTH		,-1			,0	,SCROLL_TOP_MARGIN	,0, SCROLL_BOTTOM_MARGIN),

		new LayoutUtil.LayoutParam( R.id.back_button			,108		,108	, 16		,0			,0 ,12),
	};

	/**
	 * Static, so a single reference is shared by all instances of this class rather than held per
	 * dialog.
	 */
	private static MyProgressDialogFragment sProgress = null;

	/**
	 * インスタンス生成
	 * @param <T>
	 * @param t	ダイアログを開いたアクティビティまたはフラグメント
	 * @param kind
	 * @return
	 */
	public static final <T> DebugLogMessageDialogFragment newInstance( T t, int kind ) {
		DebugLogMessageDialogFragment df = new DebugLogMessageDialogFragment();

		// フラグメントからの切り替えの場合
		if( t instanceof MyFragment ){
			df.setTargetFragment((MyFragment)t,0);
		}
		// Both checks run independently, so an object of both types ends up with the
		// MyListFragment target; an Activity or any other type leaves no target fragment set.
		if( t instanceof MyListFragment ){
			df.setTargetFragment((MyListFragment)t,0);
		}

		Bundle args = new Bundle();
		// Kept in the arguments Bundle under KEY_KIND rather than in a field, so the kind survives
		// when the system recreates the fragment.
		args.putInt( KEY_KIND, kind );
		df.setArguments(args);

		// Lets the dialog be cancelled, which routes to onCancel below.
		df.setCancelable( true );

		return df;
	}

	/**
	 * ダイアログ作成
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		return dialog;
	}

	/**
	 * デバッグログ
	 */
	private static class DebugLog {

		/**
		 * These values double as indexes into LOG_TBL, so they must stay 0, 1 and 2, in the same
		 * order as that table.
		 */
		public static final int LEVEL_NONE		= 0;
		public static final int LEVEL_NOTICE	= 1;
		public static final int LEVEL_ERROR		= 2;

		// メッセージ種別
		enum LogType {
			/**
			 * NONE has alpha 0 and draws no tint; NOTICE and ERROR use alpha 0x20 (32 of 255) over
			 * yellow and red.
			 */
			NONE	(LEVEL_NONE		,"[確認]"	,Color.argb(0x00, 0, 0, 0))
			,NOTICE	(LEVEL_NOTICE	,"[警告]"	,Color.argb(0x20, 0xFF, 0xFF, 0))
			,ERROR	(LEVEL_ERROR	,"[エラー]"	,Color.argb(0x20, 0xFF, 0, 0))
			;

			private final int level;	// レベル
			private final String tag;	// マーク
			private final int color;	// カラー

			private LogType( int level,String tag,int color ) {
				this.level = level;
				this.tag = tag;
				this.color = color;
			}

			public int getLevel()	{	return level;	}
			public String getTag()	{	return tag;		}
			public int getColor()	{ return color;	}

		};

		/**
		 * Indexed by level in getLogType, so its order must match the LEVEL_ constants.
		 */
		private static final LogType[] LOG_TBL = {
			LogType.NONE,LogType.NOTICE,LogType.ERROR
		};

		private int level;			// レベル
		private String message;	// メッセージ

		private static final DebugLogComparator sDebugLogComparator = new DebugLogComparator();

		public String getMessage()	{
			return message;
		}

		public void setMessage(String message) {
			// The mark is taken from the level at the time of this call, so setLevel must run
			// first, and a later level change does not update the stored text; with level 2 and
			// message "x" the stored text is "[エラー]x".
			this.message = getMark() + message;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		private LogType getLogType() {
			// Levels at or past the table length fall back to NONE, so level 5 gives LOG_TBL[0];
			// only the upper bound is checked, so level must not be negative.
			return ( level < LOG_TBL.length )? LOG_TBL[level]:LOG_TBL[0];
		}

		private String getMark() {
			return getLogType().getTag();
		}

		private int getColor() {
			return getLogType().getColor();
		}

		/**
		 * 比較
		 * @return 比較式
		 */
		public static final DebugLogComparator getComparator() {
			// One stateless comparator instance is shared by every sort.
			return sDebugLogComparator;
		}

		/**
		 * 一覧ソートのためのコンパレータ
		 */
		private static class DebugLogComparator implements Comparator<DebugLog> {
			public int compare(DebugLog o1, DebugLog o2) {

				int num_o1 = o1.getLevel();
				int num_o2 = o2.getLevel();

				// Returns o2 minus o1, so higher levels sort first: ERROR (2), then NOTICE (1),
				// then NONE (0); equal levels compare as 0 and keep their order under a stable
				// sort such as Collections.sort.
				return (num_o2 - num_o1);
			}
		}

	}

	/**
	 * Holds one finding: the unique IDs it applies to, plus the level, title and trailing comment
	 * used by addErrorInfo to build its log line. The ID list is kept by reference.
	 */
	private class ErrorInfo {
		// ユニークIDのリスト
		private final ArrayList<Integer> ids;
		// エラーのレベル
		private final int error_level;
		// エラーのタイトル部
		private final String title;
		// エラーのコメント部
		private final String comment;

		/**
		 * コンストラクタ
		 * @param ids ユニークIDのリスト
		 * @param error_level エラーのレベル
		 * @param title エラーのタイトル部
		 * @param comment エラーのコメント部
		 */
		public ErrorInfo(ArrayList<Integer> ids, int error_level, String title,String comment) {
			this.ids = ids;
			this.error_level = error_level;
			this.title = title;
			this.comment = comment;
		}

		public final ArrayList<Integer> getIds() {
			return ids;
		}

		public final String getTitle() {
			return title;
		}

		public final String getComment() {
			return comment;
		}

		public final int getError_level() {
			return error_level;
		}
	}

	/**
	 * ログを追加する
	 * @param logs
	 * @param msg
	 * @param level
	 */
	private final void addLog( ArrayList<DebugLog> logs, String msg, int level ) {

	}

	/**
	 * マスタデータチェック
	 * @param logs
	 */
	private final void checkMaster( ArrayList<DebugLog> logs ) {

	}

	/**
	 * 攻撃に絡むスキルエフェクトIDの重複を吸収するためのハッシュ
	 * @param ed
	 * @return
	 */
	private static final int skillEffectIdHash( EffectDefine ed ) {
		int val = ed.getEffect_id();

		// IDs outside 10000 to 19999 get arg1 shifted left 18 bits added, and IDs inside that
		// range come back unchanged: effect 5 with arg1 3 gives 5 + 786432 = 786437, while effect
		// 15000 stays 15000 whatever its arg1.
		if( 10000 > val || val >= 20000 ){
			val += ed.getArg1() << 18;
		}

		return val;
	}

	/**
	 * 戦術の重複やタイプを考慮したハッシュ(マクロ)
	 */
	private static final int strategyEffectIdHash( EffectDefine ed ) {
		int val = ed.getEffect_id();

		// Only effect IDs 1 and 6 take arg1 shifted left 16 bits, so effect 6 with arg1 2 gives 6
		// + 131072 = 131078; other IDs are returned as is.
		switch( val ){
		case 1:
		case 6:
			val += ed.getArg1() << 16;
			break;

		default:
			break;
		}

		return val;
	}

	/**
	 * エラー情報を追加する
	 * @param logs
	 * @param sb
	 * @param info
	 */
	private final void addErrorInfo( ArrayList<DebugLog> logs, StringBuilder sb,ErrorInfo info ) {
		ArrayList<Integer> ids = info.getIds();

		// An empty ID list produces no log line.
		if( ids.isEmpty() == false ){
			// Sorts the record's own list in place, so the ErrorInfo keeps the sorted order
			// afterwards.
			Collections.sort(ids);

			// The builder is shared across calls, so it is cleared before each line is built.
			sb.setLength(0);
			sb.append( info.getTitle() );

			for( int id : ids ){
				// IDs [30, 12] with title T and comment C produce "T[12][30]C".
				sb.append( "[" + id + "]");
			}

			sb.append( info.getComment() );

			this.addLog(logs,sb.toString(),info.getError_level());
		}
	}

	/**
	 * エラー情報を追加する
	 * @param logs
	 * @param sb
	 * @param TBL
	 */
	private final void addErrorInfo( ArrayList<DebugLog> logs, StringBuilder sb, ErrorInfo[] TBL ) {
		// Records are handled in table order; each yields at most one line and reuses the same
		// builder.
		for( ErrorInfo info : TBL ){
			addErrorInfo(logs, sb, info);
		}
	}

	/**
	 * 戦術の使用ログ
	 * @param sb
	 * @param name
	 * @param strategy_id
	 * @param target
	 */
	private static final void appendStrategyLog( StringBuilder sb , String name, int strategy_id, int target ) {
		// Clears and rewrites the caller's builder and leaves the text in sb for the caller to
		// read, with the strategy ID and the target each shown in brackets.
		sb.setLength(0);
		sb.append("【不正な戦術の疑い】\n").append(name)
			.append("の戦術[").append(strategy_id).append("]のターゲットが[" + target + "]に設定されています");

	}

	/**
	 * リソースチェック
	 * @param logs
	 */
	private final void checkResource( ArrayList<DebugLog> logs ) {

	}

	/**
	 * キャンセル時の処理
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling is handed to the base class's onDialogCancelled.
		onDialogCancelled();
	}

	/**
	 * 終了時の処理
	 */
	@Override
	public void onDestroy() {
		// ダイアログ破棄
		super.onDestroy();
	}

	/**
	 * クリック時の処理
	 */
	@Override
	public void onClick(View v) {

	}




	private class ListAdapter extends MyArrayAdapter<DebugLog> {

		final String TAG = ListAdapter.class.getSimpleName();

		static final int COLUMN_LAYOUT_ID = R.layout.list_column_debug_log;

		public ListAdapter(Context context) {
			super(context);
		}

		@Override
		public boolean isEnabled(int position) {
			// False for every position makes every row non-clickable and non-selectable, so the
			// list is read-only.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Context context = getContext();
			DebugLog item = getItem(position);

			RelativeLayout layout;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (RelativeLayout) inflater.inflate(COLUMN_LAYOUT_ID,
						null);
				// The layout stores itself as its tag, so a recycled convertView is recovered by
				// reading the tag back.
				layout.setTag(layout);
			} else {
				layout = (RelativeLayout) convertView.getTag();
			}

			int color = item.getColor();

			// Set on every call, recycled rows included, so a row reused from an ERROR entry does
			// not keep its red tint when it shows a NONE entry.
			layout.setBackgroundColor(color);

			TextView text = (TextView) layout.findViewById(R.id.message);
			text.setText(item.getMessage());

			float ds = ScreenManager.getInstance().getDisplayScale();

			// Margins scale with the display: at scale 1.5 the base 10 becomes 15 pixels above and
			// below the text.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
			// マージン設定
 			mlp.setMargins(0, (int) (10 * ds), 0, (int) (10 * ds));

			return layout;

		}
	}

}
