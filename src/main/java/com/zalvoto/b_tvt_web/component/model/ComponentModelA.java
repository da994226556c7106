/*
 * Concrete component model with no members beyond BaseComponentModel.
 */
package com.zalvoto.b_tvt_web.component.model;

import com.zalvoto.b_tvt_web.component.base.BaseComponentModel;

public class ComponentModelA extends BaseComponentModel {
}
