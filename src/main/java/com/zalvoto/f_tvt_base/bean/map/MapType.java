package com.zalvoto.f_tvt_base.bean.map;

/**
 * Online map kinds. The id is the node type of an e-map file record in the config pack
 * (RES_EMAP_FILE_INFO.nodeType); other node types are picture maps.
 */
public enum MapType {
    BAIDU(1),
    GOOGLE(2),
    GAODEMAP(3);

    private final int id;

    MapType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
