/*
 * Defines purchase states whose declaration order fixes the integer codes that fromIndex maps.
 */
package kr.co.sysavan.ssiap.error;

public class PurchaseStates {

	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED;
		
		/**
		 * Out-of-range codes, e.g. 3 or -1, yield CANCELED.
		 */
		public static PurchaseState fromIndex(int index) {
			PurchaseState[] states = PurchaseState.values();
			if(index >= 0 && index < states.length) {
				return states[index];
			}
			return CANCELED;
		}
	}

}
