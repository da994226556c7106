/*
 * Serializes a recording event control request: an optional command header, then the search
 * criteria, then the event control record. Unlike the other request beans here, the header may be
 * left unset, and the output then simply starts with the search record.
 */
package com.cg.media.widget.videoview.bean.request;

import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO;
import com.cg.media.filter.bean.RecSearchBean;
import com.zalvoto.f_tvt_net.socket.bean.CMDExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestRecEventCtrlBean {
    private RecSearchBean recSearch;
    private NET_REC_EVENT_CTRL_INFO recEventCtrl;
    private CMDExtend cmdExtend;

    public void setCmdExtend(CMDExtend cmdExtend) {
        this.cmdExtend = cmdExtend;
    }

    public void setRecSearch(RecSearchBean recSearch) {
        this.recSearch = recSearch;
    }

    public void setRecEventCtrl(NET_REC_EVENT_CTRL_INFO recEventCtrl) {
        this.recEventCtrl = recEventCtrl;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // the command header is optional
        if (cmdExtend != null) {
            dos.write(cmdExtend.serialize(), 0, cmdExtend.getStructSize());
        }
        // recSearch and recEventCtrl have no null check, so both setters must be called before
        // serialize.
        dos.write(recSearch.serialize(), 0, recSearch.getStructSize());
        dos.write(recEventCtrl.serialize(), 0, recEventCtrl.GetStructSize());
        byte[] buf = baos.toByteArray();
        dos.close();
        baos.close();
        return buf;
    }
}
