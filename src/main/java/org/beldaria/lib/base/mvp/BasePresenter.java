/*
 * Presenter contract with two lifecycle hooks, start and stop, for implementers to define.
 */
package org.beldaria.lib.base.mvp;

public interface BasePresenter {
    void start();
    void stop();
}
