package cn.altarex.igsm.listener;

import java.util.List;

/**
 * a interface of get or set child of a expendable list adapter.
 * @param <T> the item type.
 */
public interface ExpendableAdapter<T> {
	
	List<T> getChild(int groupPosition);

	/**
	 * Implemented by the adapter given to OnGroupPageChangeListener; getChild may return null, and
	 * the listener then stores a new list.
	 */
	void setChild(int groupPosition, List<T> child);

}
