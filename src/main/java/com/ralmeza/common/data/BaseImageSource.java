/*
 * Keeps an image source's busy or idle state, starting at IDLE, and adds the source to or removes
 * it from the shared registry under its own token.
 */
package com.ralmeza.common.data;

public abstract class BaseImageSource implements IImageSource {

	public volatile State mState = State.IDLE;
	
	@Override
	public synchronized State getState() {
		return mState;
	}
	
	@Override
	public void setState(State state) {
		this.mState = state;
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
