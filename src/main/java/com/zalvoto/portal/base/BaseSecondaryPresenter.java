/*
 * Adds no members to NamedBase; subclasses get only what NamedBase supplies.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

public abstract class BaseSecondaryPresenter extends NamedBase {
}
