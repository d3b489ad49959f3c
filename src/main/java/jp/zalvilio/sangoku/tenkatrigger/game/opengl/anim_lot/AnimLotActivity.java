/*
 * Opens the lottery animation screen. It picks a lot kind from the launching intent, builds a
 * scene manager for the prizes held by UserManager, and hands that manager to an AnimationRenderer
 * shown in the GL view. The lifecycle methods share the manager field: touches are forwarded to it
 * and onDestroy releases it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimationRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class AnimLotActivity extends GLActivity
{
	private final static boolean IS_LOG = false; //このクラス個別のここだけのログ表示

	private final static boolean IS_LOT_DEBUG = false; //デバッグ用

	private final static String TAG = "AnimLot";

	private SceneManager mAnimLotManager;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Setup is skipped when the activity is already finishing, which leaves mAnimLotManager
		// null; onDestroy and onTouch check for that.
		if( !isFinishing() )
		{
			//アニメーションに必要な情報一式
			UserManager userMan = UserManager.getInstance();

			//ガチャ種別
			int lotKind = AnimLotConst.KIND_ID_NORMAL;

			//呼び出し元に応じて種別を決定
			Intent intent = getIntent();
			// With no intent, or when no rule below matches, the kind stays KIND_ID_NORMAL.
			if( intent != null )
			{
				//プレミアムガチャID
				int premium_id = intent.getIntExtra( "lot_premium", 0 );

				// A missing lot_premium extra reads as 0, which falls to the default branch and
				// the lot_id lookup. For example, 21 gives KIND_ID_BILL and 111 gives KIND_ID_COIN
				// directly.
				switch( premium_id )
				{
				case 10:
					lotKind = AnimLotConst.KIND_ID_NORMAL;
					break;
				case 20:
				case 21:
				case 22:
					lotKind = AnimLotConst.KIND_ID_BILL;
					break;
				case 110:
				case 111:
				case 112:
					lotKind = AnimLotConst.KIND_ID_COIN;
					break;
				case 120:
					lotKind = AnimLotConst.KIND_ID_RVR;
					break;
				default:
						{
							int lot_id = intent.getIntExtra( "lot_id", 0 );
							MasterLot master_lot = MasterManager.getInstance().getLot( lot_id );

							// If getLot returns null, the kind stays KIND_ID_NORMAL.
							if( master_lot != null )
							{
								int resource_id = master_lot.getResource();
								switch( resource_id )
								{
								case 1:
									lotKind = AnimLotConst.KIND_ID_NORMAL;
									break;
								case 6:
									lotKind = AnimLotConst.KIND_ID_COIN;
									break;

								// Any resource other than 1 or 6 counts as a bill lot, so resource
								// 3 gives KIND_ID_BILL.
								default:
									lotKind = AnimLotConst.KIND_ID_BILL;
									break;
								}
							}
						}
					break;
				}
			}

			//------------------------------------------------------------------

			ArrayList<LotPrize> prize_array =
				userMan.getLotPrize();

			// Exactly one prize uses the single-prize manager with just its uid. Any other size,
			// empty included, passes the whole list to the chain manager.
			if( prize_array.size() == 1 )
			{
				int prize_uid = prize_array.get( 0 ).getUid();
				mAnimLotManager = new AnimationLotManager(
					this,
					prize_uid,
					lotKind );
			}
			else
			{
				mAnimLotManager = new AnimationLotChainManager(
					this,
					prize_array,
					lotKind );
			}

			//レンダラーを生成
			AnimationRenderer renderer =
				new AnimationRenderer(
					this,
					mAnimLotManager );

			//レンダラーを設定
			setRenderer( renderer );

			//GLビューを表示
			setContentView( getGlView() );
		}
	}

	@Override
	public void onDestroy()
	{
		//スーパー呼び出し
		super.onDestroy();

		//マネージャーを解放
		if( mAnimLotManager != null )
		{
			// Runs after super.onDestroy(). Nulling the field also stops onTouch from forwarding
			// to the released manager.
			mAnimLotManager.release();
			mAnimLotManager = null;
		}
	}

	@Override
	@SuppressWarnings("boxing") public boolean onTouch( View v, MotionEvent event )
	{
		//ガチャ中のタッチイベントを転送
		if( mAnimLotManager != null )
		{
			mAnimLotManager.onTouchEvent( event );
		}

		// The touch is forwarded first, and the base class's return value is what the view
		// receives.
		return super.onTouch( v, event );
	}
}
