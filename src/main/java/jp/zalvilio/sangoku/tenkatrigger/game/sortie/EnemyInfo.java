/*
 * Holds one enemy's index, character id, icon, name, cached master record and table position
 * behind plain getters and setters. getPosCx and getPosCy multiply the stored position by a rate
 * the caller supplies; e.g. x 0.5 with rate 640 gives 320.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.graphics.Bitmap;

import jp.zalvilio.sangoku.tenkatrigger.model.master.data.CharacterEnemy;

/***
 * １つの敵の情報.
 *
 */
public class EnemyInfo {
	/** インデックス */
	private int index;
	/** キャラID */
	private int chara_id;
	/** 座標1:テーブルの幅 */
	private float x;
	/** 座標2:テーブルの高さ */
	private float y;
	/** アイコン */
	private Bitmap icon;
	/**　名称 */
	private String name;

	/**　マスタキャッシュ */
	private CharacterEnemy chara_enemy;

	//------------------------
	// アクセサ

	public boolean isValid() {
		// A default-constructed instance is invalid; both an icon and a character id above 0 must
		// be set.
		return icon != null && chara_id > 0;
	}

	/** 名称セット */
	public void setName(String name) { this.name = name; }
	/** 名称ゲット */
	public String getName() { return name; }

	/** インデックスセット */
	public void setIndex(int id) { index = id; }
	/** インデックスゲット */
	public int getIndex() {	return index; }

	/** キャラクターのIDを設定 */
	public void setCharaId(int id) {
		// Only an id above 0 can make isValid true.
		this.chara_id = id;
	}
	/** キャラクターのIDを取得 */
	public int getCharaId() { return chara_id; }

	/** キャラクターのアイコンの画像をセット */
	public void setIcon(Bitmap icon) { this.icon = icon; }
	/** キャラクターのアイコンの画像を取得 */
	public Bitmap getIcon() { return icon; }

	/** Xを座標をセット */
	public void setPosX(float x) { this.x = x; }
	/** Xを座標をゲット */
	public float getPosX() { return x; }

	/** Yを座標をセット */
	public void setPosY(float y) { this.y = y; }
	/** Yを座標をゲット */
	public float getPosY() { return y; }

	/** 現在のX乗数を座標をゲット */
	public float getPosCx(float width_rate) { return x * width_rate; }

	/** 現在のY乗数を座標をゲット */
	public float getPosCy(float height_rate) { return y * height_rate; }
	/**
	 * Nothing else in the class fills this, so it is null until setChara_enemy is called.
	 */
	public CharacterEnemy getChara_enemy() {
        return chara_enemy;
    }
	public void setChara_enemy(CharacterEnemy chara_enemy) {
        this.chara_enemy = chara_enemy;
    }
}
