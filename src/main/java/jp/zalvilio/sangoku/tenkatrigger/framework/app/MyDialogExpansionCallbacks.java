/*
 * Declares one boolean query, isDialogFinished, for implementers to answer.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

public interface MyDialogExpansionCallbacks {

	boolean isDialogFinished();

}
