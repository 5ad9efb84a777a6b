// Stand-in for the Cauly SDK (com.fsn.cauly): builds a CaulyAdInfo; the display options mean nothing without an ad.
package com.fsn.cauly;

public class CaulyAdInfoBuilder {
	public CaulyAdInfoBuilder(String appCode) {}

	public CaulyAdInfoBuilder age(String age) { return this; }

	public CaulyAdInfoBuilder effect(String effect) { return this; }

	public CaulyAdInfoBuilder allowcall(boolean allowCall) { return this; }

	public CaulyAdInfoBuilder dynamicReloadInterval(boolean dynamic) { return this; }

	public CaulyAdInfoBuilder gps(String gps) { return this; }

	public CaulyAdInfoBuilder threadPriority(int priority) { return this; }

	public CaulyAdInfo build() {
		return new CaulyAdInfo();
	}
}
