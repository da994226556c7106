/*
 * Empty abstract base whose package-private constructor keeps direct subclasses inside this
 * package.
 */
package com.zalvoto.f_tvt_net.request;

public abstract class BaseRequest {

    BaseRequest() {
    }
}
