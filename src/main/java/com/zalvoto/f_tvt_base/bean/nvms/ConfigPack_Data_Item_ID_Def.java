package com.zalvoto.f_tvt_base.bean.nvms;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Heads of a config pack block (all little-endian).
 * <pre>
 * block  = NCFG_BLOCK_HEAD, then ItemNum NCFG_ITEM_HEADs back to back, then the item bodies in
 *          the same order; body i holds num records of subLen bytes and the next body starts len
 *          bytes after it.
 * NCFG_BLOCK_HEAD (8)  : int biSize (whole block length, informative), int ItemNum
 * NCFG_ITEM_HEAD  (20) : int itemID, int num, int subLen, int len, int operatorType
 * </pre>
 * Item ids read by ConfigPack: 513 device, 514 channel, 518 area, 519 server, 522 logic relation,
 * 524 physics relation, 532 alarm host, 533 subsystem, 534 zone, 563 album, 1025 e-map file,
 * 1026 e-map hot spot/area, 1280 user base, 1281 user, 1282 user right. operatorType: 2 add,
 * 3 delete, 4 update.
 */
public class ConfigPack_Data_Item_ID_Def {

    public static class NCFG_BLOCK_HEAD {
        public int biSize;
        public int ItemNum;

        public static int GetStructSize() {
            return 8;
        }

        public static NCFG_BLOCK_HEAD deserialize(byte[] data, int offset) {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
            NCFG_BLOCK_HEAD head = new NCFG_BLOCK_HEAD();
            head.biSize = buffer.getInt();
            head.ItemNum = buffer.getInt();
            return head;
        }

        @Override
        public String toString() {
            return "NCFG_BLOCK_HEAD{biSize=" + biSize + ", ItemNum=" + ItemNum + '}';
        }
    }

    public static class NCFG_ITEM_HEAD {
        public int itemID;
        public int num;
        public int subLen;
        public int len;
        public int operatorType;

        public static int GetStructSize() {
            return 20;
        }

        public static NCFG_ITEM_HEAD deserialize(byte[] data, int offset) {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
            NCFG_ITEM_HEAD head = new NCFG_ITEM_HEAD();
            head.itemID = buffer.getInt();
            head.num = buffer.getInt();
            head.subLen = buffer.getInt();
            head.len = buffer.getInt();
            head.operatorType = buffer.getInt();
            return head;
        }
    }
}
