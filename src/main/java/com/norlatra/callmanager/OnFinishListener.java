/*
 * Generic callback with one method that delivers a single result of type T.
 */
package com.norlatra.callmanager;

public interface OnFinishListener<T> {
    void finish(T t);
}
