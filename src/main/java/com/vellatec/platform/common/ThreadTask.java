/*
 * Runs doInBackground on a shared pool of 15 threads and delivers its result to onPostExecute on
 * the main thread. execute calls onPreExecute on the caller's thread first. The worker then wraps
 * the task and its result in a ResultData message for the single static MHandler, which unwraps it
 * and calls back. All tasks share the pool, so more than 15 long tasks queue.
 */
package com.vellatec.platform.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线程池中执行后台工作，并在主线程回调结果。
 * 继承ThreadTask并重写doInBackground，然后调用execute()。
 */
public abstract class ThreadTask<T> {

    public static ExecutorService executor = Executors.newFixedThreadPool(15);
    public static Handler handler;

    public void execute() {
        onPreExecute();
        final ThreadTask task = this;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.obj = new ResultData(task, task.doInBackground());
                // The first task to finish creates the handler, with double-checked locking. It is
                // bound to the main looper, so callbacks run on the main thread whichever worker
                // creates it.
                if (handler == null) {
                    synchronized (MHandler.class) {
                        if (handler == null) {
                            handler = new MHandler(Looper.getMainLooper());
                        }
                    }
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 任务执行前的工作
     */
    @MainThread
    public void onPreExecute() {

    }

    /**
     * 任务执行后的动作
     *
     * @param result doInBackground 返回的数据
     */
    @MainThread
    public void onPostExecute(T result) {

    }

    /**
     * 开启线程,执行后台工作
     */
    @WorkerThread
    public abstract T doInBackground();

    public static class MHandler extends Handler {
        public MHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResultData resultData = (ResultData) msg.obj;
            resultData.task.onPostExecute(resultData.data);
        }
    }

    public static class ResultData<Data> {
        public ThreadTask task;
        public Data data;

        public ResultData(ThreadTask task, Data data) {
            this.task = task;
            this.data = data;
        }
    }
}
