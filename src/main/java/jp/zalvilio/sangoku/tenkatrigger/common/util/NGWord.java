/*
 * Loads a banned-word list from an app asset, one word per line, and checks or masks user text
 * against it. loadTxt must run first to fill the list. checkNGWord does a plain substring scan.
 * filterNGWord, once that scan hits, treats each word as a regular expression and replaces every
 * match with asterisks whose count follows the word's length, capped at 20.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * NGワード用ローダー・判別クラス
 * <BR>
 * ファイル一行に対して一つのワードを記述する
 */
public class NGWord {
    // 文字数ごとの伏字
    private static final String hideWordList[] = {
            "",
            "*",
            "**",
            "***",
            "****",
            "*****",
            "******",
            "*******",
            "********",
            "*********",
            "**********",
            "***********",
            "************",
            "*************",
            "**************",
            "***************",
            "****************",
            "*****************",
            "******************",
            "*******************",
            "********************",
    };

    private final ArrayList<String> mWordList = new ArrayList<>();
    private final Context mContext;

    /**
     * コンストラクタ
     */
    public NGWord(Context context) {
        mContext = context;
    }

    /**
     * NGワードをテキストからロード
     *
     * @param fileName アセット内のファイル名
     */
    public void loadTxt(String fileName) {
        // Clearing first makes each call replace the list rather than append to it. If opening or
        // reading fails, the IOException is printed and any lines read before it stay loaded.
        mWordList.clear();
        AssetManager as = mContext.getResources().getAssets();
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = as.open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            String temp;
            // Each line becomes a word, including a blank one. An empty word is found by indexOf
            // at position 0 in any text, so checkNGWord would then report a hit for every input.
            while ((temp = reader.readLine()) != null) {
                mWordList.add(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ロードしたNGワードを確認して、文字列を含むか検査する
     *
     * @return 含むときTrue
     */
    public boolean checkNGWord(String text) {
        for (String ngword : mWordList) {
            int index = text.indexOf(ngword);
            if (index >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * NGワードを伏字にする
     *
     * @param text 対象の文字列
     * @return 伏字にした文字列
     */
    public String filterNGWord(String text) {
        if (checkNGWord(text)) {
            for (String ngword : mWordList) {
                // [\s\S]* rather than .* lets the pattern span line breaks, so a word is found
                // anywhere in multi-line text. Because ngword is spliced in raw, its regex
                // characters take effect here and in replaceAll below.
                if (text.matches("[\\s\\S]*" + ngword + "[\\s\\S]*")) {
                    // 伏字後の文字列を決定
                    // 伏字後の文字列にバックススラッシュが含まれている場合は削除
                    String repWord = ngword.toString();
                    int index = ngword.indexOf("\\");
                    if (index >= 0) {
                        repWord = repWord.replaceAll("\\\\", "");
                        MyLog.DebugLog("", "バックスラッシュを除去[" + ngword + "⇒" + repWord + "]");
                    }
                    // 伏字の文字数は最大20文字
                    int l = repWord.length();
                    if (l > 20) {
                        l = 20;
                    }
                    MyLog.DebugLog("", "NGWORD:" + ngword);
                    // The replacement holds only asterisks, which have no special meaning in a
                    // replaceAll replacement string.
                    text = text.replaceAll(ngword, hideWordList[l]);
                }
            }
        }
        return text;
    }
}
