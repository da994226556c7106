/*
 * Empty marker interface that declares no methods, so any class can implement it.
 */
package com.zalvoto.f_tvt_net.protocol;

public interface StateListener {
}
