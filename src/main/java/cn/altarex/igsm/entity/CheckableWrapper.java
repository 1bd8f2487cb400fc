/*
 * Pairs any value with a mutable checked flag held in public fields.
 */
package cn.altarex.igsm.entity;

public class CheckableWrapper<T> {

    public T original;

    public boolean checked;

    public CheckableWrapper(T object, boolean checked) {
        original = object;
        this.checked = checked;
    }

}
