/*
 * Base type for log records: holds a numeric id and offers helpers that turn message ids plus
 * numeric parameters into text. Each helper looks every id up in the MasterManager singleton,
 * joins the nonzero parameter values into one string, and hands both to MessageUtil.parseMessage.
 * getLogMessage also keeps each message's image. The version helpers only forward to MessageUtil's
 * static command-version calls, so that setting lives in MessageUtil, not in this object.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.log;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MessageUtil;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;

/**
 * ログ関連オブジェクト基底クラス.
 */
public class LogObject {
	private static final boolean IS_ENABLE_LOG = false;

	public long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * メッセージをバージョン別に処理させるための下処理.
	 * @param version 処理バージョン
	 * @see LogObject#resetMessageVersion()
	 */
	protected void setMessageVersion(int version) {
		MessageUtil.setCommandVersion(version);
	}

	/**
	 * コマンドバージョン別のメッセージの設定を初期化する.
	 * @see LogObject#setMessageVersion(int)
	 */
	protected void resetMessageVersion() {
		MessageUtil.resetCommandVersion();
	}

	/**
	 * 文字列リソースから文字列を作成する.
	 * @param mes_ids    文字列リソースの元となる ID の配列
	 * @param msg_values 文字列リソースへパラメータ設定を行う値
	 * @return パラメータが設定された文字列リソースが格納されたリスト
	 */
	protected ArrayList<String> getMessage(ArrayList<Integer> mes_ids, ArrayList<Long> msg_values) {
		// 設定されている IDを元に文字列リソースを取得する
		ArrayList<String> mes_src = new ArrayList<>();
		// Ids with no master entry are dropped silently, so mes_src can end up shorter than
		// mes_ids.
		for (int id : mes_ids) {
			MasterMessage m = MasterManager.getInstance().getMessage(id);
			if (m != null) {
				mes_src.add(m.getMessage());
			}
		}

		// 各文字列リソースの中身に含まれている置き換え用のキーを、得られた値で置き換える
		StringBuilder sb = new StringBuilder();
		// Zero values are skipped and the rest are joined with no separator, e.g. [12, 0, 3]
		// becomes "123".
		for (long v : msg_values) {
			if (v != 0) {
				sb.append(v);
			}
		}
		String values = sb.toString();
		return (ArrayList<String>) MessageUtil.parseMessage(mes_src, values);
	}

	/**
	 * 文字列リソースから文字列を作成.
	 * @param msg_ids    文字列リソースの元となる ID の配列
	 * @param msg_values 文字列リソースへパラメータ設定を行う値
	 * @return パラメータが設定された文字列リソースを格納したリスト
	 */
	protected ArrayList<LogMessage> getLogMessage(ArrayList<Integer> msg_ids, ArrayList<Long> msg_values) {
		ArrayList<LogMessage> logs = new ArrayList<>();

		// 設定されているIDを元に文字列リソースを取得する
		ArrayList<String> mes_src = new ArrayList<>();
		// A LogMessage is created only for ids that resolve, so logs stays aligned one-to-one with
		// mes_src.
		for (int id : msg_ids) {
			MasterMessage m = MasterManager.getInstance().getMessage(id);
			if (m != null) {
				mes_src.add(m.getMessage());

				LogMessage l = new LogMessage();
				l.setImage(m.getImage());
				logs.add(l);
			}
		}

		// 各文字列リソースの中身に含まれている置き換え用のキーを、得られた値で置き換える
		StringBuilder sb = new StringBuilder();
		for (long v : msg_values) {
			if (v != 0) {
				sb.append(v);
			}
		}
		String values = sb.toString();
		List<String> mes_dst = MessageUtil.parseMessage(mes_src, values);

		// Parsed strings are assigned by position. logs.get(i) throws if parseMessage returns more
		// strings than there were resolved ids.
		int i = 0;
		for (String s : mes_dst) {
			LogMessage l = logs.get(i);
			l.setMessage(s);
			i++;
		}

		return logs;
	}
}
