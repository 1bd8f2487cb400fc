// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.CompositeSymbol: symbols drawn
// one over another in the order added.
package com.esri.core.symbol;

import java.util.ArrayList;
import java.util.List;

public class CompositeSymbol implements Symbol {
	private static final long serialVersionUID = 1L;

	private final List<Symbol> mSymbols = new ArrayList<Symbol>();

	public CompositeSymbol() {
	}

	public void add(Symbol symbol) {
		if (symbol != null) {
			mSymbols.add(symbol);
		}
	}

	public List<Symbol> getSymbols() {
		return new ArrayList<Symbol>(mSymbols);
	}

	@Override
	public CompositeSymbol copy() {
		CompositeSymbol c = new CompositeSymbol();
		for (Symbol s : mSymbols) {
			c.add(s.copy());
		}
		return c;
	}
}
