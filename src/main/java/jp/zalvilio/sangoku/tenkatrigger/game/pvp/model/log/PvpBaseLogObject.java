/*
 * Turns message-master ids and numeric values into display text and image-carrying log entries for
 * battle logs. getMessage and getLogMessage choose the offense or defense lookup by
 * message_master_type. They join the nonzero values into one string and pass it, with the raw
 * texts, to MessageUtil.parseMessage. The defense lookups substitute each entry's linked defense
 * message when it has one. getLogMessage pairs parsed texts with LogMessage objects by position.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.model.log;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sangoku.tenkatrigger.model.log.LogMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MessageUtil;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;

@SuppressWarnings("unused")
public class PvpBaseLogObject {

	private static final boolean IS_ENABLE_LOG = false;

	/**
	 * Selectors for message_master_type. Any other value makes both message builders return an
	 * empty list.
	 */
	public static final int MESSAGE_MASTER_TYPE_OFFENSE = 1;
	public static final int MESSAGE_MASTER_TYPE_DEFENSE = 2;

	long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ArrayList<String> getMessage(int message_master_type, int[] mes_id_list, long[] value_list) {
		ArrayList<String> mes_src;
		switch (message_master_type) {
			case MESSAGE_MASTER_TYPE_OFFENSE: {
				mes_src = getOffenseMessageList(mes_id_list);
				break;
			}
			case MESSAGE_MASTER_TYPE_DEFENSE: {
				mes_src = getDefenseMessageList(mes_id_list);
				break;
			}
			default: {
				return new ArrayList<String>(); // 空を返しておく
			}
		}

		// Nonzero values are joined with no separator, so {12, 0, 5} becomes "125" and zeros are
		// dropped. How placeholders are filled then depends on parseMessage.
		StringBuilder sb = new StringBuilder();
		for (long v : value_list) {
			if (v != 0) {
				sb.append(v);
			}
		}
		String values = sb.toString();
		ArrayList<String> mes_dst = (ArrayList<String>) MessageUtil.parseMessage(mes_src, values);
		return mes_dst;
	}

	public ArrayList<LogMessage> getLogMessage(int message_master_type, int[] mes_id_list, long[] value_list) {
		ArrayList<String> mes_src;
		ArrayList<LogMessage> logs;

		switch (message_master_type) {
			case MESSAGE_MASTER_TYPE_OFFENSE: {
				mes_src = getOffenseMessageList(mes_id_list);
				logs = getOffenseLogMessageList(mes_id_list);
				break;
			}
			case MESSAGE_MASTER_TYPE_DEFENSE: {
				mes_src = getDefenseMessageList(mes_id_list);
				logs = getDefenseLogMessageList(mes_id_list);
				break;
			}
			default: {
				return new ArrayList<LogMessage>(); // 空を返しておく
			}
		}

		StringBuilder sb = new StringBuilder();
		for (long v : value_list) {
			if (v != 0) {
				sb.append(v);
			}
		}
		String values = sb.toString();
		List<String> mes_dst = MessageUtil.parseMessage(mes_src, values);
		// Each parsed text goes into the LogMessage at the same index. The parsed list must not be
		// longer than logs, since logs.get(i) has no bounds check.
		int i = 0;
		for (String s : mes_dst) {
			LogMessage log = logs.get(i);
			log.setMessage(s);
			++i;
		}
		return logs;
	}

	/**
	 * Looks up each id in the message master and keeps its text. Unknown ids are skipped, so the
	 * result can be shorter than the input.
	 */
	ArrayList<String> getOffenseMessageList(int[] mes_id_list) {
		ArrayList<String> list = new ArrayList<String>();

		MasterManager masMan = MasterManager.getInstance();
		for (int id : mes_id_list) {
			MasterMessage m = masMan.getMessage(id);
			if (m != null) {
				list.add(m.getMessage());
			}
		}
		return list;
	}

	/**
	 * Builds one LogMessage per known id that carries only the master image. getLogMessage fills
	 * in its text afterwards.
	 */
	ArrayList<LogMessage> getOffenseLogMessageList(int[] mes_id_list) {
		ArrayList<LogMessage> list = new ArrayList<LogMessage>();

		MasterManager masMan = MasterManager.getInstance();
		for (int id : mes_id_list) {
			MasterMessage m = masMan.getMessage(id);
			if (m != null) {
				LogMessage log = new LogMessage();
				log.setImage(m.getImage());
				list.add(log);
			}
		}

		return list;
	}

	/**
	 * For each known id, a positive defense_message_id switches to the linked message's text, and
	 * the entry is dropped if that link is not found. Otherwise the entry's own text is used.
	 */
	ArrayList<String> getDefenseMessageList(int[] mes_id_list) {
		ArrayList<String> list = new ArrayList<String>();

		MasterManager masMan = MasterManager.getInstance();
		for (int id : mes_id_list) {
			MasterMessage m = masMan.getMessage(id);
			if (m != null) {
				int defense_message_id = m.getDefense_message_id();
				if (defense_message_id > 0) {
					MasterMessage md = masMan.getMessage(defense_message_id);
					if (md != null) {
						list.add(md.getMessage());
					}
				} else {
					list.add(m.getMessage());
				}
			} // if (m != null) {
		} // for (int id : mes_id_list) {
		return list;
	}

	/**
	 * Resolves ids through getMessageFromDefenseId instead of getMessage, and keeps only the image
	 * of each match.
	 */
	ArrayList<LogMessage> getDefenseLogMessageList(int[] mes_id_list) {
		ArrayList<LogMessage> list = new ArrayList<LogMessage>();

		MasterManager masMan = MasterManager.getInstance();
		for (int id : mes_id_list) {
			MasterMessage m = masMan.getMessageFromDefenseId(id);
			if (m != null) {
				LogMessage log = new LogMessage();
				log.setImage(m.getImage());
				list.add(log);
			} // if (m != null) {
		} // for (int id : mes_id_list) {
		return list;
	}

}
