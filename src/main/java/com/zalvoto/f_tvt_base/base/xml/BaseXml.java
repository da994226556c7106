package com.zalvoto.f_tvt_base.base.xml;

/**
 * Base type of the Simple-XML beans XMLParam parses.
 */
public class BaseXml {
}
