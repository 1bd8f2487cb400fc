/*
 * Runs one survey at a time on a background thread. start stops any running loop and its provider,
 * waits for the last thread to finish and starts the provider. It then loops: load data, forward
 * it to the provider's listener, check the stop condition. The field t names the only thread
 * allowed to deliver data, and clearing or replacing it retires a thread.
 */
package cn.altarex.gisbook.survey;

/**
 * 采点服务
 */
public class ExecutorService {

    /**
     * 采点控制器
     */
    private DataProvider provider;

    /**
     * 数据采集线程
     */
    private volatile Thread t;

    /**
     * 当前采集线程所用的采点控制器
     */
    private DataProvider current;

    /**
     * 最近启动的采集线程，stop 之后仍可能停在 loadData 中
     */
    private Thread last;

    /**
     * 是否开始线程标志位
     */
    private volatile boolean run = false;

    public boolean isRuning() {
        return run;
    }

    public void start() {
        // current, not provider, is stopped here, because setProvider may already have replaced
        // provider with the one for the new survey.
        Thread old = t;
        if (old != null) {
            t = null;
            old.interrupt();
            current.stop();
        }
        // A thread retired by stop or above may still wait in loadData. It ends before the new
        // provider starts, so it cannot take the new survey's first data.
        if (last != null) {
            try {
                last.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        provider.start();
        run = true;
        final DataProvider p = provider;
        current = p;

        final DataProvider.DataLoader loader = provider.getDataLoader();
        final DataProvider.StopExecuteCondition con = provider.getStopCondition();

        t = new Thread() {
            public void run() {
                do {
                    String data = loader.loadData();
                    // A thread retired while blocked in loadData discards what it loaded instead
                    // of delivering it.
                    if (t != this) {
                        break;
                    }
                    p.onData(data);

                    boolean isStop = con.getStopCondition(data);
                    if (isStop && t == this) {
                        // Reaching the stop condition stops the whole service, including the
                        // provider, and the loop then exits because run is false.
                        ExecutorService.this.stop();
                    }
                } while (run && t == this);
            }
        };
        t.setName("ExecutorThread");
        last = t;
        t.start();
    }

    public void stop() {
        run = false;
        if (t != null && t.isAlive()) {
            t.interrupt();
            t = null;
        }

        if (provider != null)
            provider.stop();
    }

    public void setProvider(DataProvider provider) {
        this.provider = provider;
    }

    public DataProvider getProvider() {
        return provider;
    }
}
