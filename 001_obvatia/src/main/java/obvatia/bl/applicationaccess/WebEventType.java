package obvatia.bl.applicationaccess;

/**
 * What a web user did on the web portal or in a mobile app, as its events record it.
 */
public enum WebEventType {
	ADD_LAUNDRY_ORDER, EDIT_LAUNDRY_ORDER, CONFIRM_LAUNDRY_ORDER, APP_REVOKE_ORDER, APP_REVOKE_FAILED
}
