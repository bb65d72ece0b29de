/*
 * Keeps a joke source's busy or idle state behind synchronized accessors, starting at IDLE, and
 * adds it to or removes it from the shared registry by token.
 */
package com.ralmeza.common.data;

public abstract class BaseJokeSource implements IJokeSource {

	private volatile State mState = State.IDLE;

	@Override
	public synchronized State getState() {
		return mState;
	}

	@Override
	public synchronized void setState(State state) {
		mState = state;
	}

	@Override
	public void registerGlobalScope() {
		AbsDataManager.registerGlobalScope(getToken(), this);
	}

	@Override
	public void ungisterGlobalScope() {
		AbsDataManager.unregisterGlobalScope(getToken());
	}

}
