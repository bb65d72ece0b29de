/*
 * Joke source that requests jokes starting at an offset.
 */
package com.ralmeza.common.data;

import android.os.Bundle;

public interface IJokeSource extends IDataSource {

	boolean requestJokes(int offset, int active, Object refTag,
			Listener listener, Bundle reqExtras);

}
