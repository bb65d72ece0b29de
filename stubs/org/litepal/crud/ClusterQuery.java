package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal's ClusterQuery (LitePal is served by no registry here): the query that
 * DataSupport.where/order start; find runs it over the model's table and returns the rows as
 * objects, in the given order (an SQL "order by" text such as "lastPlayEndTime desc").
 */
public class ClusterQuery {

    String[] mConditions;
    private String mOrderBy;

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mConditions, mOrderBy);
    }
}
