package com.zalvoto.f_tvt_net.protocol;

/**
 * 回调接口
 */

public interface EventListener {
}
