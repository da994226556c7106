package com.zalvoto.f_tvt_base.base.json;

/**
 * Base type of the JSON beans JSONParam parses with Gson.
 */
public class BaseJSON {
}
