/*
 * Wraps an input stream so that skip keeps going until the requested count has been skipped or the
 * stream ends. When the underlying skip makes no progress, it reads single bytes instead.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip()が要求したバイト数を必ず読み飛ばす入力ストリーム。<br/>
 * 遅いネットワークのストリームではskip()が途中で0を返すことがあり、
 * BitmapFactoryがデコードに失敗するのを防ぐ。
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	/**
	 * nバイト読み飛ばすか、終端に達するまで読み飛ばしを続ける。
	 * @return 実際に読み飛ばしたバイト数
	 */
	@Override
	public long skip(long n) throws IOException {
		// For n of zero or less the loop never runs and 0 is returned.
		long skipped = 0L;
		while (skipped < n) {
			long step = in.skip(n - skipped);
			// A zero step can mean a stall or the end of the stream, and reading one byte tells
			// them apart. Example: skipping 10 where in.skip returns 4 and then 0 reads one byte,
			// giving 5, and then asks for the remaining 5.
			if (step == 0L) {
				// 読み飛ばせなかった時は1バイト読んで終端か確かめる
				if (read() < 0) {
					break;
				}
				step = 1L;
			}
			skipped += step;
		}
		return skipped;
	}
}
