/*
 * Holds one entry of a user's present list, which is either an item, a character or a text-only
 * information entry, and derives display and state values from its raw fields. The message is
 * stored as a title line and body lines separated by CRLF, which getDialogTitle and
 * getDialogMessage split apart. Dates are kept as strings and parsed lazily into cached longs.
 */
package jp.zalvilio.sangoku.tenkatrigger.model.user.data;

import android.text.TextUtils;

import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;

public class UserPresent extends UserObject {

  /**
   * Written into value_3 by the information constructor; isNoticeInformation requires it alongside
   * CATEGORY_INFORMATION.
   */
  public static final int NOTICE_SPECIFIC_VALUE3 = 898909769;

  public static final int GET_FLAG_NONE = 0;
  public static final int GET_FLAG_RECIEVED = 1;
  public static final int GET_FLAG_RECEIVABLE = 2;
  public static final int GET_FLAG_ALREADY_READ = 10;

  public static final int CATEGORY_ITEM = 1;
  public static final int CATEGORY_CHARACTER = 2;
  public static final int CATEGORY_INFORMATION = 3;

  private long present_uid;
  private String message;
  private int item_id;
  private int category;
  private int value_1;
  private int value_2;
  private int value_3;
  private String date;
  private String limit_date;
  private int get_flag;
  /**
   * Cached parse results of date and limit_date; 0 means not yet parsed.
   */
  private long date_time;
  private long limit_date_time;

  /**
   * Builds an information entry whose item_id, value_1 and get_flag stay 0, so isNoticeInformation
   * returns true until category or value_3 is changed.
   */
  public UserPresent(int info_uid, String message, String date, String limit_date) {
    this.message = message;
    this.date = date;
    this.limit_date = limit_date;
    this.category = CATEGORY_INFORMATION;
    this.value_2 = info_uid;
    this.value_3 = NOTICE_SPECIFIC_VALUE3;
  }

  public long getPresent_uid() {
    return present_uid;
  }

  public void setPresent_uid(long present_uid) {
    this.present_uid = present_uid;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getItem_id() {
    return item_id;
  }

  public void setItem_id(int item_id) {
    this.item_id = item_id;
  }

  public int getCategory() {
    return category;
  }

  public void setCategory(int category) {
    this.category = category;
  }

  public int getValue_1() {
    return value_1;
  }

  public void setValue_1(int value_1) {
    this.value_1 = value_1;
  }

  public int getValue_2() {
    return value_2;
  }

  public void setValue_2(int value_2) {
    this.value_2 = value_2;
  }

  public int getValue_3() {
    return value_3;
  }

  public void setValue_3(int value_3) {
    this.value_3 = value_3;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getLimit_date() {
    return limit_date;
  }

  public void setLimit_date(String limit_date) {
    this.limit_date = limit_date;
  }

  public int getGet_flag() {
    return get_flag;
  }

  public void setGet_flag(int get_flag) {
    this.get_flag = get_flag;
  }

  public boolean isAlreadyReadInforamtion() {
    return get_flag == GET_FLAG_ALREADY_READ;
  }

  public boolean isCharacter() {
    return getCategory() == CATEGORY_CHARACTER;
  }

  public boolean isItem() {
    return getCategory() == CATEGORY_ITEM;
  }

  private static final String STR_ENTER_CODE = "\r\n";

  /**
   * True only when a CRLF follows the title, so "Title" alone gives false.
   */
  public boolean hasMessage() {
    return (TextUtils.isEmpty(message) ? false : message.contains(STR_ENTER_CODE));
  }

  public String getDialogTitle() {
    String result = null;
    if (!TextUtils.isEmpty(message)) {
      // The title is the text before the first CRLF: "A\r\nB\r\nC" gives "A". A null or empty
      // message yields null.
      String[] strs = message.split(STR_ENTER_CODE);
      if (strs != null) {
        result = strs[0];
      }
    }
    return result;
  }

  public String getDialogMessage() {
    String result = null;
    if (!TextUtils.isEmpty(message)) {
      String[] strs = message.split(STR_ENTER_CODE);
      StringBuilder sb = new StringBuilder();
      if (strs != null) {
        // Rejoins every line after the title with CRLF, so "A\r\nB\r\nC" gives "B\r\nC". A message
        // with no CRLF gives "", and split drops trailing empty pieces, so "A\r\n" also gives "".
        for (int i = 1, len = strs.length; i < len; i++) {
          if (i > 1) {
            sb.append(STR_ENTER_CODE);
          }
          sb.append(strs[i]);
        }
        result = sb.toString();
      }
    }
    return result;
  }

  public final boolean isNoticeInformation() {
    return (category == CATEGORY_INFORMATION && value_3 == NOTICE_SPECIFIC_VALUE3);
  }

  public final boolean isMessageOnly() {
    return category == CATEGORY_INFORMATION;
  }

  /**
   * The generic fields are reused by category: item_id is the character id, value_2 the notice uid
   * and value_1 the item count.
   */
  public int getCharaId() {
    return getItem_id();
  }

  public int getNoticeInformation_uid() {
    return getValue_2();
  }

  public long getDateTime() {
    // If parsing itself yields 0, the cache never fills and parsing repeats on every call.
    if (date_time == 0l) {
      date_time = Utility.getTime(date);
    }
    return date_time;
  }

  public long getLimitDateTime() {
    if (limit_date_time == 0l) {
      limit_date_time = Utility.getTime(limit_date);
    }
    return limit_date_time;
  }

  public int getItemCount() {
    return getValue_1();
  }

  public boolean isLimitInfinity() {
    boolean result = false;
    try {
      // Any exception from the check is swallowed, making the limit count as finite.
      result = Utility.isIndefinitePeriod(getDate(), getLimit_date(), 100);
    } catch (Exception e) {
    }
    return result;
  }
}
