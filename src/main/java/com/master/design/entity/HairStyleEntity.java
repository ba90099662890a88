/*
 * Plain data holder for a string a_times plus a list of StyleEntity records, each made of six
 * strings; it has only getters and setters, with no validation or copying.
 */
package com.master.design.entity;

import java.util.List;

public class HairStyleEntity {
    private String a_times;
    public void setA_times(String a_times) {
        this.a_times = a_times;
    }
    public String getA_times() {
        return a_times;
    }

    /**
     * Stays null until setAr_list is called, and the getter returns the stored list itself, so
     * changes made by a caller are seen by every other holder of this object.
     */
    private List<StyleEntity> ar_list;
    public void setAr_list(List<StyleEntity> ar_list) {
        this.ar_list = ar_list;
    }
    public List<StyleEntity> getAr_list() {
        return ar_list;
    }
    /**
     * Being a non-static inner class, each StyleEntity holds a reference to an enclosing
     * HairStyleEntity and can only be created through an instance of it, for example outer.new
     * StyleEntity().
     */
    public class StyleEntity{
        private String i_id;

        public String getI_id() {
            return i_id;
        }

        public void setI_id(String i_id) {
            this.i_id = i_id;
        }

        private String a_id;
        public void setA_id(String a_id) {
            this.a_id = a_id;
        }
        public String getA_id() {
            return a_id;
        }

        private String a_image;
        public void setA_image(String a_image) {
            this.a_image = a_image;
        }
        public String getA_image() {
            return a_image;
        }

        private String a_name;
        public void setA_name(String a_name) {
            this.a_name = a_name;
        }
        public String getA_name() {
            return a_name;
        }

        private String a_tel;
        public void setA_tel(String a_tel) {
            this.a_tel = a_tel;
        }
        public String getA_tel() {
            return a_tel;
        }

        private String read_types;
        public void setRead_types(String read_types) {
            this.read_types = read_types;
        }
        public String getRead_types() {
            return read_types;
        }
    }
}
