/*
 * Return code values kept as string constants, one for each outcome named by its field.
 */
package jp.quademex.service;

public class ReturnCode {
	public static final String ReturnCodeOK = "10000";
	public static final String ReturnCodeEmpty = "11000";
	public static final String ReturnCodeError = "12000";
	public static final String ReturnCodeUuidExist = "12032";
	public static final String ReturnCodeUuidNotExist = "12033";
	
}
