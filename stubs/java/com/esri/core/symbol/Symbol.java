// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.Symbol: the common type of the
// plain value symbol classes.
package com.esri.core.symbol;

import java.io.Serializable;

public interface Symbol extends Serializable {
	/**
	 * A copy of the symbol as it is now; layers keep one so later changes to the caller's object
	 * do not restyle graphics already added.
	 */
	Symbol copy();
}
