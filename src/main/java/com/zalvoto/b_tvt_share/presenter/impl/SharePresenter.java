/*
 * Concrete share presenter with no members of its own; ShareActivity creates it.
 */
package com.zalvoto.b_tvt_share.presenter.impl;

import com.zalvoto.b_tvt_share.presenter.base.ShareBasePresenter;
import com.zalvoto.b_tvt_share.presenter.base.ShareView;

public class SharePresenter extends ShareBasePresenter<ShareView>{
}
