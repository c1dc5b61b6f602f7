/*
 * Fires a tick on a background Timer thread every period (3000 ms, first immediately) and forwards
 * each one to the main thread, where the listener gets a count starting at 0. The listener is held
 * weakly; once it is collected or was never set, the next tick cancels the timer. Call setListener
 * before start, and start only once per instance, since a TimerTask cannot be scheduled twice and
 * stop discards the timer.
 */
package cn.elreza.ko.plugin.sdk.utils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class RepeatingTimer {

    private long initialDelay = 0;

    private long period = 3000;

    private int tickCount;

    private Timer timer;

    private TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            AppContext.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    TickListener tickListener = listener == null ? null : listener.get();
                    //如果回调接口对象已被回收或者为空
                    if (tickListener == null) {
                        //停止计时器
                        timer.cancel();
                        timer.purge();
                    } else {
                        //通知观察者，倒计时进度改变
                        tickListener.onTick(tickCount);
                        // Read and incremented only on the main thread, so listeners see 0, 1, 2
                        // in order.
                        tickCount++;
                    }
                }
            });
        }
    };

    public RepeatingTimer() {
        timer = new Timer();
    }

    private WeakReference<TickListener> listener;

    public RepeatingTimer setListener(TickListener tickListener) {
        this.listener = new WeakReference<RepeatingTimer.TickListener>(tickListener);
        return this;
    }

    public void start() {
        timer.schedule(tickTask, initialDelay, period);
    }

    public void stop() {
        timer.purge();
        timer.cancel();
        timer = null;
    }

    public interface TickListener {
        public void onTick(int tickCount);
    }
}
