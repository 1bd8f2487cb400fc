/*
 * Contract for an ordered, editable collection of points, addressed by element and by index.
 */
package cn.altarex.igsm.mgr.calc;

import java.util.List;

public interface DataContainer<T> {

	public void clear();

	public boolean add(T pnt);

	public List<T> getAll();

	public void remove(T pnt);

	public boolean contains(T pnt);

	public void addAll(List<T> points ) ;

	void remove( int index );

	void add( int i, T item );
}
