// Stand-in for the Cauly SDK (com.fsn.cauly): the settings of an ad request, made by CaulyAdInfoBuilder.
package com.fsn.cauly;

public class CaulyAdInfo {
	CaulyAdInfo() {}
}
