package jp.zalvilio.sangoku.tenkatrigger.model.dbmaster.data;

/**
 * ステージ状態 リリース優先度 B
 */
public class DBMasterStageState extends DBMasterObject {

	@Override
	public void release() {
		// Parent state is released first, then name and image are cleared; effect_id, value and
		// message_id stay readable.
		super.release();
		
		name = null;
		image = null;
	}

	public final int getEffect_id() {
		return effect_id;
	}

	/**
	 * How this value is applied depends on effect_id; it is returned here unscaled.
	 */
	public final int getValue() {
		return value;
	}

	public final String getName() {
		return name;
	}

	public final String getImage() {
		return image;
	}

	public final int getMessage_id() {
		return message_id;
	}

	//---------------------------- ここから先は実体データ ----------------------------//
	
	/** 効果
	 *
			0=FPS上昇(全距離）
			1=移動速度低下
			2=稼働停止
			3=防御上昇
			4=攻撃上昇
			5=守備上昇
			6=道変化
			7=報酬増(1.X)
			8=逃亡抑制（捕縛率上昇）
			9=回避強化（回避率上昇）
			10命中強化（命中率上昇）
	 */
	private int effect_id;
	/** 効果値 */
	private int value;
	/** 状態名 */
	private String name;
	/** 画像 */
	private String image;
	/** 画面メッセージ */
	private int message_id;
}
