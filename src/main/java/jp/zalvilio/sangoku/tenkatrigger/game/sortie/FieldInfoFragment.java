/*
 * Displays text about one battlefield in a framed, scrollable panel, in one of three modes chosen
 * by the KEY_KIND argument: a tips comment, the history alone, or the capture hint plus the
 * history. onCreateView inflates that mode's layout, applies the common frame table and then the
 * mode's own table through LayoutUtil, and keeps references only to the text views the mode uses.
 * onResume then calls setInfo, which reads the battlefield id from the arguments, looks up the
 * field in master data and fills those views. onDestroyView clears and releases the views.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterField;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterTips;

public class FieldInfoFragment extends MyFragment {
  private static final int VIEW_ID = 32;

  // layout definition
  private static final int FRAME_WIDTH = 620;
  private static final int FRAME_TOP_HEIGHT = 68;
  private static final int FRAME_BOTTOM_HEIGHT = 68;
  private static final int FRAME_TOP_MARGIN = 110;
  private static final int FRAME_BOTTOM_MARGIN = 100;
  /**
   * The middle frame starts below the top frame and ends above the bottom one. Its top margin is
   * 110 + 68 = 178 and its bottom margin is 100 + 68 = 168, each being a frame's margin plus its
   * height.
   */
  private static final int FRAME_CENTER_MARGIN = FRAME_TOP_MARGIN + FRAME_TOP_HEIGHT;
  private static final int FRAME_CENTER_BOTTOM_MARGIN = FRAME_BOTTOM_MARGIN + FRAME_BOTTOM_HEIGHT;
  /**
   * Unlike the frames, the scroll view uses one margin, 152, at both top and bottom.
   */
  private static final int SCROLL_TOP_MARGIN = 152;
  private static final int SCROLL_BOTTOM_MARGIN = SCROLL_TOP_MARGIN;
  private static final int TEXT_WIDTH = 480;

  // layout tree
  private static final int FIELD_INFO_LAYOUT_ID = R.layout.fragment_field_info;
  private static final int CAPTURE_INFO_LAYOUT_ID = R.layout.fragment_field_info_capture;
  private static final int DETAIL_INFO_LAYOUT_ID = R.layout.fragment_field_info_detail;

  private static final String STR_DATA_NOTHING = "情報がありませぬ・・・";

  public static final String TAG = FieldInfoFragment.class.getSimpleName();

  // 表示種別
  public static final int KIND_FIELD_INFO = 0;
  public static final int KIND_FIELD_DETAIL = 1;
  public static final int KIND_FIELD_CAPTURE = 2;

  public static final String KEY_KIND = TAG + "kind";

  /**
   * Applied to every kind before the kind's own table. Each entry gives the view id, width,
   * height, then the left, top, right and bottom margins. Heights of -1 and -2 equal the
   * MATCH_PARENT and WRAP_CONTENT constants of ViewGroup.LayoutParams.
   */
  private static final LayoutUtil.LayoutParam[] COMMON_LAYOUT_TBL = {
    // frame_top_image
    new LayoutUtil.LayoutParam(
        R.id.frame_top_image, // view id 1
        FRAME_WIDTH, // width 2
        FRAME_TOP_HEIGHT, // height 3
        0, // margin_left 4
        FRAME_TOP_MARGIN, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // frame_bottom_image
    new LayoutUtil.LayoutParam(
        R.id.frame_bottom_image, // view id 1
        FRAME_WIDTH, // width 2
        FRAME_BOTTOM_HEIGHT, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        FRAME_BOTTOM_MARGIN), // margin_bottom 7
    // frame_middle_image
    new LayoutUtil.LayoutParam(
        R.id.frame_middle_image, // view id 1
        FRAME_WIDTH, // width 2
        -1, // height 3
        0, // margin_left 4
        FRAME_CENTER_MARGIN, // margin_top 5
        0, // margin_right 6
        FRAME_CENTER_BOTTOM_MARGIN), // margin_bottom 7
    // scrollView
    new LayoutUtil.LayoutParam(
        R.id.scrollView, // view id 1
        FRAME_WIDTH, // width 2
        -1, // height 3
        0, // margin_left 4
        SCROLL_TOP_MARGIN, // margin_top 5
        0, // margin_right 6
        SCROLL_BOTTOM_MARGIN), // margin_bottom 7
  };

  /**
   * Used for KIND_FIELD_INFO and for any unknown kind. The hint and comment blocks each get a 160
   * by 72 header, text of TEXT_WIDTH and a spacer 15 high. The side separators have inner margins
   * of -8.
   */
  private static final LayoutUtil.LayoutParam[] FIELD_INFO_LAYOUT_TBL = {
    // hint
    new LayoutUtil.LayoutParam(
        R.id.hint, // view id 1
        TEXT_WIDTH, // width 2
        -2, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // comment
    new LayoutUtil.LayoutParam(
        R.id.comment, // view id 1
        TEXT_WIDTH, // width 2
        -2, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // hint_sp
    new LayoutUtil.LayoutParam(
        R.id.hint_sp, // view id 1
        0, // width 2
        15, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // comm_sp
    new LayoutUtil.LayoutParam(
        R.id.comm_sp, // view id 1
        0, // width 2
        15, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // hint_header
    new LayoutUtil.LayoutParam(
        R.id.hint_header, // view id 1
        160, // width 2
        72, // height 3
        60, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // comment_header
    new LayoutUtil.LayoutParam(
        R.id.comment_header, // view id 1
        160, // width 2
        72, // height 3
        60, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // sep_center
    new LayoutUtil.LayoutParam(
        R.id.sep_center, // view id 1
        500, // width 2
        10, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // sep_left
    new LayoutUtil.LayoutParam(
        R.id.sep_left, // view id 1
        10, // width 2
        10, // height 3
        0, // margin_left 4
        0, // margin_top 5
        -8, // margin_right 6
        0), // margin_bottom 7
    // sep_right
    new LayoutUtil.LayoutParam(
        R.id.sep_right, // view id 1
        10, // width 2
        10, // height 3
        -8, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // gunshi
    new LayoutUtil.LayoutParam(
        R.id.gunshi, // view id 1
        80, // width 2
        80, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        5), // margin_bottom 7
  };

  /**
   * Detail mode keeps only the comment block of the info table, with the same sizes.
   */
  private static final LayoutUtil.LayoutParam[] DETAIL_INFO_LAYOUT_TBL = {
    // comment
    new LayoutUtil.LayoutParam(
        R.id.comment, // view id 1
        TEXT_WIDTH, // width 2
        -2, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // comm_sp
    new LayoutUtil.LayoutParam(
        R.id.comm_sp, // view id 1
        0, // width 2
        15, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // comment_header
    new LayoutUtil.LayoutParam(
        R.id.comment_header, // view id 1
        160, // width 2
        72, // height 3
        60, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
  };

  /**
   * Capture mode uses a header 112 wide instead of 160, above the capture text.
   */
  private static final LayoutUtil.LayoutParam[] CAPTURE_INFO_LAYOUT_TBL = {
    // sp
    new LayoutUtil.LayoutParam(
        R.id.top_sp, // view id 1
        0, // width 2
        15, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // top_header
    new LayoutUtil.LayoutParam(
        R.id.top_header, // view id 1
        112, // width 2
        72, // height 3
        60, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
    // capture_text
    new LayoutUtil.LayoutParam(
        R.id.capture_text, // view id 1
        TEXT_WIDTH, // width 2
        -2, // height 3
        0, // margin_left 4
        0, // margin_top 5
        0, // margin_right 6
        0), // margin_bottom 7
  };

  /**
   * Holds the kind read in onCreateView, so setInfo fills the views that this layout has.
   */
  private int mKind;

  private TextView mHint;
  private TextView mComment;
  private TextView mCapture;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Bundle args = getArguments();
    // Arguments must be set before the view is created. A missing kind means KIND_FIELD_DETAIL,
    // and a value outside the three constants falls through to the info layout.
    int kind = args.getInt(KEY_KIND, KIND_FIELD_DETAIL);
    mKind = kind;

    int layout_id;
    switch (kind) {
    case KIND_FIELD_CAPTURE:
      layout_id = CAPTURE_INFO_LAYOUT_ID;
      break;
    case KIND_FIELD_DETAIL:
      layout_id = DETAIL_INFO_LAYOUT_ID;
      break;
    case KIND_FIELD_INFO:
    default:
      layout_id = FIELD_INFO_LAYOUT_ID;
      break;
    }
    View view = inflater.inflate(
        layout_id,
        container,
        false);
    // A clickable root consumes touches, so taps on the panel do not reach views beneath it.
    view.setId(VIEW_ID);
    view.setClickable(true);
    view.setEnabled(true);
    LayoutUtil.setLayoutParams(view, COMMON_LAYOUT_TBL);

    // The middle frame's background comes from the shared image cache, not from the layout.
    BitmapDrawable drawable = ImageCache.getInstance().getBitmapDrawable(R.drawable.bg_flag01_m);
    ImageView frameMid = (ImageView) view.findViewById(R.id.frame_middle_image);
    frameMid.setBackgroundDrawable(drawable);

    // Only the text views of the chosen kind are looked up. The others stay null, which the null
    // checks in setInfo and onDestroyView rely on.
    switch (kind) {
    case KIND_FIELD_CAPTURE:
      LayoutUtil.setLayoutParams(view, CAPTURE_INFO_LAYOUT_TBL);
      mCapture = (TextView) view.findViewById(R.id.capture_text);
      break;
    case KIND_FIELD_DETAIL:
      LayoutUtil.setLayoutParams(view, DETAIL_INFO_LAYOUT_TBL);
      mComment = (TextView) view.findViewById(R.id.comment);
      break;
    case KIND_FIELD_INFO:
    default:
      LayoutUtil.setLayoutParams(view, FIELD_INFO_LAYOUT_TBL);
      mHint = (TextView) view.findViewById(R.id.hint);
      mComment = (TextView) view.findViewById(R.id.comment);
    }

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    // Text is refilled on every resume, after the views exist.
    setInfo();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Texts are cleared and references dropped so that the fragment holds no views after its view
    // is destroyed. A later onCreateView looks them up again.
    if (mHint != null) {
      mHint.setText(null);
      mHint = null;
    }
    if (mComment != null) {
      mComment.setText(null);
      mComment = null;
    }
    if (mCapture != null) {
      mCapture.setText(null);
      mCapture = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /* (非 Javadoc)
   * @see jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment#getFragmentTag()
   */
  @Override
  public String getFragmentTag() {
    return TAG;
  }

  private void setInfo() {
    final MasterManager masMan = MasterManager.getInstance();

    // Bundle.getInt returns 0 when battlefield_id is absent. The id goes to the master lookup, and
    // a null field is handled per kind below.
    int field_id = getArguments().getInt("battlefield_id");
    MasterField field = masMan.getField(field_id);
    String s;
    switch (mKind) {
    // In capture mode a missing field leaves the text as the layout set it. Only a field without
    // tips shows the no-data message.
    case KIND_FIELD_CAPTURE:
      if (field != null) {
        MasterTips tips = field.getTips();
        if (mCapture != null) {
          s = tips != null ?
              tips.getRank_c_comment2() :
              STR_DATA_NOTHING;
          mCapture.setText(s);
        }
      }
      break;
    case KIND_FIELD_DETAIL:
      if (mComment != null) {
        s = field != null ?
            field.getHistory() :
            STR_DATA_NOTHING;
        mComment.setText(s);
      }
      break;
    // Hint and history are set independently, and each falls back to the no-data message when the
    // field is null.
    case KIND_FIELD_INFO:
      if (mHint != null) {
        String hint = field != null ?
            field.getCapture_hint() :
            STR_DATA_NOTHING;
        mHint.setText(hint);
      }
      if (mComment != null) {
        String comment = field != null ?
            field.getHistory() :
            STR_DATA_NOTHING;
        mComment.setText(comment);
      }
      break;
    // A kind outside the three constants, shown with the info layout, gets no text from here.
    default:
      break;
    }
  }
}
