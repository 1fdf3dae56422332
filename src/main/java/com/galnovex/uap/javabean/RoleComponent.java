/*
 * Holds one role component as seven strings. control_name and display_order have setters but no
 * getters, so within this class they can be written but not read back.
 */
package com.galnovex.uap.javabean;

/** One portal component of the user's role. */
public class RoleComponent {
    private String control_key;
    private String control_name;
    private String control_type;
    /**
     * A string, so ordering by it as text puts "10" before "2"; numeric order needs parsing first.
     */
    private String display_order;
    private String attr;
    private String web_url;
    /**
     * Kept apart from web_url; nothing here picks between the two.
     */
    private String andr_url;

    public String getControl_key() {
        return control_key;
    }

    public String getControl_type() {
        return control_type;
    }

    public String getAttr() {
        return attr;
    }

    public String getWeb_url() {
        return web_url;
    }

    public String getAndr_url() {
        return andr_url;
    }

    public void setControl_key(String control_key) {
        this.control_key = control_key;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    public void setControl_type(String control_type) {
        this.control_type = control_type;
    }

    public void setDisplay_order(String display_order) {
        this.display_order = display_order;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public void setAndr_url(String andr_url) {
        this.andr_url = andr_url;
    }
}
