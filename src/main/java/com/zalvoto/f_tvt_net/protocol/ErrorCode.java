/*
 * Maps numeric error codes from the server to Android string resources, in two groups marked by
 * parentCode: 0x20000000 for user and login errors and 0x30000000 for AI errors. The same numeric
 * code appears in both groups, so each lookup filters by its group. getErrorMsgByCode and
 * getAIErrorMsgByCode scan all constants and load the text through NetManager's context, so that
 * context must exist before either is called.
 */
package com.zalvoto.f_tvt_net.protocol;

import com.zalvoto.f_tvt_net.R;
import com.zalvoto.f_tvt_net.core.NetManager;

/**
 * 报文异常码
 */

public enum ErrorCode {

    /**
     * Code 0 in the user group. It serves as the fallback text for unknown AI codes, and
     * getErrorMsgByCode(0) also returns it.
     */
    ERROR_BASE(0, 0x20000000, R.string.unknown_error),

    /** 边缘设备未在线 */
    USER_ERROR_NODE_NET_OFFLINE(0x17L, 0x20000000, R.string.net_err_node_offline),
    /** 接收录像任务个数超过上限 */
    USER_ERROR_PLAYBACK_BACKUP_OVER_LIMIT(0x87L, 0x20000000, R.string.net_err_playback_over_limit),
    /** 设备正忙，登录失败（系统繁忙：code=0x21） */
    USER_ERROR_DEVICE_BUSY(0x21L, 0x20000000, R.string.net_login_failed_system_busy),

    /** 用户不存在 */
    USER_ERROR_NO_USER(0x23L, 0x20000000, R.string.net_err_user_error_no_user),
    /** 用户名 / 密码错误 */
    USER_ERROR_PWD_ERR(0x24L, 0x20000000, R.string.net_err_user_error_psw_err),
    /** 用户已经在线 */
    USER_ERROR_USER_ALREDAY_LOGIN(0x25L, 0x20000000, R.string.net_err_user_error_already_login),
    /** 用户达到上限 */
    USER_ERROR_USER_LIMITED(0x26L, 0x20000000, R.string.net_err_user_error_user_limited),
    /** 用户被锁定 */
    USER_ERROR_USER_LOCKED(0x27L, 0x20000000, R.string.net_err_user_error_user_locked),
    /** 用户不能登录自己 */
    USER_ERROR_LOGIN_SELF(0x28L, 0x20000000, R.string.net_err_user_error_login_self),
    /** 时间段内不能访问 */
    USER_ERROR_NO_AUTH(0x29L, 0x20000000, R.string.net_err_user_error_no_auth),
    /** 系统繁忙 */
    USER_ERROR_SYSTEM_BUSY(0x30L, 0x20000000, R.string.net_err_user_error_system_busy),
    /** 客户端终端过多，达到上限 */
    USER_ERROR_OVER_LIMIT(0x5cL, 0x20000000, R.string.net_err_user_error_over_limit),

