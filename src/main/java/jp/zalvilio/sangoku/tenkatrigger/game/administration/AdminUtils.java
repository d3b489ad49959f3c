/*
 * Scores a city's administration setup and maps that score to a grade. getCityPoint counts the
 * filled officer slots in a UserAdminInfo and passes its agriculture, commerce, industry and
 * defense values to getCityPointForAnticipation. That method adds one lookup-table entry per
 * category, an officer-count bonus and a city-level bonus, then caps the sum at 999. getCityGrade
 * turns the score into one of five grade codes. The getCityAgri/Comm/Inds helpers scale a
 * per-officer value by the stat of the city found through the UserManager singleton. All tables
 * are filled once in the static initializer.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserAdminInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;

public class AdminUtils {
    /**
     * Caps clamp the lookup index in getAgriPoint and its siblings, so any value at or above the
     * cap reads the entry at the cap; for example an agriculture value of 9 reads
     * AGRI_POINT_TBL[6] = 240.
     */
    static final int AGRI_CAP = 6;
    static final int COMM_CAP = 6;
    static final int INDS_CAP = 6;
    static final int DEFE_CAP = 3;
    static final int[] AGRI_POINT_TBL;
    static final int[] COMM_POINT_TBL;
    static final int[] INDS_POINT_TBL;
    static final int[] DEFE_POINT_TBL;

    /**
     * Upper bound of the score returned by getCityPointForAnticipation; any larger sum is cut to
     * 999.
     */
    static final int CITY_POINT_CAP = 999;

    /**
     * Inclusive lower bounds of each grade band tested by getCityGrade: a score of 50 is grade B,
     * 150 is still B and 151 is A.
     */
    static final int UNDERLINE_GRADE_C = 0;
    static final int UNDERLINE_CITY_GRADE_B = 50;
    static final int UNDERLINE_CITY_GRADE_A = 151;
    static final int UNDERLINE_CITY_GRADE_S = 501;
    static final int UNDERLINE_CITY_GRADE_SS = 900;

    /**
     * Grade codes returned by getCityGrade, from lowest (0) to highest (4).
     */
    static final int CITY_GRADE_C = 0;
    static final int CITY_GRADE_B = 1;
    static final int CITY_GRADE_A = 2;
    static final int CITY_GRADE_S = 3;
    static final int CITY_GRADE_SS = 4;
    static final int[] CITY_LEVEL_POINT_TBL;
    static final int[] SATISFY_ADMINISTRATOR_POINT_TBL;
    static final int[] UNSATISFY_ADMINISTRATOR_POINT_TBL;

    static {
        // Each table below leaves index 0 at its default of 0 and fills from index 1, so a value
        // of zero in any category adds nothing to the score.
        int i = 0;

        // 農業の最大値と指定した内政値での農業ポイントテーブル
        AGRI_POINT_TBL = new int[AGRI_CAP + 2];
        i = 1;
        AGRI_POINT_TBL[i++] = 10;
        AGRI_POINT_TBL[i++] = 30;
        AGRI_POINT_TBL[i++] = 60;
        AGRI_POINT_TBL[i++] = 120;
        AGRI_POINT_TBL[i++] = 180;
        AGRI_POINT_TBL[i++] = 240;
        AGRI_POINT_TBL[i++] = 240;

        // 商業の最大値と指定した内政値での商業ポイントテーブル
        COMM_POINT_TBL = new int[COMM_CAP + 2];
        i = 1;
        COMM_POINT_TBL[i++] = 10;
        COMM_POINT_TBL[i++] = 30;
        COMM_POINT_TBL[i++] = 60;
        COMM_POINT_TBL[i++] = 120;
        COMM_POINT_TBL[i++] = 180;
        COMM_POINT_TBL[i++] = 240;
        COMM_POINT_TBL[i++] = 240;

        // 工業の最大値と指定した内政値での工業ポイントテーブル
        INDS_POINT_TBL = new int[INDS_CAP + 2];
        i = 1;
        INDS_POINT_TBL[i++] = 15;
        INDS_POINT_TBL[i++] = 50;
        INDS_POINT_TBL[i++] = 100;
        INDS_POINT_TBL[i++] = 180;
        INDS_POINT_TBL[i++] = 240;
        INDS_POINT_TBL[i++] = 300;
        INDS_POINT_TBL[i++] = 240;

        // 防御の最大値と指定した内政値での防御ポイントテーブル
        DEFE_POINT_TBL = new int[8];
        i = 1;
        DEFE_POINT_TBL[i++] = 10;
        DEFE_POINT_TBL[i++] = 20;
        DEFE_POINT_TBL[i++] = 50;
        DEFE_POINT_TBL[i++] = 50;
        DEFE_POINT_TBL[i++] = 50;
        DEFE_POINT_TBL[i++] = 50;
        DEFE_POINT_TBL[i++] = 50;

        // 都市レベルテーブル
        i = 1;
        // Indexed directly by the city level with no clamping, so the level must lie in 0..10.
        CITY_LEVEL_POINT_TBL = new int[11];
        CITY_LEVEL_POINT_TBL[i++] = 10;
        CITY_LEVEL_POINT_TBL[i++] = 30;
        CITY_LEVEL_POINT_TBL[i++] = 90;
        CITY_LEVEL_POINT_TBL[i++] = 120;
        CITY_LEVEL_POINT_TBL[i++] = 150;
        CITY_LEVEL_POINT_TBL[i++] = 200;
        CITY_LEVEL_POINT_TBL[i++] = 300;
        CITY_LEVEL_POINT_TBL[i++] = 400;
        CITY_LEVEL_POINT_TBL[i++] = 500;
        CITY_LEVEL_POINT_TBL[i++] = 600;

        // 都市配置武将人数と城の等級テーブル
        i = 1;
        // Officer bonus used when the officer count is at most the production-value count; indexed
        // by officer count, which must lie in 0..5.
        SATISFY_ADMINISTRATOR_POINT_TBL = new int[6];
        SATISFY_ADMINISTRATOR_POINT_TBL[i++] = 10;
        SATISFY_ADMINISTRATOR_POINT_TBL[i++] = 50;
        SATISFY_ADMINISTRATOR_POINT_TBL[i++] = 100;
        SATISFY_ADMINISTRATOR_POINT_TBL[i++] = 200;
        SATISFY_ADMINISTRATOR_POINT_TBL[i++] = 300;

        // 都市配置武将人数と城の等級テーブル
        i = 1;
        // Each entry is exactly half of the matching entry above, used when officers outnumber
        // production values.
        UNSATISFY_ADMINISTRATOR_POINT_TBL = new int[6];
        UNSATISFY_ADMINISTRATOR_POINT_TBL[i++] = 5;
        UNSATISFY_ADMINISTRATOR_POINT_TBL[i++] = 25;
        UNSATISFY_ADMINISTRATOR_POINT_TBL[i++] = 50;
        UNSATISFY_ADMINISTRATOR_POINT_TBL[i++] = 100;
        UNSATISFY_ADMINISTRATOR_POINT_TBL[i++] = 150;
    }


    /**
     * 都市情報を取得する
     */
    private static final UserCity getCity(int city_group_id) {
        // Looks up the city by group id on the shared user property; a null result makes the three
        // getters below return 0.
        UserManager userMan = UserManager.getInstance();
        return userMan.getUserProperty().getGroupCity(city_group_id);
    }

    /**
     * 都市ごとの指定武将のAgri値を取得
     */
    public static final int getCityAgri(int city_group_id, int agri_point) {
        UserCity uc = getCity(city_group_id);
        // Per-officer value times the city's agriculture stat, e.g. 3 with agriculture 4 gives 12.
        return (uc == null) ? 0 : agri_point * uc.getAgriculture();
    }

    /**
     * 都市ごとの指定武将のComm値を取得
     */
    public static final int getCityComm(int city_group_id, int comm_point) {
        UserCity uc = getCity(city_group_id);
        return (uc == null) ? 0 : comm_point * uc.getCommerce();
    }

    /**
     * 都市ごとの指定武将のInds値を取得
     */
    public static final int getCityInds(int city_group_id, int inds_point) {
        UserCity uc = getCity(city_group_id);
        return (uc == null) ? 0 : inds_point * uc.getIndustry();
    }

    /**
     * 城の評価を取得する
     */
    public static final int getCityPoint(UserAdminInfo info) {
        int result = 0;

        if (info != null) {
            int admin_char_cnt = 0;
            // Only nonzero ids count as filled slots; zero marks an empty slot.
            final int[] cids = info.getChr_id();
            final int len = cids.length;
            for (int i = 0; i < len; i++) {
                if (cids[i] != 0) {
                    admin_char_cnt++;
                }
            }
            // With no officers placed the score stays 0 and the tables are not consulted.
            if (admin_char_cnt != 0) {
                final int agri = info.getAdmin_agriculture();
                final int inds = info.getAdmin_industry();
                final int comm = info.getAdmin_commerce();
                final int defe = info.getAdmin_defense() ;

                // Only the three production values are summed; defense is left out, so it does not
                // affect which officer table is chosen.
                final int admin_icon_cnt = agri + inds + comm;

                // Arguments follow the callee's order (agri, comm, inds, defe), not the order they
                // were read above.
                result = getCityPointForAnticipation(agri, comm, inds, defe, admin_char_cnt, admin_icon_cnt, info.getLv());
            }

        }
        return result;
    }

    /**
     * 城の予想評価を取得する
     */
    public static final int getCityPointForAnticipation(
            final int agri, final int comm, final int inds, final int defe, final int char_cnt, final int icon_cnt, final int lv) {
        int result = 0;

        // Zero officers always scores 0, whatever the other arguments are.
        if (char_cnt == 0) {
            result = 0;
        } else {
            int city_point = 0;

            // E.g. agri 2, comm 1, inds 0, defe 1, 2 officers, icon count 3, level 1: 30 + 0 + 10
            // + 10 + 50 + 10 = 110, under the cap and grade B.
            city_point += getAgriPoint(agri);
            city_point += getIndsPoint(inds);
            city_point += getCommPoint(comm);
            city_point += getDefePoint(defe);
            city_point += getAdministratorPoint(char_cnt, icon_cnt);
            city_point += CITY_LEVEL_POINT_TBL[lv];

            int min;
            min = Math.min(city_point, CITY_POINT_CAP);
            result = min;
        }

        return result;
    }

    /**
     * 都市の等級を取得する
     */
    public static final int getCityGrade(int city_point) {
        // Tested from the highest threshold down, so the first bound reached wins; e.g. 600 misses
        // SS (900) but reaches S (501), giving 3.
        return (UNDERLINE_CITY_GRADE_SS <= city_point) ? CITY_GRADE_SS
                : (UNDERLINE_CITY_GRADE_S <= city_point) ? CITY_GRADE_S
                : (UNDERLINE_CITY_GRADE_A <= city_point) ? CITY_GRADE_A
                : (UNDERLINE_CITY_GRADE_B <= city_point) ? CITY_GRADE_B
                : CITY_GRADE_C;
    }

    /**
     * 農業値を渡す
     */
    static final int getAgriPoint(int point) {
        // Only the upper end is clamped, so callers must pass zero or more.
        int index = point;
        if (AGRI_CAP <= index) {
            index = AGRI_CAP;
        }
        return AGRI_POINT_TBL[index];
    }

    /**
     * 商業値を渡す
     */
    static final int getCommPoint(int point) {
        int index = point;
        if (COMM_CAP <= index) {
            index = COMM_CAP;
        }
        return COMM_POINT_TBL[index];
    }

    /**
     * 工業値を渡す
     */
    static final int getIndsPoint(int point) {
        int index = point;
        if (INDS_CAP <= index) {
            index = INDS_CAP;
        }
        return INDS_POINT_TBL[index];
    }

    /**
     * 防御値を渡す
     */
    static final int getDefePoint(int point) {
        int index = point;
        if (DEFE_CAP <= index) {
            index = DEFE_CAP;
        }
        return DEFE_POINT_TBL[index];
    }

    /**
     * 武将数を渡す
     */
    static final int getAdministratorPoint(int admin_char_cnt, int admin_icon_cnt) {
        // E.g. 2 officers with 3 production values gives SATISFY[2] = 50, while 3 officers with 2
        // values gives UNSATISFY[3] = 50.
        return (admin_char_cnt <= admin_icon_cnt)
                ? SATISFY_ADMINISTRATOR_POINT_TBL[admin_char_cnt]
                : UNSATISFY_ADMINISTRATOR_POINT_TBL[admin_char_cnt];
    }
}
