/*
 * Cycles and stores a character's favorite degree. changeFavoriteCharacter moves the degree up one
 * step, wrapping from 5 back to 0, and resetFavoriteCharacter sets it to 0. Both go through
 * updateFavoriteState, which updates the star view, records or removes the degree in
 * CharacterFavoriteManager and then saves. A null character does nothing.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.content.Context;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.FavoriteButton;
import jp.zalvilio.sangoku.tenkatrigger.model.user.CharacterFavoriteManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * キャラのお気に入り用Util
 */
public class CharacerFavoriteUtil {
    /**
     * キャラ表示にお気に入りマークを設定する
     * @param context
     * @param v
     * @param uc
     */
    public static final void changeFavoriteCharacter(Context context, View v, UserCharacter uc) {
        if (null != uc) {
            int favorite_degree = uc.getFavorite();
            // Pre-increment, so a degree of 2 becomes 3, and 5 becomes 6, which is over the limit
            // and wraps to 0.
            if (5  < ++favorite_degree) {
                favorite_degree = 0;
            }
            updateFavoriteState(context, v, uc, favorite_degree);
        }
    }
    /**
     * キャラ表示のお気に入りマークをリセットする
     * @param context
     * @param v
     * @param uc
     */
    public static final void resetFavoriteCharacter(Context context, View v, UserCharacter uc) {
        if (null != uc) {
            updateFavoriteState(context, v, uc, 0);
        }
    }

    /**
     * お気に入りステータスを更新する
     * @param context
     * @param v
     * @param uc
     * @param favorite_degree
     */
    private static void updateFavoriteState(Context context, View v, UserCharacter uc,
                                     int favorite_degree) {
        // The view is updated before storage; a view that is not a FavoriteButton is skipped, but
        // the stored degree still changes.
        setFavoriteDegree(v, favorite_degree);
        CharacterFavoriteManager cfMan = CharacterFavoriteManager.getInstance();
        if (0 < favorite_degree) {
            cfMan.addFavoriteCharacterDegree(uc.getId(), favorite_degree);
        } else {
            // A degree of 0 removes the entry instead of storing 0.
            cfMan.removeFavoriteCharacterDegree(uc.getId());
        }
        // The degree is saved after every change, so each tap writes it through.
        cfMan.saveFavoriteDegreeCharacter(context);
    }

    /**
     * 星の数をセットする
     * @param v
     * @param degree
     */
    public static void setFavoriteDegree(View v, int degree) {
        if (v instanceof FavoriteButton) {
            FavoriteButton fb = (FavoriteButton) v;
            fb.setFavoriteDegree(degree);
            // invalidate makes the button redraw with its new star count.
            fb.invalidate();
        }
    }

} // end of CharacerFavoriteUtil
