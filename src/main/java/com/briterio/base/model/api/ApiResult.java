package com.briterio.base.model.api;

import java.util.List;

/**
 * One page of a list call: {"data": [...], "current_page": n, "last_page": m}.
 */
public class ApiResult<T> {

    public List<T> data;
    public int current_page;
    public int last_page;
}
