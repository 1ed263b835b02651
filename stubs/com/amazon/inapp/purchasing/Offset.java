// Stand-in for Amazon IAP v1's Offset of purchase updates.
package com.amazon.inapp.purchasing;

public enum Offset {
	BEGINNING
}
