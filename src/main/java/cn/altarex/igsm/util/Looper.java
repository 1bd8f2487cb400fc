/*
 * Generic list helpers: filter a list with a LoopFilter that can stop after the first match, or
 * map each element through a Converter. Empty results are returned as null, never as an empty
 * list.
 */
package cn.altarex.igsm.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环结合
 */
public class Looper {

	public interface LoopFilter<T> {
		boolean accept(T result);

		/**
		 * Asked after each accepted element; returning false makes loop stop at the first match.
		 */
		boolean mutiResult();
	}

	public static <T> T loopSigle(List<T> dataList, LoopFilter<T> filter) {
		List<T> filted = loop(dataList, filter);
		return filted == null || filted.isEmpty() ? null : filted.get(0);
	}

	public static <T> List<T> loop(List<T> dataList, LoopFilter<T> filter) {
		// Returns null, not an empty list, for missing input or when nothing matches, so callers
		// must null-check.
		if (dataList == null || dataList.isEmpty()) return null;
		int size = dataList.size();
		List<T> result = new ArrayList<>();
		T t;
		for (int i = 0; i < size; i++) {
			t = dataList.get(i);
			if (filter.accept(t)) {
				result.add(t);
				if (!filter.mutiResult()) break;
			}
		}
		if (result.isEmpty()) {
			result = null;
		}
		return result;
	}

	public interface Converter<T, O> {
		T convert(O source);
	}

	public static <T, O> List<T> fill(List<O> orignalList, Converter<T, O> converter) {
		if (orignalList == null || orignalList.isEmpty()) return null;
		List<T> wrappedList = new ArrayList<>(orignalList.size());
		T t;
		for (int i = 0; i < orignalList.size(); i++) {
			t = converter.convert(orignalList.get(i));
			wrappedList.add(t);
		}
		return wrappedList;
	}
}
