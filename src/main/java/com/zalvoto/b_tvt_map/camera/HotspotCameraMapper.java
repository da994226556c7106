/*
 * Turns the config pack's hot-area records into CameraInfo entries for the map, and reports a
 * channel's state. convertHotAreas keeps only records whose map type is BAIDU, GOOGLE or GAODEMAP.
 * It fills each record's coordinates by map type and prefers the config pack's channel name. It
 * then drops cameras whose resourceNodeID has no channel in AppState.currentConfig.
 * getChannelStatus reads the same shared config to tell unbound, disconnected and connected
 * channels apart, so the config pack must be loaded before either public method does any lookup.
 */
package com.zalvoto.b_tvt_map.camera;

import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.bean.map.MapType;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.CoordinateUtils;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * 将热点区域映射为摄像头数据，并补充为摄像头状态信息
 */
public class HotspotCameraMapper {
    /**
     * 优先返回配置包中的通道名，配置包或通道不存在时返回传入的名称
     */
    private static String getChannelName(GUID resourceNodeID, String name) {
        String channelName = name;
        if (AppState.currentConfig != null) {
            ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = AppState.currentConfig.getChannelInfo(resourceNodeID);
            if (channelInfo != null) {
                // The config pack's name wins over the hot area's own name. trim() strips leading
                // and trailing characters up to U+0020, such as NUL padding in a fixed-size field.
                channelName = new String(channelInfo.name).trim();
            }
        }
        return channelName;
    }

    /**
     * 将热点区域映射为摄像头数据
     */
    public static List<CameraInfo> convertHotAreas(List<ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO> cpcsRESEMAPHOTSPOTHOTAREAINFOb) {
        List<CameraInfo> cameras = new ArrayList<>();
        if (cpcsRESEMAPHOTSPOTHOTAREAINFOb != null) {//遍历配置包热区，获取热点摄像头信息
            // Records outside the three accepted map types are skipped by the empty if and
            // continue below, so the result can be shorter than the input.
            for (int i = 0; i < cpcsRESEMAPHOTSPOTHOTAREAINFOb.size(); i++) {
                /** 过滤掉 非百度，谷歌，高德地图上的摄像头 */
                if (cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).parentNodeMapType == MapType.BAIDU.getId()
                        || cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).parentNodeMapType == MapType.GOOGLE.getId()
                        || cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).parentNodeMapType == MapType.GAODEMAP.getId())
                    ;
                else continue;

                CameraInfo cerma_pensonInfo = new CameraInfo();
                /** 根据不同地图进行坐标转换 */
                if (cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).parentNodeMapType == MapType.BAIDU.getId()) {
                    // On the BAIDU map type, coordinates are stored as given and only trimmed; the
                    // other two types are first converted by CoordinateUtils.
                    String csbdlimt = new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).xPos).trim();
                    String csbdlaat = new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).yPos).trim();
                    // Keeps at most the first 15 characters: "116.40412345678901" (18 chars)
                    // becomes "116.40412345678", while a shorter string is kept whole.
                    cerma_pensonInfo.setxPos(csbdlimt.substring(0, csbdlimt.length() < 15 ? csbdlimt.length() : 15));
                    cerma_pensonInfo.setyPos(csbdlaat.substring(0, csbdlaat.length() < 15 ? csbdlaat.length() : 15));
                } else if (cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).parentNodeMapType == MapType.GOOGLE.getId()) {
                    // Double.parseDouble throws NumberFormatException on text that is not a
                    // number, and that exception ends the whole conversion, not just this record.
                    double[] txinf = CoordinateUtils.convertGpsCoordinate(Double.parseDouble(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).xPos).trim()), Double.parseDouble(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).yPos).trim()));
                    String txinflmt = txinf[0] + "";
                    String txinflat = txinf[1] + "";
                    // The same 15-character cut as the BAIDU branch, applied to the converted
                    // values' string form.
                    cerma_pensonInfo.setxPos(txinflmt.substring(0, txinflmt.length() < 15 ? txinflmt.length() : 15));
                    cerma_pensonInfo.setyPos(txinflat.substring(0, txinflat.length() < 15 ? txinflat.length() : 15));
                } else if (cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).parentNodeMapType == MapType.GAODEMAP.getId()) {
                    // Same path as the GOOGLE branch, but with the GAODEMAP conversion.
                    double[] txinf = CoordinateUtils.convertGaodeCoordinate(Double.parseDouble(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).xPos).trim()), Double.parseDouble(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).yPos).trim()));
                    String txinflmt = txinf[0] + "";
                    String txinflat = txinf[1] + "";
                    cerma_pensonInfo.setxPos(txinflmt.substring(0, txinflmt.length() < 15 ? txinflmt.length() : 15));
                    cerma_pensonInfo.setyPos(txinflat.substring(0, txinflat.length() < 15 ? txinflat.length() : 15));
                }

                cerma_pensonInfo.setNodeID(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).nodeID);
                // The name comes from the config pack when the channel is found there, and
                // otherwise from the hot area's own trimmed name.
                cerma_pensonInfo.setName(getChannelName(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).resourceNodeID
                        , new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).name).trim()));
                cerma_pensonInfo.setNodeType(1);
                cerma_pensonInfo.setResourceNodeID(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).resourceNodeID);
                cerma_pensonInfo.setResourceNodeType(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).resourceNodeType);
                cerma_pensonInfo.setZoomRate(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).zoomRate);
                cerma_pensonInfo.setTextColor(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).textColor).trim());
                cerma_pensonInfo.setByImageIndex(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).byImageIndex);
                cerma_pensonInfo.setByReserve(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).byReserve).trim());
                cerma_pensonInfo.setUpdateMask(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).UpdateMask);
                cerma_pensonInfo.setzReserve(new String(cpcsRESEMAPHOTSPOTHOTAREAINFOb.get(i).zReserve).trim());
                cameras.add(cerma_pensonInfo);
            }
        }

        //删除未绑定摄像头
        removeUnboundCameras(cameras);

        // An empty list comes back for null input, or when every record is filtered out or
        // unbound; the method never returns null.
        return cameras;
    }

    /**
     * 删除未绑定通道
     */
    private static void removeUnboundCameras(List<CameraInfo> cameras) {
        /** 删除未绑定通道 */
        if (cameras != null && cameras.size() > 0) {
            // Walks from the end so that remove(i) shifts only entries already visited; a forward
            // loop would skip the entry after each removal.
            for (int i = cameras.size() - 1; i >= 0; i--) {
                if (getChannelInfo(cameras.get(i).resourceNodeID) == null) {
                    cameras.remove(i);
                }
            }
        }
    }

    /**
     * 获取通道的真实状态
     */
    public static int getChannelStatus(GUID channelGuid) {
        // CPVideo relies on these results: -1 means the channel is unbound, -999 means it is bound
        // but not connected, and any other value is the channel's channelIndex.
        ConfigPack_Struct_Def.RES_CHANNEL_INFO rEsChannelInfo = getChannelInfo(channelGuid);
        if (rEsChannelInfo == null) {//通道未绑定

            return -1;
        } else {//通道已绑定

            if (!AppState.currentConfig.isChannelConnect(channelGuid)) {
                return -999;
            } else {
                return rEsChannelInfo.channelIndex;
            }
        }
    }

    /**
     * Unlike getChannelName, this reads AppState.currentConfig without a null check, so it throws
     * NullPointerException until the config pack is set.
     */
    private static ConfigPack_Struct_Def.RES_CHANNEL_INFO getChannelInfo(GUID channelGuid) {
        return AppState.currentConfig.getChannelInfo(channelGuid);
    }
}
