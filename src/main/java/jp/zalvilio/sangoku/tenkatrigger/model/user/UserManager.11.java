package jp.zalvilio.sangoku.tenkatrigger.model.user;
import android.content.Context;
import android.util.SparseArray;
import java.util.ArrayList;
import java.util.Iterator;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.game.composition.EquipmentUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterCompositionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterEvolutionOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterExchangeOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterExtendCostEquipOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterRebirthOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.CharacterSellOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.DomesticAdminHarvestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.LotOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RecoveryRProvOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.RestOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieContinueOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.SortieShiftOperation;
import jp.zalvilio.sangoku.tenkatrigger.game.database.operation.TicketShopOperation;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LimitLotInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotGift;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotItem;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacterExchange;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEvoItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLot;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPower;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPowerItemGroup;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserTerritory;

/**
 * ユーザー情報管理
 */
public class UserManager implements IRestOperationCallback {
    //----------------------------------------
    // メンバ変数
    //----------------------------------------
    private Context mContext;
    private UserProperty mProperty; // ユーザ所有オブジェクト

    /**
     * Set only by the retreat, food recovery, add-space and ticket shop handlers. Other handlers
     * leave the previous value in place.
     */
    private int m_result_code;

    /**
     * The request arguments are kept here until the server result arrives. The success handlers
     * read them back.
     */
    private long	 m_log0_uid;
    private long     m_chr_uid;
    private int      m_item_id;

    private long     m_exchange_uid;
    private long     m_exchange_next_uid;
    private int      m_target_chara_id;
    private int      m_comp_exp_bonus;
    private int      m_comp_skill_level_up;
    private int      m_reb_chara_id;
    private long     m_next_chr_uid;
    private int      m_cost_item_id;
    private int      m_lot_id;
    private int      m_lot_trial_cnt;
    private int      m_add_chara_space_cnt;

    private int      m_field_id;
    /**
     * Holds one item id per equipment slot, with 5 slots.
     */
    private int[]    m_requset_item_ids = new int[ 5 ];

    //----------------------------------------
    // 操作結果処理
    //----------------------------------------
    private void restSuccessSortieContinue( RestOperation.RestResult res ){
        if( res.code == 0 ){
            costBill( 1 ); // 資金の消費

            // 再出撃操作したフィールド上の武将のパラメータリセット
            EventLog0 log0 = getEventLog0( m_log0_uid );
            if( log0 != null ){
                // Field character parameters are reset before the common sortie update is applied.
                log0.resetCharacterParams();
            }

            SortieContinueOperation.Vals vals = ((SortieContinueOperation.Result)res).getVals();
            opSortieCommon( vals );
        }
    }

    private void restSuccessSortieShift( RestOperation.RestResult res ){
        if( res.code == 0 ){
            SortieShiftOperation.Vals vals = ((SortieShiftOperation.Result)res).getVals();
            if( vals != null ){
                updateUserItem( vals.getUser_item() );
                updateFoodsRecoverTimeStamp( vals.getLast_prov_recovery_time() ); // 武将体力回復タイマー更新
            }

            // 待機武将の現在の持ち場を解除.
            if( 0L < m_chr_uid ){
                setChrInUse( m_chr_uid , 0 );
            }
        }
    }

