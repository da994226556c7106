/*
 * Contract for parsing one command's bytes into an int result, which may throw IOException.
 */
package com.zalvoto.f_tvt_net.protocol;

import java.io.IOException;

/**
 * 命令解析器
 */
public interface CommandParser {

    int parseCommand(byte[] data, short type, int nSize, int iCode, int extra, int iTaskId)
            throws IOException;
}
