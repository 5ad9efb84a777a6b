package kr.co.sysavan.ssiap.error;

/**
 * A store status code with its message.
 */
public class IapError {
	/**
	 * statusCode is readable only inside this package. The message has a public getter.
	 */
	final int statusCode;
	final String message;

	public IapError(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
