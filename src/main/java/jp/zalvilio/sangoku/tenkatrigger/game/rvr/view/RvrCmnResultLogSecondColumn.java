/*
 * Builds one second-level row of the RvR battle result log on top of the PvP row, filled either
 * from a single detailed entry (setLog) or from the enemy team of a first-level entry
 * (setLogEnemyTeam). setLog picks attacker or defender mode from RvrUserManager, passes the log to
 * the inherited setLogMessage, then resolves the row icon through loadImage and setIcon. loadImage
 * must run after the result mode is set, because it reads that mode to choose between the normal
 * and the defense message image.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.rvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.view.PvpCmnResultLogSecondColumn;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog1;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.log.RvrLog2;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.RvrUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.model.rvruser.data.RvrUnit;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;

//----------------------------------------------------------------------------------------------------
public class RvrCmnResultLogSecondColumn extends PvpCmnResultLogSecondColumn
{
	// ---------------------------------------------------------------------------------------------------
	public RvrCmnResultLogSecondColumn(Context context)
	{
		super(context);
	}

	public RvrCmnResultLogSecondColumn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RvrCmnResultLogSecondColumn(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// ---------------------------------------------------------------------------------------------------
	private void loadImage(int message_id)
	{
		MasterMessage mm = MasterManager.getInstance().getMessage(message_id);
		if (mm != null && mm.getImage() != null)
		{
			int defense_message_id = mm.getDefense_message_id();
			// 防衛側で防衛用メッセージがあればそちらのアイコンを使う
			if (getResultMode() != 0 || defense_message_id <= 0)
			{
				// The message's own image is used in attacker mode or when there is no defense
				// message id (zero or negative).
				setIcon(mm);
			}
			else
			{
				MasterMessage def_mm = MasterManager.getInstance().getMessage(defense_message_id);
				
				if (def_mm != null && def_mm.getImage() != null)
				{
					// If the defense message is missing or has no image, setIcon is not called at
					// all.
					setIcon(def_mm);
				}
			}
		}
	}

	/**
	 * アイコンをセットしておく
	 */
	private void setIcon(MasterMessage mm)
	{
		ImageCache cache = ImageCache.getInstance();
		// The lookup first uses the image value turned into a string key; only on a miss does it
		// call the getBitmap overload that takes the value unchanged.
		Bitmap ic = cache.getBitmap(mm.getImage() + "");
		
		if (ic == null)
		{
			ic = cache.getBitmap(mm.getImage());
		}
		
		setIcon(ic);
	}
	
	/**
	 * RVRのセット
	 */
	public void setLog(RvrLog2 log)
	{
		setLogType(1);	// タイトル部分の切り替え
		if (log != null)
		{
			boolean isAttackInfl = RvrUserManager.getInstance().isRvrResultAttack();
			// Attacker gives result mode 1 and message master type 1; defender gives 0 and 2. Both
			// are set before loadImage, which reads the result mode.
			setResultMode(isAttackInfl ? 1 : 0);
			log.setMessage_master_type(isAttackInfl ? 1 : 2);
			setLogMessage(log);
			loadImage(log.getMessage_id());
		}
		
		// Debug party and skill info is attached only in builds with the battle-log debug flag.
		if (BuildConfig.DEBUG_BATTLE_LOG_INFO && log != null)
		{
			dbgSetDbgInfo(log.getParty_info(), log.getSkill_info());
		}
	}

	/**
	 * RVRのセット
	 */
	public void setLogEnemyTeam(long log1_id, int sort_num)
	{
		setLogType(2); // タイトル部分の切り替え
		// The enemy-team icon is loaded before the lookup, so it shows even when no log1 entry
		// exists.
		loadImageEnemyTeam();

		RvrUserManager rvrMan = RvrUserManager.getInstance();
		RvrLog1 log1 = rvrMan.getLog1(log1_id, sort_num);
		if (log1 != null)
		{
			ArrayList<RvrUnit> enemy_array;
			// The log1 entry only gates this call; the enemy list itself is fetched by sort number
			// alone.
			enemy_array = rvrMan.getEnemyUnitList(sort_num);
			setEnemyInfo(enemy_array);
		}
	}
}
