// Stand-in for the Cauly SDK (com.fsn.cauly): a banner that never loads (the adapter never builds one).
package com.fsn.cauly;

public class CaulyAdView {
	public void reload() {}

	public void destroy() {}
}
