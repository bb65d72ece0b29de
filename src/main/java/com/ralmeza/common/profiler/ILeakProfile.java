package com.ralmeza.common.profiler;

/**
 * Tracks objects by name so that dump() can report which of them were never released.
 */
public interface ILeakProfile {
    void dump();
    /**
     * track an object by name. e.g. trackIt("summary", fragment);
     * Put it in onCreateView or onCreate.
     * And call profiler.dump() somewhere like in onDestroyView, after tracked fragment has finished its lifecycle.
     * It will tell you whether your object is successfully released or not
     *
     * @param name
     * @param object
     */
    void trackIt(String name, Object object);

}
