/*
 * Fills in message templates. Each segment enclosed in # names a two-character command, and a
 * shared digit string supplies fixed-width numbers that become master-data names, plain or
 * two-decimal numbers, or a Tokyo date. parseMessage walks the templates in order. For each
 * template, getSubstitutionStrList takes digits from the front of the string and reports how far
 * it read, and replaceAll splices the results in. The command map is static state chosen by
 * setCommandVersion and stays in force for every later parse until it is changed.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.master;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCity;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCityEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEpisode;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvent;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventType;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterRvrSupport;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterScenario;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;

/**
 * 定型文の#で囲まれたコマンドをマスターデータの内容に置換するユーティリティクラス
 */
public class MessageUtil {
	private static final boolean	IS_DEBUG	= false;
	private static final boolean	DEBUG_LOG	= false;
	private static final String	TAG					= "Message";
	/**
	 * Written for any field that cannot be resolved, and by replaceAll for any null substitution.
	 */
	private static final String	NULL_MSG	= "???";
	public static final int			MESSAGE_VERSION_CURRENT = 241;
	private static final int		MESSAGE_VERSION_TAG_241 = 241;
	/**
	 * The active command table, swapped by setCommandVersion and read through getCommandId on
	 * every parse.
	 */
	private static HashMap<String,MessageCmd> sMessageMap;
	
	/**
	 * Access is wrapped in synchronized because SimpleDateFormat keeps mutable state between
	 * calls.
	 */
	private static final SimpleDateFormat sSdf = new SimpleDateFormat("MM'月'dd'日'HH'時'mm'分'", Locale.JAPAN);
	static{
		sSdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
	}
	/**
	 * \w also matches digits and underscore, so a digit pair after a command, as in #nu12#, is
	 * found as well and ends the scan as an unknown command.
	 */
	private static final Pattern PAT_W2	= Pattern.compile("\\w{2}"); 
	private static final Pattern PAT_NUM	= Pattern.compile("\\d"); 
	/**
	 * Non-greedy, so "#bu# and #ci#" yields two segments rather than one spanning both; at least
	 * one character must lie between the # signs.
	 */
	private static final Pattern PAT_SH	= Pattern.compile("\\#.+?\\#"); 

	/**
	 * place is the default number of digits a command reads, and id selects its branch in
	 * getSubstitutionStrList.
	 */
	private enum MessageCmd {
		// コマンド、置換ブロック数、ID
		CMD_BU("bu", 7, 0),		// All Buro（武将）
		CMD_SK("sk", 7,	1),		// All Skill
		CMD_TA("ta", 7,	2),		// All Tactics
		CMD_NU("nu", 1,	3),		// NUmber
		CMD_CI("ci", 7,	4),		// City
		CMD_EP("ep", 4,	5),		// EPisode
		CMD_SC("sc", 4, 6),		// SCenario
		CMD_BO("bo", 2, 7),
		CMD_BN("bn", 4, 8),
		CMD_IT("it", 7, 9),		// ITem
		CMD_CO("co", 7, 10),
		CMD_EV("ev", 4, 11),	// EVent
		CMD_CE("ce", 4, 12),	// City EVent
		CMD_FN("fn", 3, 13),	// float number
		CMD_DT("dt", 10, 14),	// date time
		CMD_ME("me", 4, 15),	// MEssage
		CMD_ET("et", 4, 16),	// event type name
		CMD_FR("fr", 10, 17),
		CMD_IC("ic", 7, 18),	// complete equip Item
		CMD_UN("un", 0, 19),	// rival User Name
		CMD_SI("si", 7, 20),	// rvr Support
		/**
		 * Shares its command and id with CMD_EV, so it is left out of the table and only added to
		 * the 241 map.
		 */
		CMD_EV241("ev", 6, 11);	// EVent (version 241以降)
		
		private final String command;
		private final int place;
		private final int id; 
		
		private MessageCmd(String command, int place, int id) {
			this.command = command;
			this.place = place;
			this.id = id;
		}
		
		public String getCommand() {
			return this.command;
		}
		
		public int getPlace() {
			return this.place;
		}
		
		public int getId() {
			return this.id;
		}
	};
	private static final MessageCmd[] MESSAGE_COMMAND_TBL = {
		MessageCmd.CMD_BU,
		MessageCmd.CMD_SK,
		MessageCmd.CMD_TA,
		MessageCmd.CMD_NU,
		MessageCmd.CMD_CI,
		MessageCmd.CMD_EP,
		MessageCmd.CMD_SC,
		MessageCmd.CMD_BO,
		MessageCmd.CMD_BN,
		MessageCmd.CMD_IT,
		MessageCmd.CMD_CO,
		MessageCmd.CMD_EV,
		MessageCmd.CMD_CE,
		MessageCmd.CMD_FN,
		MessageCmd.CMD_DT,
		MessageCmd.CMD_ME,
		MessageCmd.CMD_ET,
		MessageCmd.CMD_FR,
		MessageCmd.CMD_IC,
		MessageCmd.CMD_UN,
		MessageCmd.CMD_SI,
	};
	private static final HashMap<String,MessageCmd> MESSAGE_COMMAND_MAP;
	private static final HashMap<String,MessageCmd> MESSAGE_COMMAND241_MAP;
	
