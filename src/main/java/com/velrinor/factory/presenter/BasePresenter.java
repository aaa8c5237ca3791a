/*
 * Presenter that keeps the host passed to its constructor and returns it from getHost.
 */
package com.velrinor.factory.presenter;

import com.velrinor.factory.host.ActivityHost;

/**
 * 持有宿主对象的基础 Presenter
 */
public abstract class BasePresenter<E extends ActivityHost> implements Presenter {

	private final E host;

	public BasePresenter(E host) {
		this.host = host;
	}

	public E getHost() {
		return host;
	}
}
