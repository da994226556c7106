/*
 * Concrete BaseFilePresenter that adds no behaviour of its own.
 */
package com.zalvoto.b_tvt_file.photo.impl;

import com.zalvoto.b_tvt_file.photo.contract.BaseFilePresenter;

public class EmptyPhotoPresenter extends BaseFilePresenter {
}
