/*
 * Marker interface with no members, implemented by BasePresenter.
 */
package com.example.diyi.presenter.base;

public interface BaseContract {
}
