package com.zalvoto.b_tvt_face.contract;

import android.content.Context;

import com.arcsoft.face.FaceEngine;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import io.reactivex.Observer;

/**
 * description ：人脸比对业务处理类
 */
public abstract class FaceEngineModel extends NamedBase {


    /**
     * 人脸引擎的初始化
     * @param context Context
     * @param observer Observer<Integer> 返回FaceEngine的初始化的状态值
     */
    public abstract void initEngine(Context context, Observer<Integer> observer);


    /**
     * 人脸比对
     * @param context Context
     * @param faceEngine FaceEngine
     * @param mPicturePath1 String
     * @param mPicturePath2 String
     * @param observer Observer<Integer> 返回两张人脸图片的比对结果
     */
    public abstract void compareFaces(Context context, FaceEngine faceEngine, String mPicturePath1,
                                      String mPicturePath2, Observer<Integer> observer);
}
