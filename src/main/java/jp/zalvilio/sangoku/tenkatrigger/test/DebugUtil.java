/*
 * Static debug helpers grouped by the log data they take: EventLog1 lists for stage numbers,
 * EventLogObject and PvpLogObject lists for diffs, and private helpers that pair new and old party
 * info, skill info and Long lists.
 */
package jp.zalvilio.sangoku.tenkatrigger.test;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log.PvpLogObject;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgPartyInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.DbgSkillInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLogObject;

/**
 * デバッグ用ユーティリティクラス。
 *
 */
public class DebugUtil {

	private static final boolean IS_DEBUG = false;

	public static final void updateDbgLogStageNum(final List<EventLog1> list) {
	}

	/**
	 * The bounded type parameter lets a list of any EventLogObject subtype be passed as it is.
	 */
	public static final <T extends EventLogObject> void updateDbgLogDiff(final List<T> list) {
	}

	public static final <T extends PvpLogObject> void updateDbgPvpLogDiff(final List<T> list) {
	}

	private static final void setDbgDiffPartyInfo(final DbgPartyInfo info, final DbgPartyInfo info_old) {
	}

	private static final void setDbgDiffSkillInfo(final DbgSkillInfo sk_info, final DbgSkillInfo sk_info_old) {
	}

	private static final ArrayList<Long> getDbgLogDiff(final ArrayList<Long> new_list, final ArrayList<Long> old_list) {
		return null;
	}

}
