/*
 * Holds the per-object state that the model manager reads each frame: lifecycle flags, two
 * priority indices, and position, scale and rotation vectors. It also has empty hooks that
 * subclasses override. The manager sets the active flag on registration and calls update on
 * unpaused models. It then removes and releases any model that has gone inactive, and calls draw
 * only on visible ones.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import javax.microedition.khronos.opengles.GL10;

public class GLModel {

	/**
	 * Set true by the manager's addModel. Clearing it from update makes the manager remove and
	 * release the model after that update pass.
	 */
	protected boolean m_isActive;
	protected boolean m_isVisible;
	protected boolean m_isPause;

	/**
	 * Both priorities index the manager's sixteen bucket lists, so they must stay within 0 to 15.
	 */
	protected int prio_id;
	protected int draw_prio_id;

	protected int trigger;

	protected final Vector3D mPos = new Vector3D();
	protected final Vector3D mScale = new Vector3D();
	protected final Vector3D mRotate = new Vector3D();

	/**
	 * Models start visible with unit scale, and stay inactive until registered.
	 */
	protected GLModel() {
		setVisible(true);
		setScale(1, 1, 1);
	}

	public void setActive(boolean flag) {
		m_isActive = flag;
	}

	public boolean isActive() {
		return m_isActive;
	}

	public void setVisible(boolean flag) {
		m_isVisible = flag;
	}

	public boolean isVisible() {
		return m_isVisible;
	}

	public void setPause(boolean flag) {
		m_isPause = flag;
	}

	public boolean isPause() {
		return m_isPause;
	}

	public void setPrio(int prio) {
		prio_id = prio;
	}

	public int getPrio() {
		return prio_id;
	}

	public void setDrawPrio(int prio) {
		draw_prio_id = prio;
	}

	public int getDrawPrio() {
		return draw_prio_id;
	}

	public void setTrigger(int trig) {
		trigger = trig;
	}

	public int getTrigger() {
		return trigger;
	}

	public void setPos(Vector3D pos) {
		mPos.set(pos);
	}

	public void setPos(float x, float y, float z) {
		mPos.setX(x);
		mPos.setY(y);
		mPos.setZ(z);
	}

	/**
	 * Returns the live vector, so changing its components moves the model; the scale and rotate
	 * getters behave the same way.
	 */
	public Vector3D getPos() {
		return mPos;
	}

	public float getPosX() {
		return mPos.getX();
	}

	public float getPosY() {
		return mPos.getY();
	}

	public float getPosZ() {
		return mPos.getZ();
	}

	public void setScale(Vector3D scale) {
		mScale.set(scale);
	}

	public void setScale(float x, float y, float z) {
		mScale.setX(x);
		mScale.setY(y);
		mScale.setZ(z);
	}

	public Vector3D getScale() {
		return mScale;
	}

	public float getScaleX() {
		return mScale.getX();
	}

	public float getScaleY() {
		return mScale.getY();
	}

	public float getScaleZ() {
		return mScale.getZ();
	}

	public void setRotate(float x, float y, float z) {
		mRotate.setX(x);
		mRotate.setY(y);
		mRotate.setZ(z);
	}

	public Vector3D getRotate() {
		return mRotate;
	}

	public float getRotateX() {
		return mRotate.getX();
	}

	public float getRotateY() {
		return mRotate.getY();
	}

	public float getRotateZ() {
		return mRotate.getZ();
	}

	public void init() {}
	public void reset() {}
	public void update() {}
	public void draw(GL10 gl) {}
	public void release() {}
}
