/*
 * Holds a user's profile: numeric id, user type, name, parent id, logo URL, display and assignment
 * flags, profile text, validity, and lead category lists grouped into hot, warm, cold and others.
 * The constructor fills the first eight fields, while user_profile, validity and categories stay
 * null until their setters run. The category lists live in the nested categories class, which
 * stores the four arrays it is handed.
 */
package com.miroza.smartcalling.model;

public class UserModel {
    int userid;
    String user_type,username,parent_id,logo_url,is_show_number,is_assign_cp,is_assign_sales;
    String user_profile,validity;
    /**
     * The field shares its name with its nested type, so the type resolves to
     * UserModel.categories, which is why the accessors spell it out in full.
     */
    categories categories;


    public UserModel.categories getCategories() {
        return categories;
    }

    public void setCategories(UserModel.categories categories) {
        this.categories = categories;
    }

    /**
     * There is no empty constructor, so creating an instance always takes all four arrays up
     * front, though any of them may be null.
     */
    public static class categories{
       String[]hot,warm,cold,others;

        /**
         * Arrays are stored by reference, not copied, so later changes to a caller's array show up
         * here, and changes made through the getters' returned arrays affect this object.
         */
        public categories(String[] hot, String[] warm, String[] cold, String[] others) {
            this.hot = hot;
            this.warm = warm;
            this.cold = cold;
            this.others = others;
        }

        public String[] getHot() {
            return hot;
        }

        public void setHot(String[] hot) {
            this.hot = hot;
        }

        public String[] getWarm() {
            return warm;
        }

        public void setWarm(String[] warm) {
            this.warm = warm;
        }

        public String[] getCold() {
            return cold;
        }

        public void setCold(String[] cold) {
            this.cold = cold;
        }

        public String[] getOthers() {
            return others;
        }

        public void setOthers(String[] others) {
            this.others = others;
        }
    }

    public String getUser_profile() {
        return user_profile;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }

    /**
     * Leaves all strings and categories null and userid at 0.
     */
    public UserModel() {
    }

    public UserModel(int userid, String user_type, String username, String parent_id, String logo_url, String is_show_number, String is_assign_cp, String is_assign_sales) {
        this.userid = userid;
        this.user_type = user_type;
        this.username = username;
        this.parent_id = parent_id;
        this.logo_url = logo_url;
        this.is_show_number = is_show_number;
        this.is_assign_cp = is_assign_cp;
        this.is_assign_sales = is_assign_sales;
    }

    public String getIs_assign_cp() {
        return is_assign_cp;
    }

    public void setIs_assign_cp(String is_assign_cp) {
        this.is_assign_cp = is_assign_cp;
    }

    public String getIs_assign_sales() {
        return is_assign_sales;
    }

    public void setIs_assign_sales(String is_assign_sales) {
        this.is_assign_sales = is_assign_sales;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * is_show_number is a string flag, and its allowed values are not checked here.
     */
    public String getIs_show_number() {
        return is_show_number;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setIs_show_number(String is_show_number) {
        this.is_show_number = is_show_number;
    }
}