    /**
     * 撤退成功時の処理.
     */
    private void restSuccessSortieRetreat( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            EventLog0 log0 = getEventLog0OfFieldId( m_field_id );
            if( log0 != null ){
                // State 3 marks a plain retreat, and state 4 a retreat that used an item.
                int sortie_state = 3;
                if( m_item_id > 0 ){ // アイテムを使用した場合の撤退
                    costUserItem( m_item_id, 1 );
                    sortie_state = 4;
                }
                // The log and the status info are given the same state so they agree.
                log0.setState( sortie_state ); // 結果状態へ遷移
                UserStatusInfo usi = getUserStatusInfo( log0.getId() );
                if( usi != null ){
                    usi.setSortie_state( sortie_state );
                }
            }
        }
    }

    private void restSuccessRecoveryFood( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            // A cost item id of 0 means the recovery is paid with bill. Any other value is an item
            // id, and one of that item is consumed.
            switch( m_cost_item_id ){
                case 0: // 資金による回復の場合は資金減算.
                    costBill( 1 );
                    break;
                default: // アイテムによる回復
                    costUserItem( m_cost_item_id, 1 );
                    break;
            }

            setUserFoodRecovery();
        }
    }

    private void restSuccessRecoveryRvrFlag( RestOperation.RestResult res ){
        if( res.code == 0 ){
            RecoveryRProvOperation.Vals vals = ((RecoveryRProvOperation.Result)res).getVals();
            if( vals != null ){
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    private void restSuccessAddCharaSpace( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            // One bill is charged, then space is added by the requested count.
            costBill( 1 );
            addCharaSpace( m_add_chara_space_cnt );
        }
    }


    private void restSuccessTicketShop( RestOperation.RestResult res ){
        m_result_code = res.code;
        if( res.code == 0 ){
            TicketShopOperation.Vals vals = ((TicketShopOperation.Result)res).getVals();
            if( vals != null ){
                updateUserItem( vals.getUser_item() );
                int buy_first_item = vals.getBuy_first_item();
                // A value of 0 means there is nothing to append.
                if( buy_first_item != 0 )
                {
                    getUserInformation().appendBuy_first_item( buy_first_item );
                }
            }
        }
    }

    private void restSuccessCharacterComposition( RestOperation.RestResult res ){
        // Success here is decided by isResultSuccess rather than by code == 0.
        if( CharacterCompositionOperation.isResultSuccess( res.code ) )
        {
            UserCharacter c_src = mProperty.getCharacter( m_chr_uid ); // 合成元キャラ取得
            if( c_src != null )
            {
                // 使用アイテムの消費.
                costUserItem( m_item_id, 1 );

                CharacterCompositionOperation.Result result = (CharacterCompositionOperation.Result)res;
                CharacterCompositionOperation.Vals vals = result.getVals();
                updateUserItem( vals.getUser_item() ); // アイテムリスト再設定
                UserCharacter c_dst = vals.user_character; // 合成結果取得
                // Level, exp, skill and luck are applied only when the server result is the same
                // character. The item cost above and the bonus below happen either way.
                if( c_dst != null && c_src.getId() == c_dst.getId() )
                {
                    c_src.setLevel( c_dst.getLevel() ); // 成功時は更新.
                    c_src.setExp( c_dst.getExp() );
                    // The skill level is raised once per reported level-up. For example, a count
                    // of 2 raises it two steps, and 0 leaves it unchanged.
                    int lvup_cnt = vals.getSkillLevelUpCount(); // 合成による複数回のスキルLv上昇に対応.
                    for( int i = 0; i < lvup_cnt; ++i ){
                        c_src.setSkillLvUp(); // スキルレベルアップ
                    }

                    // 補填時幸運値も含めて補正を入れる.
                    int luck_up = getArgsAttachUserCharaLuck();
                    // Luck is rebuilt from the base value plus the attached luck, not added to the
                    // current luck. For example, a base of 3 and an attached luck of 2 gives 5.
                    // The status is recomputed after this.
                    c_src.setLuck( c_src.getLuckBase() + luck_up );
                    c_src.updateStatus(); // ステータス再設定

                    // 新武将から削除.
                    updateRemoveNewestCharacter( c_src.getId() );
                }

                m_comp_exp_bonus = vals.exp_bonus;
                m_comp_skill_level_up = vals.getSkillLevelUpCount();

                //ボーナス処理
                setCharacterBonusId( vals.bonus_master_id, vals.regular_bonus_master_id );
            }

            // This runs on any success, even when the source character was not found.
            costAttachChr(); // 添付武将コスト
        }
    }

    // 指定装備枠に指定のアイテムを装備.
    private void restSuccessCharacterItemEquipment( RestOperation.RestResult res ){
        if( res.code == 0 ){
            UserCharacter c = mProperty.getCharacter( m_chr_uid );
            if( c != null ){
                // 装備状態を更新
                EquipmentUtility.attachItem( m_requset_item_ids, c );

                // 新武将から削除.
                updateRemoveNewestCharacter( c.getId() );
            }
        }
    }

    // 指定の装備枠の装備をはずす.
    private void restSuccessCharacterItemRemoveEquipment( RestOperation.RestResult res ){
        if( res.code == 0 ){
            UserCharacter c = mProperty.getCharacter( m_chr_uid );
            if( c != null ){
                EquipmentUtility.dettachItem( c );

                // One of item 8 is consumed per equipment removal.
                costUserItem( 8, 1 );
                updateRemoveNewestCharacter( c.getId() );
            }
        }
    }

    // 大器晩成フラグの格納・格納解除.
    private void restSuccessCharacterExtendCostEquip( RestOperation.RestResult res ){
        if( res.code == 0 ){
            UserCharacter c = mProperty.getCharacter( m_chr_uid );
            if( c != null ){
                CharacterExtendCostEquipOperation.Vals vals = ((CharacterExtendCostEquipOperation.Result)res).getVals();
                UserCharacter uc = vals.user_character; // アクションの処理に用いたユーザーキャラ
                // Only the extend-cost-equip flag is copied from the server character. The local
                // character's other fields are kept.
                c.setIs_extend_cost_equip( uc.getIs_extend_cost_equip() );
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    private void restSuccessCharacterSell( RestOperation op , RestOperation.RestResult res ){
        // Success here is decided by isResultSuccess rather than by code == 0.
        if( CharacterSellOperation.isResultSuccess( res.code ) ){
            costAttachChr(); // 添付されていた武将コスト
            CharacterSellOperation.Result result = (CharacterSellOperation.Result)res;
            CharacterSellOperation.Vals vals = result.getVals();
            updateUserItem( vals.getUser_item() );

            //ボーナス処理
            setCharacterBonusId( vals.bonus_master_id, vals.regular_bonus_master_id );
        }
    }

    private void restSuccessCharacterExchange( RestOperation.RestResult res )
    {
        if( res.code == 0 )
        {
            UserProperty userPro = getUserProperty();
            CharacterExchangeOperation.Result result = (CharacterExchangeOperation.Result)res;
            CharacterExchangeOperation.Vals vals = result.getVals();

            // 変換後の武将UIDをサーバーから取得
            long uid = vals.next_uid;
            m_exchange_next_uid = uid;

            UserCharacter uc = userPro.getCharacter( m_exchange_uid );
            MasterCharacter mc = MasterManager.getInstance().getCharacter( m_target_chara_id );

            if( mc != null )
            {
                // ユーザ武将数情報更新
                int charaIdOld = uc.getChara_id();
                int charaIdNew = mc.getId();
                userPro.decCharacterCount( charaIdOld );
                userPro.incCharacterCount( charaIdNew );

                // 変換先武将生成処理
                uc.resetPower();
                uc.resetPoint();

                // 変換条件から変換先の武将データを取得
                int exchange_chara_id               = uc.getChara_id();
                MasterCharacterExchange mce         = MasterManager.getInstance().getTargetCharacter( exchange_chara_id, mc.getId() );
                int target_lv                       = mce.getTarget_level();
                int target_sklv                     = mce.getTarget_skill_level();
                int target_luck                     = mce.getTarget_luck();

                uc.setId( m_exchange_next_uid );
                uc.setChara_id( mc.getId() );
                uc.setSkill_id( mc.getSkill_id() );

                // An existing nonzero skill level is kept. Only a level of 0 on a character that
                // has a skill is raised to the target.
                if( !uc.isSkillNothing() && uc.getSkill_level() == 0 )
                {
                    uc.setSkill_level( target_sklv );
                }
                uc.setLevel( target_lv );
                uc.setLuck( target_luck );
                EquipmentUtility.dettachItem( uc );

                // ユーザ武将情報更新
                SparseArray<UserCharacter> uc_array = userPro.getCharacters();
                // The uid changes, so the entry is removed under the old key and stored under the
                // new one. Both keys are the long uid cast to int.
                uc_array.remove( (int)m_exchange_uid );
                uc_array.put( (int)m_exchange_next_uid , uc );

                // 最新武将情報も切り替え
                CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
                // The newest list swaps the old uid for the new one and is saved through the
                // context, so the change persists.
                cnMan.removeNewestCharacter( m_exchange_uid );
                cnMan.addNewestCharacter( m_exchange_next_uid );
                cnMan.saveNewestCharacter( mContext );

                // お気に入り情報も切り替え
                CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
                int degree = cfMan.getFavoriteCharacter( m_exchange_uid );
                // A favorite degree is moved, and the store saved, only when the old uid had a
                // degree above 0.
                if( degree > 0 )
                {
                    cfMan.removeFavoriteCharacterDegree( m_exchange_uid );
                    cfMan.addFavoriteCharacterDegree( m_exchange_next_uid , degree );
                    cfMan.saveFavoriteDegreeCharacter( getContext() );
                }
            }
        }
    }

    private void restSuccessCharacterEvolution( RestOperation.RestResult res ) {
        if( res.code == 0 ) {
            UserProperty userPro = getUserProperty();
            CharacterEvolutionOperation.Result result = (CharacterEvolutionOperation.Result)res;
            CharacterEvolutionOperation.Vals vals = result.getVals();

            // 進化後の武将UIDをサーバーから取得
            long next_uid = vals.next_uid;
            m_next_chr_uid = next_uid;

            UserCharacter uc = userPro.getCharacter( m_chr_uid );
            MasterCharacter mc = uc.getNextChara();
            if( mc != null )
            {
                // ユーザ武将数情報更新
                int charaIdOld = uc.getChara_id();
                int charaIdNew = mc.getId();
                userPro.decCharacterCount( charaIdOld );
                userPro.incCharacterCount( charaIdNew );

                // 進化元武将のマスターデータ取得
                MasterCharacter mcOld = uc.getCharacter();
                MasterEvoItemGroup meig = mcOld.getEvoItemGroup();
                if( meig != null )
                {
                    // ポーペイの減算処理
                    for( int item_id : Tables.PAOPEI_ITEM_ID_TBL )
                    {
                        int cost = uc.getUsePaopeiCount( item_id );
                        if( cost > 0 )
                        {
                            costUserItem( item_id , cost );
                        }
                    }

                	int[] itemIds = meig.getItemIds();
                	int[] itemCostNums = meig.getItemNums();
                	for( int i = 0; i < itemIds.length; i++ )
                	{
                		int item_id = itemIds[i];
                        // Paopei items were already charged by the loop above.
                        if( UserProperty.isItemPaopei( item_id ) ){ continue; }


                		int have_cnt = userPro.getItemCount( item_id );
                		int cost_cnt = itemCostNums[i];

                		// Entries with item id 0 or a cost of 0 are skipped, so nothing is
                		// consumed for them.
                		if( item_id == 0 || cost_cnt == 0 )
                		{
                		}
                		else
                		{
	                		// 一応数をオーバーしているか判定
	                		int diff = have_cnt - cost_cnt;

	                		// Consumption is capped at what the user holds. For example, holding 2
	                		// with a cost of 5 consumes 2, leaving 0 rather than -3. Holding 7
	                		// with a cost of 5 consumes 5.
	                		if( diff < 0 )
	                		{
	                			// 今の所有数を消費
	                			costUserItem( item_id , have_cnt );
	                		}
	                		else
	                		{
	                			// 差分が０以上なら通常消費
	                			costUserItem( item_id , cost_cnt );
	                		}
                		}
                	}
                }

                // 進化先武将生成処理
                uc.resetPower();
                uc.resetPoint();

                // The evolved character gets the new uid, level 1 and exp 0. Skill level becomes 1
                // only when it has a skill and its level is 0.
                uc.setId( next_uid );
                uc.setChara_id( mc.getId() );
                uc.setSkill_id( mc.getSkill_id() );
                if( !uc.isSkillNothing() && uc.getSkill_level() == 0 )
                {
                    uc.setSkill_level( 1 );
                }
                uc.setLevel( 1 );
                uc.setExp( 0 );

                // ユーザ武将情報更新
                SparseArray<UserCharacter> uc_array = userPro.getCharacters();
                // The entry moves from the old uid key to the new one, and both keys use the same
                // int cast.
                uc_array.remove( (int)m_chr_uid );
                uc_array.put( (int)next_uid , uc );

                // 最新武将情報も切り替え
                CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
                cnMan.removeNewestCharacter( m_chr_uid );
                cnMan.addNewestCharacter( next_uid );
                cnMan.saveNewestCharacter( mContext );

                // お気に入り情報も切り替え
                CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
                int degree = cfMan.getFavoriteCharacter( m_chr_uid );
                // A favorite degree is moved, and the store saved, only when the old uid had a
                // degree above 0.
                if( degree > 0 )
                {
                    cfMan.removeFavoriteCharacterDegree( m_chr_uid );
                    cfMan.addFavoriteCharacterDegree( next_uid , degree );
                    cfMan.saveFavoriteDegreeCharacter( getContext() );
                }

                // 都市に配置されていた場合は武将UIDが変わるので都市側のデータも変更.
                if( uc.isUse() ){
                    // Only in-use flag 2 carries a city group. Other flags need no city update.
                    switch( uc.getIn_use_flag() ){
                        case 2:
                            int city_group_id = uc.getAdmin_city_group_id(); // 所属都市グループを取り出す
                            UserCity u_city = userPro.getGroupCity( city_group_id );
                            if( u_city != null ){
                                for( int i = 0; i < 5; ++i ){
                                    long uid = u_city.getUser_chara_id( i );
                                    // The city keeps up to 5 character uids. Every slot holding
                                    // the old uid is rewritten to the new uid, because evolution
                                    // changes the uid.
                                    if( uid == m_chr_uid ){
                                        u_city.setUser_chara_id( i, next_uid );
                                    }
                                }

                                // 担当武将情報も新しいものに変更.
                                UserAdminInfo info = getUserAdminInfo( getAdminInfo() , u_city.getId() );
                                if( info != null )
                                {
                                    updateUserAdminInfo( info , u_city );
                                }
                            }
                            break;
                    }
                }

            }

            // This runs after the local item costs above, and also when the evolution target is
            // null.
            updateUserItem( vals.getUser_item() );
        }
    }

    private void restSuccessCharacterRebirth( RestOperation.RestResult res )
    {
        if( res.code == 0 )
        {
            UserProperty userPro = getUserProperty();
            CharacterRebirthOperation.Result result = (CharacterRebirthOperation.Result)res;
            UserCharacter uc = userPro.getCharacter( m_chr_uid );

            // 転生前の武将の装備枠を取得しておく.
            int prev_cost_equip = uc.getCost_equip();

            MasterCharacter mc = MasterManager.getInstance().getCharacter( m_reb_chara_id );
            if( mc != null )
            {
                // ユーザ武将数情報更新
                int charaIdOld = uc.getChara_id();
                int charaIdNew = mc.getId();
                userPro.decCharacterCount( charaIdOld );
                userPro.incCharacterCount( charaIdNew );

                uc.resetPower();
                uc.resetPoint();

                uc.setChara_id( mc.getId() );
                uc.setSkill_id( mc.getSkill_id() );
                if( !uc.isSkillNothing() && uc.getSkill_level() == 0 )
                {
                    uc.setSkill_level( 1 );
                }

                // 転生後の装備枠を確認する.
                int cost_equip = uc.getCost_equip();
                // Equipment is removed only when the slot count shrinks. For example, going from 3
                // to 2 detaches everything, while going from 3 to 3 or 3 to 4 keeps it. Exchange,
                // by contrast, always detaches.
                if( cost_equip < prev_cost_equip ){
                    // 転生後に装備枠が小さくなる場合のみ武将の装備を解除.
                    EquipmentUtility.dettachItem( uc );
                }

                // 最新武将情報に追加
                CharacterNewestManager cnMan = CharacterNewestManager.getInstance();
                // Rebirth keeps the same uid, so the character is only added to the newest list.
                // Nothing is removed, and favorites are left as they are.
                cnMan.addNewestCharacter( m_chr_uid );
                cnMan.saveNewestCharacter( mContext );

                // 都市に配置されていた場合は担当武将情報を更新.
                if( uc.isUse() ){
                    switch( uc.getIn_use_flag() ){
                        case 2:
                            int city_group_id = uc.getAdmin_city_group_id(); // 所属都市グループを取り出す
                            UserCity u_city = userPro.getGroupCity( city_group_id );
                            if( u_city != null ){
                                // 担当武将情報も新しいものに変更.
                                UserAdminInfo info = getUserAdminInfo( getAdminInfo() , u_city.getId() );
                                if( info != null )
                                {
                                    updateUserAdminInfo( info , u_city );
                                }
                            }
                            break;
                    }
                }


                MasterPower mpOld = uc.getPower();
                MasterPowerItemGroup meig = mpOld.getPowerItemGroup();
                if( meig != null ){
                    // ポーペイの減算処理
                    for( int item_id : Tables.PAOPEI_ITEM_ID_TBL ){
                        int cost = uc.getUseRebPaopeiCount( item_id );
                        if( cost > 0 ){
                            costUserItem( item_id , cost );
                        }
                    }

                    // 転生に要するアイテムを減らす.
                    MasterPowerItemGroup.PowerItem [] ITEM_TBL = meig.getItems();
                    for( MasterPowerItemGroup.PowerItem pi : ITEM_TBL ){
                        // Only items of type 2 are charged. Other item types in the group cost
                        // nothing here.
                        if( pi.getType() == 2 ){
                            int item_id = pi.getId();
                            int cost_cnt = pi.getCount();
                            // Paopei items were already charged by the loop above, so they are
                            // skipped here.
                            if( UserProperty.isItemPaopei( item_id ) ){ continue; }

                            int have_cnt = userPro.getItemCount( item_id );

                            // Entries with item id 0 or a cost of 0 are skipped.
                            if( item_id == 0 || cost_cnt == 0 )
                            {
                            }
                            else
                            {
                                // 一応数をオーバーしているか判定
                                int diff = have_cnt - cost_cnt;

                                if( diff < 0 )
                                {
                                    // 今の所有数を消費
                                    costUserItem( item_id , have_cnt );
                                }
                                else
                                {
                                    // 差分が０以上なら通常消費
                                    costUserItem( item_id , cost_cnt );
                                }
                            }
                        }
                    }
                }

                // The attached character cost is charged only when the rebirth target was found.
                costAttachChr(); // 添付されていた武将コストを削減.
            }
            CharacterRebirthOperation.Vals vals = result.getVals();
            if( vals != null )
            {
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    private void restSuccessLotCharacter( RestOperation.RestResult res )
    {
        if( LotOperation.isResultSuccess( res.code ) == true )
        {
            LotOperation.Result result = (LotOperation.Result)res;
            LotOperation.Vals vals = result.getVals();
            ArrayList<UserCharacter> get_chr = vals.getCharacter();
            ArrayList<LotItem> get_item = vals.getItem();

            // Nothing is charged or added unless the server returned at least one of characters or
            // items.
            if( get_chr != null || get_item != null )
            {
                // マスターデータからガチャの消費リソースを取得して減算
                MasterManager masMan = MasterManager.getInstance();
                MasterLot lot = masMan.getLot( m_lot_id );
                if( lot != null )
                {
                    int cost_item_id = lot.getResource();
                    int cost_count = lot.getResource_num();
                    int trial_cnt = m_lot_trial_cnt;
                    // A positive trial count multiplies the per-draw cost. For example, 5 per draw
                    // with 10 trials costs 50. A count of 0 or less charges the base cost once.
                    if( trial_cnt > 0 ){ cost_count = cost_count * trial_cnt; }
                    costUserItem( cost_item_id , cost_count );
                }

                // アイテムリストをゲットして直接更新
                updateUserItem( vals.getUser_item() );

                setLotCharacter( get_chr );

                setLotPrize( get_chr, get_item );

                //ガチャ限定ならばプレゼント情報をセット
                LotGift gift = vals.getGift();
                setLimitLotGift(gift);
                if( gift != null )
                {
                	// プレゼントのアイテムを所持数に加算
                	ArrayList<LotGift.Item> gi = gift.getItem();
                	if(gi != null)
                	{
                		for(LotGift.Item it : gi)
                		{
	        				addUserItem( it.getItem_id(), it.getCount() );
                		}
                	}

                    ArrayList<LotGift.Character> gc = gift.getCharacter();
                    if(gc !=null && !gc.isEmpty())
                    {
                    	// Gift characters are not added locally. Only a request to fetch present
                    	// info is flagged.
                    	setReqGetPresentInfo(true);
                    }
                }
                ArrayList<LimitLotInfo> lli_array = vals.getLimitLotInfo();
                // Limit lot info is replaced only when the server sent it.
                if(lli_array !=null)
                {
                	//更新情報をローカル変数にセットする
                	setLimitLotInfo(lli_array);
                }
                if( get_chr != null)
                {
                    // 獲得した武将を追加
                    Iterator<UserCharacter> it = get_chr.iterator();
                    while( it.hasNext() )
                    {
                        addUserCharacter( it.next() );
                    }
                }
                if( get_item != null )
                {
                    Iterator<LotItem> it = get_item.iterator();
                    while( it.hasNext() )
                    {
                        LotItem li = it.next();
                        addUserItem( li.getItem_id(), li.getCount() );
                    }
                }
            }
        }
    }

    private void restSuccessDomesticAdminHarvest(RestOperation.RestResult res) {
        if( res.code == 0 ) {
            DomesticAdminHarvestOperation.Result result = (DomesticAdminHarvestOperation.Result)res;
            DomesticAdminHarvestOperation.Vals vals = result.getVals();
            if( vals != null ){
                updateCmnSuccessDomesticAdminHarvest( vals.city, false );
                updateUserItem( vals.getUser_item() );
            }
        }
    }

    /**
     * 収穫終了時の処理
     */
    public void successHarvestEnd() {
        successHarvestEnd(0);
    }
    //都市グループ指定時はそのグループのみ、未指定時は全都市の収穫処理
    public void successHarvestEnd(int city_group_id) {
        // A group id above 0 harvests only that group. A value of 0 or less harvests every city.
        // The territory is refreshed in both cases.
        if(city_group_id > 0) {
            successDomesticAdminHarvest(city_group_id);
        }else {
          successDomesticAdminHarvestAllOperation();
        }
        //収穫後に領地情報更新を行う
        updateTerritory();
    }
    /**
     * 内政が成功または事故となった都市の数
     */
    public int getProductSuccessCityCount() {
        ArrayList<UserTerritory> ut_array = getTerritory();
        // The list is locked while counting. A city counts if it succeeded or had an accident, and
        // an empty list gives 0.
        synchronized (ut_array) {
            int success_city_count = 0;
            for(UserTerritory ut : ut_array) {
                success_city_count += (ut.isAdminSuccess() || ut.isAdminAccident()) ? 1 : 0;
            }
            return success_city_count;
        }
    }

}
