/*
 * Queues outgoing requests and sends them one at a time on a single loop thread, while keeping a
 * FIFO queue of waiting reply observers for each key. sendRequest first registers the request's
 * observer under its key, then enqueues the request; the loop thread polls the request queue and
 * calls send. From the first getInstance, an RxJava interval runs every checkIntervalMillis. It
 * fails the head observer of each key with a TimeoutException once that observer is past
 * requestTimeoutMillis and ready, and it drops empty queues. observerLock serialises changes to
 * the observer map between that sweep and the add and register paths. Four listener lists hold
 * parsers and listeners that other code reads through the getters.
 */
package com.zalvoto.f_tvt_net.cache;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.R;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.protocol.AuthCommandParser;
import com.zalvoto.f_tvt_net.protocol.CommandParser;
import com.zalvoto.f_tvt_net.protocol.EventListener;
import com.zalvoto.f_tvt_net.protocol.StateListener;
import com.zalvoto.f_tvt_net.request.Request;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class RequestManager {
    /**
     * 超时检测时间间隔
     */
    private static  long checkIntervalMillis = 5000;
    /**
     * 请求超时的时间限制
     */
    public static long requestTimeoutMillis = 15000;

    private static RequestManager instance;

    /**
     * One thread, so requestLoop is the only consumer of requestQueue and requests go out strictly
     * in FIFO order.
     */
    private static final ExecutorService loopExecutor = Executors.newFixedThreadPool(1);
    /**
     * Single thread, so tasks passed to runTask run one after another in the order they were
     * submitted.
     */
    private static final ExecutorService callbackExecutor = Executors.newFixedThreadPool(1);
    /**
     * Each listener list stays null until its first add. The clear methods set it back to null,
     * while clearAll only empties it, so the getters may return null.
     */
    private List<CommandParser> commandListeners;
    private List<AuthCommandParser> authListeners;
    private List<StateListener> stateListeners;
    private List<EventListener> eventListeners;
    /**
     * 请求队列
     */
    private LinkedBlockingQueue<Request> requestQueue = new LinkedBlockingQueue<>();
    /**
     * 存放数组，其中 key为observer的tag ，val为ArrayBlockingQueue 存放BaseObserver
     */
    private ConcurrentHashMap<String, ArrayBlockingQueue<BaseObserver<byte[]>>> observerQueues = new ConcurrentHashMap<>();
    /**
     * Handle of the running interval, kept so startTimeoutChecker can dispose an earlier one
     * before starting again.
     */
    private Disposable checkSubscription;
    /**
     * The first sendRequest sets this before starting requestLoop, and the loop keeps polling for
     * as long as it stays true.
     */
    private boolean running = false;
    /**
     * Held in sendRequest so that one caller's observer registration and its enqueue stay together
     * with respect to other callers.
     */
    private ReentrantLock queueLock = new ReentrantLock();
    /**
     * Guards observerQueues while the timeout sweep, registerObserver, addObserver, removeObserver
     * and getObserver read or change it.
     */
    private ReentrantLock observerLock = new ReentrantLock();

    private final Runnable requestLoop = new Runnable() {

        @Override
        public void run() {

            // When the queue is empty the loop sleeps 10 ms per pass. An InterruptedException from
            // sleep clears the interrupt flag, so the loop then continues as long as running is
            // true.
            while (running && !Thread.currentThread().isInterrupted()) {
                if (requestQueue.size() > 0) {
                    Request request = requestQueue.poll();
                    if (request != null) {
                        // send runs on the loop thread, so a slow send delays every request queued
                        // behind it.
                        request.send();
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            }
        }
    };


    /**
     * Private, so the only instance comes from getInstance, and the timeout sweep starts with it.
     */
    private RequestManager() {
        startTimeoutChecker();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 启动超时检测
     */
    private void startTimeoutChecker() {
        disposeTimeoutChecker();
        // interval emits its first tick only after one full interval, on the io scheduler.
        checkSubscription = Observable.interval(checkIntervalMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        if (observerQueues == null) {
                            return;
                        }
                        // Holding the lock here means registerObserver cannot add an observer to a
                        // queue that this sweep is about to remove.
                        observerLock.lock();
                        try {
                            long now = System.currentTimeMillis();
                            List<Object> needRemoves = new ArrayList<>();
                            for (Map.Entry<String, ArrayBlockingQueue<BaseObserver<byte[]>>> entry : observerQueues.entrySet()) {
                                if (!entry.getValue().isEmpty() ) {
                                    // Only the head of each queue is examined. A key with three
                                    // stale observers therefore needs three ticks, 15 s at the
                                    // default interval, before all three are failed.
                                    BaseObserver observer = entry.getValue().peek();
                                    if (observer != null && observer.elapsedSince(now) > requestTimeoutMillis && observer.isReady()) {
                                        // Under the lock the polled element is the same observer
                                        // that was just peeked. It receives onError followed by
                                        // onComplete.
                                        observer = entry.getValue().poll();
                                        if (observer != null) {
                                            // The error text comes from a string resource, read
                                            // through NetManager's context.
                                            Throwable throwable = new TimeoutException(NetManager.getInstance().getContext().getResources().getString(R.string.net_request_timeout));
                                            observer.onError(throwable);
                                            observer.onComplete();
                                        }
                                    }
                                }
                                // Keys are collected first and removed after the loop instead of
                                // while iterating the entry set.
                                if (entry.getValue().isEmpty()) {
                                    needRemoves.add(entry.getKey());
                                }
                            }
                            for (Object key : needRemoves){
                                observerQueues.remove(key);
                            }
                        } catch (Exception e) {
                            // Catching here keeps an exception out of the interval's consumer,
                            // which would otherwise end the subscription and stop later sweeps.
                            e.printStackTrace();
                        } finally {
                            observerLock.unlock();
                        }

                    }
                });
    }

    /**
     * 停止超时检测
     */
    private void disposeTimeoutChecker() {
        if (checkSubscription != null && !checkSubscription.isDisposed()) {
            checkSubscription.dispose();
            checkSubscription = null;
        }
    }


    /**
     * 清空所有State回调
     */
    public void clearStateListeners() {
        // The next addStateListener recreates the list.
        if (stateListeners != null) {
            stateListeners.clear();
            stateListeners = null;
        }
    }

    /**
     * 清空所有AuthCommandParser回调
     */
    public void clearAuthListeners() {
        if (authListeners != null) {
            authListeners.clear();
            authListeners = null;
        }
    }

    /**
     * 清空所有Event回调
     */
    public void clearEventListeners() {
        if (eventListeners != null) {
            eventListeners.clear();
            eventListeners = null;
        }
    }

    /**
     * 清空所有CommandParser回调
     */
    public void clearCommandListeners() {
        if (commandListeners != null) {
            commandListeners.clear();
            commandListeners = null;
        }
    }


    /**
     * 添加一个命令的Observer
     */
    private synchronized void registerObserver(Request request) {
        // A request without a cmd or an observer is not registered here, but sendRequest still
        // enqueues it.
        if (request.getCmd() == null || request.getObserver() == null) {
            return;
        }
        if (observerQueues == null) {
            observerQueues = new ConcurrentHashMap<String, ArrayBlockingQueue<BaseObserver<byte[]>>>();
        }
        // Queues are keyed by request.getKey(). The observer's extra is set to the same key so
        // removeObserver can find the queue. The timeout checker drops empty queues under the
        // same lock, so it cannot drop the queue this observer joins.
        observerLock.lock();
        ArrayBlockingQueue queue = observerQueues.get(request.getKey());
        if (queue == null) {
            // Capacity is 32, and offer returns false when the queue is full. A 33rd observer
            // waiting on the same key is therefore not queued, although it still gets onSubscribe.
            queue = new ArrayBlockingQueue<BaseObserver<byte[]>>(32);
        }
        BaseObserver<byte[]> observer = request.getObserver();
        observer.setExtra(request.getKey());
        queue.offer(observer);
        // put stores the queue whether it is new or already present. For an existing key it just
        // replaces the entry with the same object.
        observerQueues.put(request.getKey(), queue);
        observerLock.unlock();
        Logger.info("addObserver ObserverName = " + request.getKey() + ", cmd = " + request.getCmd().getName());
        // onSubscribe is called after the lock is released, with the observer passed as its own
        // argument.
        request.getObserver().onSubscribe(request.getObserver());
    }

    /**
     * 取消所有请求的发送
     */
    public void cancelAllRequests() {
        // 发送队列里的
        while (requestQueue.size() > 0) {
            Request request = requestQueue.poll();
            if (request != null) {
                request.cancel();
            }
        }
    }

    /**
     * 获取所有注册的命令通知回调
     */
    public List<CommandParser> getCommandListeners() {
        return commandListeners;
    }


    /**
     * 清空所有的回调
     */
    public void clearAll() {
        // Pending observers get reset rather than onError, and the listener lists below are
        // emptied but left non-null.
        if (observerQueues != null) {
            List<ArrayBlockingQueue<BaseObserver<byte[]>>> arrayBlockingQueues = new ArrayList<>();
            for (Map.Entry<String, ArrayBlockingQueue<BaseObserver<byte[]>>> entry : observerQueues.entrySet()) {
                if (entry.getValue() != null) {
                    arrayBlockingQueues.add(entry.getValue());
                }
            }
            for (int i = 0; i < arrayBlockingQueues.size() ; i++) {
                while (!arrayBlockingQueues.get(i).isEmpty()){
                    BaseObserver<byte[]> observer = arrayBlockingQueues.get(i).poll();
                    if (observer != null) {
                        observer.reset();
                    }
                }
            }
            arrayBlockingQueues.clear();
            observerQueues.clear();
        }
        if (eventListeners != null) {
            eventListeners.clear();
        }
        if (stateListeners != null) {
            stateListeners.clear();
        }
        if (authListeners != null) {
            authListeners.clear();
        }
        if (commandListeners != null) {
            commandListeners.clear();
        }
    }


    /**
     * 发送请求，这个请求里面封装了命令 观察者
     */
    public void sendRequest(Request request) {
        // A null request, or one whose canRetry returns false, is rejected before anything is
        // registered or queued.
        if (request == null || !request.canRetry()) {
            throw new IllegalArgumentException("Exception throw by RequestManager, is your request valid?");
        }
        if (requestQueue == null) {
            requestQueue = new LinkedBlockingQueue<Request>();
        }
        // The first call starts requestLoop on loopExecutor, and later calls skip this step.
        if (!running) {
            running = true;
            loopExecutor.execute(requestLoop);
        }
        queueLock.lock();
        // The observer is registered before the request is added, so it is already waiting under
        // its key when the loop can send the request.
        registerObserver(request);
        requestQueue.add(request);
        queueLock.unlock();
    }


    /**
     * 移除正在监听的回调
     * @param observer 回调对象
     */
    public synchronized void removeObserver(BaseObserver<byte[]> observer) {
        if (observerQueues == null || observerQueues.size() <= 0) {
            return;
        }
        if (observer == null) {
            return;
        }
        // Lookup uses the extra that registerObserver or addObserver set to the queue's key.
        ArrayBlockingQueue queue = observerQueues.get(observer.getExtra());
        if (queue == null || queue.isEmpty()) {
            observerQueues.remove(observer.getTag());
        }else {
            observerLock.lock();
            // The given observer itself is removed, wherever it stands in the queue.
            queue.remove(observer);
            observerLock.unlock();
        }

    }


    /**
     * 添加正在监听的回调
     * @param observer 回调对象
     */
    public synchronized void addObserver(BaseObserver<byte[]> observer) {
        // Observers added here are keyed by their own tag instead of a request key, so they share
        // queues with requests only when the tag equals that key.
        if (observer == null || observer.getTag() == null || observer.getTag().isEmpty()) {
            return;
        }
        if (observerQueues == null) {
            observerQueues = new ConcurrentHashMap<String, ArrayBlockingQueue<BaseObserver<byte[]>>>();
        }
        observerLock.lock();
        ArrayBlockingQueue queue = observerQueues.get(observer.getTag());
        if (queue == null) {
            queue = new ArrayBlockingQueue<BaseObserver<byte[]>>(32);
        }
        observer.setExtra(observer.getTag());
        queue.offer(observer);
        observerQueues.put(observer.getTag(), queue);
        observerLock.unlock();
        Logger.info("addObserver ObserverName = " + observer.getTag());
        observer.onSubscribe(observer);
    }


    /**
     * Returns the oldest observer waiting under the tag without removing it, or null when there is
     * none.
     */
    public synchronized BaseObserver<byte[]> getObserver(String tag) {
        if (observerQueues == null || observerQueues.size() <= 0) {
            return null;
        }
        observerLock.lock();
        ArrayBlockingQueue queue = observerQueues.get(tag);
        observerLock.unlock();
        if (queue == null || queue.peek() == null) {
            return null;
        }
        return (BaseObserver<byte[]>) queue.peek();
    }


    /**
     * 移除命令返回监听
     *
     * @param listener 注册的监听
     */
    public void removeCommandListener(CommandParser listener) {
        if (commandListeners != null) {
            commandListeners.remove(listener);
        }
    }


    /**
     * 获取所有认证监听
     *
     * @return 注册的所有认证监听
     */
    public List<AuthCommandParser> getAuthListeners() {
        return authListeners;
    }

    /**
     * Runs the task on callbackExecutor's single thread. The returned Future is discarded.
     */
    public void runTask(Runnable runnable) {
        callbackExecutor.submit(runnable);
    }


    /**
     * 注册事件返回监听
     *
     * @param listener 监听对象
     */
    public void addEventListener(EventListener listener) {
        // The list is created on first use and is a plain ArrayList, which has no synchronisation
        // of its own.
        if (eventListeners == null) {
            eventListeners = new ArrayList<>();
        }
        eventListeners.add(listener);
    }

    /**
     * 注册State返回监听
     *
     * @param listener 监听对象
     */
    public void addStateListener(StateListener listener) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }
        stateListeners.add(listener);
    }

    /**
     * 注册认证返回监听
     *
     * @param listener 监听对象
     */
    public void addAuthListener(AuthCommandParser listener) {
        if (authListeners == null) {
            authListeners = new ArrayList<>();
        }
        authListeners.add(listener);
    }

    /**
     * 注册命令返回监听
     *
     * @param listener 监听对象
     */
    public void addCommandListener(CommandParser listener) {
        if (commandListeners == null) {
            commandListeners = new ArrayList<>();
        }
        commandListeners.add(listener);
    }
}
