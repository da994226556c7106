/*
 * Contract for parsing one login-related command from a byte buffer into an int result, which may
 * throw IOException.
 */
package com.zalvoto.f_tvt_net.protocol;

import java.io.IOException;

/**
 * 登录命令解析器
 */
public interface AuthCommandParser {

    int authParseCommand(byte[] dataBuffer, short channelCode, int len, int index, int offsetLen,
            int command) throws IOException;
}
