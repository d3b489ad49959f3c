/*
 * Renders the sortie-status list: items are cast to UserStatusInfo, so T must be that type. An
 * item of kind -1 becomes a separator row with header images and a "過去の出陣" headline, and its
 * position is remembered so that isEnabled disables it. Other items fill a SituationLargeBamboo
 * row whose five character slots come from the item, with the friend character from the user's
 * EventLog0 swapped into its 1-based frame and duel losses flagged. All sizes are computed once in
 * the constructor from the display scale.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.home.view.SituationLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.game.view.Headline;
import jp.zalvilio.sangoku.tenkatrigger.game.view.ListHeaderImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog0;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserStatusInfo;

/**
 * 出陣状況リストのアダプタ
 */
public class SituationListAdapter<T> extends ArrayAdapter<T> {

    private static final String TAG = SituationListAdapter.class.getSimpleName();

    private final int height;
    private final int width;
    private final int header_height;
    private final int header_width;
    private final int headline_width;
    private final int headline_height;

    private static final int COLUMN_LAYOUT_ID = R.layout.list_column_situation;
    private static final int SEPARATOR_LAYOUT_ID = R.layout.list_column_situation_sep;

    /**
     * Position of the most recently drawn separator, or -1. It is set inside getView, so isEnabled
     * only reflects it after that row has been rendered.
     */
    private int separater_position = -1;

    /**
     * Scratch array that every regular row overwrites; it holds one character id per slot, in
     * order.
     */
    private final int[] cids = new int[5];

    public SituationListAdapter(
            Context context, ArrayList<T> objects) {
        super(context, COLUMN_LAYOUT_ID, objects);

        ScreenManager screenManager = ScreenManager.getInstance();
        float scale = screenManager.getDisplayScale();
        // Design sizes scaled to the device; e.g. scale 1.5 gives a row height of 234.
        this.height = Math.round(156 * scale);
        // The row width is 628/640 of the display, using integer math: 1080 × 628 / 640 = 1059.
        this.width = screenManager.getDisplayWidth() * 628 / 640;

        this.header_height = Math.round(46 * scale);
        this.header_width = Math.round(628 * scale);
        this.headline_height = Math.round(74 * scale);
        this.headline_width = Math.round(320 * scale);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables only the single remembered separator position, so a second separator row would
        // stay enabled.
        return (position != separater_position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        Context context = getContext();

        UserStatusInfo item = (UserStatusInfo) getItem(position);

        // 種別 -1 は区切り行
        if (item.getKind() == -1) {
            // The separator is inflated fresh on every call and does not use convertView.
            separater_position = position;

            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            view = (RelativeLayout) inflater.inflate(SEPARATOR_LAYOUT_ID, null);

            ListHeaderImageView top =
                    (ListHeaderImageView) view.findViewById(R.id.top);
            ListHeaderImageView bottom =
                    (ListHeaderImageView) view.findViewById(R.id.bottom);

            top.getLayoutParams().width = header_width;
            top.getLayoutParams().height = header_height;
            top.setType(ListHeaderImageView.Type.FOOTER_ADMIN);

            bottom.getLayoutParams().width = header_width;
            bottom.getLayoutParams().height = header_height;
            bottom.setType(ListHeaderImageView.Type.HEADER_ADMIN);

            Headline headline = (Headline) view.findViewById(R.id.headline);
            headline.getLayoutParams().width = headline_width;
            headline.getLayoutParams().height = headline_height;
            headline.setTitle("過去の出陣");

            return view;
        }

        SituationLargeBamboo column;
        // A recycled view is used only when it is a SituationLargeBamboo; any other convertView,
        // including a separator, gets a new inflated row.
        if (convertView == null || !(convertView instanceof SituationLargeBamboo)) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    height);

            view = inflater.inflate(COLUMN_LAYOUT_ID, null);
            view.setLayoutParams(params);

            column = (SituationLargeBamboo) view.findViewById(R.id.column);
            column.getLayoutParams().height = height;
            column.getLayoutParams().width = width;

            // The row is tagged with itself, and the else branch reads the tag back to find the
            // row.
            view.setTag(view);
        } else {
            view = (RelativeLayout) convertView.getTag();
            column = (SituationLargeBamboo) view.findViewById(R.id.column);
        }

        // A row with clear rank 1 gets the id that the tutorial arrow targets.
        if (item.getClear_rank() == 1) {
            view.setId(R.id.tuto_arrow_target_view);
        }

        column.setUserStatusInfo(item);

        // Slots start from the item's five character ids before the event-log substitution.
        cids[0] = item.getChr1_id();
        cids[1] = item.getChr2_id();
        cids[2] = item.getChr3_id();
        cids[3] = item.getChr4_id();
        cids[4] = item.getChr5_id();

        EventLog0 log0 =
                UserManager.getInstance().getTotalEventLog0(getContext(), item.getUid());

        // The frame number is 1-based: 3 replaces cids[2], while 0 or any value above 5 leaves all
        // slots unchanged.
        int changedFrameNo = log0.getChanged_frame_number();
        if (0 < changedFrameNo && changedFrameNo <= cids.length) {
            cids[changedFrameNo - 1] = (int) log0.getChanged_friend_chara_id();
        }


        for (int i = 0, len = cids.length; i < len; ++i) {

            // Slot i is only ever flagged true here; nothing in this method clears it.
            if (log0.isCharaDuelLose(i)) {
                column.setDuelOccur(true, i);
            }

            int rid = cids[i];
            // Only positive ids get an icon; other slots leave column.charas[i] as it was.
            if (0 < rid) {
                column.charas[i] = new CacheCharaIconBitmap(rid);
            }
        }

        return view;
    }
}
//EOF
