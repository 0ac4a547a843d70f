/*
 * Stand-in for the DCloud uni-app runtime's module API (the host program that loads this plug-in;
 * no registry serves it): the members the modules use, not the runtime.
 */
package io.dcloud.feature.uniapp.bridge;

/** The page's JS callback: invoke answers once, invokeAndKeepAlive may answer again. */
public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
