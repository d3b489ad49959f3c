/*
 * Declares an empty class with no fields or methods.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

public class DeviceCheck {

}
