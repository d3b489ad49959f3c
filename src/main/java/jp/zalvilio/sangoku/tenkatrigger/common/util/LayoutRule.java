/*
 * Holds a value and an anchor; the one-argument constructor sets the anchor to NO_ANCHOR, 0.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

/**
 * レイアウトルール
 */
public class LayoutRule {

	public static final int NO_ANCHOR = 0;
	
	/** 指定値 */
	public int varb;
	
	/** アンカー */
	public int anchor;
	
	public LayoutRule(int varb) {
		this.varb = varb;
		this.anchor = NO_ANCHOR;
	}
	
	public LayoutRule(int varb, int anchor) {
		this.varb = varb;
		this.anchor = anchor;
	}
}
