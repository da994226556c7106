/*
 * Stores the runtime subclass's fully qualified class name, not NamedBase's.
 */
package com.zalvoto.f_tvt_base.base.mvp;

public class NamedBase {
    protected final String className;

    public NamedBase() {
        this.className = getClass().getName();
    }
}
