/*
 * Describes one row of an RvrResult display list. mColumnKindId holds a COLUMN_KIND_* value, and
 * the row carries payload fields for every kind: label strings, resource entries, city data, one
 * sortie, a sortie array, a sortie count and a SITUATION. Which fields a row fills is left to the
 * code that builds it. Unset fields read as 0, false or null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;

public class RvrResultData {
	/**
	 * Row kinds run from 0 to 7. COLUMN_KIND_MAX_NUM (8) is one past the last kind and equals the
	 * count of kinds.
	 */
	public static final int COLUMN_KIND_NONE = 0;
	public static final int COLUMN_KIND_NEWS_PAPER = 1;
	public static final int COLUMN_KIND_TITLE = 2;
	public static final int COLUMN_KIND_LABEL = 3;
	public static final int COLUMN_KIND_RESOUCE = 4;
	public static final int COLUMN_KIND_LABEL_RESOUCE = 5;
	public static final int COLUMN_KIND_CITY_ICON = 6;
	public static final int COLUMN_KIND_CITY_SORTIE = 7;
	public static final int COLUMN_KIND_MAX_NUM = 8;
	
	/**
	 * Title kinds run from 0 to 3 and are stored in mTitleKindId. TITLE_KIND_MAX_NUM (4) is the
	 * count of kinds.
	 */
	public static final int TITLE_KIND_NONE = 0;
	public static final int TITLE_KIND_RECORDE = 1;
	public static final int TITLE_KIND_RESOURCE = 2;
	public static final int TITLE_KIND_CITY = 3;
	public static final int TITLE_KIND_MAX_NUM = 4;
	
	/**
	 * Defaults to 0, which equals COLUMN_KIND_NONE, just as mTitleKindId defaults to
	 * TITLE_KIND_NONE until set.
	 */
	private int mColumnKindId;
	private int mTitleKindId;
	private boolean mIsOrder;
	
	private ArrayList<RvrResultLongLabelData> mStrings;
	private ArrayList<RvrResultResourceData> mResources;
	private RvrResultCityData mRvrResultCityData;
	private RvrResultSortieProcessingData mResultSortieData;
	private ArrayList<RvrResultSortieProcessingData> mResultSortieDataArray;
	/**
	 * Stored independently of mResultSortieDataArray, and nothing in this class ties the two
	 * together.
	 */
	private int mSortieMaxNum;
	/**
	 * Null until setSituation is called.
	 */
	private SITUATION situation;
	
	/**
	 * Each constant carries an explicit id, a display message and a drawable resource id from R.
	 * The ids run 0 to 9 and match each constant's ordinal, so reordering or inserting constants
	 * means updating the ids to keep them in step.
	 */
	public enum SITUATION {
		EVEN(0, "\u5747\u8861", R.drawable.fr_gw_news01),
		DOMINATE_GI(1, "\u3010\u9b4f\u3011\u512a\u52e2", R.drawable.fr_gw_news02),
		DOMINATE_GO(2, "\u3010\u5449\u3011\u512a\u52e2", R.drawable.fr_gw_news03),
		DOMINATE_SHOKU(3, "\u3010\u8700\u3011\u512a\u52e2", R.drawable.fr_gw_news04),
		OVERWHELMED_GI(4, "\u3010\u9b4f\u3011\u5727\u5012", R.drawable.fr_gw_news05),
		OVERWHELMED_GO(5, "\u3010\u5449\u3011\u5727\u5012", R.drawable.fr_gw_news06),
		OVERWHELMED_SHOKU(6, "\u3010\u8700\u3011\u5727\u5012", R.drawable.fr_gw_news07),
		VICTORY_GI(7, "\u3010\u9b4f\u3011\u5927\u5bfe\u6226\u52dd\u5229", R.drawable.fr_gw_news08),
		VICTORY_GO(8, "\u3010\u5449\u3011\u5927\u5bfe\u6226\u52dd\u5229", R.drawable.fr_gw_news09),
		VICTORY_SHOKU(9, "\u3010\u8700\u3011\u5927\u5bfe\u6226\u52dd\u5229", R.drawable.fr_gw_news10),
		;
		
		private SITUATION(int situation_id, String msg, int icon_rid) { 
			this.situation_id = situation_id; 
			this.msg = msg; 
			this.icon_rid = icon_rid;
		}
		
		private int situation_id;
		private String msg;
		private int icon_rid;
		
		/**
		 * Returns the explicit id passed to the constructor, not ordinal().
		 */
		public int getSituationId() {
			return situation_id;
		}
		public String getMsg() {
			return msg;
		}
		public int getIcon_rid() {
			return icon_rid;
		}
	}
	
	
	public int getColumnKindId() {
		return mColumnKindId;
	}
	public void setColumnKindId(int columnKindId) {
		this.mColumnKindId = columnKindId;
	}
	public int getTitleKindId() {
		return mTitleKindId;
	}
	public void setTitleKindId(int titleKindId) {
		this.mTitleKindId = titleKindId;
	}
	public ArrayList<RvrResultLongLabelData> getStrings() {
		return mStrings;
	}
	public void setStrings(ArrayList<RvrResultLongLabelData> strings) {
		this.mStrings = strings;
	}
	public ArrayList<RvrResultResourceData> getResources() {
		return mResources;
	}
	public void setResources(ArrayList<RvrResultResourceData> resources) {
		this.mResources = resources;
	}
	public RvrResultCityData getRvrResultCityData() {
		return mRvrResultCityData;
	}
	public void setRvrResultCityData(RvrResultCityData rvrResultCityData) {
		this.mRvrResultCityData = rvrResultCityData;
	}
	
	/**
	 * Defaults to false until setIsOrder is called.
	 */
	public boolean getIsOrder() {
		return mIsOrder;
	}
	
	public void setIsOrder(boolean isOrder) {
		this.mIsOrder = isOrder;
	}
	
	public ArrayList<RvrResultSortieProcessingData> getResultSortieDataArray() {
		return mResultSortieDataArray;
	}
	
	public void setResultSortieDataArray(ArrayList<RvrResultSortieProcessingData> resultSortieDataArray) {
		this.mResultSortieDataArray = resultSortieDataArray;
	}
	
	public RvrResultSortieProcessingData getResultSortieData() {
		return mResultSortieData;
	}
	
	public void setResultSortieData(RvrResultSortieProcessingData resultSortieData) {
		this.mResultSortieData = resultSortieData;
	}
	
	public int getSortieMaxNum() {
		return mSortieMaxNum;
	}
	
	public void setSortieMaxNum(int sortieMaxNum) {
		this.mSortieMaxNum = sortieMaxNum;
	}
	public SITUATION getSituation() {
		return situation;
	}
	public void setSituation(SITUATION situation) {
		this.situation = situation;
	}
}
