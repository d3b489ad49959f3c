/*
 * Declares resetAll for clearing every selection an implementer holds.
 */
package jp.zalvilio.sangoku.tenkatrigger.model;

public interface ISelectIds {
	void resetAll();
}
