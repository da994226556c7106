package com.zalvoto.b_tvt_web.component.presenter;

import com.zalvoto.b_tvt_web.component.base.ComponentModelCore;
import com.zalvoto.b_tvt_web.component.base.ComponentViewC;
import com.zalvoto.b_tvt_web.component.model.ComponentModelC;

public class ComponentPresenterC extends ComponentModelCore<ComponentViewC> {

    public ComponentPresenterC() {
        new ComponentModelC();
    }
}
