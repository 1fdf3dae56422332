/*
 * Plain holder for one EXCEPTION_CACHE row, which ExceptionCacheDao fills through the
 * three-argument constructor and writes back through the getters.
 */
package com.galnovex.uap.javabean;

public class ExceptionCache {
    /**
     * Boxed so it can be null before insert, in which case the DAO leaves the key for SQLite to
     * assign.
     */
    private Long id;
    private String time;
    private String content;

    public ExceptionCache(Long id, String time, String content) {
        this.id = id;
        this.time = time;
        this.content = content;
    }

    public ExceptionCache() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
