/*
 * A mutable three-component float vector. add, sub, div and moveToTarget change this instance in
 * place, while normal returns a new vector and leaves both operands unchanged.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

/**
 * 3次元ベクトル(座標・拡大率・回転角・速度に使う)
 */
public class Vector3D {
	public float x;
	public float y;
	public float z;

	public Vector3D() {
	}

	public Vector3D(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * All three components are read from v, so passing null throws a NullPointerException.
	 */
	public Vector3D(Vector3D v) {
		set(v);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setZ(float z) {
		this.z = z;
	}

	public void set(Vector3D v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public void add(Vector3D v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void sub(Vector3D v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	/**
	 * Dividing by zero follows float rules and yields infinities or NaN rather than throwing.
	 */
	public void div(float d) {
		x /= d;
		y /= d;
		z /= d;
	}

	/**
	 * 目標へ残りの距離のrateの割合だけ近づく
	 * @param target 目標
	 * @param rate 1フレームで進む割合(1.0で目標に到達)
	 */
	public void moveToTarget(Vector3D target, float rate) {
		// Example: with x at 0, a target of 10 and a rate of 0.5, successive calls give 5, then
		// 7.5, then 8.75. The value approaches the target but reaches it only when rate is 1.
		x += (target.x - x) * rate;
		y += (target.y - y) * rate;
		z += (target.z - z) * rate;
	}

	/**
	 * このベクトルから目標への単位ベクトルを返す(同じ位置なら0ベクトル)
	 * @param target 目標
	 * @return 新しいベクトル
	 */
	public Vector3D normal(Vector3D target) {
		// Example: from (0,0,0) to (3,4,0) the difference has length 5, which gives (0.6, 0.8, 0).
		final Vector3D v = new Vector3D(target.x - x, target.y - y, target.z - z);
		final float len = (float)Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
		if (len > 0.0f) {
			v.div(len);
		}
		return v;
	}
}