	static {
		MESSAGE_COMMAND_MAP = new HashMap<String,MessageCmd>();
		for(MessageCmd cmd: MESSAGE_COMMAND_TBL) {
			MESSAGE_COMMAND_MAP.put(cmd.getCommand(), cmd);
		}
		MESSAGE_COMMAND241_MAP = new HashMap<String,MessageCmd>();
		for(MessageCmd cmd: MESSAGE_COMMAND_TBL) {
			MESSAGE_COMMAND241_MAP.put(cmd.getCommand(), cmd);
		}
		// Put after the loop, this overwrites the ev entry copied from the table, so the two maps
		// differ only in how many digits ev reads.
		MessageCmd cmd = MessageCmd.CMD_EV241;
		MESSAGE_COMMAND241_MAP.put(cmd.getCommand(), cmd);
		resetCommandVersion();
	}
	
	public static void resetCommandVersion() {
		setCommandVersion(MESSAGE_VERSION_CURRENT);
	}
	/**
	 * Any version of 241 or more selects the map where ev reads six digits, and any lower version
	 * keeps four.
	 */
	public static void setCommandVersion(final int version) {
		final HashMap<String, MessageCmd> map;
		if(version >= MESSAGE_VERSION_TAG_241) {
			map = MESSAGE_COMMAND241_MAP;
		} else {
			map = MESSAGE_COMMAND_MAP;
		}
		sMessageMap = map;
	}

	private static MessageCmd getCommandId(String cmd) {
		return sMessageMap.get(cmd);
	}


	/**
	 * 定型文のコマンドを文字列に置換する。<br>
	 * マスターデータより情報を取得して置換する。
	 * @param mes	定型文のリスト（置換結果で上書きされる）
	 * @param values	置換に使う数字列
	 * @return 置換後のmes
	 */
	public static List<String> parseMessage(final List<String> mes, String values) {
		System.nanoTime();
		List<String> match_strs;
		List<String> sub_strs;
		int id_cur = 0;		// 処理位置
		// strlen stays the untrimmed length, while values shrinks after each message.
		int strlen = values.length();
		int i = 0;
		for(String s : mes) {
			// Each message resumes where the previous one stopped. The bound is checked against
			// the original length, and the cut stops at the end of the already trimmed string.
			if(id_cur > 0 && id_cur < strlen) {
				// すでに処理位置＞0なら
				// valuesの先頭を削る
				values = values.substring(Math.min(id_cur, values.length()));
			}
			// 一致する文字列
			match_strs = getMatchedStrList(s, PAT_SH);
			// 置換文字列
			sub_strs = new ArrayList<String>();
			// The returned position is relative to the trimmed values, and it becomes the cut for
			// the next message.
			id_cur = getSubstitutionStrList(match_strs, values, sub_strs);
			// 置換処理
			s = replaceAll(s, match_strs, sub_strs);
			// The caller's list is overwritten in place, so it must support set.
			mes.set(i, s);
			
			i ++;
		}
		
		return mes;
	}
	
	/**
	 * patternに一致する部分（#で囲まれた部分）を取り出す
	 * @param src
	 * @param pattern
	 * @return 一致した文字列のリスト
	 */
	private static List<String> getMatchedStrList(String src, Pattern pattern) {
		List<String> match_strs = new ArrayList<String>();
		Matcher matcher = pattern.matcher(src);
		while (matcher.find()) {
			match_strs.add(matcher.group());
		}
		return match_strs;
	}

