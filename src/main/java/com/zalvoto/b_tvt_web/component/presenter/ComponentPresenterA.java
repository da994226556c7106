/*
 * Presenter bound to ComponentViewA through its generic type; its constructor only instantiates a
 * ComponentModelA, which no field holds.
 */
package com.zalvoto.b_tvt_web.component.presenter;

import com.zalvoto.b_tvt_web.component.base.ComponentPresenterBase;
import com.zalvoto.b_tvt_web.component.base.ComponentViewA;
import com.zalvoto.b_tvt_web.component.model.ComponentModelA;

public class ComponentPresenterA extends ComponentPresenterBase<ComponentViewA> {

    public ComponentPresenterA() {
        new ComponentModelA();
    }
}
