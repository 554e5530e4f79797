/*
 * Shared IM constants: a temp directory name, an intent key, the system message id and a token
 * error code.
 */
package com.bellalia.imsdk.consts;

public class ImConst {
	public static final String TEMP_DIR_NAME = "temp";
	public static final String INTENT_MESSAGE_PO = "message_po";

	public static final String ID_SYSTEM_MESSAGE = "10000";

	public static int IM_ERROR_TOKEN_ERROR = 30000;
}
