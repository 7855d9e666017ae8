/*
 * View contract that receives its presenter, of type T, through setPresenter.
 */
package org.beldaria.lib.base.mvp;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
