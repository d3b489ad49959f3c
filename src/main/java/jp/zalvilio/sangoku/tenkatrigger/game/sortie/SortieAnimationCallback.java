/*
 * Single callback for signalling the end of a sortie animation.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.sortie;

public interface SortieAnimationCallback{
	public void sortieAnimationEnd();
}
