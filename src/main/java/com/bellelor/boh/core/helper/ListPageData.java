package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.packet.DataListResult;

import java.util.List;

/**
 * 分页数据结果
 *
 * @title ListPageData
 */
public class ListPageData extends DataListResult {
    /**
     * ListPageData Constructor
     * @param total long
     * @param rows List
     */
    public ListPageData(long total, List<?> rows) {
        // Argument order is swapped relative to the parent: total comes first here, rows come
        // first there.
        super(rows, total);
    }
}
