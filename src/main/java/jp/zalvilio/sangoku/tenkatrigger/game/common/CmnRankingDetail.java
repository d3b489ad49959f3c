/*
 * Holds one ranking row: rank, user name and user level. Until set, the fields read as 0 or null.
 * The setters setUser_name and setUser_level pair with the getters getName and getLevel.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

/**
 * 共通ランキング項目データクラス
 * 
 */
public class CmnRankingDetail
{
	/**
	 * 出力：順位
	 */
	 protected int ranking_num;						// ランキング

	/**
	 * 出力：ユーザー名
	 */
	 protected String name;	// ユーザー名

	/**
	 * 出力：ユーザーレベル
	 */
	 protected int level;								// ユーザーのレベル

	/**
	 * ランキング取得
	 */
	public int getRanking_num()
	{
		return ranking_num;
	}


	/**
	 * ユーザー名取得
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * ユーザーレベル取得
	 */
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * ランキング設定
	 */
	public void setRanking_num(int ranking)
	{
		this.ranking_num = ranking;
	}

	/**
	 * ユーザー名設定
	 */
	public void setUser_name(String user_name_p)
	{
		this.name = user_name_p;
	}
	
	/**
	 * ユーザーレベル設定
	 */
	public void setUser_level(int user_level_p)
	{
		this.level = user_level_p;
	}
}
