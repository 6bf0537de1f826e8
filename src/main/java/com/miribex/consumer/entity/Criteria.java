/*
 * Builds a query condition object: callers add criteria one at a time and set limit, ordering and
 * direction, and the whole object is then serialized through its getters into the request.
 * addCriterion turns its varargs into one value list per Criterion, flattening a single Collection
 * argument instead of nesting it.
 */
package com.miribex.consumer.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 查询条件, 由 Jackson 序列化后拼在请求的 criteria= 之后:
 * {"criteria":[{"field":..,"op":..,"values":[..]}],"limit":10,"orderBy":"id","isDesc":true}
 */
public class Criteria {
    private List<Criterion> criteria = new ArrayList<>();
    /**
     * Integer rather than int, so an unset limit stays null; setLimit takes an int and so can
     * never set it back to null.
     */
    private Integer limit;
    private String orderBy;
    private boolean isDesc;

    /**
     * op: "<", ">", "=", "like", "in", "between"; "in" 传一个 List, "between" 传两个值
     */
    public void addCriterion(String field, String op, Object... values) {
        List<Object> list = new ArrayList<>();
        // A lone Collection is unpacked: passing a list of 1 and 2 gives values [1, 2], not [[1,
        // 2]]; any other single value, or several values, are copied as given.
        if (values.length == 1 && values[0] instanceof Collection) {
            list.addAll((Collection<?>) values[0]);
        } else {
            list.addAll(Arrays.asList(values));
        }
        criteria.add(new Criterion(field, op, list));
    }

    public List<Criterion> getCriteria() {
        return criteria;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Named getIsDesc so a getter-based serializer emits the key isDesc, matching the JSON shape
     * shown above.
     */
    public boolean getIsDesc() {
        return isDesc;
    }

    public void setIsDesc(boolean isDesc) {
        this.isDesc = isDesc;
    }

    public static class Criterion {
        private String field;
        private String op;
        private List<Object> values;

        public Criterion(String field, String op, List<Object> values) {
            this.field = field;
            this.op = op;
            this.values = values;
        }

        public String getField() {
            return field;
        }

        public String getOp() {
            return op;
        }

        public List<Object> getValues() {
            return values;
        }
    }
}
