/*
 * Candidate HTTP ports tried in order, plus the fallback port.
 */
package com.brirenix.hanju.tv_library.dlna.server;

public class Consts {
    public static int[] portAry = { 23023, 10034, 48990 };
    public static int defaultPort = 23023;
}
