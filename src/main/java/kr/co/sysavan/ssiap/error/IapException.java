/*
 * Checked exception with an optional message and no cause or error code.
 */
package kr.co.sysavan.ssiap.error;

public class IapException extends Exception {
	private static final long serialVersionUID = 1L;

	public IapException() {
		super();
	}
	
	public IapException(String msg) {
		super(msg);
	}
}
