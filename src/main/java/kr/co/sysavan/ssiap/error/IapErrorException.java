/*
 * Checked exception that carries an IapError; every constructor ends in the error-plus-cause one,
 * which takes the message from the error.
 */
package kr.co.sysavan.ssiap.error;

public class IapErrorException extends Exception {
	IapError error;


	public IapErrorException(int statusCode, String message) {
        this(new IapError(statusCode, message));
	}

	public IapErrorException(int statusCode, String message, Exception e) {
        this(new IapError(statusCode, message), e);
	}

	public IapErrorException(IapError error) {
		this(error, null);
	}

	/**
	 * A null error throws NullPointerException here, before the field is set.
	 */
	public IapErrorException(IapError error, Exception e) {
		super(error.getMessage(), e);
		this.error = error;
	}
	
	public IapError getError() {
		return error;
	}

}
