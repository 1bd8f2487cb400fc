/*
 * Loader contract: start delivering data to a listener, then stop.
 */
package cn.altarex.igsm.map.api;

public interface IDataLoader {

    void startLoad(IDataLoadListener listener);

    void stopLoad();

}
