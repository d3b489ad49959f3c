/*
 * Shows one enlarged image in a dialog that fills the display. Each factory puts a single key into
 * the arguments bundle. setupImage runs on every resume and loads the bitmap for whichever key it
 * finds, from FileManager or ImageCache. onCreateDialog sets the layout, swallows the back and
 * search keys, and makes a tap on the image close the dialog. onActivityCreated stretches the
 * window to the display size. Closing reports the fragment's tag through onDialogCancelled, and
 * the captured root view is cleaned up when the view is destroyed.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

/**
 * ImageDialogFragment
 *
 * 画像を拡大して見るための画面
 *
 */
public final class ImageDialogFragment extends MyDialogFragment implements View.OnClickListener {

	static final String TAG = ImageDialogFragment.class.getSimpleName();

	/** ログフラグ */
	private static final boolean IS_LOG = false;

	/**
	 * Bundle keys that tell setupImage where the image comes from; the factories set only one of
	 * them.
	 */
	public static final String KEY_CHARA_ID = "loader_chara_id";

    public static final String KEY_ITEM_ID = "loader_item_id";

	public static final String KEY_FILENAME = "loader_filename";

	/**
	 * Builds a dialog that shows a character's large image, looked up by id through ImageCache.
	 */
	public static ImageDialogFragment newInstance(int chr_id) {

		Bundle args = new Bundle();

		MyLog.DebugLog(TAG, "chara_id:"+chr_id);
		args.putInt(KEY_CHARA_ID, chr_id);

		return newInstance(args);
	}
    /**
     * Builds a dialog that shows an item image of kind KIND_ITEM_LARGE, looked up by item id.
     */
    public static ImageDialogFragment newInstanceItem(int item_id) {

        Bundle args = new Bundle();

        args.putInt(KEY_ITEM_ID, item_id);

        return newInstance(args);
    }

	/**
	 * Builds a dialog that shows an image loaded by file name through FileManager.
	 */
	public static ImageDialogFragment newInstance(String file_name) {

		Bundle args = new Bundle();

		MyLog.DebugLog(TAG, "file_name:"+file_name);
		args.putString(KEY_FILENAME, file_name);

		return newInstance(args);
	}

	private static ImageDialogFragment newInstance(Bundle args) {

		ImageDialogFragment idf = new ImageDialogFragment();
		// The arguments are set before the fragment is attached, so setupImage can read them on
		// every resume.
		idf.setArguments(args);
		idf.setCancelable(true);
		return idf;
	}

	private final void setupImage() {

		// The application context outlives the activity, so the large-image loaders are not tied
		// to one screen.
		Context context = getActivity().getApplicationContext(); // 拡大画像を読むため

		ImageCache cache = ImageCache.getInstance();

		Dialog dialog = getDialog();

		Bitmap bmp = null;
		Bundle args = getArguments();
		// The branches set an order: file name, then character id, then item id. A bundle holding
		// both a file name and a character id shows the file.
		if (args.containsKey(KEY_FILENAME)) {

			String file_name = args.getString(KEY_FILENAME);

			FileManager fileMan = FileManager.getInstance();
			bmp = fileMan.getImage(context, file_name);
		}
		else if (args.containsKey(KEY_CHARA_ID)) {

			bmp = cache.getLargeCharaBmp(context, args.getInt(KEY_CHARA_ID));
		}
        else if (args.containsKey(KEY_ITEM_ID)) {
            bmp = cache.getItemBmp(ImageCache.KIND_ITEM_LARGE, args.getInt(KEY_ITEM_ID));
        }

		// A null bitmap, or a bundle with none of the keys, leaves the ImageView as the layout
		// defines it.
		if (bmp != null) {
			ImageView image = (ImageView)dialog.findViewById(R.id.image);
			if (image != null) {
				image.setImageBitmap(bmp);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
		}

	}

	/**
	 * 戻るキーをクリックしたときの反応をさせるためのリスナ。
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.setContentView(R.layout.dialog_image);

		// Returning true consumes the key. Key codes 4 and 84 are the platform's back and search
		// keys, so neither closes the dialog and a tap on the image is the way out.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return 84 == keyCode || 4 == keyCode;
			}
		});

        ImageView image = (ImageView) dialog.findViewById(R.id.image);

		// This needs dialog_image to contain R.id.image, because the result is used without a null
		// check.
		image.setOnClickListener(this);

        // Kept so onDestroyView can hand the content view to Utility.cleanupView.
        mRootView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);

		return dialog;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		// ダイアログをフルスクリーンのサイズにする。
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The window takes the full pixel size from the display metrics, for example 1080 by 1920.
		lp.width  = metrics.widthPixels;
		lp.height = metrics.heightPixels;
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the bitmap on each resume, so the image is set again after the fragment returns
		// to the foreground.
		setupImage();
	}

	/**
	 * 画像をクリックしたら消す
	 */
	@Override
	public void onClick(View v) {

        // Closes the dialog, then reports the cancellation to the listener under this fragment's
        // tag.
        dismiss();
        cancel();

	}

	@Override
	public void onCancel(android.content.DialogInterface dialog) {

        // Cancelling from outside the click path reports through the same onDialogCancelled call.
        onDialogCancelled(getTag());
	}

    /**
     * キャンセルを行う。
     */
    private void cancel() {

        onDialogCancelled(getTag());
    }

    private View mRootView;
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the view tree captured in onCreateDialog and drops the reference.
        Utility.cleanupView(mRootView);
        mRootView = null;
    }


}
