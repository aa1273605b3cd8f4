/*
 * Stand-in for the settings server's Setting bean. Scope: 1 public, 2 private. Type: one flag of
 * 1, 2, 4 ... 128.
 */
package com.ralnoro.ibiomatics.settings.server;

import java.io.Serializable;
import java.util.Date;

public class Setting implements Serializable {

    private String name;
    private String description;
    private int scope;
    private Date lastModified;
    private String context;
    private String[] relationships;
    private String user;
    private int type;
    private Object value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public int getScope() { return scope; }
    public void setScope(int scope) { this.scope = scope; }

    public Date getLastModified() { return lastModified; }
    public void setLastModified(Date lastModified) { this.lastModified = lastModified; }

    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }

    public String[] getRelationships() { return relationships; }
    public void setRelationships(String[] relationships) { this.relationships = relationships; }

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }
}
