/*
 * Posts an evolution request for one character to characterEvolution, along with a flag saying
 * whether the evolution item is used. The reply parses into Vals holding the id of the newly
 * created character. Result codes resolve through the base class helper with this class's table,
 * not through a local loop.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.database.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.game.database.IRestOperationCallback;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CharacterEvolutionOperation extends RestOperation {
	@SuppressWarnings("unused")
	private static final String TAG = CharacterEvolutionOperation.class.getSimpleName();

	/**
	 * Code 8 has no entry in RESULT_CODE_TBL, so how it resolves depends on the base helper's
	 * handling of unlisted codes.
	 */
	public static final int RESULT_CODE_ERROR_POSSESSION_OVER = 8;
	private static final RestCode[] RESULT_CODE_TBL = {
			new RestCode(0, true, "成功"),
			new RestCode(1, false, "継承条件を満たしていない"),
			new RestCode(2, false, "継承アイテムを消費できなかった"),
			new RestCode(3, false, "継承後の武将追加に失敗した"),
			new RestCode(4, false, "武将レコードが無かった"),
			new RestCode(5, false, "対象武将のレベルがMAXではない"),
			new RestCode(6, false, "対象武将のレアリティがMAXである"),
			new RestCode(99, false, "想定外です"),
	};

	public CharacterEvolutionOperation(Context context, IRestOperationCallback callback, long chr_uid, boolean is_use_paopei) {
		super(context, callback);
		initializeMethod(METHOD_TYPE_POST);
		setUrl(getRestEntryPoint() + "characterEvolution/");
		ArrayList<NameValuePair> postValue = new ArrayList<NameValuePair>();
		String uiid = getUiid();

		postValue.clear();
		postValue.add(new BasicNameValuePair("uiid", uiid));
		postValue.add(new BasicNameValuePair("chr_id", String.valueOf(chr_uid)));
		// The boolean is sent as the string 1 when true and 0 when false.
		postValue.add(new BasicNameValuePair("use_evolution_item", String.valueOf(is_use_paopei ? 1 : 0)));
		setPostObject(postValue);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public Object parseJson(Object json) {
		@SuppressWarnings("unchecked")
		Type type = new TypeToken<Result>(){}.getType();
		return super.parseJson(json, type);
	}

	@Override
	public RestCode getRestCode(int code) {
		return getRestCode(RESULT_CODE_TBL, code);
	}

	public class Result extends RestResultVals<Vals> {
	}

	public class Vals extends ResultVals {
		/**
		 * 進化後の新しく作成されたモデルのID
		 */
		public long next_uid;
	}

}