    /** 样本中找不到头像 */
    IA_ADD_ERR_NO_IMAGE(0x1L, 0x30000000, R.string.net_err_ai_add_no_image),
    /** 样本图片中没有人脸 */
    IA_ADD_ERR_NO_FACE(0x2L, 0x30000000, R.string.net_err_ai_add_no_face),
    /** 人脸太大 */
    IA_ADD_ERR_FACE_TOO_LARGE(0x3L, 0x30000000, R.string.net_err_ai_add_face_too_large),
    /** 无效的节点 IP */
    IA_ADD_ERR_INVALID_IP(0x4L, 0x30000000, R.string.net_err_ai_add_invalid_ip),
    /** 服务器无响应或其他系统错误 */
    IA_ADD_ERR_SYS_ERROR(0x5L, 0x30000000, R.string.net_err_ai_add_sys_err),
    /** 照片中有多张人脸 */
    IA_ADD_ERR_MULTI_FACE(0x6L, 0x30000000, R.string.net_err_ai_add_multi_face),
    /** 图片尺寸太大 */
    IA_ADD_ERR_LARGE_IMAGE(0x7L, 0x30000000, R.string.net_err_ai_add_large_image),
    /** 样本中找不到脸部特征 */
    IA_ADD_ERR_NO_FEATURE(0x8L, 0x30000000, R.string.net_err_ai_add_no_feature),
    /** 无效的人员 ID */
    IA_ADD_ERR_INVALID_ID(0x9L, 0x30000000, R.string.net_err_ai_add_invalid_id),
    /** 注册 ID 重复 */
    IA_ADD_ERR_ID_REPEAD(0xaL, 0x30000000, R.string.net_err_ai_add_id_repead),
    /** 黑名单中的目标个数超过上限 */
    IA_ADD_ERR_ALBUM_TARGET_EXCEED(0xbL, 0x30000000, R.string.net_err_ai_add_album_target_exceed),
    /** 该群组中的布控目标超过限制数 */
    IA_ADD_ERR_ALBUM_TARGET_GROUP_FULL(0xcL, 0x30000000,
            R.string.net_err_ai_add_album_target_group_full),
    /** 设备离线 */
    IA_ADD_ERR_DEV_DISCONNECTED(0xdL, 0x30000000, R.string.net_err_ai_add_dev_disconnected),
    /** 无磁盘 */
    IA_ADD_ERR_NO_DISK(0xeL, 0x30000000, R.string.net_err_ai_add_no_disk),
    /** 布控组的总数超过上限 */
    IA_ADD_ERR_ALBUM_GROUP_NUM_LIMITED(0xfL, 0x30000000,
            R.string.net_err_ai_add_album_group_num_limited),
    /** 图片过大 */
    IA_ADD_ERR_PICTURE_TOO_LARGE(0x10L, 0x30000000, R.string.net_err_ai_add_picture_too_large),
    /** 目标群不存在 */
    IA_ADD_ERR_TARGET_GROUP_NOT_EXIST(0x11L, 0x30000000,
            R.string.net_err_ai_add_target_group_not_exist),
    /** 样本中找不到人脸 */
    IA_ADD_ERR_FACE_NOT_EXIST(0x12L, 0x30000000, R.string.net_err_ai_add_face_not_exist),
    /** 图片解码失败 */
    IA_ADD_ERR_FACE_PICTURE_DECODE_FAILED(0x13L, 0x30000000,
            R.string.net_err_ai_add_face_picture_decode_failed),
    /** 人脸读 / 写硬盘失败 */
    IA_ADD_ERR_RW_HARD_DISK(0x14L, 0x30000000, R.string.net_err_ai_add_rw_hard_disk),
    /** 人脸识别引擎失败 */
    IA_ADD_ERR_FACE_RECOGNIZE(0x15L, 0x30000000, R.string.net_err_ai_add_face_recognize),
    /** 从服务器验证失败 */
    IA_ADD_ERR_SERVER_CHECK_ERROR(0x16L, 0x30000000, R.string.net_err_ai_add_server_check),
    /** 图片太小 */
    IA_ADD_ERR_PICTURE_TOO_SMALL(0x17L, 0x30000000, R.string.net_err_ai_add_picture_too_small),
    /** 要删除的注册用户不存在 */
    IA_CLEAR_ERROR_NO_USER(0x18L, 0x30000000, R.string.net_err_ai_add_clear_no_user),
    /** 布控组名称重复 */
    IA_ADD_ERR_ALBUM_NAME_EXISTED(0x19L, 0x30000000, R.string.net_err_ai_add_album_name_existed),
    /** 布控组类型已经存在 */
    IA_ADD_ERR_ALBUM_TYPE_EXISTED(0x1aL, 0x30000000, R.string.net_err_ai_add_album_type_existed),
    /** NVR无设备 */
    IA_ADD_ERR_NO_DEVICE(0x1bL, 0x30000000, R.string.net_err_ai_add_no_device),
    /** 组织结构没有采集点 */
    IA_ADD_ERR_ORGANIZATION_NO_POINT(0x1cL, 0x30000000,
            R.string.net_err_ai_add_organization_no_point),
    /** 组织结构没有人员信息 */
    IA_ADD_ERR_ORGANIZATION_NO_PERSON(0x1dL, 0x30000000,
            R.string.net_err_ai_add_organization_no_person),
    /** 组织结构人员重复 */
    IA_ADD_ERR_ORGANIZATION_PERSON_REPEAT(0x1eL, 0x30000000,
            R.string.net_err_ai_add_organization_person_repeat),
    /** 没有增加人员信息权限 */
    IA_ADD_ERR_NO_ADD_PERMISSION(0x1fL, 0x30000000, R.string.net_err_ai_add_no_add_permission),
    /** 没有编辑人员信息权限 */
    IA_ADD_ERR_NO_EDIT_PERMISSION(0x20L, 0x30000000, R.string.net_err_ai_add_no_edit_permission),
    /** 没有删除人员信息权限 */
    IA_ADD_ERR_NO_DEL_PERMISSION(0x21L, 0x30000000, R.string.net_err_ai_add_no_del_permission),
    /** 黑名单只能上传到 PAD */
    IA_ADD_ERR_BLANKLIST_TO_PAD(0x22L, 0x30000000, R.string.net_err_ai_add_blacklist_no_pad),
    /** 机构名称替换错误 */
    IA_ADD_ERR_ORG_NAME_REPLACE(0x23L, 0x30000000, R.string.net_err_ai_add_org_name_replace),
    /** 没有机构名称 */
    IA_ADD_ERR_NO_ORG_NAME(0x24L, 0x30000000, R.string.net_err_ai_add_no_org_name),
    /** 没有姓名 */
    IA_ADD_ERR_NO_TARGET_NAME(0x25L, 0x30000000, R.string.net_err_ai_add_no_target_name),
    /** 身份证号替换错误 */
    IA_ADD_ERR_ID_NUMBER_REPLACE(0x26L, 0x30000000, R.string.net_err_ai_add_id_num_replace);

