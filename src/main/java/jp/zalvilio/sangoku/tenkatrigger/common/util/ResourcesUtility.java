/*
 * Resolves drawable, raw and file resources by name and prepares bitmaps. A static initializer
 * reflects over R.drawable once to build a name-to-id map, which getDrawableResourceId and the
 * character and item helpers read. Those helpers format a name such as icon_%1$s and return 0 when
 * it is absent. Bitmap work shares one static BitmapFactory.Options and one Matrix, guarded by
 * locking on the Context passed in. That lock serializes only callers that pass the same Context
 * instance.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.common.FileManager;

public class ResourcesUtility {
    private static final boolean IS_LOG = false;
    private static final String TAG = "ImageUtility";

    static final int COMMANDER_REVISION_BACKGROUND_WIDTH = 612;
    static final int COMMANDER_REVISION_BACKGROUND_HEIGHT = 880;

    static final int DEFAULT_ICON = R.drawable.icon_9999999;

    /**
     * Shared across calls and changed in place: createTiledBitmapDrawable overwrites
     * inPreferredConfig and inScaled and leaves them changed for later users.
     */
    static final BitmapFactory.Options options = new BitmapFactory.Options();
    static final Matrix matrix = new Matrix();

    private static final HashMap<String, Integer> sDrawableResourceIdMap = new HashMap<String, Integer>();

    static {
        try {
            // The map key is the field name and the value its id, so the key icon_1001 finds
            // R.drawable.icon_1001. Any reflection error is printed and leaves the map partly or
            // wholly empty.
            final Field[] fields = R.drawable.class.getDeclaredFields();
            if (fields != null) {
                final HashMap<String, Integer> resMap = sDrawableResourceIdMap;
                int id;
                for (final Field f : fields) {
                    // The fields are static, so the object argument to getInt is ignored.
                    id = f.getInt(R.class);
                    resMap.put(f.getName(), id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
    }

    enum Anchor {
        TOP_RIGHT,
        CENTER_RIGHT,
        BOTTOM_RIGHT,
        TOP_CENTER,
        CENTER,
        BOTTOM_CENTER,
        TOP_LEFT,
        CENTER_LEFT,
        BOTTOM_LEFT
        ;
    }

    /**
     * アンカーに合わせて座標を求める
     *
     * @param obj    対象のオブジェクト
     * @param anchor アンカー
     * @param orgW   元のX座標
     * @param orgH   元のY座標
     */
    public static void setImage(Object obj, Anchor anchor, int orgW, int orgH) {
        int x = getX(anchor, orgW);
        int y = getY(anchor, orgH);
    }

    /**
     * Right-side anchors yield orgW and all others 0; getY mirrors this, with top anchors yielding
     * orgH. For example, TOP_RIGHT with 100 and 50 gives x 100 and y 50, while CENTER gives 0 and
     * 0.
     */
    private static int getX(Anchor anchor, int orgW) {
        int x = 0;
        switch (anchor) {
            case TOP_LEFT:
            case CENTER_LEFT:
            case BOTTOM_LEFT:
                break;
            case TOP_RIGHT:
            case CENTER_RIGHT:
            case BOTTOM_RIGHT:
                x = orgW;
                break;
            case TOP_CENTER:
            case CENTER:
            case BOTTOM_CENTER:
                break;
        }
        return x;
    }

    private static int getY(Anchor anchor, int orgH) {
        int y = 0;
        switch (anchor) {
            case TOP_LEFT:
            case TOP_RIGHT:
            case TOP_CENTER:
                y = orgH;
                break;
            case CENTER_LEFT:
            case CENTER_RIGHT:
            case CENTER:
                break;
            case BOTTOM_LEFT:
            case BOTTOM_RIGHT:
            case BOTTOM_CENTER:
                break;
        }
        return y;
    }

    /**
     * オブジェクトの状態を表す画像のリソースIDを取得
     */
    public static int getStateImageId(int stateId) {
        int id = 0;
        switch (stateId) {
            case 0:
                break;
        }
        return id;
    }

    public static final int getDrawableResourceId(Context context, String key) {
        Integer id = sDrawableResourceIdMap.get(key);
        // A name with no matching drawable returns 0, an id Android never assigns to a resource,
        // so callers can test for it.
        return id != null ? id : 0;
    }

    private static final int getCharacterResourceId(Context context, String fmt, String key) {
        synchronized (context) {
            // With fmt icon_%1$s and key 1001 this gives icon_1001. The licon_, char_ and _oblong
            // wrappers below follow the same pattern.
            String name = String.format(fmt, key);
            int r_id = getDrawableResourceId(context, name);
            return r_id;
        }
    }

    public static final int getCharacterIconResourceId(Context context, String key) {
        return getCharacterResourceId(context, "icon_%1$s", key);
    }

    public static final int getCharacterLongIconResourceId(Context context, String key) {
        return getCharacterResourceId(context, "licon_%1$s", key);
    }

    public static final int getCharacterLargeResourceId(Context context, String key) {
        return getCharacterResourceId(context, "char_%1$s", key);
    }

    public static final int getItemLongIconResourceId(Context context, String key) {
        return getCharacterResourceId(context, "%1$s_oblong", key);
    }

    public static BitmapDrawable createTiledBitmapDrawable(Context context, int id) {
        synchronized (context) {
            Resources res = context.getResources();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = false;
            // RGB_565 drops alpha, and inScaled false keeps the resource's pixel size, leaving all
            // scaling to resizeBitmap's display scale.
            Bitmap src = BitmapFactory.decodeResource(res, id, options);
            Bitmap dst = resizeBitmap(src);
            // Bitmap.createBitmap can return the source itself when nothing changes, so src is
            // recycled only when a separate bitmap came back; otherwise src is used as is.
            if (dst != null && dst != src) {
                src.recycle();
            } else {
                dst = src;
            }
            BitmapDrawable bg = new BitmapDrawable(dst);
            bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            return bg;
        }
    }

    public static Bitmap resizeBitmap(Bitmap src) {
        float scale = ScreenManager.getInstance().getDisplayScale();
        matrix.reset();
        // Scales uniformly by the display factor from ScreenManager; for example, 1.5 turns a
        // 100x40 bitmap into 150x60. The shared matrix is reset first so earlier scales do not
        // accumulate.
        matrix.postScale(scale, scale);
        return resizeBitmap(src, matrix);
    }

    public static Bitmap resizeBitmap(Bitmap src, Matrix m) {
        int width = src.getWidth();
        int height = src.getHeight();
        return Bitmap.createBitmap(src, 0, 0, width, height, m, true);
    }

    /*
     * API 20以上ではALPHA_8とRGB_565をARGB_8888に置き換える
     */
    public static final Bitmap.Config checkValidConfig(Bitmap.Config config) {
        // Only ALPHA_8 and RGB_565 change, and only on API 20 or later. Every other config, and
        // every config below 20, is returned unchanged. A null config throws NullPointerException
        // at the switch.
        if (Build.VERSION.SDK_INT >= 20) {
            switch (config) {
                case ALPHA_8:
                case RGB_565: {
                    config = Bitmap.Config.ARGB_8888;
                    break;
                }
            }
        }
        return config;
    }

    public static final String getResourcePath(Context context, int resource_id) {
        return "android.resource://" + context.getPackageName() + "/" + resource_id;
    }

    public static final int getRawResourceId(Context context, String name) {
        // getIdentifier returns 0 when no raw resource has this name.
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public static final String getVideoFilePath(Context context, String videoName) {
        int r_id = getRawResourceId(context, videoName);
        // A bundled raw video wins and is addressed by an android.resource URI; otherwise the path
        // comes from FileManager for a file of the same name.
        if (r_id != 0) {
            return getResourcePath(context, r_id);
        } else {
            return FileManager.getFilePath(context, videoName);
        }
    }

    public static final void setFileReadablePermission(String filePath) {
        File file = new File(filePath);
        // The second argument false grants read access to all users, not only the owner.
        file.setReadable(true, false);
    }

    public static final void setInNativeAlloc(BitmapFactory.Options opt) {
        /*
         * リフレクションでフィールドにアクセス
         * フィールドが無い場合は何もしない
         */
        try {
            // getField finds only public fields, including inherited ones. When inNativeAlloc is
            // missing or cannot be set, the exception is swallowed and opt is left as it was.
            Field field = opt.getClass().getField("inNativeAlloc");
            field.set(opt, true);
        } catch (Exception e) {
        }
    }
}
