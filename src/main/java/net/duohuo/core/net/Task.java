package net.duohuo.core.net;

/**
 * What to do with the result of a request. Net stores the result on the task before it calls
 * onResult on the main thread, so getResult also works from code that only holds the task. T is
 * bounded by Result so that a raw Task (as DataPage callbacks receive it) still reads
 * getResult().success().
 */
public abstract class Task<T extends Result> {

    /**
     * Null until Net delivers the reply.
     */
    T result;

    public abstract void onResult(T result);

    public T getResult() {
        return result;
    }

    /**
     * Package-private, so only the net package sets it.
     */
    void setResult(T result) {
        this.result = result;
    }
}