    /**
     * Not unique on its own; only the pair of code and parentCode identifies a constant.
     */
    private long code;
    private long parentCode;
    private int resId;

    ErrorCode(long code, long parentCode, int resId) {
        this.code = code;
        this.parentCode = parentCode;
        this.resId = resId;
    }

    /**
     * Returns the first constant with this code in the AI group. For example, 0x17 yields the
     * picture-too-small text rather than node-offline, and an unknown code yields ERROR_BASE's
     * text.
     */
    public static String getAIErrorMsgByCode(long code) {
        String errorMsg = "";
        ErrorCode[] errorCodes = values();
        for (ErrorCode errorcode : errorCodes) {
            if (errorcode.getCode() == code && errorcode.getParentCode() == 0x30000000) {
                // The text comes from the context's resources, so it follows the device's current
                // locale.
                errorMsg = NetManager.getInstance().getContext().getResources()
                        .getString(errorcode.getResId());
                return errorMsg;
            }
        }

        // Reached only when no AI-group constant matched.
        errorMsg =
                NetManager.getInstance()
                        .getContext()
                        .getResources()
                        .getString(ErrorCode.ERROR_BASE.getResId());
        return errorMsg;
    }

    /**
     * Searches only the user group. For example, 0x24 gives the password-error text, while an
     * unknown code such as 0x1 returns an empty string instead of the fallback text used by the AI
     * lookup.
     */
    public static String getErrorMsgByCode(long code) {
        String errorMsg = "";
        ErrorCode[] errorCodes = values();
        for (ErrorCode errorcode : errorCodes) {
            if (errorcode.getCode() == code && errorcode.getParentCode() == 0x20000000) {
                errorMsg = NetManager.getInstance().getContext().getResources()
                        .getString(errorcode.getResId());
                return errorMsg;
            }
        }

        return errorMsg;
    }

    public long getCode() {
        return code;
    }

    public long getParentCode() {
        return parentCode;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Takes an int that is widened to the long field, and it changes the shared constant that both
     * lookups scan.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setParentCode(int parentCode) {
        this.parentCode = parentCode;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
