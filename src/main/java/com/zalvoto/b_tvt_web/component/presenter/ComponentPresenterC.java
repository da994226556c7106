/*
 * Presenter bound to ComponentViewC through its generic type; its constructor only instantiates a
 * ComponentModelA, which no field holds.
 */
package com.zalvoto.b_tvt_web.component.presenter;

import com.zalvoto.b_tvt_web.component.base.ComponentPresenterBase;
import com.zalvoto.b_tvt_web.component.base.ComponentViewC;
import com.zalvoto.b_tvt_web.component.model.ComponentModelA;

public class ComponentPresenterC extends ComponentPresenterBase<ComponentViewC> {

    public ComponentPresenterC() {
        new ComponentModelA();
    }
}
