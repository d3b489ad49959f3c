/*
 * Reuses the lottery result fragment under its own type, with the same type parameter and no added
 * members.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp;

import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotResultFragment;

public class PvpLotResultFragment<D> extends LotResultFragment<D>
{
}
