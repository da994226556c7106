package com.zalvoto.b_tvt_live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.FrameVideoExtensionInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.cg.media.widget.videoview.view.CGVideoViewLayout;
import com.zalvoto.b_tvt_live.live.view.LiveActivity;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.socket.bean.CMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;
import com.zalvoto.nvms2.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** THROWAWAY check (not to be committed). */
@RunWith(RobolectricTestRunner.class)
public class LiveScratchTest {

    @SuppressWarnings("unchecked")
    private static void add(ConfigPack cp, String field, Object o) throws Exception {
        Field f = ConfigPack.class.getDeclaredField(field);
        f.setAccessible(true);
        ((List<Object>) f.get(cp)).add(o);
    }

    @Test
    public void opens() throws Exception {
        Host.awaitStart();
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        NetConfig.defaultServerAddress = "127.0.0.1:" + ss.getLocalPort();
        NetConfig.sourceId = GUID.GetRandomGUID();
        ConfigPack cp = new ConfigPack();
        ConfigPack_Struct_Def.RES_CHANNEL_INFO ch = new ConfigPack_Struct_Def.RES_CHANNEL_INFO();
        ch.nodeID = GUID.GetRandomGUID();
        ch.deviceNodeID = GUID.GetRandomGUID();
        System.arraycopy("Gate cam".getBytes(), 0, ch.name, 0, 8);
        ch.Index = 3;
        ConfigPack_Struct_Def.RES_SERVER_INFO srv = new ConfigPack_Struct_Def.RES_SERVER_INFO();
        srv.nodeID = GUID.GetRandomGUID();
        ConfigPack_Struct_Def.BINARY_RELATION rel = new ConfigPack_Struct_Def.BINARY_RELATION();
        rel.nodeID = srv.nodeID;
        rel.childNodeID = ch.nodeID;
        add(cp, "mChannelInfoList", ch);
        add(cp, "mTransferServerList", srv);
        add(cp, "mBinaryPhysicsList", rel);
        AppState.currentConfig = cp;

        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("ARouter_key_channel", ch.nodeID.GetGuidString());
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, i).setup();
        Host.idleFor(1500);
        ss.setSoTimeout(5000);
        Socket s = ss.accept();
        s.setSoTimeout(5000);
        InputStream in = s.getInputStream();
        byte[] buf = new byte[4096];
        int n = in.read(buf);
        ByteBuffer b = ByteBuffer.wrap(buf, 0, n).order(ByteOrder.LITTLE_ENDIAN);
        System.out.println("SCRATCH got " + n + " bytes; outer type 0x" + Integer.toHexString(b.getInt(8 + 8)) + " inner type 0x" + Integer.toHexString(b.getInt(8 + 16 + 52 + 8 + 8)));
        assertEquals(0x0501, b.getInt(8 + 16 + 52 + 8 + 8));
        // body after the inner CMDHeader: CMDTaskExtend (72) + NET_STREAM_CTRL_INFO (80)
        int body = 8 + 16 + 52 + 8 + 16;
        System.out.println("SCRATCH body len " + (n - body) + " isStart " + b.getInt(body + 68) + " chNO " + b.getInt(body + 72 + 68) + " streamType " + b.getInt(body + 72 + 72));

        // send 5 frames of stream type 2
        OutputStream out = s.getOutputStream();
        for (int f = 0; f < 5; f++) {
            byte[] frame = new byte[100 + f];
            FrameVideoExtensionInfo ext = new FrameVideoExtensionInfo();
            ext.swVideoWidth = 640; ext.swVideoHeight = 360; ext.dwVideoEncodeType = NVMS_Define.FOURCC_H264;
            FrameHeadInfo fh = new FrameHeadInfo();
            fh.byExtInfoLen = (byte) FrameVideoExtensionInfo.GetStructSize();
            fh.byFrameType = 0; fh.dwRealFrameLen = frame.length;
            fh.ftECMSTime.SetTime(1000L * f);
            StreamHeadInfo sh = new StreamHeadInfo();
            sh.swFlag = NVMS_Define.STREAMHEADERFLAG; sh.nodeID = ch.nodeID; sh.byStreamType = 2; sh.byIsKeyFrame = (byte) (f == 0 ? 1 : 0);
            sh.dwSendFrameIndex = f; sh.ftRecTime.SetTime(System.currentTimeMillis());
            sh.dwBufferLen = FrameHeadInfo.GetStructSize() + fh.byExtInfoLen + frame.length;
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            bo.write(sh.serialize()); bo.write(fh.serialize()); bo.write(ext.serialize()); bo.write(frame);
            byte[] bodyBytes = bo.toByteArray();
            CMDHeader cmd = new CMDHeader(); cmd.dwCmdType = 0x10001; cmd.dwDataLen = bodyBytes.length; cmd.cmdProtocolVer = 7;
            DataHeader dh = new DataHeader(); dh.headFlag = 0x31313131; dh.iLen = cmd.getStructSize() + bodyBytes.length;
            out.write(dh.serialize()); out.write(cmd.serialize()); out.write(bodyBytes); out.flush();
            Host.idleFor(200);
        }
        Host.idleFor(1000);
        CGVideoViewLayout layout = c.get().findViewById(com.zalvoto.b_tvt_live.R.id.live_videolayout);
        View win = layout.getVideoView(0);
        View normal = win.findViewById(com.cg.media.R.id.cgvideoView_normalView);
        System.out.println("SCRATCH normal view visibility " + normal.getVisibility());
        View ctrl = win.findViewById(com.cg.media.R.id.cgvideoView_ctrlView);
        android.widget.TextView name = ctrl.findViewById(com.cg.media.R.id.tv_name);
        System.out.println("SCRATCH title " + name.getText());
        assertEquals(View.GONE, normal.getVisibility());
        c.pause().stop().destroy();
        s.close();
        ss.close();
    }
}