	/**
	 * 置換先の文字列を算出<br>
	 * #で囲まれた部分のコマンドを英数字2文字の部分で区別する。
	 * コマンドに対応するデータから、valuesのid_cur以降の
	 * 指定された桁数分の数字を変換して取得する。
	 * @param match_strs
	 * @param values
	 * @param dst_list	サイズ０のリスト
	 * @return 処理位置
	 */
	private static int getSubstitutionStrList(List<String> match_strs, String values, List<String> dst_list) {
		MasterManager masMan = MasterManager.getInstance();
		List<String> sub_strs = dst_list;
		int values_len = values.length();
		int id_cur = 0;
		for(String s : match_strs) {
			String sub = null;
			// Every pair of word characters is tried in turn, and a later command in the same
			// segment overwrites sub.
			Matcher mat = PAT_W2.matcher(s);
			while(mat.find()) {
				String g = mat.group();
				MessageCmd cmd = getCommandId(g);
				// If the first pair is unknown, sub stays null, and replaceAll turns it into the
				// placeholder.
				if (cmd == null) {
					break;
				}
				// 置換桁数
				int place = 0;
				// 数字指定があるか調べる
				Matcher m = PAT_NUM.matcher(s);
				// The first non-zero digit anywhere in the segment sets the width, so #nu3# reads
				// three digits; a zero is ignored.
				while (m.find()) {
					place = Integer.parseInt(m.group());
					if (place > 0) {
						break;
					}
				}
				// なければ指定桁数
				if (place == 0) {
					place = cmd.getPlace();
				}
				// One character is skipped before each field. With values "00000012" and #bu#, the
				// field is substring(1,8), which is "0000012", so val is 12 and id_cur ends at 8.
				id_cur++;
				int p_cur = id_cur;
				int p_end = id_cur+place;
				if(p_cur > values_len) {
					p_cur = values_len;
				}
				if(p_end > values_len) {
					p_end = values_len;
				}
				// Empty values still enter this branch. substring(0,0) fails to parse, so every
				// lookup receives -1.
				if(p_cur < values_len || values_len <= 0) {
					int val = -1;
					try {
					  // The clamped end lets a field near the tail read fewer digits. Non-digit
					  // text leaves val at -1.
					  val = Integer.parseInt(values.substring(p_cur,p_end));
					} catch (NumberFormatException e) {
					}
					// 処理位置を桁数分進める
					id_cur += place;
					switch(cmd.getId()) {
					case 0: {
						MasterCharacter c = masMan.getCharacter(val);
						if(c !=null) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 1: {
						// The validity check, not a null test on getSkill, decides whether the
						// name is used.
						boolean is_valid = masMan.isValidSkill(val);
						MasterSkill c = masMan.getSkill(val);
						
						if(is_valid) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 2: {
						boolean is_valid = masMan.isValidStrategy(val);
						MasterStrategy c = masMan.getStrategy(val);
						
						if(is_valid) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 3:
						sub = Integer.toString(val);
						break;
					case 4:
						MasterCity city = masMan.getCity(val);
						if(city!=null) {
							sub = city.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					case 5: {
						MasterEpisode c = masMan.getEpisode(val);
						if(c!=null) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 6: {
						MasterScenario c = masMan.getScenario(val);
						if(c!=null) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 7:
						sub = NULL_MSG;
						break;
					case 8:
						sub = NULL_MSG;
						break;
					case 9:
						MasterItem item = masMan.getItem(val);
						if(item!=null) {
							sub = item.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					case 10:
						break;
					case 11: {
						MasterEvent c = masMan.getEvent(val);
						if(c!=null) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 12: {
						MasterCityEvent c = masMan.getCityEvent(val);
						if(c!=null) {
							sub = c.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 13: {
						// val 250 gives "2.5", and val 300 gives "3"; -1 gives "-0.01" because -1
						// % 100 is -1.
						float fval =  val/100.0f;
						if ((val%100)==0) {
							sub = Integer.toString((int)fval);
						} else {
							sub = Float.toString(fval);
						}
						break;
					}
					case 14:
						synchronized(sSdf) {
							// val is read as seconds since the epoch, and multiplying by 1000L in
							// long arithmetic keeps large values from overflowing int.
							sub = sSdf.format(Long.valueOf(val*1000L));
						}
						break;
					case 15: {
						MasterMessage c = masMan.getMessage(val);
						if(c!=null) {
							sub = c.getMessage();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 16:{		// Event Type
						MasterEventType c = masMan.getEventType(val);
						if(c!=null) {
							sub = c.getType_name();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 17:
						sub = NULL_MSG;
						break;
					case 18: {
						MasterCompleteEquipItem ic = masMan.getCompleteEquipItem(val);
						if(ic!=null) {
							sub = ic.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 19:{
						// The value read is not used here, and with a width of 0 only the skipped
						// character is consumed.
						String rival_user_name = RvrUserManager.getInstance().getRvrRivalUserName();
						if (rival_user_name!= null) {
							sub = rival_user_name;
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					case 20:{
						MasterRvrSupport rs = masMan.getRvrSupport(val);
						if(rs!=null) {
							sub = rs.getName();
						} else {
							sub = NULL_MSG;
						}
						break;
					}
					default:
						sub = s;
						break;
					}
				} else {
					// Once the cursor is past the end, the segment becomes the placeholder and its
					// remaining pairs are skipped.
					sub = NULL_MSG;
					break;	// ループを抜ける
				}
			}
			sub_strs.add(sub);
		}
  		// The offset just after the last digit read, or 0 if no field was read.
  		return id_cur;
	}
	
	/**
	 * Each target replaces only its first remaining occurrence. Identical segments are therefore
	 * filled in order, the earlier copy having already been replaced, and a target that is no
	 * longer found is skipped.
	 */
	static String replaceAll(String mes, List<String> target_list, List<String> sub_list) {
		int i = 0;
		StringBuilder sb = new StringBuilder(mes);
		for(String s : target_list) {
			String d = sub_list.get(i);
			if(d==null){
				d = NULL_MSG;
			}
			int idx = sb.indexOf(s);
			if(idx >= 0) {
				sb.replace(idx, idx + s.length(), d);
			}
			i ++;
		}
		return sb.toString();
	}
}
