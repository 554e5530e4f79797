/*
 * Stores a light app record, mapped to database columns through ORMLite annotations.
 * androidProtocol and location have no annotation, so they get no column. Equality and hashing use
 * appId alone, so two records with the same appId are equal whatever their other fields hold, and
 * two with a null appId are equal too.
 */
package com.bellalia.paylibrary.entity;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class LitterAppEntity {
    /**
     * Row key generated by the database, separate from the id and appId columns.
     */
    @DatabaseField(generatedId = true)
    public  int _id;
    @DatabaseField(columnName = "status")
    public int status; //为0停用；为”1“ 启用
    @DatabaseField(columnName = "updator")
    public int updator;
    @DatabaseField(columnName = "weight")
    public int weight;
    @DatabaseField(columnName = "lo")
    public String lo;
    @DatabaseField(columnName = "pack")
    public String pack;
    public String androidProtocol;
    @DatabaseField(columnName = "group")
    public String group;
    @DatabaseField(columnName = "protocol")
    public String protocol;
    @DatabaseField(columnName = "redpoint")
    public int redpoint;

    @DatabaseField(columnName = "updatorDate")
    public long updatorDate;
    @DatabaseField(columnName = "creatorDate")
    public long creatorDate;
    @DatabaseField(columnName = "drugCompanyId")
    public String drugCompanyId;
    @DatabaseField(columnName = "id")
    public String id;
    @DatabaseField(columnName = "appId")
    public String appId;
    @DatabaseField(columnName = "creator")
    public int creator;
    public ArrayList<String> location;
    @DatabaseField(columnName = "secret")
    public String secret;

    @DatabaseField(columnName = "userId")
    public String userId;

    @DatabaseField(columnName = "type")
    public String type;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "desc")
    public String desc;
    @DatabaseField(columnName = "pic")
    public String pic;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LitterAppEntity)) return false;

        LitterAppEntity that = (LitterAppEntity) o;

        // Equal when both appIds are null or both match, e.g. "a1" against "a1" gives true even if
        // the names differ.
        return appId != null ? appId.equals(that.appId) : that.appId == null;

    }

    @Override
    public int hashCode() {
        // Matches equals: a null appId hashes to 0, so equal objects always share a hash in sets
        // and maps.
        return appId != null ? appId.hashCode() : 0;
    }
}
