/*
 * Carries the outcome given to the payment delegate: result says bought or error, error gives the
 * reason, and error_desc holds an optional message. All start as NONE or empty.
 */
package com.callenex.icarsdk.payment;

public class IcarPayment_Result
 {
	public enum IP_Result
    {
        BOUGHT, ERROR, NONE
    }
    
    public enum IP_Error
    {
        PENDING_TRANSACTION, INVALID_CONFIG, INVALID_AMMOUNT, CONNECTION_NULL, SERVER_CONNECTION, LAST_PURCHASED_COMPLETED, LAST_RETURN_COMPLETED, INVALID_ICAR_LICENSE_KEY, NONE
    }
    
	public IP_Result result = IP_Result.NONE;
    
	public IP_Error error = IP_Error.NONE;
	public String   error_desc = "";
 }
