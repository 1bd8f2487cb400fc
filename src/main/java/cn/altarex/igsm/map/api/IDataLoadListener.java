/*
 * Callback that receives each loaded batch, such as one page.
 */
package cn.altarex.igsm.map.api;

import java.util.List;

public interface IDataLoadListener<T> {
    void onLoaded(List<T> data);
}
