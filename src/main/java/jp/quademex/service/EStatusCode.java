/*
 * Outcomes that BaseHttpService maps server return codes onto before callbacks.
 */
package jp.quademex.service;

public enum EStatusCode {
	StatusOk, StatusEmpty, StatusError, StatusUnknown, StatusUuidNotExist, StatusUuidExist
}
